/*
 * Displays pages of a book that has been downloaded and extracted. onCreate reads the book from
 * the intent, builds a map from page id to page number out of the book's page id list, picks the
 * requested page (or the one numbered 1) and renders it through gotoPageId. The toolbar opens the
 * notes and bookmarks dialog, which is kept in a static field used by the dialog, handleDragEvent
 * and onDestroy. isPermitted reads the note type flags from the book's JSON permissions and guards
 * drops of earlier-version notes onto the current page. The list and navigation callbacks from the
 * dialog have empty bodies here.
 */
package app.privaria.com.eworkbookapp.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.BookMarkGoToCallBack;
import app.privaria.com.eworkbookapp.appinterface.NotesBookMarkUpdate;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.constant.WebServiceConstant;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.database.MyNotebookDataBaseCommunicator;
import app.privaria.com.eworkbookapp.dialogs.DialogBookMarkAndNotesReader;
import app.privaria.com.eworkbookapp.helper.NotesPrintHelper;
import app.privaria.com.eworkbookapp.model.ANotationInformationBean;
import app.privaria.com.eworkbookapp.model.BookMarkDetailsBean;
import app.privaria.com.eworkbookapp.model.BooksInformation;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Shows one page image of a downloaded book, with its notes and bookmarks dialog.
 */
public class BookReaderViewActivity extends BaseActivity implements View.OnClickListener, BookMarkGoToCallBack, NotesBookMarkUpdate {

    /**
     * The open notes and bookmarks dialog; the dialog clears it whenever it closes.
     */
    public static DialogBookMarkAndNotesReader dialogBookMarkAndNotes;

