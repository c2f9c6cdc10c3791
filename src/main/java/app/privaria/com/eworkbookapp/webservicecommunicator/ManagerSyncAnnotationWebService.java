/*
 * syncAnnotations keeps the user, raises the static isMyNotebookSyncing flag, and posts an empty
 * body to sync with the stored token. The answer is parsed on a background thread. Books are saved
 * through DatabaseHandler, and notes and bookmarks through MyNotebookDataBaseCommunicator. Back on
 * the main thread the flag is cleared and the base class informs the listener. On a request error
 * the flag is cleared at once. mUser must be set by syncAnnotations before an answer arrives.
 */
package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.database.MyNotebookDataBaseCommunicator;
import app.privaria.com.eworkbookapp.model.ANotationInformationBean;
import app.privaria.com.eworkbookapp.model.BookMarkDetailsBean;
import app.privaria.com.eworkbookapp.model.BooksInformation;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Syncs the user's books, notes and bookmarks from the server into the local database.
 */
public class ManagerSyncAnnotationWebService extends BaseWebServiceCaller {

    // True from the request until the synced data is stored
    public static boolean isMyNotebookSyncing = false;
    /**
     * Read by saveSyncedData for the user name, app code and unique user id the rows are stored
     * under.
     */
    private UserInformationBean mUser;

    public ManagerSyncAnnotationWebService(Context context, WebServiceResponseListener listener, int requestCode) {
        super(context, listener, requestCode);
    }

    public void syncAnnotations(UserInformationBean user) {
        mUser = user;
        isMyNotebookSyncing = true;
        // The body is just "{}"; only the token header tells the server who is syncing.
        post("sync", new JSONObject(), EWorkBookSharedPreference.getInstance(mContext).getString("accessToken"));
    }

    @Override
    void handleResponse(final String response) {
        // Volley delivers on the main thread, so parsing and database writes move to a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = new JSONObject(response);
                    // Data is saved only when "success" is true. Otherwise, or on a parse error,
                    // nothing is stored but the listener still gets the raw response.
                    if (answer.optBoolean("success")) {
                        saveSyncedData(answer);
                    }
                } catch (Exception e) {
                    // The three stores are written one after another, so an exception part way
                    // through can leave books saved while notes or bookmarks are not.
                    e.printStackTrace();
                }
                // Report back on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the listener runs, so the listener already sees the sync
                        // as finished.
                        isMyNotebookSyncing = false;
                        // The qualified super call reaches BaseWebServiceCaller's version. Calling
                        // this override again would start another thread and loop.
                        ManagerSyncAnnotationWebService.super.handleResponse(response);
                    }
                });
            }
        }).start();
    }

    @Override
    void handleError() {
        // Without this the flag would stay true after a failed request.
        isMyNotebookSyncing = false;
        super.handleError();
    }

    private void saveSyncedData(JSONObject answer) throws JSONException {
        String userName = mUser.getUserName().toLowerCase();

        ArrayList<BooksInformation> books = new ArrayList<>();
        JSONArray array = answer.optJSONArray("books_information");
        // A missing array gives null, so the loop is skipped and an empty list is passed on.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            BooksInformation book = new BooksInformation();
            // optString gives "" and optInt gives 0 when a key is missing, so absent fields never
            // throw.
            book.setBookId(item.optString("book_id"));
            book.setBookName(item.optString("book_name"));
            book.setVersionId(item.optInt("version_id"));
            book.setFormID(item.optInt("form_id"));
            book.setUserFilledFormID(item.optInt("user_filled_form_id"));
            book.setFileUrl(item.optString("file_url"));
            JSONObject permissions = item.optJSONObject("permissions");
            // The permissions object is kept as its JSON text, or as null when absent.
            book.setPermissions(permissions == null ? null : permissions.toString());
            // Page ids in book order, e.g. "101,102,103"
            JSONArray pages = item.optJSONArray("page_ids");
            StringBuilder pageIds = new StringBuilder();
            for (int j = 0; pages != null && j < pages.length(); j++) {
                // A comma is placed before every id except the first; an empty or missing array
                // gives "".
                pageIds.append(j == 0 ? "" : ",").append(pages.optString(j));
            }
            book.setPageIds(pageIds.toString());
            books.add(book);
        }
        // Books are stored before notes and bookmarks, all under the same lower-cased user name.
        DatabaseHandler.getInstance(mContext).saveBooks(books, userName, mUser.getAppCode(), mUser.getUniqueUserId());

        ArrayList<ANotationInformationBean> notes = new ArrayList<>();
        array = answer.optJSONArray("notes");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ANotationInformationBean note = new ANotationInformationBean();
            note.setNoteId(item.optInt("note_id"));
            note.setBookId(item.optString("book_id"));
            note.setVersionId(item.optInt("version_id"));
            note.setNotationType(item.optString("type"));
            note.setNoteText(item.optString("text"));
            note.setBookPageId(item.optString("page_id"));
            note.setNoteDate(item.optString("date"));
            notes.add(note);
        }
        // Notes are saved with only the user name, without the app code or user id that books use.
        MyNotebookDataBaseCommunicator.getInstance(mContext).saveSyncedNotes(userName, notes);

        ArrayList<BookMarkDetailsBean> bookMarks = new ArrayList<>();
        array = answer.optJSONArray("bookmarks");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            BookMarkDetailsBean bookMark = new BookMarkDetailsBean();
            bookMark.setBookMarkId(item.optInt("bookmark_id"));
            bookMark.setParentBookMarkId(item.optInt("parent_id"));
            bookMark.setBookId(item.optString("book_id"));
            bookMark.setBookPageTitle(item.optString("title"));
            bookMark.setBookPageId(item.optString("page_id"));
            bookMarks.add(bookMark);
        }
        MyNotebookDataBaseCommunicator.getInstance(mContext).saveSyncedBookMarks(userName, bookMarks);
    }
}
