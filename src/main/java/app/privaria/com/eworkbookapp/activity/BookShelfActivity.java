/*
 * Lists the logged-in user's books from the local database as the bookshelf screen. On create it
 * registers two receivers limited to the app, sets up the side menu and, when online, starts the
 * annotation sync; the sync's response or error updates the list and any open notebook dialog.
 * Tapping a book opens BookReaderViewActivity at its first page id, or stores a downloading flag,
 * downloads the zip on a worker thread and hands it to FileExtractingService, whose broadcast
 * refreshes the list. mBookList is replaced on each refresh and read by the adapter and the item
 * click.
 */
package app.privaria.com.eworkbookapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.dialogs.NoteBookDialogShelf;
import app.privaria.com.eworkbookapp.model.BooksInformation;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.services.FileExtractingService;
import app.privaria.com.eworkbookapp.webservicecommunicator.ManagerSyncAnnotationWebService;

import java.io.File;
import java.util.ArrayList;

/**
 * Landing screen after login: the user's books, the My Notebook dialog and the side menu.
 * Starts the sync of books, notes and bookmarks and downloads books on request.
 */
public class BookShelfActivity extends BaseActivity implements View.OnClickListener, WebServiceResponseListener {

    /**
     * Request code for the annotation sync; the two listener callbacks with a body act only on it.
     */
    private static final int REQUEST_CODE_SYNC = 1040;
    /**
     * The open notebook dialog; the dialog clears it whenever it closes.
     */
    public static NoteBookDialogShelf dialogMyNoteBook;

    private ImageView mIvMenu;
    private Button mBtnMyNotebook;
    private ListView mLvBooks;
    private RelativeLayout mRLytHeader;
    private UserInformationBean mUserInformationBean;
    /**
     * Preference values read in onCreate; every book lookup in the database is keyed by both.
     */
    private String mUserName = "", mAppCode = "";
    /**
     * Replaced, not changed in place, by refreshBookList. The adapter and the item click read this
     * field directly, so after notifyDataSetChanged they both see the new list.
     */
    private ArrayList<BooksInformation> mBookList = new ArrayList<>();
    private BookListAdapter mBookListAdapter;

