/*
 * Shows the child bookmarks of one bookmark as an expandable list read from the notebook database,
 * and lets the user drill further down or jump to a bookmarked page. onCreate reads the bookmark,
 * book, version, form and user keys from the launching intent. setDataOnView loads the direct
 * children on the main thread. setBookMarkExpandableAdapter then loads each child's own children
 * and their counts on a background thread, and the main-looper handler binds the adapter. Drilling
 * down starts another instance of this activity with the same keys, so instances stack. Jumping to
 * a page sets a shared static flag that makes each stacked instance finish in onResume.
 */
package app.privaria.com.eworkbookapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.adapter.BookMarkListExpandableAdapter;
import app.privaria.com.eworkbookapp.appinterface.NotesBookMarkUpdate;
import app.privaria.com.eworkbookapp.constant.WebServiceConstant;
import app.privaria.com.eworkbookapp.database.MyNotebookDataBaseCommunicator;
import app.privaria.com.eworkbookapp.dialogs.DialogBookMarkAndNotesReader;
import app.privaria.com.eworkbookapp.dialogs.DialogConfirmationAlert;
import app.privaria.com.eworkbookapp.dialogs.NoteBookDialogShelf;
import app.privaria.com.eworkbookapp.model.BookMarkDetailsBean;
import app.privaria.com.eworkbookapp.model.BookMarkExpandableBean;
import app.privaria.com.eworkbookapp.model.BookMarkExpandableChildBean;
import app.privaria.com.eworkbookapp.model.BooksInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogChildExpandableActivity extends BaseActivity implements View.OnClickListener, NotesBookMarkUpdate {
    private ExpandableListView expandableChildBookMark;
    private RelativeLayout rl_child_bookmark_header;
    private ImageView iv_back;
    private TextView tv_notes_bookmark, tv_no_record, tv_bookmark_loading;
    /**
     * Together with mBookId and mUserName, these keys are passed unchanged to every database query
     * and to nested instances.
     */
    private int mBookMarkId, mFormId, mVersionId, mUserFilledFormId;
    private String mBookId;
    private String mUserName, bookMarkTitle;
    /**
     * Holds the direct children of mBookMarkId, refilled in setDataOnView; each entry becomes one
     * group row.
     */
    private ArrayList<BookMarkDetailsBean> mBookMarkList = new ArrayList<>();
    /**
     * The worker thread builds this list and replaces the field. The handler, checkBookMarkRecords
     * and both navigateOnDocument methods read it by position.
     */
    private List<BookMarkExpandableBean> bookMarkExpandableList = new ArrayList<>();
    private BookMarkListExpandableAdapter bookMarkListExpandableAdapter = null;
    /**
     * Maps page ids to page numbers. It is handed to the adapter and forwarded as-is to nested
     * instances.
     */
    private HashMap<Integer, Integer> mPageIdPageNumberMap = new HashMap<>();
    /**
     * Marks where the chain was opened from, and decides in navigateOnDocument whether the reader
     * dialog or the shelf dialog handles a jump.
     */
    private String comeForm = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_bookmark_view);
        Intent intent = getIntent();
        comeForm = intent.getStringExtra("ARG_FORM");
        // Missing int extras fall back to 0.
        mBookMarkId = intent.getIntExtra("ARG_BOOKMARK_ID", 0);
        bookMarkTitle = intent.getStringExtra("ARG_BOOKMARK_TITLE");
        mBookId = intent.getStringExtra("ARG_BOOK_ID");
        mVersionId = intent.getIntExtra("ARG_VERSION_ID", 0);
        mFormId = intent.getIntExtra("ARG_FORM_ID", 0);
        mUserFilledFormId = intent.getIntExtra("ARG_USERFILLEDFORM_ID", 0);
        mUserName = intent.getStringExtra("ARG_USER_ID");
        mPageIdPageNumberMap = (HashMap<Integer, Integer>) intent.getSerializableExtra("ARG_PageIdPageNumberMap");
        initView();
        // The bookmark named in the intent is the parent whose children are listed.
        setDataOnView(mBookMarkId);

    }

    private void initView() {
        expandableChildBookMark = (ExpandableListView) findViewById(R.id.expandableChildBookMark);
        rl_child_bookmark_header = (RelativeLayout) findViewById(R.id.rl_child_bookmark_header);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_notes_bookmark = (TextView) findViewById(R.id.tv_notes_bookmark);
        tv_bookmark_loading = (TextView) findViewById(R.id.tv_bookmark_loading);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        iv_back.setOnClickListener(this);
        // mBrandColor comes from BaseActivity.
        rl_child_bookmark_header.setBackgroundColor(mBrandColor);
    }

    private void setBookMarkExpandableAdapter() {
        // Runs off the main thread because it makes one query per group and one more per child.
        // For example, 3 groups with 2 children each cost 3 + 6 = 9 queries.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh list is built, so the handler only sees it once the message below is
                // sent.
                bookMarkExpandableList = new ArrayList<>();
                for (int i = 0; i < mBookMarkList.size(); i++) {
                    BookMarkExpandableBean bookMarkExpandableBean = new BookMarkExpandableBean();
                    bookMarkExpandableBean.setBookMarkDetailsBean(mBookMarkList.get(i));
                    ArrayList<BookMarkDetailsBean> allBookMarkList = MyNotebookDataBaseCommunicator.getInstance(DialogChildExpandableActivity.this).getBookMarkList(mUserName, mVersionId, "" + mBookId, mFormId, mUserFilledFormId, mBookMarkList.get(i).getBookMarkId());
                    // A null result from the database counts as zero children.
                    if (allBookMarkList != null) {
                        bookMarkExpandableBean.setChildCount(allBookMarkList.size());
                    } else {
                        bookMarkExpandableBean.setChildCount(0);
                    }

                    ArrayList<BookMarkExpandableChildBean> bookMarkExpandableChildBeanArrayList = new ArrayList<>();
                    // The null check in the loop condition skips this loop when the query returned
                    // nothing.
                    for (int j = 0; allBookMarkList != null && j < allBookMarkList.size(); j++) {
                        BookMarkExpandableChildBean bookMarkExpandableChildBean = new BookMarkExpandableChildBean();
                        bookMarkExpandableChildBean.setBookMarkChildDetailsBean(allBookMarkList.get(j));
                        // Only the size of the grandchild list is kept. Its entries are not
                        // stored, and opening them goes through navigateOnChildBookMark into a new
                        // instance.
                        ArrayList<BookMarkDetailsBean> bookMarkSubChildArrayList = MyNotebookDataBaseCommunicator.getInstance(DialogChildExpandableActivity.this).getBookMarkList(mUserName, mVersionId, "" + mBookId, mFormId, mUserFilledFormId, allBookMarkList.get(j).getBookMarkId());
                        if (bookMarkSubChildArrayList != null) {
                            bookMarkExpandableChildBean.setSubChildCount(bookMarkSubChildArrayList.size());
                        } else {
                            bookMarkExpandableChildBean.setSubChildCount(0);
                        }
                        bookMarkExpandableChildBeanArrayList.add(bookMarkExpandableChildBean);
                    }
                    bookMarkExpandableBean.setmBookMarkChildList(bookMarkExpandableChildBeanArrayList);
                    bookMarkExpandableList.add(bookMarkExpandableBean);
                }
                // Views may only be touched on the main thread, so the finished list is handed to
                // the main-looper handler.
                handlerThread.sendMessage(new Message());
            }
        });
        thread.start();
    }


    private void setDataOnView(int bookMarkId) {
        tv_notes_bookmark.setText(bookMarkTitle);
        mBookMarkList.clear();
        // This direct-children query runs on the UI thread, before the worker starts.
        mBookMarkList.addAll(MyNotebookDataBaseCommunicator.getInstance(DialogChildExpandableActivity.this).getBookMarkList(mUserName, mVersionId, "" + mBookId, mFormId, mUserFilledFormId, bookMarkId));
        // With no children the empty message shows and the loading text stays hidden. The worker
        // still runs and binds an empty adapter.
        if (mBookMarkList.size() == 0) {
            tv_no_record.setVisibility(View.VISIBLE);
        } else {
            tv_no_record.setVisibility(View.GONE);
            tv_bookmark_loading.setVisibility(View.VISIBLE);
        }
        setBookMarkExpandableAdapter();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

        }
    }

    @Override
    public void navigateOnChildBookMark(BookMarkDetailsBean bookMarkDetailsBean) {
        // Reuses the intent that launched this activity, so the new activity is another instance
        // of this class. The extras are overwritten so the selected bookmark becomes the new
        // parent.
        Intent intent = getIntent();
        intent.putExtra("ARG_FORM", comeForm);
        intent.putExtra("ARG_BOOKMARK_ID", bookMarkDetailsBean.getBookMarkId());
        intent.putExtra("ARG_BOOKMARK_TITLE", bookMarkDetailsBean.getBookPageTitle());
        intent.putExtra("ARG_BOOK_ID", mBookId);
        intent.putExtra("ARG_VERSION_ID", mVersionId);
        intent.putExtra("ARG_FORM_ID", mFormId);
        intent.putExtra("ARG_USERFILLEDFORM_ID", mUserFilledFormId);
        intent.putExtra("ARG_USER_ID", mUserName);
        intent.putExtra("ARG_PageIdPageNumberMap", mPageIdPageNumberMap);
        startActivity(intent);
        // Passing 0, 0 suppresses the transition animation, so nesting looks like an in-place
        // update.
        overridePendingTransition(0, 0);
    }

    @Override
    public void navigateOnChildBookMark(BookMarkDetailsBean bookMarkDetailsBean, BooksInformation bean, HashMap<Integer, Integer> pageIdPageNumberMap) {

    }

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
        // Checks the group list, not mBookMarkList.
        if (bookMarkExpandableList.size() == 0) {
            tv_no_record.setVisibility(View.VISIBLE);
        } else {
            tv_no_record.setVisibility(View.GONE);
        }
    }

    @Override
    public void navigateOnDocument(int groupPosition) {
        boolean isNeedToClose = false;
        // The page id is a string and is parsed with Integer.parseInt before the jump.
        String pageId = bookMarkExpandableList.get(groupPosition).getBookMarkDetailsBean().getBookPageId();
        // When opened from the reader dialog, the reader is told the page through a static
        // callback and its dialog is dismissed and cleared. Otherwise the shelf dialog handles the
        // jump.
        if (comeForm.equals("FROM_DialogBookMarkAndNotesReader")) {
            isNeedToClose = true;
            DialogBookMarkAndNotesReader.mBookMarkGoToCallBack.gotoPageId(Integer.parseInt(pageId));
            BookReaderViewActivity.dialogBookMarkAndNotes.dismiss();
            BookReaderViewActivity.dialogBookMarkAndNotes = null;

        } else {
            // With no local file, the user is asked to download instead. This activity stays open,
            // and request code 11111 routes the answer to onYes.
            if (NoteBookDialogShelf.booksInformationTemp.getLocalFilePath() == null) {
                new DialogConfirmationAlert(DialogChildExpandableActivity.this, DialogChildExpandableActivity.this).showConfirmationDialogWithObject(getString(R.string.msg_plz_download_doc_for_fur_access), getString(R.string.str_cancel), getString(R.string.str_download_media), 11111, NoteBookDialogShelf.booksInformationTemp);
            } else {
                isNeedToClose = true;
                BookShelfActivity.dialogMyNoteBook.navigateOnChildBookMark(bookMarkExpandableList.get(groupPosition).getBookMarkDetailsBean());
            }
        }
        // Finishing alone would only close the top instance. The static flag makes every instance
        // below finish as it resumes.
        if (isNeedToClose) {
            finish();
            WebServiceConstant.IsClosingActivities = true;
        }

    }

    /**
     * Same flow as the group version, but it reads the bookmark from the given child row of the
     * group.
     */
    @Override
    public void navigateOnDocument(int groupPosition, int childPosition) {
        boolean isNeedToClose = false;
        String pageId = bookMarkExpandableList.get(groupPosition).getmBookMarkChildList().get(childPosition).getBookMarkChildDetailsBean().getBookPageId();
        if (comeForm.equals("FROM_DialogBookMarkAndNotesReader")) {
            isNeedToClose = true;
            DialogBookMarkAndNotesReader.mBookMarkGoToCallBack.gotoPageId(Integer.parseInt(pageId));
            BookReaderViewActivity.dialogBookMarkAndNotes.dismiss();
            BookReaderViewActivity.dialogBookMarkAndNotes = null;

        } else {
            if (NoteBookDialogShelf.booksInformationTemp.getLocalFilePath() == null) {
                new DialogConfirmationAlert(DialogChildExpandableActivity.this, DialogChildExpandableActivity.this).showConfirmationDialogWithObject(getString(R.string.msg_plz_download_doc_for_fur_access), getString(R.string.str_cancel), getString(R.string.str_download_media), 11111, NoteBookDialogShelf.booksInformationTemp);
            } else {
                isNeedToClose = true;
                BookShelfActivity.dialogMyNoteBook.navigateOnChildBookMark(bookMarkExpandableList.get(groupPosition).getmBookMarkChildList().get(childPosition).getBookMarkChildDetailsBean());
            }
        }
        if (isNeedToClose) {
            finish();
            WebServiceConstant.IsClosingActivities = true;
        }

    }


    @Override
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate) {

    }

    @Override
    public void onBackPressed() {
        // Only this instance closes; the flag is untouched, so the parent instance shows again.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A deeper instance that jumped to a page sets this flag. Each instance beneath it
        // finishes on resume, unwinding the whole stack.
        if (WebServiceConstant.IsClosingActivities) {
            finish();
        }
    }


    /**
     * Bound to the main looper so handleMessage can update views after the worker posts its
     * message.
     */
    private final Handler handlerThread = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            tv_bookmark_loading.setVisibility(View.GONE);
            // The first message creates and attaches the adapter; any later one only asks the
            // existing adapter to refresh.
            if (bookMarkListExpandableAdapter == null) {
                bookMarkListExpandableAdapter = new BookMarkListExpandableAdapter(bookMarkExpandableList, DialogChildExpandableActivity.this, mPageIdPageNumberMap, DialogChildExpandableActivity.this, mUserName);
                expandableChildBookMark.setAdapter(bookMarkListExpandableAdapter);
            } else {
                bookMarkListExpandableAdapter.notifyDataSetChanged();
            }

            // Keep only one group expanded at a time
            expandableChildBookMark.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                // Starts at -1 so the first expansion has no earlier group. For example, expanding
                // group 2 and then group 5 collapses 2 and stores 5. Re-expanding the stored group
                // collapses nothing.
                public int previousItem = -1;

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (groupPosition != previousItem) {
                        expandableChildBookMark.collapseGroup(previousItem);
                    }
                    previousItem = groupPosition;
                }
            });
        }
    };

    @Override
    public void onYes(int tag, int requestCode) {
        // Only the download prompt started in navigateOnDocument uses this request code. The shelf
        // dialog opens the document, then this instance finishes and sets the flag so the stacked
        // instances close too.
        if (requestCode == 11111) {
            BookShelfActivity.dialogMyNoteBook.openDocFromALert(NoteBookDialogShelf.booksInformationTemp);
            finish();
            WebServiceConstant.IsClosingActivities = true;
        }
    }
}