    /**
     * Set once from the intent in onCreate; the rest of the screen reads it without a null check.
     */
    private BooksInformation mBooksInformation;
    /**
     * Maps each page id to its page number, with the first page numbered 1; the map's size is
     * shown as the page count.
     */
    private HashMap<Integer, Integer> mPageIdPageNumberMap = new HashMap<>();
    /**
     * Page last rendered by gotoPageId; handleDragEvent moves dropped notes onto it.
     */
    private int mCurrentPageId = 0;
    /**
     * Logged-in user name from the preferences, used as the note owner when a note is moved.
     */
    private String mUserName = "";
    private ImageView mIvBack, mIvNotesBookmark, mIvPage;
    private TextView mTvTitle, mTvPageNumber;
    private RelativeLayout mRLytHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity returns false here, so unless a subclass overrides it the window blocks
        // screenshots and screen recording.
        if (!permissionForScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_book_reader);
        mUserName = EWorkBookSharedPreference.getInstance(this).getString("loggedInUser");
        mBooksInformation = (BooksInformation) getIntent().getSerializableExtra(AppConstant.BOOK_INFORMATION_OBJECT);
        mPageIdPageNumberMap = NotesPrintHelper.getPageIdPageNumberMap(mBooksInformation.getPageIds());
        // "page_id" and "go_to_index" carry the same page; without one the book opens at its first page
        int pageId = getIntent().getIntExtra(AppConstant.PAGE_ID, getIntent().getIntExtra(AppConstant.GO_TO_INDEX, 0));
        // An id the book lacks, including the default 0, is replaced by the id whose page number
        // is 1. For example, if id 12 maps to page 1, a requested 99 opens 12. If no entry maps to
        // 1, the unknown id is kept.
        if (!mPageIdPageNumberMap.containsKey(pageId)) {
            for (Integer id : mPageIdPageNumberMap.keySet()) {
                if (mPageIdPageNumberMap.get(id) == 1) {
                    pageId = id;
                }
            }
        }
        initView();
        gotoPageId(pageId);
    }

    private void initView() {
        mRLytHeader = (RelativeLayout) findViewById(R.id.rlyt_action_bar_book_reader);
        mIvBack = (ImageView) findViewById(R.id.iv_reader_back);
        mTvTitle = (TextView) findViewById(R.id.tv_reader_title);
        mIvNotesBookmark = (ImageView) findViewById(R.id.iv_notes_bookmark);
        mIvPage = (ImageView) findViewById(R.id.iv_page);
        mTvPageNumber = (TextView) findViewById(R.id.tv_page_number);
        // The header takes the brand colour resolved in BaseActivity.onCreate.
        mRLytHeader.setBackgroundColor(mBrandColor);
        mTvTitle.setText(mBooksInformation.getBookName());
        mIvBack.setOnClickListener(this);
        mIvNotesBookmark.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reader_back:
                finish();
                break;
            case R.id.iv_notes_bookmark:
                openNotesAndBookMarks();
                break;
        }
    }

    /**
     * The child bookmark screens opened from the dialog close themselves through this flag, so
     * it is reset before they can be opened.
     */
    private void openNotesAndBookMarks() {
        WebServiceConstant.IsClosingActivities = false;
        // The tablet and phone constructors differ by one boolean argument. Both receive the same
        // page map and the result of getLastLoggedInUser, which can be null.
        if (getResources().getBoolean(R.bool.isTablet)) {
            dialogBookMarkAndNotes = new DialogBookMarkAndNotesReader(this, mBooksInformation, this, this,
                    mPageIdPageNumberMap, true, getLastLoggedInUser());
        } else {
            dialogBookMarkAndNotes = new DialogBookMarkAndNotesReader(this, mBooksInformation, this, this,
                    mPageIdPageNumberMap, getLastLoggedInUser());
        }
        dialogBookMarkAndNotes.showDialog();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the static reference is dropped, so it does not stay open
        // on a destroyed screen; clearing the field stops the screen from being reachable through
        // it.
        if (dialogBookMarkAndNotes != null && dialogBookMarkAndNotes.isShowing()) {
            dialogBookMarkAndNotes.dismiss();
        }
        dialogBookMarkAndNotes = null;
        super.onDestroy();
    }

    /**
     * Shows the page image DocImages/P<pageId>.jpg of the extracted book and its page number.
     */
    @Override
    public void gotoPageId(int pageId) {
        mCurrentPageId = pageId;
        // decodeFile returns null for a missing or undecodable image, and setImageBitmap(null)
        // then clears the view.
        mIvPage.setImageBitmap(BitmapFactory.decodeFile(mBooksInformation.getLocalFilePath() + "/DocImages/P" + pageId + ".jpg"));
        Integer pageNumber = mPageIdPageNumberMap.get(pageId);
        // An id that is not in the map shows the raw id as the page number. For example, with the
        // map {12:1, 13:2, 14:3}, id 13 shows page 2 of 3.
        mTvPageNumber.setText(getString(R.string.books_page_of, pageNumber == null ? pageId : pageNumber, mPageIdPageNumberMap.size()));
    }

    /**
     * Whether the book's permissions allow the note type of permissionCode (AppConstant
     * REQUEST_CODE_CAN_TAKE_*) and pageId is a page of the book.
     */
    public boolean isPermitted(int permissionCode, int pageId) {
        // Each note type maps to a key in the book's permissions JSON; photo notes use the literal
        // key "photo_notes", and an unknown code is refused at once.
        String key;
        switch (permissionCode) {
            case AppConstant.REQUEST_CODE_CAN_TAKE_NOTE:
                key = AppConstant.KEY_WS_TEXT_NOTE;
                break;
            case AppConstant.REQUEST_CODE_CAN_TAKE_AUDIO_NOTE:
                key = AppConstant.KEY_WS_AUDIO_NOTE;
                break;
            case AppConstant.REQUEST_CODE_CAN_TAKE_VIDEO_NOTE:
                key = AppConstant.KEY_WS_VIDEO_NOTE;
                break;
            case AppConstant.REQUEST_CODE_CAN_TAKE_PHOTO_NOTE:
                key = "photo_notes";
                break;
            case AppConstant.REQUEST_CODE_HIGHLIGHT_TEXT:
                key = AppConstant.KEY_WS_HIGHLIGHT_TOOL;
                break;
            default:
                return false;
        }
        // Checked before parsing, so a page outside the book is refused without reading the JSON.
        if (!mPageIdPageNumberMap.containsKey(pageId)) {
            return false;
        }
        try {
            // A missing key or a non-boolean value reads as false, and permissions that fail to
            // parse end in the catch and return false. For example, permissions whose text-note
            // key is true allow only REQUEST_CODE_CAN_TAKE_NOTE.
            return new JSONObject(mBooksInformation.getPermissions()).optBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A note of an earlier book version dropped from the dialog moves to the current page.
     */
    public boolean handleDragEvent(DragEvent dragEvent) {
        // Only a drag whose local state is a note bean is considered. Any other drag, a
        // current-version note or a refused one returns false, which reports the drop as not
        // consumed.
        if (dragEvent.getLocalState() instanceof ANotationInformationBean) {
            ANotationInformationBean notationInformationBean = (ANotationInformationBean) dragEvent.getLocalState();
            // The note's type letter chooses the permission to check; an unknown letter gives 0.
            if (notationInformationBean.isOldVersion()
                    && isPermitted(getPermissionCode(notationInformationBean.getNotationType()), mCurrentPageId)) {
                // The target page id is passed as a string; an open dialog then refreshes its list
                // so the moved note appears on its new page.
                MyNotebookDataBaseCommunicator.getInstance(this).moveNoteToPage(mUserName, notationInformationBean,
                        mBooksInformation, String.valueOf(mCurrentPageId));
                if (dialogBookMarkAndNotes != null) {
                    dialogBookMarkAndNotes.updateListOfNotationList();
                }
                return true;
            }
        }
        return false;
    }

    private int getPermissionCode(String notationType) {
        // A switch on a String throws NullPointerException when the type is null.
        switch (notationType) {
            case "A":
                return AppConstant.REQUEST_CODE_CAN_TAKE_AUDIO_NOTE;
            case "V":
                return AppConstant.REQUEST_CODE_CAN_TAKE_VIDEO_NOTE;
            case "I":
                return AppConstant.REQUEST_CODE_CAN_TAKE_PHOTO_NOTE;
            case "HT":
                return AppConstant.REQUEST_CODE_HIGHLIGHT_TEXT;
            case "N":
                return AppConstant.REQUEST_CODE_CAN_TAKE_NOTE;
        }
        return 0;
    }

    /**
     * Stores the print report; the app uploads it at its next start.
     */
    public void generateReportForPrintNotes(BooksInformation booksInformation) {
        // The report is stored under the user id from the preferences, together with the
        // print-notes report id, the book and the print-notes key.
        DatabaseHandler.getInstance(this).insertReport(EWorkBookSharedPreference.getInstance(this).getInt("userId"),
                AppConstant.KEY_PRINT_NOTES_REPORT_ID, booksInformation, AppConstant.KEY_PRINT_NOTES);
    }

    /**
     * These dialog callbacks are part of the interfaces but this screen takes no action on them.
     */
    @Override
    public void updateNotationList() {
    }

    @Override
    public void updateBookMarkList() {
    }

    @Override
    public void checkNotesRecord() {
    }

    @Override
    public void checkBookMarkRecords() {
    }

    @Override
    public void navigateOnDocument(int position) {
    }

    @Override
    public void navigateOnDocument(int groupPosition, int childPosition) {
    }

    @Override
    public void navigateOnChildBookMark(BookMarkDetailsBean bookMarkDetailsBean) {
    }

    @Override
    public void navigateOnChildBookMark(BookMarkDetailsBean bookMarkDetailsBean, BooksInformation booksInformation,
                                        HashMap<Integer, Integer> pageIdPageNumberMap) {
    }

    @Override
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate) {
    }
}
