/*
 * Keeps the app's local SQLite database and the reads and writes on the users, books and reports
 * tables. One helper per application context is created lazily; it builds all six tables on first
 * open. The package helpers arg, user, str and num are shared with the notebook communicator, so
 * every table is keyed and read the same way, with user names lower-cased. Books are written in
 * two stages: saveBooks upserts catalogue metadata, and updateBook later sets the device-side
 * fields (update flag, download flag, local path). Reports are queued with is_sent 0, read oldest
 * first as JSON, then flagged sent by their row id.
 */
package app.privaria.com.eworkbookapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.privaria.com.eworkbookapp.model.BooksInformation;
import app.privaria.com.eworkbookapp.model.DownloadingQueueInformation;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Owns the local database (users, books, notes, bookmarks, notifications, reports). The
 * communicators share this one helper.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "eworkbook.db";
    /**
     * SQLiteOpenHelper runs onCreate only when the database file does not exist yet, and runs
     * onUpgrade when this number rises. onUpgrade has an empty body, so raising the number alone
     * leaves the existing tables of installed copies unchanged.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Package-visible so the communicators in this package can name tables without repeating the
     * strings.
     */
    static final String TABLE_USERS = "users";
    static final String TABLE_BOOKS = "books";
    static final String TABLE_NOTES = "notes";
    static final String TABLE_BOOKMARKS = "bookmarks";
    static final String TABLE_NOTIFICATIONS = "notifications";
    static final String TABLE_REPORTS = "reports";

    /**
     * Replaced whenever getInstance sees a different application context. Because getInstance is
     * synchronized, two threads cannot both create a helper at the same moment.
     */
    private static DatabaseHandler mInstance;
    /**
     * Always holds the application context, so the helper does not hold on to an activity.
     * getInstance compares it by identity, not by equals.
     */
    private final Context mContext;

    /**
     * Private, so helpers come only from getInstance. The null CursorFactory selects the default
     * cursors.
     */
    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public static synchronized DatabaseHandler getInstance(Context context) {
        // A new application context (new process) needs a new helper
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new DatabaseHandler(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Users are keyed by user_name and app_code together, so one login under two app codes
        // gives two rows. insertUserInformation never writes language_code or language_name, and
        // readUser does not read them.
        db.execSQL("CREATE TABLE users(user_name TEXT, app_code TEXT, password TEXT, unique_user_id INTEGER, user_id INTEGER,"
                + " full_name TEXT, login_date TEXT, access_token TEXT, is_sso INTEGER, sso_token TEXT, app_code_response TEXT,"
                + " login_response TEXT, registered_count INTEGER, language_code TEXT, language_name TEXT,"
                + " PRIMARY KEY(user_name, app_code))");
        // One row per user, app code and book_id. is_updated, is_downloading and local_path hold
        // device state that a later saveBooks call does not overwrite.
        db.execSQL("CREATE TABLE books(user_name TEXT, app_code TEXT, unique_user_id INTEGER, book_id TEXT, book_name TEXT,"
                + " version_id INTEGER, form_id INTEGER, user_filled_form_id INTEGER, file_url TEXT, local_path TEXT,"
                + " is_encrypted INTEGER, is_updated INTEGER, is_downloading INTEGER, permissions TEXT, page_ids TEXT,"
                + " PRIMARY KEY(user_name, app_code, book_id))");
        // Notes and bookmarks are keyed by user and their own id only. A note_id or bookmark_id
        // therefore identifies one row across all of a user's books.
        db.execSQL("CREATE TABLE notes(note_id INTEGER, user_name TEXT, book_id TEXT, version_id INTEGER, type TEXT,"
                + " note_text TEXT, page_id TEXT, note_date TEXT, PRIMARY KEY(user_name, note_id))");
        db.execSQL("CREATE TABLE bookmarks(bookmark_id INTEGER, user_name TEXT, parent_id INTEGER, book_id TEXT,"
                + " version_id INTEGER, title TEXT, page_id TEXT, PRIMARY KEY(user_name, bookmark_id))");
        // Notification ids only need to be unique per unique_user_id.
        db.execSQL("CREATE TABLE notifications(notification_id INTEGER, unique_user_id INTEGER, message TEXT, status INTEGER,"
                + " item_url TEXT, version_id INTEGER, form_id INTEGER, user_filled_form_id INTEGER,"
                + " PRIMARY KEY(unique_user_id, notification_id))");
        // AUTOINCREMENT gives each queued report a larger id than any earlier one, so ordering by
        // id gives insertion order. report_id itself may repeat.
        db.execSQL("CREATE TABLE reports(id INTEGER PRIMARY KEY AUTOINCREMENT, unique_user_id INTEGER, report_id INTEGER,"
                + " book_id TEXT, version_id INTEGER, details TEXT, report_date TEXT, is_sent INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists
    }

    /*Non-null value for a query argument*/
    static String arg(String value) {
        // Selection arguments may not be null in SQLite bindings, so a missing value is sent as
        // the empty string instead. It then matches only rows stored with that same empty value.
        return value == null ? "" : value;
    }

    /*User names are stored and matched lower-case*/
    static String user(String userName) {
        // Every write and lookup of a user name passes through here, so "Alice" and "alice" reach
        // the same rows. Locale.ENGLISH makes the result independent of the device language; for
        // example, "ITEM" stays "item" instead of getting a dotless i under a Turkish locale.
        return userName == null ? "" : userName.toLowerCase(Locale.ENGLISH);
    }

    static String str(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column name, so a
        // misspelt name fails loudly instead of reading index -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    static int num(Cursor cursor, String column) {
        // A NULL column value is read as 0 by SQLite cursors.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /*Row of user_name + password + app_code of the bean as a full bean, else null*/
    public synchronized UserInformationBean getUserFromLocalDatabase(UserInformationBean userInformationBean) {
        UserInformationBean localUser = null;
        // The password is part of the match, so a wrong password returns null exactly like an
        // unknown user. The primary key allows at most one row for a user and app code, so
        // moveToFirst reads the only possible match.
        Cursor cursor = getWritableDatabase().query(TABLE_USERS, null, "user_name = ? AND password = ? AND app_code = ?",
                new String[]{user(userInformationBean.getUserName()), arg(userInformationBean.getPassword()),
                        arg(userInformationBean.getAppCode())}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                localUser = readUser(cursor);
            }
        } finally {
            // Closing in finally releases the cursor even when readUser throws on a missing
            // column.
            cursor.close();
        }
        return localUser;
    }

    /**
     * Reads the row the cursor is already positioned on; the caller must move the cursor first.
     * is_sso must be exactly 1 to read as true. setExist(true) is set on every bean built here,
     * and the language columns are not copied into the bean.
     */
    static UserInformationBean readUser(Cursor cursor) {
        UserInformationBean bean = new UserInformationBean();
        bean.setUserName(str(cursor, "user_name"));
        bean.setAppCode(str(cursor, "app_code"));
        bean.setPassword(str(cursor, "password"));
        bean.setUniqueUserId(num(cursor, "unique_user_id"));
        bean.setUserId(num(cursor, "user_id"));
        bean.setUserFullName(str(cursor, "full_name"));
        bean.setLoginDate(str(cursor, "login_date"));
        bean.setAuthenticationToken(str(cursor, "access_token"));
        bean.setSSOUser(num(cursor, "is_sso") == 1);
        bean.setSsoAuthToken(str(cursor, "sso_token"));
        bean.setAppCodeResponse(str(cursor, "app_code_response"));
        bean.setLoginResponse(str(cursor, "login_response"));
        bean.setRegisteredCount(num(cursor, "registered_count"));
        bean.setExist(true);
        return bean;
    }

    /*Insert or replace the row of user_name + app_code; the stored language stays*/
    public synchronized void insertUserInformation(UserInformationBean userInformationBean) {
        ContentValues values = new ContentValues();
        values.put("user_name", user(userInformationBean.getUserName()));
        values.put("app_code", arg(userInformationBean.getAppCode()));
        values.put("password", arg(userInformationBean.getPassword()));
        values.put("unique_user_id", userInformationBean.getUniqueUserId());
        values.put("user_id", userInformationBean.getUserId());
        values.put("full_name", userInformationBean.getUserFullName());
        values.put("login_date", userInformationBean.getLoginDate());
        values.put("access_token", userInformationBean.getAuthenticationToken());
        values.put("is_sso", userInformationBean.isSSOUser() ? 1 : 0);
        values.put("sso_token", userInformationBean.getSsoAuthToken());
        values.put("app_code_response", userInformationBean.getAppCodeResponse());
        values.put("login_response", userInformationBean.getLoginResponse());
        values.put("registered_count", userInformationBean.getRegisteredCount());
        SQLiteDatabase db = getWritableDatabase();
        // Updates first and inserts only when no row matched, so an existing row keeps its
        // language columns. A REPLACE would delete and re-insert the row, setting those columns to
        // NULL. Example: a second login of "Alice" under the same app code updates 1 row and
        // inserts nothing.
        if (db.update(TABLE_USERS, values, "user_name = ? AND app_code = ?",
                new String[]{values.getAsString("user_name"), values.getAsString("app_code")}) == 0) {
            db.insert(TABLE_USERS, null, values);
        }
    }

    /*Insert new books, update the metadata of known ones (local path and download flag stay)*/
    public synchronized void saveBooks(List<BooksInformation> books, String userName, String appCode, int uniqueUserId) {
        SQLiteDatabase db = getWritableDatabase();
        // Wraps the whole list in one transaction: if any write throws, endTransaction rolls
        // everything back, and the list is committed once rather than once per book.
        db.beginTransaction();
        try {
            for (BooksInformation book : books) {
                ContentValues values = new ContentValues();
                values.put("user_name", user(userName));
                values.put("app_code", arg(appCode));
                values.put("unique_user_id", uniqueUserId);
                values.put("book_id", book.getBookId());
                values.put("book_name", book.getBookName());
                values.put("version_id", book.getVersionId());
                values.put("form_id", book.getFormID());
                values.put("user_filled_form_id", book.getUserFilledFormID());
                values.put("file_url", book.getFileUrl());
                values.put("is_encrypted", book.getEncrypted() ? 1 : 0);
                values.put("permissions", book.getPermissions());
                values.put("page_ids", book.getPageIds());
                // The update matches on the full primary key. The values contain no is_updated,
                // is_downloading or local_path, so those fields survive a resync.
                if (db.update(TABLE_BOOKS, values, "user_name = ? AND app_code = ? AND book_id = ?",
                        new String[]{user(userName), arg(appCode), arg(book.getBookId())}) == 0) {
                    // Only a book that was not found yet gets both flags cleared. Its local_path
                    // stays NULL until saveLocalFilePath stores one.
                    values.put("is_updated", 0);
                    values.put("is_downloading", 0);
                    db.insert(TABLE_BOOKS, null, values);
                }
            }
            // Without this call, endTransaction rolls back every write made in the loop.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized ArrayList<BooksInformation> getAllBooks(String userName, String appCode) {
        ArrayList<BooksInformation> books = new ArrayList<>();
        // Sorts by name, ignoring case, with book_id breaking ties, so books with the same name
        // keep a stable order. The list is empty when the user has no books.
        Cursor cursor = getWritableDatabase().query(TABLE_BOOKS, null, "user_name = ? AND app_code = ?",
                new String[]{user(userName), arg(appCode)}, null, null, "book_name COLLATE NOCASE, book_id");
        try {
            while (cursor.moveToNext()) {
                books.add(readBook(cursor));
            }
        } finally {
            cursor.close();
        }
        return books;
    }

    /*The uniqueUserId is implied by user_name + app_code*/
    public synchronized BooksInformation getBook(String userName, String appCode, int versionId, int uniqueUserId, int formId, int userFilledFormId) {
        BooksInformation book = null;
        // Matches on the version, form and user-filled-form ids. The integers are passed as
        // strings, and SQLite applies the INTEGER affinity of the columns, so "5" matches 5. If
        // several rows match, only the first is returned; if none match, the result is null.
        Cursor cursor = getWritableDatabase().query(TABLE_BOOKS, null,
                "user_name = ? AND app_code = ? AND version_id = ? AND form_id = ? AND user_filled_form_id = ?",
                new String[]{user(userName), arg(appCode), "" + versionId, "" + formId, "" + userFilledFormId}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                book = readBook(cursor);
            }
        } finally {
            cursor.close();
        }
        return book;
    }

    /**
     * Expects a cursor already positioned on a books row.
     */
    private BooksInformation readBook(Cursor cursor) {
        BooksInformation book = new BooksInformation();
        book.setBookId(str(cursor, "book_id"));
        book.setBookName(str(cursor, "book_name"));
        book.setVersionId(num(cursor, "version_id"));
        book.setFormID(num(cursor, "form_id"));
        book.setUserFilledFormID(num(cursor, "user_filled_form_id"));
        book.setFileUrl(str(cursor, "file_url"));
        book.setLocalFilePath(str(cursor, "local_path"));
        book.setEncrypted(num(cursor, "is_encrypted") == 1);
        book.setPermissions(str(cursor, "permissions"));
        book.setPageIds(str(cursor, "page_ids"));
        // A book flagged as downloading gets a queue entry built from its version id. Otherwise
        // the bean's queue field keeps its default value.
        if (num(cursor, "is_downloading") == 1) {
            book.setDownloadingQueueInformation(new DownloadingQueueInformation(book.getVersionId()));
        }
        return book;
    }

    /*Updates the book by book_id, or by version/form/user filled form ids when the bean has no book id*/
    private void updateBook(BooksInformation book, String userName, ContentValues values) {
        // With a book id, the update matches on user and book_id in every app code. Without one,
        // it falls back to the three ids. Example: a bean with no book id, version 7, form 3 and
        // user-filled form 0 updates that user's rows where all three of those values match.
        if (book.getBookId() != null) {
            getWritableDatabase().update(TABLE_BOOKS, values, "user_name = ? AND book_id = ?",
                    new String[]{user(userName), book.getBookId()});
        } else {
            getWritableDatabase().update(TABLE_BOOKS, values, "user_name = ? AND version_id = ? AND form_id = ? AND user_filled_form_id = ?",
                    new String[]{user(userName), "" + book.getVersionId(), "" + book.getFormID(), "" + book.getUserFilledFormID()});
        }
    }

    public synchronized void saveIsDocumentUpdated(BooksInformation book, String userName, int isUpdated) {
        ContentValues values = new ContentValues();
        // Stored as given. saveBooks writes 0 here only for books it inserts.
        values.put("is_updated", isUpdated);
        updateBook(book, userName, values);
    }

    public synchronized void setBookDownloading(BooksInformation book, String userName, boolean downloading) {
        ContentValues values = new ContentValues();
        // readBook turns this flag into a DownloadingQueueInformation on the bean.
        values.put("is_downloading", downloading ? 1 : 0);
        updateBook(book, userName, values);
    }

    public synchronized void saveLocalFilePath(BooksInformation book, String userName, String localPath) {
        ContentValues values = new ContentValues();
        values.put("local_path", localPath);
        // Storing the path also clears the download flag, so a finished download is recorded and
        // leaves the queue in a single update.
        values.put("is_downloading", 0);
        updateBook(book, userName, values);
    }

    public synchronized void insertReport(int uniqueUserId, int reportId, BooksInformation book, String details) {
        ContentValues values = new ContentValues();
        values.put("unique_user_id", uniqueUserId);
        values.put("report_id", reportId);
        values.put("book_id", book.getBookId());
        values.put("version_id", book.getVersionId());
        values.put("details", details);
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. Its
        // zero-padded fields make string order equal time order. It uses the device's time zone.
        values.put("report_date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        // 0 queues the report for getPendingReports.
        values.put("is_sent", 0);
        getWritableDatabase().insert(TABLE_REPORTS, null, values);
    }

    /*Reports not sent yet, oldest first*/
    public synchronized JSONArray getPendingReports(int uniqueUserId) {
        JSONArray reports = new JSONArray();
        // Filters by user and the unsent flag and orders by the autoincrement id. Each JSON object
        // carries that id, which is what markReportsSent matches on.
        Cursor cursor = getWritableDatabase().query(TABLE_REPORTS, null, "unique_user_id = ? AND is_sent = 0",
                new String[]{"" + uniqueUserId}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                JSONObject report = new JSONObject();
                report.put("id", num(cursor, "id"));
                report.put("report_id", num(cursor, "report_id"));
                report.put("book_id", str(cursor, "book_id"));
                report.put("version_id", num(cursor, "version_id"));
                report.put("details", str(cursor, "details"));
                report.put("date", str(cursor, "report_date"));
                reports.put(report);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return reports;
    }

    public synchronized void markReportsSent(JSONArray reports) {
        ContentValues values = new ContentValues();
        values.put("is_sent", 1);
        // Runs one update per element, with no transaction around them. An element without an "id"
        // field yields 0, which matches no row because AUTOINCREMENT ids start at 1.
        for (int i = 0; i < reports.length(); i++) {
            getWritableDatabase().update(TABLE_REPORTS, values, "id = ?",
                    new String[]{"" + reports.optJSONObject(i).optInt("id")});
        }
    }
}
