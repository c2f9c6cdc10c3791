/*
 * Wraps the writable SQLite database from DatabaseHandler with user and notification queries. One
 * instance is kept per application context, and every public method is synchronized on it, so
 * calls through that instance run one at a time. User rows support offline login in two steps,
 * offlineLoginWithSSOFlow and then offlineLogin, and store a per-user language copied from the
 * preferences. Notification rows are merged from server lists and carry a status: status 1 counts
 * as unread, status 3 rows are left out of listing and bulk updates, and statuses 2 and 3 survive
 * a server merge.
 */
package app.privaria.com.eworkbookapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.model.NotificationDataBean;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Users (offline login, language) and notifications in the local database.
 */
public class DataBaseCommunicator {

    private static DataBaseCommunicator mInstance;
    private final Context mContext;

    private DataBaseCommunicator(Context context) {
        mContext = context;
    }

    public static synchronized DataBaseCommunicator getInstance(Context context) {
        // Replaced when the application context changes; storing the application context means no
        // activity is kept alive.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new DataBaseCommunicator(context.getApplicationContext());
        }
        return mInstance;
    }

    private SQLiteDatabase getDatabase() {
        return DatabaseHandler.getInstance(mContext).getWritableDatabase();
    }

    public synchronized int getLoggedInUserCount() {
        return (int) DatabaseUtils.queryNumEntries(getDatabase(), DatabaseHandler.TABLE_USERS);
    }

    /*Copies the language saved in the preferences into the user's row (userId = unique user id)*/
    public synchronized void updateLanguageOfUser(int appCode, int userId, String userName) {
        ContentValues values = new ContentValues();
        // Each preference key joins the user name and a suffix, so user name "u1" reads
        // "u1__language_code". A missing key yields null, which writes NULL into the column.
        values.put("language_code", EWorkBookSharedPreference.getInstance(mContext).getString(userName + "__language_code"));
        values.put("language_name", EWorkBookSharedPreference.getInstance(mContext).getString(userName + "__language_name"));
        // Name, app code and unique user id must all match, so only that one registration changes;
        // the ints are turned into strings for the selection arguments.
        getDatabase().update(DatabaseHandler.TABLE_USERS, values, "user_name = ? AND app_code = ? AND unique_user_id = ?",
                new String[]{DatabaseHandler.user(userName), "" + appCode, "" + userId});
    }

    /*Returns {code, name} of the user's stored language, or null*/
    public synchronized String[] getLanguageOfUser(String userName, String appCode) {
        String[] language = null;
        // Rows whose language_code is NULL are skipped, so a registration that was never given a
        // language does not hide one that has. There is no ORDER BY, so this query does not fix
        // which matching row comes first.
        Cursor cursor = getDatabase().query(DatabaseHandler.TABLE_USERS, new String[]{"language_code", "language_name"},
                "user_name = ? AND app_code = ? AND language_code IS NOT NULL",
                new String[]{DatabaseHandler.user(userName), DatabaseHandler.arg(appCode)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                language = new String[]{cursor.getString(0), cursor.getString(1)};
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a column throws.
            cursor.close();
        }
        return language;
    }

    /*Rows of the bean's e-mail, narrowed to its app code when one is given (the app code step of the login screen)*/
    private Cursor queryUsers(UserInformationBean userInformationBean) {
        // An empty or null app code widens the match to every registration of that e-mail.
        if (TextUtils.isEmpty(userInformationBean.getAppCode())) {
            return getDatabase().query(DatabaseHandler.TABLE_USERS, null, "user_name = ?",
                    new String[]{DatabaseHandler.user(userInformationBean.getUserName())}, null, null, null);
        }
        return getDatabase().query(DatabaseHandler.TABLE_USERS, null, "user_name = ? AND app_code = ?",
                new String[]{DatabaseHandler.user(userInformationBean.getUserName()), userInformationBean.getAppCode()}, null, null, null);
    }

    /*Step one offline: how many registrations the e-mail has, and whether a single one is SSO*/
    public synchronized UserInformationBean offlineLoginWithSSOFlow(UserInformationBean userInformationBean) {
        Cursor cursor = queryUsers(userInformationBean);
        try {
            // registeredCount is the number of matching rows, for example 0 when the e-mail was
            // never stored here.
            userInformationBean.setRegisteredCount(cursor.getCount());
            // SSO is read only when exactly one row matches: && stops before moveToFirst for any
            // other count, so several registrations never report SSO.
            userInformationBean.setSSOUser(cursor.getCount() == 1 && cursor.moveToFirst() && DatabaseHandler.num(cursor, "is_sso") == 1);
        } finally {
            cursor.close();
        }
        // Returns the same bean that was passed in, changed in place.
        return userInformationBean;
    }

    /*Step two offline: checks the password against the e-mail's stored registrations (and the app code when
     * one is given); registeredCount counts them all; never null*/
    public synchronized UserInformationBean offlineLogin(UserInformationBean userInformationBean) {
        String password = userInformationBean.getPassword();
        String appCode = userInformationBean.getAppCode();
        boolean exist = false;
        UserInformationBean result = userInformationBean;
        // Unlike queryUsers, this selects by e-mail alone, so the app code is checked row by row
        // inside the loop.
        Cursor cursor = getDatabase().query(DatabaseHandler.TABLE_USERS, null, "user_name = ?",
                new String[]{DatabaseHandler.user(userInformationBean.getUserName())}, null, null, null);
        try {
            int count = cursor.getCount();
            while (cursor.moveToNext()) {
                // A row matches when the password is non-empty and equal to the stored one, and
                // the app code is either empty or equal to the row's.
                if (!TextUtils.isEmpty(password) && password.equals(DatabaseHandler.str(cursor, "password"))
                        && (TextUtils.isEmpty(appCode) || appCode.equals(DatabaseHandler.str(cursor, "app_code")))) {
                    exist = true;
                    // A match replaces the result with the stored user only when it is the sole
                    // registration or an app code selected it. Example: with two registrations, no
                    // app code and a password matching one, exist becomes true but the input bean
                    // is returned. When several rows match, the last one read wins.
                    if (count == 1 || !TextUtils.isEmpty(appCode)) {
                        result = DatabaseHandler.readUser(cursor);
                    }
                }
            }
            // Set on whichever bean is returned, whether the stored user or the input.
            result.setExist(exist);
            result.setRegisteredCount(count);
        } finally {
            cursor.close();
        }
        return result;
    }

    public synchronized boolean hasUnreadNotification() {
        // The user comes from the "userId" preference; when that was never stored, this reads 0.
        int userId = EWorkBookSharedPreference.getInstance(mContext).getInt("userId");
        return DatabaseUtils.queryNumEntries(getDatabase(), DatabaseHandler.TABLE_NOTIFICATIONS,
                "unique_user_id = ? AND status = 1", new String[]{"" + userId}) > 0;
    }

    /*Inserts new notifications; known ones get the server's data but keep a local read/deleted status*/
    public synchronized void insertAllNotifications(List<NotificationDataBean> notifications, int uniqueUserId) {
        if (notifications == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        // One transaction covers the whole list: if any step throws, endTransaction runs without
        // setTransactionSuccessful and every change made by this call is rolled back.
        db.beginTransaction();
        try {
            for (NotificationDataBean notification : notifications) {
                String[] args = new String[]{"" + uniqueUserId, "" + notification.getNotificationId()};
                ContentValues values = new ContentValues();
                values.put("message", notification.getNotificationMessage());
                values.put("item_url", notification.getItemURL());
                values.put("version_id", notification.getVersionID());
                values.put("form_id", notification.getFormID());
                values.put("user_filled_form_id", notification.getUserFilledFormID());
                // Update first: when no row of this user has that id, the returned count is 0 and
                // the row is inserted with its ids and the server status, reusing the values
                // already put.
                if (db.update(DatabaseHandler.TABLE_NOTIFICATIONS, values, "unique_user_id = ? AND notification_id = ?", args) == 0) {
                    values.put("unique_user_id", uniqueUserId);
                    values.put("notification_id", notification.getNotificationId());
                    values.put("status", notification.getNotificationStatus());
                    db.insert(DatabaseHandler.TABLE_NOTIFICATIONS, null, values);
                } else {
                    // For a known row, its data was already updated above, and its status takes
                    // the server's value only when it is not 2 or 3. Example: local status 2,
                    // server status 1 and a changed message: the message updates and the status
                    // stays 2.
                    ContentValues status = new ContentValues();
                    status.put("status", notification.getNotificationStatus());
                    db.update(DatabaseHandler.TABLE_NOTIFICATIONS, status,
                            "unique_user_id = ? AND notification_id = ? AND status NOT IN (2, 3)", args);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /*Notifications of the current user that are not deleted, newest first*/
    public synchronized List<NotificationDataBean> getAllNotification() {
        ArrayList<NotificationDataBean> notifications = new ArrayList<>();
        // The user id comes from the "userId" preference, 0 when absent, so only rows of whoever
        // that preference names are read.
        int userId = EWorkBookSharedPreference.getInstance(mContext).getInt("userId");
        Cursor cursor = getDatabase().query(DatabaseHandler.TABLE_NOTIFICATIONS, null, "unique_user_id = ? AND status != 3",
                new String[]{"" + userId}, null, null, "notification_id DESC");
        try {
            while (cursor.moveToNext()) {
                NotificationDataBean notification = new NotificationDataBean();
                notification.setNotificationId(DatabaseHandler.num(cursor, "notification_id"));
                notification.setNotificationMessage(DatabaseHandler.str(cursor, "message"));
                notification.setNotificationStatus(DatabaseHandler.num(cursor, "status"));
                notification.setItemURL(DatabaseHandler.str(cursor, "item_url"));
                notification.setVersionID(DatabaseHandler.num(cursor, "version_id"));
                notification.setFormID(DatabaseHandler.num(cursor, "form_id"));
                notification.setUserFilledFormID(DatabaseHandler.num(cursor, "user_filled_form_id"));
                notifications.add(notification);
            }
        } finally {
            cursor.close();
        }
        return notifications;
    }

    public synchronized void markNotificationAction(NotificationDataBean notification, int uniqueUserId, int status) {
        // Sets the given status on one notification with no status condition, so any current
        // status, 3 included, is overwritten.
        ContentValues values = new ContentValues();
        values.put("status", status);
        getDatabase().update(DatabaseHandler.TABLE_NOTIFICATIONS, values, "unique_user_id = ? AND notification_id = ?",
                new String[]{"" + uniqueUserId, "" + notification.getNotificationId()});
    }

    public synchronized void deleteAllNotificationAction(int uniqueUserId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Rows already at status 3 are left as they are; every other row of that user takes the
        // given status.
        getDatabase().update(DatabaseHandler.TABLE_NOTIFICATIONS, values, "unique_user_id = ? AND status != 3",
                new String[]{"" + uniqueUserId});
    }
}
