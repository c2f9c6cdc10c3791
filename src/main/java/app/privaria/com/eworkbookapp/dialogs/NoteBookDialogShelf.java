/*
 * Shows the user's notes and bookmarks, grouped by document, in a dialog with two tabs and a
 * search box. The constructor picks the non-phone popup layout or the phone layout, binds the
 * views, and starts two worker threads that read notes and bookmarks from the local notebook
 * database. Each thread posts to a main-looper handler, which builds the expandable adapter on the
 * UI thread. Tapping a note or bookmark either opens the reader at the saved page or, if the
 * document has no local file, shows a network, downloading or download-confirmation prompt;
 * confirming a download comes back through onYes to the hosting BookShelfActivity. reloadNotes and
 * reloadBookMarks refresh the lists in place, and only after the first load has finished.
 */
package app.privaria.com.eworkbookapp.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.activity.BookReaderViewActivity;
import app.privaria.com.eworkbookapp.activity.BookShelfActivity;
import app.privaria.com.eworkbookapp.activity.DialogChildExpandableActivity;
import app.privaria.com.eworkbookapp.adapter.AllBookMarkExpandableAdapter;
import app.privaria.com.eworkbookapp.adapter.NotebookExpandableAdapter;
import app.privaria.com.eworkbookapp.appinterface.AlertMessageCallBack;
import app.privaria.com.eworkbookapp.appinterface.ConfirmationAlertCallWithObject;
import app.privaria.com.eworkbookapp.appinterface.NotesBookMarkUpdate;
import app.privaria.com.eworkbookapp.apputils.ConnectionDetector;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.constant.WebServiceConstant;
import app.privaria.com.eworkbookapp.database.MyNotebookDataBaseCommunicator;
import app.privaria.com.eworkbookapp.model.ANotationInformationBean;
import app.privaria.com.eworkbookapp.model.AllDocBookMarkBean;
import app.privaria.com.eworkbookapp.model.BookMarkDetailsBean;
import app.privaria.com.eworkbookapp.model.BookMarkExpandableBean;
import app.privaria.com.eworkbookapp.model.BooksInformation;
import app.privaria.com.eworkbookapp.model.DocAndNotes;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.webservicecommunicator.ManagerSyncAnnotationWebService;

import java.util.HashMap;
import java.util.List;

public class NoteBookDialogShelf extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener, View.OnTouchListener, ConfirmationAlertCallWithObject, AlertMessageCallBack, NotesBookMarkUpdate {

    /**
     * Used for system services, resources and starting activities; openDocFromALert and
     * navigateOnChildBookMark also cast it to BookShelfActivity or Activity, so it must be such an
     * activity on those paths.
     */
    private Context mContext = null;
    private RelativeLayout mMainView = null;
    private ExpandableListView mLvNotes = null;
    private ImageView mIvArrowUp = null;
    private WindowManager mWindowManager = null;
    /**
     * Stays null until the notes handler runs; the search watcher and sendGroupIndexForPrint check
     * for null, but the child-click listener and the reload handler assume it exists.
     */
    private NotebookExpandableAdapter mNotebookExpandableAdapter = null;
    private AllBookMarkExpandableAdapter allBookMarkExpandableAdapter;
    /**
     * Chooses between the phone layout and the popup layout in the three-argument constructor.
     */
    private boolean mIsPhone = false;
    private TextView mTvEmptyView = null, tv_no_record = null, tv_all_notes = null, tv_book_mark = null;
    private UserInformationBean mUserInformationBean;
    /**
     * Request code given to the download confirmation dialog and matched again in onYes(int,
     * Object).
     */
    private final int CODE_OPEN_DOC = 11111;
    private RelativeLayout mRLytMyNoteBook = null, mRLytMyNotebookHeader = null;
    private ImageView mIvBackMyNoteBook = null;
    /**
     * Time of the last accepted note tap, from SystemClock.elapsedRealtime, used to drop taps that
     * come less than 500 ms later.
     */
    private long mLastClickTime = 0;
    private EditText editNotesearch;
    /**
     * Tab identifiers for setBookTabSelectionBranding; any other value leaves the tabs unchanged.
     */
    private final int NOTES = 1, BOOK_MARK = 2;
    private ExpandableListView expandableBookMarkListView;
    private RelativeLayout rl_notesView, rl_bookMarkView;
    public TextView tvLoading, tv_bookmark_loading;