    /**
     * "download_start" comes from the notification screen with the ids of the book to download.
     */
    private final BroadcastReceiver mDownloadStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finds the book by the version, form and user-filled form ids from the broadcast,
            // each defaulting to 0, plus the user id from the preferences.
            BooksInformation booksInformation = DatabaseHandler.getInstance(BookShelfActivity.this).getBook(mUserName, mAppCode,
                    intent.getIntExtra("version_id", 0), EWorkBookSharedPreference.getInstance(BookShelfActivity.this).getInt("userId"),
                    intent.getIntExtra("form_id", 0), intent.getIntExtra("user_filled_form_id", 0));
            // An unknown book, or one that already has a local path, is ignored.
            if (booksInformation != null && booksInformation.getLocalFilePath() == null) {
                startBookDownloading(booksInformation);
            }
        }
    };

    /**
     * Sent by FileExtractingService once a book is extracted and its local path saved.
     */
    private final BroadcastReceiver mFileExtractReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the database, so the extracted book's new local path turns its row to
            // Downloaded.
            refreshBookList();
            if (dialogMyNoteBook != null) {
                dialogMyNoteBook.reloadNotes();
                dialogMyNoteBook.reloadBookMarks();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!permissionForScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_book_shelf);
        mUserName = EWorkBookSharedPreference.getInstance(this).getString("loggedInUser");
        mAppCode = EWorkBookSharedPreference.getInstance(this).getString("registrationAppCode");
        mUserInformationBean = getLastLoggedInUser();
        if (mUserInformationBean == null) {
            // Not in the local database (yet): the notebook only needs the name and app code
            mUserInformationBean = new UserInformationBean();
            mUserInformationBean.setUserName(mUserName);
            mUserInformationBean.setAppCode(mAppCode);
        }
        initView();
        setContentViewCustom((RelativeLayout) findViewById(R.id.menu));
        // Both receivers accept only broadcasts from this app and stay registered until onDestroy
        // removes them.
        registerReceiver(mDownloadStartReceiver, new IntentFilter(AppConstant.INTENT_FILTER_DOWNLOAD_START), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(mFileExtractReceiver, new IntentFilter(AppConstant.INTENT_FILTER_FILE_EXTRACT), Context.RECEIVER_NOT_EXPORTED);
        // The sync starts only when online; offline, the screen shows what the database already
        // holds.
        if (checkNetworkConnection()) {
            new ManagerSyncAnnotationWebService(this, this, REQUEST_CODE_SYNC).syncAnnotations(mUserInformationBean);
        }
    }

    private void initView() {
        mRLytHeader = (RelativeLayout) findViewById(R.id.rlyt_action_bar_book_shelf);
        mIvMenu = (ImageView) findViewById(R.id.iv_menu);
        mBtnMyNotebook = (Button) findViewById(R.id.btn_my_notebook);
        mLvBooks = (ListView) findViewById(R.id.lv_books);
        // The empty view appears on its own while the adapter's count is 0.
        mLvBooks.setEmptyView(findViewById(R.id.tv_no_books));
        mBookListAdapter = new BookListAdapter();
        mLvBooks.setAdapter(mBookListAdapter);
        mLvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current mBookList, the same list getView drew from.
                onBookClick(mBookList.get(position));
            }
        });
        mRLytHeader.setBackgroundColor(mBrandColor);
        mIvMenu.setOnClickListener(this);
        mBtnMyNotebook.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up changes to the book records made while this screen was in
        // the background.
        refreshBookList();
    }

    @Override
    protected void onDestroy() {
        if (dialogMyNoteBook != null && dialogMyNoteBook.isShowing()) {
            dialogMyNoteBook.dismiss();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch lets onDestroy still reach super.onDestroy.
        try {
            unregisterReceiver(mDownloadStartReceiver);
            unregisterReceiver(mFileExtractReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void refreshBookList() {
        // notifyDataSetChanged must follow the reassignment, or the ListView keeps drawing with
        // the old list.
        mBookList = DatabaseHandler.getInstance(this).getAllBooks(mUserName, mAppCode);
        mBookListAdapter.notifyDataSetChanged();
    }

    /**
     * A downloaded book opens at its first page, any other one starts downloading.
     */
    private void onBookClick(BooksInformation booksInformation) {
        // A non-null local path marks a book as downloaded; the same test sets the row status in
        // getView.
        if (booksInformation.getLocalFilePath() != null) {
            int pageId = 0;
            try {
                // The first entry of the comma-separated page id list is the start page, so "12,
                // 13" gives 12. An empty or non-numeric list leaves 0, which the reader replaces
                // with the page numbered 1.
                pageId = Integer.parseInt(booksInformation.getPageIds().split(",")[0].trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, BookReaderViewActivity.class);
            // page_id and go_to_index carry the same value; the reader reads page_id first.
            intent.putExtra("book_version_id", booksInformation.getVersionId());
            intent.putExtra("page_id", pageId);
            intent.putExtra("book_information_object", booksInformation);
            intent.putExtra("is_coming_from_hyperlinkdoc", true);
            intent.putExtra("go_to_index", pageId);
            startActivity(intent);
        } else if (isDownloading(booksInformation)) {
            Toast.makeText(this, getString(R.string.str_document_downloading), Toast.LENGTH_SHORT).show();
        } else if (!checkNetworkConnection()) {
            Toast.makeText(this, getString(R.string.str_network_connection_alert), Toast.LENGTH_SHORT).show();
        } else {
            startBookDownloading(booksInformation);
        }
    }

    /**
     * A queue entry with a non-zero version id counts as a download in progress; a null entry or
     * version 0 does not.
     */
    private boolean isDownloading(BooksInformation booksInformation) {
        return booksInformation.getDownloadingQueueInformation() != null
                && booksInformation.getDownloadingQueueInformation().getVersionId() != 0;
    }

    /**
     * Downloads the book's zip on a worker thread, then hands it to FileExtractingService, which
     * saves the local path and broadcasts "intent_file_extract".
     */
    public void startBookDownloading(final BooksInformation booksInformation) {
        // The flag is stored and the list refreshed before the worker starts; the failure path
        // below stores false again.
        DatabaseHandler.getInstance(this).setBookDownloading(booksInformation, mUserName, true);
        refreshBookList();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The zip is saved as <bookId><FILE_EXTENSION> in the Books folder and extracted
                // into <bookId>_<versionId>. Two versions of one book therefore get separate
                // folders but the same zip name.
                String booksFolder = AppConstant.FOLDER_PATH + "Books/";
                File zipFile = new File(booksFolder + booksInformation.getBookId() + AppConstant.FILE_EXTENSION);
                new File(booksFolder).mkdirs();
                // downloadFile from BaseActivity blocks until the transfer ends, which is why it
                // runs on this worker thread.
                if (downloadFile(booksInformation.getFileUrl(), zipFile)) {
                    Intent intent = new Intent(BookShelfActivity.this, FileExtractingService.class);
                    intent.putExtra(AppConstant.KEY_ZIP_FILE_PATH, zipFile.getPath());
                    intent.putExtra(AppConstant.KEY_TARGET_FILE_PATH, booksFolder + booksInformation.getBookId() + "_" + booksInformation.getVersionId());
                    intent.putExtra(AppConstant.BOOK_INFORMATION_OBJECT, booksInformation);
                    intent.putExtra("user_name", mUserName);
                    startService(intent);
                } else {
                    // The download failed: the book can be requested again
                    DatabaseHandler.getInstance(BookShelfActivity.this).setBookDownloading(booksInformation, mUserName, false);
                    // The adapter must be touched only on the main thread, so the refresh is
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshBookList();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Clicks not handled here are passed to handleMenuClickEvent, because this screen becomes
        // the menu's click listener through setActivityObjectForMenu.
        boolean isClickHandled = false;
        switch (v.getId()) {
            case R.id.iv_menu:
                isClickHandled = true;
                // Registers this screen as the menu's listener, so menu item clicks come back
                // through onClick.
                setActivityObjectForMenu(BookShelfActivity.this);
                // Called before showMenu: the icon is visible while the menu is closed, so this
                // call hides it while the menu is open.
                setVisibilityOfIcons();
                showMenu(AppConstant.FROM_BOOK_SHELF);
                break;
            case R.id.btn_my_notebook:
                isClickHandled = true;
                // Tablets use the two-argument constructor; phones pass true as an extra third
                // argument.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    dialogMyNoteBook = new NoteBookDialogShelf(this, mUserInformationBean);
                } else {
                    dialogMyNoteBook = new NoteBookDialogShelf(this, mUserInformationBean, true);
                }
                dialogMyNoteBook.showDialog();
                break;
        }
        if (!isClickHandled) {
            handleMenuClickEvent(v);
        }
    }

    /**
     * Toggles the menu icon, once when the menu opens and once when it closes.
     */
    @Override
    public void setVisibilityOfIcons() {
        // Flips the current state instead of setting a fixed one, so each open must be paired with
        // exactly one close. BaseActivity's close, back and item paths each call it once after
        // hideMenu.
        try {
            if (mIvMenu.getVisibility() == View.GONE || mIvMenu.getVisibility() == View.INVISIBLE) {
                mIvMenu.setVisibility(View.VISIBLE);
            } else {
                mIvMenu.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sync has stored the books, notes and bookmarks: refresh the list and an open notebook.
     */
    @Override
    public void onServiceResponse(String response, int requestCode) {
        if (requestCode == REQUEST_CODE_SYNC) {
            refreshBookList();
            if (dialogMyNoteBook != null) {
                dialogMyNoteBook.updateLoadingText();
                dialogMyNoteBook.updateBookMarkLoadingText();
                dialogMyNoteBook.reloadNotes();
                dialogMyNoteBook.reloadBookMarks();
            }
        }
    }

    @Override
    public void onServiceError(int requestCode) {
        // On failure only the notebook's loading texts are updated; the list is not refreshed and
        // nothing is reloaded.
        if (requestCode == REQUEST_CODE_SYNC && dialogMyNoteBook != null) {
            dialogMyNoteBook.updateLoadingText();
            dialogMyNoteBook.updateBookMarkLoadingText();
        }
    }

    /**
     * The callbacks that carry an Object are not used by this screen's single request.
     */
    @Override
    public void onServiceResponse(String response, int requestCode, Object object) {
    }

    @Override
    public void onServiceError(int requestCode, Object object) {
    }

    /**
     * Rows: book name and its download state.
     */
    private class BookListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBookList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBookList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions and change when the list is refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Rows are recycled, so both text fields are set on every call to avoid stale values.
            if (rowView == null) {
                rowView = LayoutInflater.from(BookShelfActivity.this).inflate(R.layout.row_book_shelf, parent, false);
            }
            BooksInformation booksInformation = mBookList.get(position);
            ((TextView) rowView.findViewById(R.id.tv_book_name)).setText(booksInformation.getBookName());
            // Downloaded takes priority over downloading, which takes priority over
            // tap-to-download. For example, a book with a local path shows Downloaded even if a
            // queue entry remains.
            int status = R.string.books_status_tap_to_download;
            if (booksInformation.getLocalFilePath() != null) {
                status = R.string.books_status_downloaded;
            } else if (isDownloading(booksInformation)) {
                status = R.string.books_status_downloading;
            }
            ((TextView) rowView.findViewById(R.id.tv_book_status)).setText(status);
            return rowView;
        }
    }
}
