/*
 * A combined bookmarks-and-notes dialog for the book reader that shows two switchable tabs: a
 * text-searchable list of the reader's notations and an expandable tree of bookmarks. The notes
 * and top-level bookmarks are read from MyNotebookDataBaseCommunicator into lists the dialog
 * keeps. A background thread then builds the bookmark tree and hands it to a main-looper Handler,
 * which installs a fresh expandable adapter. Taps, long-press drags and bookmark navigation go to
 * the hosting BookReaderViewActivity or to the static BookMarkGoToCallBack. Every path that closes
 * the dialog clears BookReaderViewActivity.dialogBookMarkAndNotes.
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
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.activity.BookReaderViewActivity;
import app.privaria.com.eworkbookapp.activity.DialogChildExpandableActivity;
import app.privaria.com.eworkbookapp.adapter.BookMarkListAdapter;
import app.privaria.com.eworkbookapp.adapter.BookMarkListExpandableAdapter;
import app.privaria.com.eworkbookapp.adapter.NotesListAdapter;
import app.privaria.com.eworkbookapp.animation.ResizeAnimation;
import app.privaria.com.eworkbookapp.appinterface.AlertMessageCallBack;
import app.privaria.com.eworkbookapp.appinterface.BookMarkGoToCallBack;
import app.privaria.com.eworkbookapp.appinterface.ConfirmationListener;
import app.privaria.com.eworkbookapp.appinterface.NotesBookMarkUpdate;
import app.privaria.com.eworkbookapp.apputils.AppUtility;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.constant.WebServiceConstant;
import app.privaria.com.eworkbookapp.customviews.CustomScrollView;
import app.privaria.com.eworkbookapp.database.MyNotebookDataBaseCommunicator;
import app.privaria.com.eworkbookapp.helper.JsonResponseParserHelper;
import app.privaria.com.eworkbookapp.helper.NotesPrintHelper;
import app.privaria.com.eworkbookapp.model.ANotationInformationBean;
import app.privaria.com.eworkbookapp.model.BookMarkDetailsBean;
import app.privaria.com.eworkbookapp.model.BookMarkExpandableBean;
import app.privaria.com.eworkbookapp.model.BookMarkExpandableChildBean;
import app.privaria.com.eworkbookapp.model.BooksInformation;
import app.privaria.com.eworkbookapp.model.LoginResponseBean;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.util.ImageDragShadowBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * The dialog acts as its own listener for view clicks, dialog cancel and dismiss, confirmation and
 * alert prompts, list item clicks and search-box touches. It also passes itself to its list
 * adapters as the NotesBookMarkUpdate they call back into.
 */