    private TextView mTvHeaderTitle;
    private ImageView back;
    /**
     * Written by getBookMarkThread on a worker thread and read on the main thread once the handler
     * message arrives; reloads clear and refill this same list object.
     */
    private List<AllDocBookMarkBean> allDocAndBookMarks;
    /**
     * Filled by the reload worker and copied into allDocAndBookMarks by reloadBookMarkHandler.
     */
    private List<AllDocBookMarkBean> allDocAndBookMarksTemp;
    /**
     * Static, so it is shared by every instance; the three-argument navigateOnChildBookMark stores
     * the book here so the one-argument overload can open it later.
     */
    public static BooksInformation booksInformationTemp;
    /**
     * docAndNotes holds what the list shows; docAndNotesTemp holds the reload result until
     * handlerThread copies it across on the main thread.
     */
    private List<DocAndNotes> docAndNotes, docAndNotesTemp;

    /**
     * Always uses the popup layout; field initializers, including the threads and handlers, have
     * already run when initDialogProperties starts them.
     */
    public NoteBookDialogShelf(Context context, UserInformationBean mUserInformationBean) {
        super(context);
        this.mContext = context;
        this.mUserInformationBean = mUserInformationBean;
        initDialogProperties();
    }

    public NoteBookDialogShelf(Context context, UserInformationBean mUserInformationBean, boolean mIsPhone) {
        // Passes true to the two-argument BaseDialog constructor, then builds the layout that
        // matches mIsPhone.
        super(context, true);
        this.mContext = context;
        this.mIsPhone = mIsPhone;
        this.mUserInformationBean = mUserInformationBean;
        if (this.mIsPhone) {
            initDialogPropertiesPhone();
        } else {
            initDialogProperties();
        }
    }

    private void initDialogProperties() {
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Screenshots and screen recording are blocked with FLAG_SECURE unless the BaseDialog
        // permission check allows them.
        if (!permissionForScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.dialog_mynotebook_shelf);
        // The decor view is handed to initView, which makes its background transparent so only the
        // popup content shows.
        View view = getWindow().getDecorView();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Anchors the popup to the top-left corner; the phone variant leaves the default gravity.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        setCancelable(true);
        setOnDismissListener(this);
        setOnCancelListener(this);
        initView(view);
    }

