package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;

import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.model.SyncAndUpdateInformationBean;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Downloads the notes, bookmarks and books of a user into the local database.
 */
public class NotesDownloader {

    private Context mContext;

    public NotesDownloader(Context context) {
        mContext = context;
    }

    /**
     * Syncs the given user, or the stored logged in user when none is given.
     */
    public void downloadNotes(SyncAndUpdateInformationBean syncInformation) {
        // Only user name, app code and unique id are filled in. The sync sends no password.
        UserInformationBean user = new UserInformationBean();
        if (syncInformation != null) {
            user.setUserName(syncInformation.getUserName());
            user.setAppCode(syncInformation.getAppCode());
            user.setUniqueUserId(syncInformation.getUniqueUserId());
        } else {
            EWorkBookSharedPreference preference = EWorkBookSharedPreference.getInstance(mContext);
            user.setUserName(preference.getString("loggedInUser"));
            user.setAppCode(preference.getString("registrationAppCode"));
            user.setUniqueUserId(preference.getInt("userId"));
        }
        // Nothing is synced when the user name is null, e.g. when none is stored.
        if (user.getUserName() != null) {
            // No listener and request code 0: the result lands only in the database, and the
            // caller is never told when the sync ends.
            new ManagerSyncAnnotationWebService(mContext, null, 0).syncAnnotations(user);
        }
    }
}