public class DialogBookMarkAndNotesReader extends BaseDialog implements View.OnClickListener,
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, ConfirmationListener, NotesBookMarkUpdate, AdapterView.OnItemClickListener, View.OnTouchListener, AlertMessageCallBack {

    /**
     * Key of the single fragment stack that the constructors put into mStacks.
     */
    public static final String TAB_NEWS = "Nested_BookMark_View";
    /**
     * Tab ids passed to setBookTabSelectionBranding and stored in SELECTED_TAB.
     */
    private static final int NOTES = 1;
    private static final int BOOK_MARK = 2;
    /**
     * Static, so every instance shares one callback, and each constructor replaces it with its own
     * argument. All page-navigation paths (bookmark rows, child rows and note rows) call
     * gotoPageId on it.
     */
    public static BookMarkGoToCallBack mBookMarkGoToCallBack;
    public ResizeAnimation resizeAnimation;
    private NotesBookMarkUpdate mNotesBookMarkUpdate = null;
    private Context mContext = null;
    private String mUserName = "";
    private LoginResponseBean mLoginResponseBean = null;
    private BooksInformation mBooksInformationObject = null;
    private ArrayList<BookMarkDetailsBean> mBookMarkList = new ArrayList<BookMarkDetailsBean>();
    private List<BookMarkExpandableBean> bookMarkExpandableList = new ArrayList<>();
    private ArrayList<ANotationInformationBean> mNotesNotationList = new ArrayList<ANotationInformationBean>();

    private NotesListAdapter mNotesListAdapter = null;
    private BookMarkListAdapter mBookMarkListAdapter = null;
    private BookMarkListExpandableAdapter bookMarkListExpandableAdapter = null;
    /**
     * The constructor replaces this with its argument, which maps page ids to page numbers and is
     * handed to every adapter, the print helper and the child-bookmark screen.
     */
    private HashMap<Integer, Integer> mPageIdPageNumberMap = new HashMap<>();
    private ImageView mIvBack = null, mIvRezise = null;
    private LinearLayout mLinLytSegment = null, mLinearNotesListContainer;
    private TextView mTvAllNotes = null, mTvAllBookMark = null, mTvNoRecordFound = null;
    private ListView mLvNotes = null, mLvBookMark = null;
    /**
     * Starts on BOOK_MARK. This matches the setBookTabSelectionBranding(BOOK_MARK) call in both
     * constructors.
     */
    private int SELECTED_TAB = BOOK_MARK;
    private ImageView mIvPrintNotes;
    private EditText editNotesearch;
    private RelativeLayout mRelLytHeader = null, mRelLytSegment;
    private TextView mTvTitleNotes = null, tv_bookmark_loading;
    private LinearLayout mRelLytResizable = null;
    private CustomScrollView mScrollLytTop = null;
    private RelativeLayout mMainView = null, mRelLytdialog = null;
    private ExpandableListView expandableBookMarkListView;
    private ImageView mIvArrowUp = null;
    private DialogMessageAlertPrompt mDialogMessageAlertPrompt;
    /**
     * Chooses the tablet layout and listeners (dialog_bookmarks_notes, initViewTab) over the
     * full-screen ones. Only the second constructor sets it.
     */
    public boolean isTab=false;
    /**
     * True while the phone layout is shrunk to half width by the resize icon. Long-press dragging
     * of a note on the phone layout is allowed only in this state.
     */
    private boolean mIsResized = false;
    /**
     * True from the start of a bookmark-tree load until the Handler receives its result. While it
     * is true, an empty bookmark list shows the loading label instead of the "no bookmarks"
     * message.
     */
    private boolean isLoading=true;

    /**
     * Time of the last handled click, taken from the SystemClock.elapsedRealtime clock. The print
     * icon uses it to ignore a repeat tap within 500 ms.
     */
    private long mLastClickTime = 0;

    private ArrayList<Integer> mBookMarkIdStackList = new ArrayList<>();

    private HashMap<String, Stack<Fragment>> mStacks;
    private WindowManager mWindowManager;
    private UserInformationBean mUserInformationBean;
    /**
     * Bound to the main looper so the worker thread in setBookMarkExpandableAdapter can hand its
     * result to the UI thread. It takes the message's obj as the new bookmark tree.
     */
    private final Handler handlerThread = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
          // The label is hidden and isLoading cleared before the empty-message check, so an empty
          // result now shows the "no bookmarks" text instead of being treated as still loading.
          tv_bookmark_loading.setVisibility(View.GONE);
          isLoading=false;
          bookMarkExpandableList = (List<BookMarkExpandableBean>) message.obj;
            setEmptyMessageForBookMarkNotation();
            // A new adapter is built on each completed load, because the worker thread hands over
            // a new list instead of filling the old one.
            bookMarkListExpandableAdapter = new BookMarkListExpandableAdapter(
                    bookMarkExpandableList,
                    mContext,
                    mPageIdPageNumberMap,
                    DialogBookMarkAndNotesReader.this,
                    mUserName
            );
            // Replacing the adapter drops any groups that were expanded under the previous one.
            expandableBookMarkListView.setAdapter(bookMarkListExpandableAdapter);
            //When a group is expanded, close the other ones
            expandableBookMarkListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                // Index of the group expanded last; -1 until the first expansion.
                int previousItem = -1;
                @Override
                public void onGroupExpand(int i) {
                    // Expanding group 5 after group 2 collapses group 2, which keeps at most one
                    // group open. Expanding the same index again skips the collapse.
                    if (i != previousItem)
                    {
                        expandableBookMarkListView.collapseGroup(previousItem);
                    }
                    previousItem = i;
                }
            });
        }};
    /**
     * Constructor
     *
     * @param context           object of Context.
     * @param booksInformation  object of BooksInformation Class.
     * @param notesBookMarkUpdate class which implements NotesBookMarkUpdate interface to update the Notes List and Bookmark List Count.
     */
    public DialogBookMarkAndNotesReader(Context context, BooksInformation booksInformation, NotesBookMarkUpdate notesBookMarkUpdate,
                                        BookMarkGoToCallBack bookMarkGoToCallBack, HashMap<Integer, Integer> pageIdPageNumberMap, UserInformationBean userInformationBean) {
        // Field initializers run after this super call, so the field values assigned below are not
        // overwritten by their declarations.
        super(context, true);
        this.mContext = context;
        this.mBooksInformationObject = booksInformation;
        mNotesBookMarkUpdate = notesBookMarkUpdate;
        DialogBookMarkAndNotesReader.mBookMarkGoToCallBack = bookMarkGoToCallBack;
        this.mPageIdPageNumberMap = pageIdPageNumberMap;
        mUserInformationBean=userInformationBean;
        // Marks a load as pending before any view is built, so the bookmark tab chosen below shows
        // its loading label.
        this.isLoading=true;

        // Builds the window and finds all views. It must come before the tab-selection and data
        // calls below, which read those view fields.
        initDialogProperties();
        //initialize Tab Stack
        mStacks = new HashMap<String, Stack<Fragment>>();
        mStacks.put(TAB_NEWS, new Stack<Fragment>());
        mBookMarkIdStackList = new ArrayList<>();
        // Seeds the id list with 0, the same value the top-level bookmark query passes as its last
        // argument.
        mBookMarkIdStackList.add(0);
        // Selects the bookmark tab first. Its empty-message check is skipped while isLoading is
        // true, so no "no bookmarks" text appears before the tree arrives.
        setBookTabSelectionBranding(BOOK_MARK);
        // Loads the notes and top-level bookmarks, binds the notes adapter and starts the
        // background bookmark-tree build.
        prepareAllDataNotesAndBookMark();
        // Runs after the data load, so the print icon reflects whether any text notes were just
        // read, even though the bookmark tab hid it a moment before.
        enableDisablePrint(mIvPrintNotes, mNotesNotationList);
    }

    /**
     * Same steps as the first constructor. The difference is that isTab is assigned before
     * initDialogProperties, so the tablet layout and views are the ones built.
     */
    public DialogBookMarkAndNotesReader(Context context, BooksInformation booksInformation, NotesBookMarkUpdate notesBookMarkUpdate,
                                        BookMarkGoToCallBack bookMarkGoToCallBack, HashMap<Integer, Integer> pageIdPageNumberMap, boolean isTab, UserInformationBean userInformationBean) {
        super(context, true);
        this.mContext = context;
        this.isTab = isTab;
        this.mBooksInformationObject = booksInformation;
        mNotesBookMarkUpdate = notesBookMarkUpdate;
        DialogBookMarkAndNotesReader.mBookMarkGoToCallBack = bookMarkGoToCallBack;
        this.mPageIdPageNumberMap = pageIdPageNumberMap;
        mUserInformationBean=userInformationBean;
        this.isLoading=true;

        initDialogProperties();
        //initialize Tab Stack
        mStacks = new HashMap<String, Stack<Fragment>>();
        mStacks.put(TAB_NEWS, new Stack<Fragment>());
        mBookMarkIdStackList = new ArrayList<>();
        mBookMarkIdStackList.add(0);
        setBookTabSelectionBranding(BOOK_MARK);
        prepareAllDataNotesAndBookMark();
        enableDisablePrint(mIvPrintNotes, mNotesNotationList);
    }
    /**
     * Check the Notes List and enable disable the Print IamgeView
     * @param mIvPrintNotes
     * @param mNotesNotationList
     * @return
     */
    private boolean enableDisablePrint(ImageView mIvPrintNotes, ArrayList<ANotationInformationBean> mNotesNotationList) {

        // The icon stays visible if at least one notation has type "N", a text note, and the scan
        // stops at the first one found. Audio, video, photo or highlight notes alone leave it
        // hidden.
        for (int i = 0; i < mNotesNotationList.size(); i++) {
            if (mNotesNotationList.get(i).getNotationType().equals("N")) {
                mIvPrintNotes.setVisibility(View.VISIBLE);
                return true;
            }
        }
        mIvPrintNotes.setVisibility(View.GONE);
        return false;
    }
    /**
     * Check the Notes List and enable disable the Resize IamgeView
     * @param mIvRezise
     * @param mNotesNotationList
     * @return
     */
    private boolean enableDisableRezise(ImageView mIvRezise, ArrayList<ANotationInformationBean> mNotesNotationList) {
        // The tablet layout never looks up the resize icon, so on tablets the method returns at
        // once without touching the view.
        if (isTab) {
            return false;
        } else
        {
            // Once the layout is shrunk, the icon stays enabled so the user can tap it again to
            // restore full size, whatever the notes are.
            if (mIsResized == true) {
                mIvRezise.setAlpha(1f);
                mIvRezise.setClickable(true);
                return true;
            }
            // Resizing is offered only when some notation is an old-version one. Those are the
            // only notes the long-press handler lets the user drag, and on the phone layout it
            // lets them only while shrunk.
            for (int i = 0; i < mNotesNotationList.size(); i++) {
                if (mNotesNotationList.get(i).isOldVersion()) {
                    mIvRezise.setAlpha(1f);
                    mIvRezise.setClickable(true);
                    return true;
                }
            }
            // Half alpha together with setClickable(false) makes the icon look and act disabled.
            mIvRezise.setAlpha(0.5f);
            mIvRezise.setClickable(false);
            return false;
        }
    }
    /**
     * find the drawable resource Id based on ANotationInformationBean.
     * @param selectedANBObj
     * @return
     */
    private int findNotationDrawable(ANotationInformationBean selectedANBObj) {
        // Drag-shadow icon for the long-press drag, chosen by notation type. Any type outside the
        // five listed cases keeps this starting value.
        int iconId = R.mipmap.link_videonote_admin;
        String notationType = selectedANBObj.getNotationType();
        switch (notationType) {
            case "A": //Audio Note
                iconId = R.drawable.icon_audio_notes_drag;
                break;
            case "V": //Video Note
                iconId = R.drawable.icon_video_notes_drag;
                break;
            case "I": //Capture Note
                iconId = R.drawable.icon_photo_notes_drag;
                break;
            case "HT": //Text Highlight Note
                iconId = R.drawable.icon_highlight_text_notes_drag;
                break;
            case "N"://Text Note
                iconId = R.drawable.icon_text_notes_drag;
                break;
        }
        return iconId;
    }

    /**
     * return SpannableStringBuilder based on string and drawable id
     * @param emptyMessage
     * @param drawableResourceId
     * @return
     */
    private SpannableStringBuilder getEmptyListMessage(String emptyMessage, int drawableResourceId) {
        // The "icon" placeholder in the message is replaced by the drawable
        String[] ssArr = emptyMessage.split("icon");
        // Builds text, an image, then more text. For example, "Tap icon to add" splits into "Tap "
        // and " to add", and the single space between them is drawn as the drawable. The message
        // needs text after the "icon" placeholder: String.split drops trailing empty parts, so
        // without any following text there is no ssArr[1].
        SpannableStringBuilder spb = new SpannableStringBuilder();
        // A flags value of 0 is passed with the ImageSpan, which is attached only to the one space
        // character.
        spb.append(ssArr[0])
                .append(" ", new ImageSpan(mContext, drawableResourceId), 0)
                .append(ssArr[1]);
        return spb;
    }
    /**
     * find the requestId based on notationType so that it can be passed in {@link BookReaderViewActivity#isPermitted(int permissionCode, int pageId)}
     * @param selectedANBObj contains Notes/BookMark information based on user selection.
     * @return
     */
    private int getNotationRequestId(ANotationInformationBean selectedANBObj){
        // Request code passed, together with the note's page id, to
        // BookReaderViewActivity.isPermitted. The mapping follows the same type letters that
        // findNotationDrawable uses.
        int requestId = R.mipmap.link_videonote_admin;
        String notationType = selectedANBObj.getNotationType();
        switch (notationType) {
            case "A": //Audio Note
                requestId = AppConstant.REQUEST_CODE_CAN_TAKE_AUDIO_NOTE;
                break;
            case "V": //Video Note
                requestId = AppConstant.REQUEST_CODE_CAN_TAKE_VIDEO_NOTE;
                break;
            case "I": //Capture Note
                requestId = AppConstant.REQUEST_CODE_CAN_TAKE_PHOTO_NOTE;
                break;
            case "HT": //Text Highlight Note
                requestId = AppConstant.REQUEST_CODE_HIGHLIGHT_TEXT;
                break;
            case "N"://Text Note
                requestId = AppConstant.REQUEST_CODE_CAN_TAKE_NOTE;
                break;
        }
        return requestId;
    }
    /**
     * TouchEvent Handle for the Edit Text Object whenever touch happens to it.
     *
     * @param view
     * @param event
     * @return
     */
    private Boolean handleEditTextTouchEvent(View view, MotionEvent event) {
        // Runs from onTouch for the search box and treats a release over the right-hand clear icon
        // as a "clear" tap.
        final EditText etText = (EditText) view;
        Boolean isTouchConsumed = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The hit area is the rightmost strip as wide as the clear icon. For example, with
                // a 400 px box and a 48 px icon, a release at x > 352 clears the box.
                if (event.getX() > (etText.getWidth() - mDrawableClear.getIntrinsicWidth())) {
                    etText.setText("");
                    etText.setText("");
                    // Removes the clear icon at once. Returning true then consumes the touch, so
                    // the release does not also move the cursor.
                    etText.setCompoundDrawables(null, null, null, null);
                    isTouchConsumed = true;
                }
                break;
            default:
                break;
        }
        return isTouchConsumed;
    }

    /**
     * Initialize all the resources required for this Widget.
     */
    private void initResource() {
        // The logged-in user name is used as the owner key in every notes and bookmark query and
        // is passed to the adapters. It is read before the views and data are loaded.
        mUserName = EWorkBookSharedPreference.getInstance(mContext).getString("loggedInUser");
        mBrandingAndSFTPDetails = AppUtility.getBrandingAndSFTPObject(mContext);
        JsonResponseParserHelper parserHelper = new JsonResponseParserHelper();
        String loginResponse = parserHelper.getConfigurationSettings(mContext);
        // Parses the stored configuration settings string into mLoginResponseBean.
        mLoginResponseBean = parserHelper.parseLoginResponse(loginResponse);
    }

    /**
     * Initialize search EditText view
     */
    private void initSearch() {
        // Searching event handling
        editNotesearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard's search key only hides the keyboard. Filtering already happens on
                // every text change, so nothing else is needed here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)
                            mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editNotesearch.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // EditText control onCreate and textBox filtering.
        //used to perform filter operations when word is typed in the search box.
        editNotesearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // The clear icon follows the text as it will be after the change.
                try {
                    // The expression s.length() - count + after is the length the text will have
                    // once this change is applied. Deleting both letters of "ab" gives 2 - 2 + 0 =
                    // 0, which removes the icon. Typing the first letter into an empty box gives 0
                    // - 0 + 1 = 1, which shows it.
                    if (s.length() - count + after > 0) {
                        editNotesearch.setCompoundDrawables(
                                null,
                                null,
                                mDrawableClear,
                                null
                        );
                    } else {
                        editNotesearch.setCompoundDrawables(null, null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowercased before it reaches NotesListAdapter.filter.
                final String text = editNotesearch.getText().toString()
                        .toLowerCase();
                // This listener is attached inside initDialogProperties, before
                // prepareAllDataNotesAndBookMark creates the notes adapter. Text changes before
                // then find no adapter and are skipped.
                if(mNotesListAdapter!=null) {
                    mNotesListAdapter.filter(text);
                }
            }
        });

        // Disable Drag on searchBox
        editNotesearch.setOnDragListener(new View.OnDragListener() {
            // Returning true takes part in every drag, so a note dragged over the search box is
            // not dropped into it as text.
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                return true;
            }
        });
    }

    /**
     * Initialize all the attributes of this Widget.
     *
     * @param pView
     */
    private void initView(View pView) {
        // Phone layout setup. It finds every view, then wires drag, search, click, branding and
        // title in that order, because those later steps read the view fields set here.
        pView.setBackgroundResource(android.R.color.transparent);
        mLinLytSegment = (LinearLayout) findViewById(R.id.lin_lyt_tab_segment_bookmark);
        mTvAllNotes = (TextView) findViewById(R.id.tv_all_notes);
        mTvAllBookMark = (TextView) findViewById(R.id.tv_book_mark);
        mTvNoRecordFound = (TextView) findViewById(R.id.tv_no_record);
        mLvNotes = (ListView) findViewById(R.id.lv_notes);
        mLvBookMark = (ListView) findViewById(R.id.lv_book_marks);
        expandableBookMarkListView = (ExpandableListView) findViewById(R.id.expandableBookMarkListView);
        tv_bookmark_loading=(TextView)findViewById(R.id.tv_bookmark_loading);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvRezise = (ImageView) findViewById(R.id.iv_resize);
        mRelLytHeader = (RelativeLayout) findViewById(R.id.rlyt_action_bar_notes_bookmark);
        mMainView = (RelativeLayout) findViewById(R.id.rlyt_main_notes);
        mTvTitleNotes = (TextView) findViewById(R.id.tv_notes_bookmark);
        mScrollLytTop = (CustomScrollView) findViewById(R.id.rlyt_top);
        mRelLytResizable = (LinearLayout) findViewById(R.id.rlyt_resizable);
        mLinearNotesListContainer = (LinearLayout) findViewById(R.id.lin_lyt_notes_container);
        mRelLytSegment = (RelativeLayout) findViewById(R.id.segment_and_print_lyt);

        //Set the Event listener to the ShaderListView
        mLinearNotesListContainer.setOnDragListener(new MyListViewDragListener());
        // Each container gets its own drag listener so that it accepts drag events. Only a drop on
        // rlyt_main_notes is forwarded to the activity.
        mLvNotes.setOnDragListener(new MyListViewDragListener());
        mRelLytSegment.setOnDragListener(new MyListViewDragListener());
        mMainView.setOnDragListener(new MyListViewDragListener());
        mScrollLytTop.setOnDragListener(new MyListViewDragListener());
        mLinLytSegment.setOnDragListener(new MyListViewDragListener());

        editNotesearch = (EditText) findViewById(R.id.edt_notes_search_view);
        mIvPrintNotes = (ImageView) findViewById(R.id.iv_print_notes);

        // Scrolling of the outer container is switched off, so its size is driven only by the
        // resize animation.
        mScrollLytTop.setEnabled(false);
        mScrollLytTop.setEnableScrolling(false);
        //initiualize event listener for search
        initSearch();
        // Click listeners, branding colours and the title all depend on the views found above, so
        // they are set up last.
        setClickEvent();
        setBranding();
        setTitle();
    }


    /**
     * Initialize all the attributes of this Widget.
     *
     * @param pView
     */
    private void initViewTab(View pView) {
        pView.setBackgroundResource(android.R.color.transparent);
        // Tablet layout setup. It uses a different root view id and skips the back, resize and
        // scroll views, adding the dismiss arrow instead. Because mIvRezise, mIvBack and
        // mScrollLytTop stay null here, the resize code must not run on this layout.
        mMainView = (RelativeLayout) findViewById(R.id.rlyt_main_bookmark_notes_dialog);

        mLinLytSegment = (LinearLayout) findViewById(R.id.lin_lyt_tab_segment_bookmark);
        mTvAllNotes = (TextView) findViewById(R.id.tv_all_notes);
        mTvAllBookMark = (TextView) findViewById(R.id.tv_book_mark);
        mTvNoRecordFound = (TextView) findViewById(R.id.tv_no_record);
        mLvNotes = (ListView) findViewById(R.id.lv_notes);
        mLvBookMark = (ListView) findViewById(R.id.lv_book_marks);
        expandableBookMarkListView = (ExpandableListView)findViewById(R.id.expandableBookMarkListView);
        tv_bookmark_loading=(TextView)findViewById(R.id.tv_bookmark_loading);
        mRelLytHeader = (RelativeLayout) findViewById(R.id.rlyt_action_bar_notes_bookmark);
        mIvArrowUp = (ImageView) findViewById(R.id.arrow_up_book_mark_notes);

        //Set the Event listener to the ShaderListView
        mMainView.setOnDragListener(new MyListViewDragListener());
        // The dialog body gets a drag listener so it accepts drops. Only a drop on the root
        // rlyt_main_bookmark_notes_dialog is forwarded to the activity, so a drop on this body is
        // accepted and ignored.
        mRelLytdialog = (RelativeLayout) findViewById(R.id.dialog_view_lyt);
        mRelLytdialog.setOnDragListener(new MyListViewDragListener());

        editNotesearch = (EditText) findViewById(R.id.edt_notes_search_view);
        mIvPrintNotes = (ImageView) findViewById(R.id.iv_print_notes);
        mLinearNotesListContainer = (LinearLayout) findViewById(R.id.lin_lyt_notes_container);
        //Set the Event listener to the ShaderListView
        mLinearNotesListContainer.setOnDragListener(new MyListViewDragListener());

        //initiualize event listener for search
        initSearch();
        setClickEventTab();
        setBrandingTab();
    }

    /**
     * Calls notification dialog with positive and negative option.
     *
     * @param notificationType integer variable passed on to the confirmation dialog.
     * @param msg              string variable which determines the message to show in dialog.
     */
    private void openConfirmationDialog(int notificationType, String msg) {
        // The dialog passes itself as the ConfirmationListener, so the answer comes back through
        // onYes or onNo. The trailing 0 is passed straight to showConfirmationDialog.
        DialogConfirmationAlert confirmationAlertDialog = new DialogConfirmationAlert(mContext, this);
        confirmationAlertDialog.showConfirmationDialog(msg, notificationType, 0);
    }

    /**
     *  Prepare Notes and BookMark data which will be needed in all the BommarkLists or NotesLists in the application.
     */
    private void prepareAllDataNotesAndBookMark() {
        //Pepare Notes List or At least initialize the Object
        if(mNotesNotationList==null) {
            // Holds the notes for this user and book, read fresh from the database on each call.
            mNotesNotationList = MyNotebookDataBaseCommunicator.getInstance(mContext).getNotesNotationList(mUserName, mBooksInformationObject, mBooksInformationObject.getBookId());
        }else {
            // The list is refilled in place rather than replaced. NotesListAdapter keeps a
            // reference to this same list object, so notifyDataSetChanged in setNotesListAdapter
            // makes it show the new rows.
            mNotesNotationList.clear();
            mNotesNotationList.addAll(MyNotebookDataBaseCommunicator.getInstance(mContext).getNotesNotationList(mUserName, mBooksInformationObject, mBooksInformationObject.getBookId()));
        }

        //Prepare Book mark list or initialize it
        if(mBookMarkList==null) {
            // Top-level bookmarks: the last argument, 0, is the parent bookmark id, while
            // setBookMarkExpandableAdapter passes a bookmark's own id to read the level below it.
            mBookMarkList = MyNotebookDataBaseCommunicator.getInstance(mContext)
                    .getBookMarkList(mUserName, mBooksInformationObject.getVersionId(),
                            mBooksInformationObject.getBookId(), mBooksInformationObject.getFormID(), mBooksInformationObject.getUserFilledFormID(),0);
        }else {
            mBookMarkList.clear();
            mBookMarkList.addAll(MyNotebookDataBaseCommunicator.getInstance(mContext)
                    .getBookMarkList(mUserName, mBooksInformationObject.getVersionId(),
                            mBooksInformationObject.getBookId(), mBooksInformationObject.getFormID(), mBooksInformationObject.getUserFilledFormID(),0));
        }

        // The notes adapter refreshes at once. The bookmark tree is rebuilt in the background and
        // arrives later through handlerThread.
        setNotesListAdapter();
        setBookMarkExpandableAdapter();
        // The resize icon is enabled again against the freshly loaded notes.
        enableDisableRezise(mIvRezise, mNotesNotationList);
    }



    /**
     * Print Text Note
     */
    private void printTextNote() {
        // Sends the text notes to the print helper, then reports the print to the hosting
        // activity. The context must therefore be a BookReaderViewActivity, or the cast throws.
        new NotesPrintHelper(mContext,mNotesNotationList,mUserInformationBean,
                mBooksInformationObject,mPageIdPageNumberMap).sendTextPrint();
        ((BookReaderViewActivity)mContext).generateReportForPrintNotes(mBooksInformationObject);
    }

    /**
     * Initialize all Bookmark in ListView.
     */
    private void setBookMarkExpandableAdapter() {
        // Set before the thread starts, so the bookmark tab shows its loading label until the
        // Handler clears this flag.
        isLoading=true;
        // The thread reads a copy of the bookmarks, since a refresh refills mBookMarkList on the
        // UI thread.
        final List<BookMarkDetailsBean> bookMarkList = new ArrayList<>(mBookMarkList);
        // Each load does one database query per top-level bookmark and one per child, off the UI
        // thread. Each call starts a new thread, so overlapping loads are applied in the order
        // their messages arrive.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A list of its own is filled and handed over in the message, so neither the
                // adapter in use nor another load's list is changed while this thread fills it.
                List<BookMarkExpandableBean> expandableList = new ArrayList<>();
                // Builds two levels of the tree. For each child, only the count of its own
                // children is stored, not the grandchildren themselves.
                for (int i = 0; i < bookMarkList.size(); i++) {
                    BookMarkExpandableBean bookMarkExpandableBeanTemp = new BookMarkExpandableBean();
                    bookMarkExpandableBeanTemp.setBookMarkDetailsBean(bookMarkList.get(i));
                    ArrayList<BookMarkDetailsBean> subBean = new ArrayList<BookMarkDetailsBean>();
                    // A bookmark whose id is 0 gets no children and keeps the empty subBean, so
                    // the child loop below does nothing for it.
                    if (bookMarkList.get(i).getBookMarkId() != 0) {
                        subBean = MyNotebookDataBaseCommunicator.getInstance(mContext)
                                .getBookMarkList(mUserName, mBooksInformationObject.getVersionId(),
                                        mBooksInformationObject.getBookId(), mBooksInformationObject.getFormID(), mBooksInformationObject.getUserFilledFormID(), bookMarkList.get(i).getBookMarkId());
                        if (subBean != null) {
                            bookMarkExpandableBeanTemp.setChildCount(subBean.size());
                        } else {
                            bookMarkExpandableBeanTemp.setChildCount(0);
                        }
                    } else {
                        bookMarkExpandableBeanTemp.setChildCount(0);
                    }
                    ArrayList<BookMarkExpandableChildBean> mBookMarkChildList = new ArrayList<>();
                    // For example, a bookmark with 3 children costs 1 query for the children plus
                    // 3 more to count each child's sub-bookmarks.
                    for (int j = 0; j < subBean.size(); j++) {
                        BookMarkExpandableChildBean bookMarkExpandableChildBeanTemp = new BookMarkExpandableChildBean();
                        bookMarkExpandableChildBeanTemp.setBookMarkChildDetailsBean(subBean.get(j));

                        ArrayList<BookMarkDetailsBean> subChildBean = MyNotebookDataBaseCommunicator.getInstance(mContext)
                                .getBookMarkList(mUserName, mBooksInformationObject.getVersionId(),
                                        mBooksInformationObject.getBookId(), mBooksInformationObject.getFormID(), mBooksInformationObject.getUserFilledFormID(), subBean.get(j).getBookMarkId());
                        if (subChildBean != null) {
                            bookMarkExpandableChildBeanTemp.setSubChildCount(subChildBean.size());
                        } else {
                            bookMarkExpandableChildBeanTemp.setSubChildCount(0);
                        }
                        mBookMarkChildList.add(bookMarkExpandableChildBeanTemp);
                    }
                    bookMarkExpandableBeanTemp.setmBookMarkChildList(mBookMarkChildList);

                    expandableList.add(bookMarkExpandableBeanTemp);
                }
                // The finished list travels as the message object and becomes
                // bookMarkExpandableList on the main thread.
                Message message = new Message();
                message.obj = expandableList;
                handlerThread.sendMessage(message);
            }
        });
        thread.start();


    }
    /**
     * Initialize all Bookmark in ListView.
     */
    private void setBookMarkListAdapter() {
        // Creates the flat bookmark adapter once over mBookMarkList; later calls only notify it,
        // relying on the list being refilled in place.
        if (mBookMarkListAdapter == null) {
            mBookMarkListAdapter = new BookMarkListAdapter(mContext, mBookMarkList,
                    mUserName, this, mPageIdPageNumberMap);
            mLvBookMark.setAdapter(mBookMarkListAdapter);
        } else {
            mBookMarkListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Use to set branding color, label for this Widget.
     */
    private void setBranding() {
        // Each setter dereferences a view found in initView. A missing view is caught and logged
        // instead of aborting dialog setup.
        try {
            mRelLytHeader.setBackgroundColor(mBrandColor);
            mTvAllBookMark.setBackgroundResource(R.color.transparent);
            mTvAllNotes.setBackground(mDrawableSegmentLeft);
            mLinLytSegment.setBackground(mDrawableSegment);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Use to set branding color, label for this Widget when loaded on Tab.
     */
    private void setBrandingTab() {
        try {
            mTvAllBookMark.setBackgroundResource(R.color.transparent);
            mTvAllNotes.setBackground(mDrawableSegmentLeft);
            mLinLytSegment.setBackground(mDrawableSegment);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * To set OnClick Listener
     */
    private void setClickEvent() {
        try {
            mIvBack.setOnClickListener(this);
            mIvRezise.setOnClickListener(this);
            mTvAllNotes.setOnClickListener(this);
            mTvAllBookMark.setOnClickListener(this);
            mIvPrintNotes.setOnClickListener(this);
            editNotesearch.setOnTouchListener(this);
            mLvBookMark.setOnItemClickListener(this);
            mLvNotes.setOnItemClickListener(this);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * To set OnClick Listener when loaded on Tab.
     */
    private void setClickEventTab() {
        try {
            mMainView.setOnClickListener(this);
            mIvArrowUp.setOnClickListener(this);
            mTvAllNotes.setOnClickListener(this);
            mTvAllBookMark.setOnClickListener(this);
            mIvPrintNotes.setOnClickListener(this);
            editNotesearch.setOnTouchListener(this);
            mLvBookMark.setOnItemClickListener(this);
            mLvNotes.setOnItemClickListener(this);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set empty BookMark/Notations only after check the loading thread done or not
     */
    private void setEmptyMessageForBookMarkNotation() {
        // Acts only while the bookmark tab is selected, so a load finishing on the notes tab
        // leaves that tab's message alone.
        if (SELECTED_TAB == BOOK_MARK) {
            // An empty list counts as "no bookmarks" only once loading is finished. An empty list
            // while isLoading is still true hides the message, and the loading label covers that
            // case.
            if (bookMarkExpandableList.size() == 0&&isLoading==false) {
                mTvNoRecordFound.setVisibility(View.VISIBLE);
                SpannableStringBuilder spb = getEmptyListMessage(mContext.getResources().getString(R.string.str_no_bookmarks_found),
                        R.mipmap.icon_bookmark);
                mTvNoRecordFound.setText(spb);
            } else {
                mTvNoRecordFound.setVisibility(View.GONE);
                mTvNoRecordFound.setText("");
            }
        }
    }
    /**
     * set the empty message if no notes are found
     */
    private void setEmptyMessageForNoteNotation() {
        // Reads the full notes list, not the filtered adapter view, so a search with no hits does
        // not trigger this message.
        if (mNotesNotationList.size() == 0) {
            mTvNoRecordFound.setVisibility(View.VISIBLE);
            SpannableStringBuilder spb = getEmptyListMessage(mContext.getResources().getString(R.string.str_no_notes_found),
                    R.mipmap.icn_notes_group);
            mTvNoRecordFound.setText(spb);
        } else {
            mTvNoRecordFound.setVisibility(View.GONE);
            mTvNoRecordFound.setText("");
        }
        // Re-checks the resize icon, since deleting the last old-version note disables it unless
        // the layout is shrunk.
        enableDisableRezise(mIvRezise, mNotesNotationList);
    }
    /**
     * Initialize  Notes in ListView.
     */
    private void setNotesListAdapter() {
        // The adapter gets this dialog twice, once in each of two callback parameters of its
        // constructor.
        if (mNotesListAdapter == null) {
            mNotesListAdapter = new NotesListAdapter(mContext, mNotesNotationList, mUserName, this,
                    mPageIdPageNumberMap, this);
            mLvNotes.setAdapter(mNotesListAdapter);
        } else {
            mNotesListAdapter.notifyDataSetChanged();
        }

        // Set again on every refresh, replacing the previous listener. It returns true in all
        // cases so a long press never also counts as a click.
        mLvNotes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ANotationInformationBean selectedObj=(ANotationInformationBean) mLvNotes.getItemAtPosition(position);
                // Dragging needs three things: an old-version note, permission from the activity
                // for that note type on the note's page, and either the shrunk phone layout or the
                // tablet layout. getBookBookPageId must hold an integer string, or parseInt
                // throws.
                if(selectedObj.isOldVersion() && ((BookReaderViewActivity) mContext).isPermitted(getNotationRequestId(selectedObj), Integer.parseInt(selectedObj.getBookPageId()))&&(mIsResized||isTab)) {
                    // ClipData is null and the note bean itself is the local state, so only views
                    // in this process, such as the activity's handleDragEvent, can read what was
                    // dropped.
                    view.startDrag(null,  ImageDragShadowBuilder
                                .fromResource(mContext,findNotationDrawable((ANotationInformationBean) mLvNotes.getItemAtPosition(position))), mLvNotes.getItemAtPosition(position),0);
                }
                return true;
            }
        });

    }

    /**
     * Set Title to the TextView.
     */
    private void setTitle() {
        // Falls back to the generic "notes and bookmark" title when the book has no name.
        if (mBooksInformationObject.getBookName() != null) {
            mTvTitleNotes.setText(mBooksInformationObject.getBookName());
        } else {
            mTvTitleNotes.setText(mContext.getString(R.string.str_notes_and_bookmark));
        }
    }

    /**
     * Sets the view visibility.
     *
     * @param pView
     * @param flag
     */
    private void setVisibility(View pView, Boolean flag) {
        // Uses INVISIBLE rather than GONE, so a hidden view still keeps its place in the layout.
        if (flag) {
            pView.setVisibility(View.VISIBLE);
        } else {
            pView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dialog to show useful messages.
     */
    private void showMessageDialog() {
        // Creates a new prompt only when none is showing, so repeated taps on an old-version note
        // do not stack copies of the help message.
        if (mDialogMessageAlertPrompt == null || !mDialogMessageAlertPrompt.isShowing()) {
            mDialogMessageAlertPrompt = new DialogMessageAlertPrompt(mContext, this);
            String msg = mContext.getString(R.string.str_long_press_help_text);
            // The help text tells the user to long-press. The -1 is passed straight to
            // showMessageAlertDialog, and this dialog receives the answer as the
            // AlertMessageCallBack.
            mDialogMessageAlertPrompt.showMessageAlertDialog(mContext, msg, -1
            );
        }
    }

    /**
     * Animation to View if it is tapped.
     *
     * @param pView View instance
     */
    private void startClickAnimation(View pView) {
        pView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.touch_animation));
    }

    /**
     * Refresh the bookmark empty message and notify the listener.
     */
    @Override
    public void checkBookMarkRecords() {
        // Reached through the NotesBookMarkUpdate reference this dialog passes to its adapters,
        // typically after a row change. It refreshes this dialog's message, then forwards the
        // event to the outer listener so it can update its bookmark count.
        setEmptyMessageForBookMarkNotation();
        mNotesBookMarkUpdate.updateBookMarkList();
    }

    /**
     * Refresh the notes empty message and notify the listener.
     */
    @Override
    public void checkNotesRecord() {
        // Same pattern for notes: it updates this dialog's empty message and resize icon, then
        // tells the outer listener.
        setEmptyMessageForNoteNotation();
        mNotesBookMarkUpdate.updateNotationList();
    }

    /**
     * Set up the window, content layout and views of this dialog.
     */
    public void initDialogProperties() {
        // requestWindowFeature has to run before setContentView, which is why the title feature is
        // removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE keeps the dialog out of screenshots and screen recordings unless screenshots
        // are permitted.
        if (!permissionForScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Choosing the layout depends on isTab, so the second constructor assigns isTab before
        // calling this method.
        if (isTab) {
            setContentView(R.layout.dialog_bookmarks_notes);
        } else {
            setContentView(R.layout.activity_bookmarks_notes);
        }
        View decorView = getWindow().getDecorView();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Gravity is set on the window attributes object fetched above. Dimming behind the dialog
        // is cleared, so the book stays fully visible around it.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        int width = mWindowManager.getDefaultDisplay().getWidth();
        mWindowManager.getDefaultDisplay().getHeight();
        int dialogWidth = width * 2 / 3;
        setCancelable(true);
        setOnDismissListener(this);
        setOnCancelListener(this);
        // initResource runs before the views are set up, because the search and adapter code that
        // follows uses mUserName.
        initResource();
        if (isTab) {
            initViewTab(decorView);
        } else {
            initView(decorView);
        }
    }

  /**
     * Called on Yes click of Notification dialog; nothing to do here.
     *
     * @param notificationType integer variable passed by the notification dialog.
     */
    @Override
    public void onYes(int notificationType) {

    }

    @Override
    public void onYes(int i, int i1) {
    }

    @Override
    public void onPositive(int i) {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onTokenRefreshed(int i, String s) {
    }

    /**
     * When user click on No and Cancel button of Notification dialog close the dialog.
     */
    @Override
    public void onNo() {
        // Dismissing also runs onDismiss, which clears the activity's reference. The explicit
        // clear here repeats that step.
        dismiss();
        BookReaderViewActivity.dialogBookMarkAndNotes=null;
    }

    /**
     * Called When a Widget is Clicked.
     *
     * @param pView view instance.
     */
    @Override
    public void onClick(View pView) {
        // Every branch except the ignored repeat print falls through to the timestamp update at
        // the end of the method.
        switch (pView.getId()) {
            case R.id.iv_back:
                startClickAnimation(pView);
                dismiss();
                BookReaderViewActivity.dialogBookMarkAndNotes=null;
                break;

            case R.id.iv_print_notes:
                // A print tap within 500 ms of the last handled click is dropped. The early return
                // skips the timestamp update, so the window is still measured from that earlier
                // click.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                printTextNote();
                break;

            // Switching tabs only changes visibility and styling; no data is reloaded.
            case R.id.tv_book_mark:
                setBookTabSelectionBranding(BOOK_MARK);
                break;

            case R.id.tv_all_notes:
                setBookTabSelectionBranding(NOTES);

                break;
            // This branch is reached only from the phone layout, where iv_resize is wired. The
            // context must be an Activity for the casts below.
            case R.id.iv_resize:
                startClickAnimation(pView);
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

                int height = dm.heightPixels;
                int width = dm.widthPixels;

                // The inner container is pinned to the full screen size in both directions. Only
                // the outer scroll view is animated between sizes.
                mRelLytResizable.getLayoutParams().height = height;
                mRelLytResizable.getLayoutParams().width = width;
                // When already shrunk, the outer scroll view grows back to the full display width
                // and height.
                if (mIsResized) {

                    resizeAnimation = new ResizeAnimation(
                            mScrollLytTop,
                            width,
                            height
                    );

                    resizeAnimation.setDuration(600);
                    mScrollLytTop.startAnimation(resizeAnimation);
                    mIsResized = false;
                } else {

                    // When expanding is not the case, it shrinks to half the screen width and to
                    // the content area's height minus the reader toolbar. For example, on a 1080
                    // px wide screen with a 1800 px content view and a 120 px toolbar, the target
                    // is 540 × 1680.
                    int toolbarHeight = (int) mContext.getResources().getDimension(
                            R.dimen.book_reader_tool_bar_height);

                    View view = ((Activity) mContext).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
                    height = view.getHeight() - toolbarHeight;
                    width = width / 2;

                    resizeAnimation = new ResizeAnimation(
                            mScrollLytTop,
                            width,
                            height

                    );

                    resizeAnimation.setDuration(600);
                    mScrollLytTop.startAnimation(resizeAnimation);
                    mIsResized = true;
                }
                // Requests a layout pass on both containers so their new layout-param sizes take
                // effect.
                mScrollLytTop.requestLayout();
                mRelLytResizable.requestLayout();
                break;
            case R.id.rlyt_main_bookmark_notes_dialog:
            case R.id.arrow_up_book_mark_notes:
                // This is event only for Tab View.
                // We want to close the DialogBookMarkAndNotes, when user click on the popup and outsite of the Popup.
                dismiss();
                BookReaderViewActivity.dialogBookMarkAndNotes=null;
                break;
        }
        // Recorded after every handled click, so a tab switch or resize also starts the 500 ms
        // print window.
        mLastClickTime = SystemClock.elapsedRealtime();

    }

    /**
     * Class for Drag and drop functionality which handle the drop event whenever
     * someone drags the something into it.
     */
    public class MyListViewDragListener implements View.OnDragListener {

        /**
         * @param pView
         * @param dragEvent
         * @return
         */
        @Override
        public boolean onDrag(View pView, DragEvent dragEvent) {
            // Each container registers its own instance. The listener both accepts drags and
            // decides which drops reach the activity.
            int dragAction = dragEvent.getAction();
            boolean result;
            switch (dragAction) {
                // Returning true here is what keeps this view receiving later events of the drag,
                // including the drop.
                case DragEvent.ACTION_DRAG_STARTED:
                    // Determines if this View can accept the dragged data
                    result = true;
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    result = false;
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    result = false;
                    break;
                // Any container accepts the drop. Only a drop on the phone root rlyt_main_notes or
                // the tablet root rlyt_main_bookmark_notes_dialog is passed to
                // BookReaderViewActivity.handleDragEvent, and its return value becomes the result.
                case DragEvent.ACTION_DROP:
                    result = true;
                    if(pView.getId()==R.id.rlyt_main_notes ||
                            pView.getId()==R.id.rlyt_main_bookmark_notes_dialog){
                        return ((BookReaderViewActivity)mContext).handleDragEvent(dragEvent);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    result = false;
                    break;
                default:
                    result = false;
            }
            // Entered, location, ended and any unknown action all report false.
            return result;
        }
    }
    /**
     * @see BookMarkListAdapter#BookMarkListAdapter(Context, ArrayList, String, NotesBookMarkUpdate, HashMap)
     */
    @Override
    public void updateBookMarkList() {

    }

    @Override
    public void updateNotationList() {
    }

    /**
     * @param pBookmarkId
     * @see BookMarkListAdapter#BookMarkListAdapter(Context, ArrayList, String, NotesBookMarkUpdate, HashMap)
     */
    @Override
    public void navigateOnDocument(int pBookmarkId) {
        // The argument is used as a position in bookMarkExpandableList, and that row's page id
        // must parse as an integer. The dialog closes after the callback moves the reader.
        String Id=bookMarkExpandableList.get(pBookmarkId).getBookMarkDetailsBean().getBookPageId();
        mBookMarkGoToCallBack.gotoPageId(Integer.parseInt(Id));
        dismiss();
        BookReaderViewActivity.dialogBookMarkAndNotes=null;
    }

    @Override
    public void navigateOnDocument(int groupPosition, int childPosition) {
        // Reads the child at childPosition under the group at groupPosition in the current tree,
        // then navigates to its page and closes the dialog.
        String Id=bookMarkExpandableList.get(groupPosition).getmBookMarkChildList().get(childPosition).getBookMarkChildDetailsBean().getBookPageId();
        mBookMarkGoToCallBack.gotoPageId(Integer.parseInt(Id));
        dismiss();
        BookReaderViewActivity.dialogBookMarkAndNotes=null;
    }
    /**
     * Open the child bookmarks of the given bookmark.
     *
     * @param pBookMarkDetailsBean
     */
    @Override
    public void navigateOnChildBookMark(BookMarkDetailsBean pBookMarkDetailsBean) {
        // Opens the child-bookmark screen as an activity and passes it everything needed to run
        // its own bookmark query: the parent id, book, version, form ids, user and the page map.
        Intent intent = new Intent(mContext, DialogChildExpandableActivity.class);
        intent.putExtra("ARG_FORM","FROM_DialogBookMarkAndNotesReader");
        intent.putExtra("ARG_BOOKMARK_ID",pBookMarkDetailsBean.getBookMarkId());
        intent.putExtra("ARG_BOOKMARK_TITLE",pBookMarkDetailsBean.getBookPageTitle());
        intent.putExtra("ARG_BOOK_ID",mBooksInformationObject.getBookId());
        intent.putExtra("ARG_VERSION_ID",mBooksInformationObject.getVersionId());
        intent.putExtra("ARG_FORM_ID",mBooksInformationObject.getFormID());
        intent.putExtra("ARG_USERFILLEDFORM_ID",mBooksInformationObject.getUserFilledFormID());
        intent.putExtra("ARG_USER_ID",mUserName);
        intent.putExtra("ARG_PageIdPageNumberMap", mPageIdPageNumberMap);
        // Reset to false just before the child screen is started.
        WebServiceConstant.IsClosingActivities = false;
        // overridePendingTransition(0, 0) makes the new screen appear without a transition
        // animation. It requires mContext to be an Activity.
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    @Override
    public void navigateOnChildBookMark(BookMarkDetailsBean pBookMarkDetailsBean, BooksInformation booksInformation,
                                        HashMap<Integer, Integer> pageIdPageNumberMap) {
    }
    /**
     * Dismiss the Dilog when Cancel Event
     */
    @Override
    public void onCancel(DialogInterface pDialogInterface) {
        // Runs when the dialog is cancelled, for example by back or an outside tap, since
        // setCancelable(true) was set.
        dismiss();
        BookReaderViewActivity.dialogBookMarkAndNotes=null;
    }


    @Override
    public void onDismiss(DialogInterface pDialogInterface) {
        // Every way of closing, including a plain dismiss(), ends here, so the activity never
        // keeps a reference to a closed dialog.
        BookReaderViewActivity.dialogBookMarkAndNotes=null;
    }

    /**
     * @param pView view instance.
     * @param event
     * @return Boolean variable which identifies, either event received to handle outside the scope of the View is true else false.
     */
    @Override
    public boolean onTouch(View pView, MotionEvent event) {
        // Only the search box is registered for touches, and anything else is left unhandled.
        if (pView instanceof EditText)
            return handleEditTextTouchEvent(pView, event);
        else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The base handler cancels the dialog, which in turn reaches onCancel and onDismiss. The
        // clear here repeats what those do.
        super.onBackPressed();
        BookReaderViewActivity.dialogBookMarkAndNotes=null;
    }

    /**
     * perform click event from list.
     *
     * @param pAdapterView adapter view instance.
     * @param pView  view instance.
     * @param i            instance of integer.
     * @param l            instance of long.
     */
    @Override
    public void onItemClick(AdapterView<?> pAdapterView, View pView, int i, long l) {
        // Dispatch is by the type of the clicked list's adapter, because one listener serves both
        // the flat bookmark list and the notes list.
        if (pAdapterView.getAdapter() instanceof BookMarkListAdapter) {

            // The position indexes mBookMarkList directly, which is the list this adapter was
            // built over.
            String pageId= mBookMarkList.get(i).getBookPageId();
            mBookMarkGoToCallBack.gotoPageId(Integer.parseInt(pageId));
            dismiss();
            BookReaderViewActivity.dialogBookMarkAndNotes=null;


        } else if (pAdapterView.getAdapter() instanceof NotesListAdapter) {

            // Old-version notes do not navigate; tapping one shows the long-press help, since
            // these are the notes meant to be dragged.
            if(mNotesNotationList.get(i).isOldVersion()){

                showMessageDialog();

            }else{
                // Any other note jumps to its page through the shared callback, then closes the
                // dialog.
                String pageId= mNotesNotationList.get(i).getBookPageId();
                mBookMarkGoToCallBack.gotoPageId(Integer.parseInt(pageId));
                dismiss();
                BookReaderViewActivity.dialogBookMarkAndNotes=null;
            }

        }


    }

    /**
     * Change select Tab branding (selected or unselect)
     *
     * @param selectedTab
     */
    public void  setBookTabSelectionBranding(int selectedTab) {
        Boolean shouldVisible = true;
        Boolean shouldHide = false;


        // Updates SELECTED_TAB first, because setEmptyMessageForBookMarkNotation reads it to
        // decide whether it may touch the message view.
        if (selectedTab == NOTES) {
            SELECTED_TAB = NOTES;
            mTvAllNotes.setBackground(mDrawableSegmentLeft);
            mTvAllBookMark.setBackgroundResource(R.color.transparent);
            mTvAllNotes.setTextColor(mContext.getResources().getColor(R.color.white, null));
            mTvAllBookMark.setTextColor(mContext.getResources().getColor(R.color.color_login_hint_text, null));
            setVisibility(mLinearNotesListContainer, shouldVisible);
            enableDisablePrint(mIvPrintNotes, mNotesNotationList);
            setEmptyMessageForNoteNotation();
            // The flat bookmark list is hidden on both tabs, so only the expandable tree is shown
            // for bookmarks.
            setVisibility(mLvBookMark, shouldHide);
            setVisibility(expandableBookMarkListView,shouldHide);
            setVisibility(tv_bookmark_loading,shouldHide);
        } else if (selectedTab == BOOK_MARK) {
            SELECTED_TAB = BOOK_MARK;
            mTvAllNotes.setBackgroundResource(R.color.transparent);
            mTvAllBookMark.setBackground(mDrawableSegmentRight);
            mTvAllBookMark.setTextColor(mContext.getResources().getColor(R.color.white, null));
            mTvAllNotes.setTextColor(mContext.getResources().getColor(R.color.color_login_hint_text, null));
            setVisibility(mLinearNotesListContainer, shouldHide);
            // The print icon is hidden on the bookmark tab. Printing applies only to text notes
            // and comes back through enableDisablePrint when the notes tab is chosen.
            setVisibility(mIvPrintNotes, shouldHide);
            setVisibility(mLvBookMark, shouldHide);
            setVisibility(expandableBookMarkListView,shouldVisible);
            // The loading label follows isLoading, so reopening the bookmark tab mid-load shows it
            // again.
            if(isLoading){
                setVisibility(tv_bookmark_loading,shouldVisible);
            }
            else{
                setVisibility(tv_bookmark_loading,shouldHide);
            }
            setEmptyMessageForBookMarkNotation();
        }
    }

    /**
     * Not used by this dialog.
     *
     * @param tabTag
     * @param fragment
     * @param shouldAdd
     */
    @Override
    public void pushFragments(String tabTag, Fragment fragment, boolean shouldAdd) {
    }

    /**
     * Set a empty notes message and no records found from filter
     */
    public void setEmptyMessageForNotesSearch() {
        // Same checks as setEmptyMessageForNoteNotation, but it shows the generic "no records"
        // string instead of the icon message.
        if (mNotesNotationList.size() == 0) {
            mTvNoRecordFound.setVisibility(View.VISIBLE);
            String msg = mContext.getResources().getString(R.string.no_records_found);
            mTvNoRecordFound.setText(msg);
        } else {
            mTvNoRecordFound.setVisibility(View.GONE);
            mTvNoRecordFound.setText("");
        }
        enableDisableRezise(mIvRezise, mNotesNotationList);
    }
    public void showDialog() {
        // Thin wrapper so callers can show the dialog through this name.
        this.show();

    }

    /**
     * @purpose: rotate the dialog , whenever user rotate his screen.
     */
    public void updateDialogWidthHeight() {

        // Called on screen rotation; it reads the new display size, so width and height swap
        // compared with before.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;

        //update The dialog view size, if it is is already resized.

        if (resizeAnimation != null) {
            // If the layout was shrunk, it animates the outer view back to the full new size. The
            // check on resizeAnimation skips this when the resize icon was never used.
            if (mIsResized) {
                resizeAnimation = new ResizeAnimation(
                        mScrollLytTop,
                        width,
                        height
                );
                resizeAnimation.setDuration(600);
                mScrollLytTop.startAnimation(resizeAnimation);
            }
        }

        // Both containers are then set to the full rotated size, whether or not they were shrunk.
        mRelLytResizable.getLayoutParams().height = height;
        mRelLytResizable.getLayoutParams().width = width;

        mScrollLytTop.getLayoutParams().width = width;

        mScrollLytTop.getLayoutParams().height = height;
        mRelLytResizable.invalidate();
        mScrollLytTop.invalidate();
        // The dialog is left at full size after a rotation, so the next resize tap shrinks it
        // again.
        mIsResized = false;
    }

    /**
     * @See BookReaderViewActivity
     * called from Book Reader Activity to refresh list after Adding/removing from Note.
     */
    public void updateListOfNotationList(){

        //Prepare Data Again for all the Notes and Bookmark functionalities
        prepareAllDataNotesAndBookMark();
    }
}