    private void initDialogPropertiesPhone() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!permissionForScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The phone variant loads a different layout and, through initViewPhone, also applies the
        // brand colour to the header.
        setContentView(R.layout.view_notebook_shelf_list);
        View view = getWindow().getDecorView();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(true);
        setOnDismissListener(this);
        setOnCancelListener(this);
        initViewPhone(view);
    }

    /**
     * Wires up the search box: the IME search action only hides the keyboard, and each text change
     * filters the notes adapter by the lower-cased text.
     */
    private void initSearch() {
        editNotesearch = (EditText) findViewById(R.id.edt_notes_search_view);
        editNotesearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Returning true for the search action consumes it, so the field keeps focus
                    // and the keyboard simply closes.
                    imm.hideSoftInputFromWindow(editNotesearch.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        editNotesearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                String text = editNotesearch.getText().toString()
                        .toLowerCase();
                if (mNotebookExpandableAdapter != null) {
                    // The filter is skipped while the notes are still loading, because the adapter
                    // does not exist yet.
                    mNotebookExpandableAdapter.filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                try {
                    // length minus the replaced count plus the inserted count is the length after
                    // the change; for example, deleting both characters of "ab" gives 2 - 2 + 0 =
                    // 0, which hides the clear icon.
                    if (arg0.length() - arg2 + arg3 > 0) {
                        editNotesearch.setCompoundDrawables(null, null,
                                mDrawableClear, null);
                    } else {
                        editNotesearch.setCompoundDrawables(null, null,
                                null, null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
    }

    private void initView(View view) {
        // Lets the dialog's own layout supply the visible shape instead of the window background.
        view.setBackgroundResource(android.R.color.transparent);
        mMainView = (RelativeLayout) findViewById(R.id.rlyt_language_selection);
        mLvNotes = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableBookMarkListView = (ExpandableListView) findViewById(R.id.expandableBookMarkListView);
        mIvArrowUp = (ImageView) findViewById(R.id.arrow_up_language_selection);
        mTvEmptyView = (TextView) findViewById(R.id.tv_no_record_my_notebook);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        tv_all_notes = (TextView) findViewById(R.id.tv_all_notes);
        tv_book_mark = (TextView) findViewById(R.id.tv_book_mark);
        rl_notesView = (RelativeLayout) findViewById(R.id.rl_notesView);
        rl_bookMarkView = (RelativeLayout) findViewById(R.id.rl_bookMarkView);
        tvLoading = (TextView) findViewById(R.id.tv_loading);
        tv_bookmark_loading = (TextView) findViewById(R.id.tv_bookmark_loading);
        // Sets the loading labels from the current sync flag; setNoteListAdapter and
        // setBookMarkListAdapter then force them visible until their first load finishes.
        updateLoadingText();
        updateBookMarkLoadingText();
        // initSearch must run before setClickEvent, which registers a touch listener on
        // editNotesearch; otherwise the NullPointerException caught there would stop the later
        // listeners from being attached.
        initSearch();
        setClickEvent();
        // Starts both database loads; each can be started only once per dialog, because a Thread
        // cannot be started twice.
        setNoteListAdapter();
        setBookMarkListAdapter();
    }

    private void initViewPhone(View view) {
        mMainView = (RelativeLayout) findViewById(R.id.rlyt_language_selection);
        mLvNotes = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableBookMarkListView = (ExpandableListView) findViewById(R.id.expandableBookMarkListView);
        mIvBackMyNoteBook = (ImageView) findViewById(R.id.iv_back_notes);
        mRLytMyNotebookHeader = (RelativeLayout) findViewById(R.id.rlyt_note_header);
        mTvEmptyView = (TextView) findViewById(R.id.tv_no_record_my_notebook);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        tv_all_notes = (TextView) findViewById(R.id.tv_all_notes);
        tv_book_mark = (TextView) findViewById(R.id.tv_book_mark);
        rl_notesView = (RelativeLayout) findViewById(R.id.rl_notesView);
        rl_bookMarkView = (RelativeLayout) findViewById(R.id.rl_bookMarkView);
        tvLoading = (TextView) findViewById(R.id.tv_loading);
        tv_bookmark_loading = (TextView) findViewById(R.id.tv_bookmark_loading);
        updateLoadingText();
        updateBookMarkLoadingText();
        initSearch();
        // The phone layout has a back arrow instead of the up arrow and the tappable main view.
        setClickEventPhone();
        setNoteListAdapter();
        setBookMarkListAdapter();
        setBranding();
    }

    private void setClickEvent() {
        // Listeners are attached in order, so a view missing from the layout leaves the listeners
        // after it unregistered, and the error is only printed.
        try {
            mMainView.setOnClickListener(this);
            mIvArrowUp.setOnClickListener(this);
            editNotesearch.setOnTouchListener(this);
            tv_all_notes.setOnClickListener(this);
            tv_book_mark.setOnClickListener(this);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    private void setClickEventPhone() {
        try {
            mIvBackMyNoteBook.setOnClickListener(this);
            editNotesearch.setOnTouchListener(this);
            tv_all_notes.setOnClickListener(this);
            tv_book_mark.setOnClickListener(this);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    private void setBranding() {
        try {
            // mBrandColor comes from BaseDialog; any failure is printed and the default header
            // colour stays.
            mRLytMyNotebookHeader.setBackgroundColor(mBrandColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        show();
    }

    // A tap on the clear drawable at the right edge empties the search field
    private Boolean handleEditTextTouchEvent(View v, MotionEvent event) {
        Boolean handled = false;

        // Only the search field is routed here by onTouch, so the cast holds.
        final EditText editText = (EditText) v;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Hits count only on the strip as wide as the clear drawable at the right edge; for
            // example, with a 400 px field and a 48 px icon, an ACTION_UP with x above 352 clears
            // the text.
            if (event.getX() > editText.getWidth() - mDrawableClear.getIntrinsicWidth()) {
                editText.setText("");
                editText.setText("");
                editText.setCompoundDrawables(null, null, null, null);
                // Returning true consumes the touch, so the cursor does not move when the field is
                // cleared.
                handled = true;
            }
        }
        return handled;
    }

    private void setNoteListAdapter() {
        // Selects the bookmarks tab as the starting view while the notes load in the background.
        setBookTabSelectionBranding(BOOK_MARK);
        createThread.start();
        // Stays visible until the handler calls updateLoadingText, which hides it unless a
        // notebook sync is running.
        tvLoading.setVisibility(View.VISIBLE);
        mLvNotes.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the expanded group so that expanding another one collapses it, which keeps
            // at most one document open at a time.
            public int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem)
                    mLvNotes.collapseGroup(previousItem);
                previousItem = groupPosition;
            }
        });
        mLvNotes.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Ignore repeated taps within half a second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Positions are looked up through the adapter, so they follow the filtered list
                // the user sees and not docAndNotes directly.
                ANotationInformationBean annotationInfo = (ANotationInformationBean) mNotebookExpandableAdapter.getChild(groupPosition, childPosition);
                DocAndNotes docAndNotes = (DocAndNotes) mNotebookExpandableAdapter.getGroup(groupPosition);
                // A null local path means the document is not downloaded, so one of three prompts
                // is shown instead of opening it.
                if (docAndNotes.getBooksInformation().getLocalFilePath() == null) {
                    if (!checkNetworkConnection()) {
                        new DialogMessageAlertPrompt(mContext, NoteBookDialogShelf.this).showMessageAlertDialog(mContext,
                                mContext.getString(R.string.str_network_connection_alert), -1);
                    } else if ((docAndNotes.getBooksInformation().getDownloadingQueueInformation() != null &&
                            docAndNotes.getBooksInformation().getDownloadingQueueInformation().getVersionId() != 0) && !docAndNotes.getBooksInformation().getEncrypted()
                            || (docAndNotes.getBooksInformation().getLocalFilePath() != null && !docAndNotes.getBooksInformation().getEncrypted())) {
                        // Reached when the book has a download-queue entry with a non-zero version
                        // id and is not encrypted, which is reported as already downloading.
                        new DialogMessageAlertPrompt(mContext, NoteBookDialogShelf.this).showMessageAlertDialog(mContext,
                                mContext.getString(R.string.str_document_downloading), 0);
                    } else {
                        // Otherwise the user is asked to download; choosing download comes back
                        // through onYes(int, Object) with CODE_OPEN_DOC and this book.
                        new DialogConfirmationAlert(mContext, NoteBookDialogShelf.this).
                                showConfirmationDialogWithObject(mContext.getString(R.string.msg_plz_download_doc_for_fur_access),
                                        mContext.getString(R.string.str_cancel), mContext.getString(R.string.str_download_media), CODE_OPEN_DOC, docAndNotes.getBooksInformation());
                    }
                } else if (annotationInfo.isOldVersion()) {
                    new DialogMessageAlertPrompt(mContext, NoteBookDialogShelf.this).
                            showMessageAlertDialog(mContext, mContext.getString(R.string.msg_alert_old_version_note), -1);
                } else {
                    // The page id is a string; a non-numeric value throws NumberFormatException
                    // here, because nothing catches it.
                    openDoc(Integer.parseInt(annotationInfo.getBookPageId()), docAndNotes.getBooksInformation());
                    dismiss();
                    BookShelfActivity.dialogMyNoteBook = null;
                }
                return false;
            }
        });
    }

    /**
     * Created as a field initializer, so it exists before the constructor body calls
     * setNoteListAdapter; mContext is assigned before start, so the worker sees it.
     */
    public Thread createThread = new Thread(new Runnable() {
        @Override
        public void run() {
            docAndNotes = MyNotebookDataBaseCommunicator.getInstance(mContext).getMyNotebookData(mUserInformationBean);
            // The empty message only wakes the main-thread handler; the result travels through the
            // docAndNotes field.
            handler.sendMessage(new Message());
        }
    });

    /**
     * Runs on the main looper, so the adapter and the list view are touched only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Refreshed before updateEmptyMessage, because that method shows the empty text only
            // when tvLoading is already GONE.
            updateLoadingText();
            mNotebookExpandableAdapter = new NotebookExpandableAdapter(docAndNotes, mContext, mUserInformationBean, NoteBookDialogShelf.this);
            mLvNotes.setAdapter(mNotebookExpandableAdapter);
            updateEmptyMessage(docAndNotes);
        }
    };

    /**
     * Opens the reader on the given page; the page id is sent both as page_id and as go_to_index.
     */
    private void openDoc(final int pageId, final BooksInformation bookInformation) {
        Intent intent = new Intent(mContext, BookReaderViewActivity.class);
        intent.putExtra("book_version_id", bookInformation.getVersionId());
        intent.putExtra("page_id", pageId);
        intent.putExtra("book_information_object", bookInformation);
        intent.putExtra("is_coming_from_hyperlinkdoc", true);
        intent.putExtra("go_to_index", pageId);
        mContext.startActivity(intent);
    }

    @Override
    public void updateNotationList() {
    }

    /**
     * Shows "no records" only when the list is empty and no sync is loading, so an empty list
     * during a sync does not flash the message.
     */
    public void updateEmptyMessage(List<DocAndNotes> list) {
        if (list.size() == 0 && tvLoading.getVisibility() == View.GONE) {
            mTvEmptyView.setText(mContext.getResources().getText(R.string.no_records_found));
            mTvEmptyView.setVisibility(View.VISIBLE);
        } else {
            mTvEmptyView.setVisibility(View.GONE);
            mTvEmptyView.setText(mContext.getResources().getText(R.string.no_records_found));
        }
    }

    public void updateLoadingText() {
        // Reads a static flag kept by the annotation sync service, so the label follows any sync
        // running elsewhere in the app.
        if (ManagerSyncAnnotationWebService.isMyNotebookSyncing) {
            tvLoading.setVisibility(View.VISIBLE);
        } else {
            tvLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The up arrow (popup layout) and the back arrow (phone layout) both close the dialog; the
        // two tab labels switch panels.
        switch (v.getId()) {
            case R.id.arrow_up_language_selection:
                dismiss();
                BookShelfActivity.dialogMyNoteBook = null;
                break;
            case R.id.iv_back_notes:
                dismiss();
                BookShelfActivity.dialogMyNoteBook = null;
                break;

            case R.id.tv_all_notes:
                setBookTabSelectionBranding(NOTES);
                break;
            case R.id.tv_book_mark:
                setBookTabSelectionBranding(BOOK_MARK);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing by any route, including the dismiss calls in this class, clears the
        // activity's static reference to this dialog.
        BookShelfActivity.dialogMyNoteBook = null;
    }

    /**
     * Nothing to do here, because a cancel also dismisses the dialog and onDismiss clears the
     * reference.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared here as well, after the default back handling has run.
        BookShelfActivity.dialogMyNoteBook = null;
    }

    /**
     * Highlights the chosen tab with the BaseDialog segment drawable and white text, greys the
     * other, and swaps which panel is visible.
     */
    private void setBookTabSelectionBranding(int type) {
        if (type == NOTES) {
            tv_all_notes.setBackground(mDrawableSegmentLeft);
            tv_book_mark.setBackgroundResource(R.color.transparent);
            // getColor with a theme argument needs API level 23 or higher.
            tv_all_notes.setTextColor(mContext.getResources().getColor(R.color.white, null));
            tv_book_mark.setTextColor(mContext.getResources().getColor(R.color.color_login_hint_text, null));
            setVisibility(rl_notesView, true);
            setVisibility(rl_bookMarkView, false);
        } else if (type == BOOK_MARK) {
            tv_all_notes.setBackgroundResource(R.color.transparent);
            tv_book_mark.setBackground(mDrawableSegmentRight);
            tv_book_mark.setTextColor(mContext.getResources().getColor(R.color.white, null));
            tv_all_notes.setTextColor(mContext.getResources().getColor(R.color.color_login_hint_text, null));
            setVisibility(rl_notesView, false);
            setVisibility(rl_bookMarkView, true);
        }
    }

    private void setVisibility(View view, Boolean show) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hidden panel keeps its place in the layout.
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the search field registers this listener; any other view falls through without
        // consuming the event.
        if (v instanceof EditText) {
            return handleEditTextTouchEvent(v, event);
        } else {
            return false;
        }
    }

    public Boolean checkNetworkConnection() {
        return ConnectionDetector.getInstance(mContext).isConnectingToInternet();
    }

    /**
     * Any positive acknowledgement from an alert shown with this callback also closes this dialog,
     * whatever the request code.
     */
    @Override
    public void onPositive(int requestCode) {
        dismiss();
        BookShelfActivity.dialogMyNoteBook = null;
    }

    @Override
    public void onNo() {
    }

    @Override
    public void onYes(int requestCode) {
    }

    @Override
    public void onYes(int requestCode, int index) {
    }

    /**
     * Only the download confirmation is handled; its object is the BooksInformation passed when
     * the prompt was shown.
     */
    @Override
    public void onYes(int requestCode, Object obj) {
        if (requestCode == CODE_OPEN_DOC) {
            openDocFromALert((BooksInformation) obj);
        }
    }

    @Override
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate) {
    }

    /**
     * Starts the download through the hosting BookShelfActivity and closes the dialog, but only if
     * the book still has no local file.
     */
    public void openDocFromALert(BooksInformation bookInformation) {
        try {
            if (bookInformation != null) {
                if (bookInformation.getLocalFilePath() == null) {
                    ((BookShelfActivity) mContext).startBookDownloading(bookInformation);
                    dismiss();
                    BookShelfActivity.dialogMyNoteBook = null;
                }
            }
        } catch (NumberFormatException nfe) {
            // A context that is not a BookShelfActivity throws ClassCastException, which the
            // general catch prints, and the dialog stays open.
            nfe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateBookMarkList() {
    }

    @Override
    public void navigateOnChildBookMark(BookMarkDetailsBean bookMarkDetailsBean) {
        // Requires that the three-argument overload has already stored booksInformationTemp; if it
        // is null, openBookDocument fails when it reads the local path.
        openBookDocument(booksInformationTemp, bookMarkDetailsBean);
    }

    @Override
    public void navigateOnChildBookMark(BookMarkDetailsBean bookMarkDetailsBean, BooksInformation booksInformation, HashMap<Integer, Integer> pageIdPageNumberMap) {
        // Stored statically so the later one-argument callback can reopen the same book.
        booksInformationTemp = booksInformation;
        Intent childIntent = new Intent(mContext, DialogChildExpandableActivity.class);
        childIntent.putExtra("ARG_FORM", "FROM_NoteBookDialogShelf");
        childIntent.putExtra("ARG_BOOKMARK_ID", bookMarkDetailsBean.getBookMarkId());
        childIntent.putExtra("ARG_BOOKMARK_TITLE", bookMarkDetailsBean.getBookPageTitle());
        childIntent.putExtra("ARG_BOOK_ID", booksInformation.getBookId());
        childIntent.putExtra("ARG_VERSION_ID", booksInformation.getVersionId());
        childIntent.putExtra("ARG_FORM_ID", booksInformation.getFormID());
        childIntent.putExtra("ARG_USERFILLEDFORM_ID", booksInformation.getUserFilledFormID());
        // The user id comes from shared preferences under "loggedInUser", not from
        // mUserInformationBean.
        childIntent.putExtra("ARG_USER_ID", EWorkBookSharedPreference.getInstance(mContext).getString("loggedInUser"));
        childIntent.putExtra("ARG_PageIdPageNumberMap", pageIdPageNumberMap);
        // Reset before starting the child activity; the flag is shared app-wide through
        // WebServiceConstant.
        WebServiceConstant.IsClosingActivities = false;
        mContext.startActivity(childIntent);
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    /**
     * Same pattern as createThread: the database read runs off the main thread, and the result is
     * handed over through allDocAndBookMarks.
     */
    public Thread getBookMarkThread = new Thread(new Runnable() {
        @Override
        public void run() {
            allDocAndBookMarks = MyNotebookDataBaseCommunicator.getInstance(mContext).getAllBookMarkData(mUserInformationBean);
            getBookMarkHandler.sendMessage(new Message());
        }
    });

    private final Handler getBookMarkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The adapter receives this dialog as its callback, so bookmark taps come back through
            // navigateOnDocument and navigateOnChildBookMark.
            allBookMarkExpandableAdapter = new AllBookMarkExpandableAdapter(allDocAndBookMarks, mContext, NoteBookDialogShelf.this, mUserInformationBean.getUserName());
            expandableBookMarkListView.setAdapter(allBookMarkExpandableAdapter);
            // Updated before the empty check, for the same reason as in the notes handler.
            updateBookMarkLoadingText();
            updateBookMarkEmptyMessage(allDocAndBookMarks);
        }
    };

    /**
     * Shows the no-record label only when the list is empty and the bookmark loading label is
     * GONE.
     */
    public void updateBookMarkEmptyMessage(List<AllDocBookMarkBean> list) {
        if (list.size() == 0 && tv_bookmark_loading.getVisibility() == View.GONE) {
            tv_no_record.setVisibility(View.VISIBLE);
        } else {
            tv_no_record.setVisibility(View.GONE);
        }
    }

    private void setBookMarkListAdapter() {
        // Started once; the loading label stays visible until getBookMarkHandler runs.
        getBookMarkThread.start();
        tv_bookmark_loading.setVisibility(View.VISIBLE);
        // As with the notes list, expanding a group collapses the one expanded before it.
        expandableBookMarkListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem)
                    expandableBookMarkListView.collapseGroup(previousItem);
                previousItem = groupPosition;
            }
        });
    }

    @Override
    public void navigateOnDocument(int groupPosition, int childPosition) {
        // Indexes allDocAndBookMarks directly, so the adapter's group and child positions must
        // match this list's order.
        AllDocBookMarkBean allDocBookMarkBean = allDocAndBookMarks.get(groupPosition);
        BookMarkExpandableBean bookMarkExpandableBean = allDocBookMarkBean.getmBookMarkList().get(childPosition);
        BookMarkDetailsBean bookMarkDetailsBean = bookMarkExpandableBean.getBookMarkDetailsBean();
        openBookDocument(allDocAndBookMarks.get(groupPosition).getBooksInformation(), bookMarkDetailsBean);
    }

    @Override
    public void navigateOnDocument(int groupPosition) {
    }

    public void updateBookMarkLoadingText() {
        if (ManagerSyncAnnotationWebService.isMyNotebookSyncing) {
            tv_bookmark_loading.setVisibility(View.VISIBLE);
        } else {
            tv_bookmark_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Same decision as a note tap, without the old-version check: without a local file it shows
     * the network, downloading or download prompt, and with a file it opens the bookmarked page
     * and closes the dialog.
     */
    private void openBookDocument(final BooksInformation bookInformation, final BookMarkDetailsBean bookMarkDetailsBean) {
        if (bookInformation.getLocalFilePath() == null) {
            if (!checkNetworkConnection()) {
                new DialogMessageAlertPrompt(mContext, NoteBookDialogShelf.this).showMessageAlertDialog(mContext,
                        mContext.getString(R.string.str_network_connection_alert), -1);
            } else if ((bookInformation.getDownloadingQueueInformation() != null && bookInformation.getDownloadingQueueInformation().getVersionId() != 0)
                    && !bookInformation.getEncrypted() || (bookInformation.getLocalFilePath() != null) && !bookInformation.getEncrypted()) {
                new DialogMessageAlertPrompt(mContext, NoteBookDialogShelf.this).showMessageAlertDialog(mContext,
                        mContext.getString(R.string.str_document_downloading), 0);
            } else {
                new DialogConfirmationAlert(mContext, NoteBookDialogShelf.this).
                        showConfirmationDialogWithObject(mContext.getString(R.string.msg_plz_download_doc_for_fur_access),
                                mContext.getString(R.string.str_cancel), mContext.getString(R.string.str_download_media), CODE_OPEN_DOC, bookInformation);
            }
        } else {
            // A non-numeric bookmark page id throws NumberFormatException, as in the note path.
            openDoc(Integer.parseInt(bookMarkDetailsBean.getBookPageId()), bookInformation);
            dismiss();
            BookShelfActivity.dialogMyNoteBook = null;
        }
    }

    public void reloadNotes() {
        // Does nothing until the first load has filled docAndNotes, so handlerThread never runs
        // before the adapter exists.
        if (docAndNotes == null) {
            return;
        }
        // Each call starts a new worker; the result comes back through docAndNotesTemp and
        // handlerThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                docAndNotesTemp = MyNotebookDataBaseCommunicator.getInstance(mContext).getMyNotebookData(mUserInformationBean);
                handlerThread.sendMessage(new Message());
            }
        });

        thread.start();
    }

    private final Handler handlerThread = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Clearing and refilling the same list keeps its identity instead of replacing it with
            // the new result.
            docAndNotes.clear();
            docAndNotes.addAll(docAndNotesTemp);
            updateEmptyMessage(docAndNotes);
            // The adapter gets the new data for filtering, and both notifications make the list
            // rebuild its groups.
            mNotebookExpandableAdapter.updatefilterList(docAndNotes);
            mNotebookExpandableAdapter.notifyDataSetChanged();
            mNotebookExpandableAdapter.notifyDataSetInvalidated();

            // Re-apply the current search text to the reloaded list
            try {
                // Reapplies any search text, so a reload does not undo the user's filter.
                String text = editNotesearch.getText().toString();
                if (text.isEmpty()) {
                    // Do nothing
                } else {
                    mNotebookExpandableAdapter.filter(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void reloadBookMarks() {
        // Skipped until the first bookmark load has finished, so the adapter is never missing when
        // the handler runs.
        if (allDocAndBookMarks == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                allDocAndBookMarksTemp = MyNotebookDataBaseCommunicator.getInstance(mContext).getAllBookMarkData(mUserInformationBean);
                reloadBookMarkHandler.sendMessage(new Message());
            }
        });

        thread.start();
    }

    private final Handler reloadBookMarkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copies the worker's result into the existing list on the main thread, then refreshes
            // the labels and the adapter.
            allDocAndBookMarks.clear();
            allDocAndBookMarks.addAll(allDocAndBookMarksTemp);
            // Refreshed before the empty check, so the no-record label can appear once a sync has
            // ended.
            updateBookMarkLoadingText();
            updateBookMarkEmptyMessage(allDocAndBookMarks);
            allBookMarkExpandableAdapter.updateAllBookMarkExpandableAdapter(allDocAndBookMarks);
            allBookMarkExpandableAdapter.notifyDataSetChanged();
            allBookMarkExpandableAdapter.notifyDataSetInvalidated();
        }
    };

    @Override
    public void checkNotesRecord() {

    }

    @Override
    public void checkBookMarkRecords() {
        // Re-checks the empty state against the current bookmark list when the adapter asks for
        // it.
        updateBookMarkEmptyMessage(allDocAndBookMarks);
    }

    @Override
    public void onTokenRefreshed(int mActionId, String mResultData) {

    }

    @Override
    public void onFailed() {

    }

    /**
     * Forwards the group index to the notes adapter; calls made before the notes have loaded are
     * ignored.
     */
    public void sendGroupIndexForPrint(int groupIndex){
        if (mNotebookExpandableAdapter !=null){
            mNotebookExpandableAdapter.sendGroupIndexForPrint(groupIndex);
        }
    }
}
