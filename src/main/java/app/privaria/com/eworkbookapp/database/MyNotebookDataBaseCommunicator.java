/*
 * Reads and writes notes and bookmarks for the notebook and reader screens through the shared
 * DatabaseHandler database. It uses that class's arg, user, str and num helpers, so keys and
 * user-name case match the books table. The aggregate queries first list the user's books with
 * DatabaseHandler.getAllBooks, then query notes or bookmarks for each book and drop books that
 * have none. Synced notes are inserted only when their id is new, while synced bookmarks overwrite
 * existing rows. moveNoteToPage rewrites a note's page and version locally. Public methods are
 * synchronized on the single instance, which getInstance replaces when the application context
 * changes.
 */
package app.privaria.com.eworkbookapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.privaria.com.eworkbookapp.model.ANotationInformationBean;
import app.privaria.com.eworkbookapp.model.AllDocBookMarkBean;
import app.privaria.com.eworkbookapp.model.BookMarkDetailsBean;
import app.privaria.com.eworkbookapp.model.BookMarkExpandableBean;
import app.privaria.com.eworkbookapp.model.BookMarkExpandableChildBean;
import app.privaria.com.eworkbookapp.model.BooksInformation;
import app.privaria.com.eworkbookapp.model.DocAndNotes;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Notes and bookmarks (My Notebook, reader) in the local database.
 */
public class MyNotebookDataBaseCommunicator {

    private static MyNotebookDataBaseCommunicator mInstance;
    /**
     * Always the application context; it is used only to reach DatabaseHandler.
     */
    private final Context mContext;

    private MyNotebookDataBaseCommunicator(Context context) {
        mContext = context;
    }

    public static synchronized MyNotebookDataBaseCommunicator getInstance(Context context) {
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new MyNotebookDataBaseCommunicator(context.getApplicationContext());
        }
        return mInstance;
    }

    private SQLiteDatabase getDatabase() {
        // Looks up the handler on every call, so it follows whichever helper getInstance currently
        // holds. getWritableDatabase returns the already-open database after the first call.
        return DatabaseHandler.getInstance(mContext).getWritableDatabase();
    }

    /*Bookmarks of the book under the given parent (0 = top level); never null*/
    public synchronized ArrayList<BookMarkDetailsBean> getBookMarkList(String userName, int versionId, String bookId, int formId, int userFilledFormId, int parentBookMarkId) {
        ArrayList<BookMarkDetailsBean> bookMarks = new ArrayList<>();
        // Filters only on user, book_id and parent id, ordered by bookmark_id. The version, form
        // and user-filled-form arguments do not take part in the query.
        Cursor cursor = getDatabase().query(DatabaseHandler.TABLE_BOOKMARKS, null, "user_name = ? AND book_id = ? AND parent_id = ?",
                new String[]{DatabaseHandler.user(userName), DatabaseHandler.arg(bookId), "" + parentBookMarkId}, null, null, "bookmark_id");
        try {
            while (cursor.moveToNext()) {
                BookMarkDetailsBean bookMark = new BookMarkDetailsBean();
                bookMark.setBookMarkId(DatabaseHandler.num(cursor, "bookmark_id"));
                bookMark.setParentBookMarkId(DatabaseHandler.num(cursor, "parent_id"));
                bookMark.setBookPageTitle(DatabaseHandler.str(cursor, "title"));
                bookMark.setBookPageId(DatabaseHandler.str(cursor, "page_id"));
                bookMark.setBookId(DatabaseHandler.str(cursor, "book_id"));
                bookMarks.add(bookMark);
            }
        } finally {
            cursor.close();
        }
        return bookMarks;
    }

    /*Books of the user with their top-level bookmarks; children are opened in their own screen*/
    public synchronized List<AllDocBookMarkBean> getAllBookMarkData(UserInformationBean userInformationBean) {
        ArrayList<AllDocBookMarkBean> allBookMarks = new ArrayList<>();
        String userName = userInformationBean.getUserName();
        // Queries once per book: for N books this runs N bookmark queries, plus one count for each
        // top-level bookmark found.
        for (BooksInformation book : DatabaseHandler.getInstance(mContext).getAllBooks(userName, userInformationBean.getAppCode())) {
            ArrayList<BookMarkDetailsBean> topBookMarks = getBookMarkList(userName, book.getVersionId(), book.getBookId(),
                    book.getFormID(), book.getUserFilledFormID(), 0);
            // A book whose bookmarks all have a non-zero parent is left out as well, because only
            // top-level rows are checked.
            if (topBookMarks.isEmpty()) {
                continue;
            }
            ArrayList<BookMarkExpandableBean> bookMarkList = new ArrayList<>();
            for (BookMarkDetailsBean bookMark : topBookMarks) {
                BookMarkExpandableBean expandableBean = new BookMarkExpandableBean();
                expandableBean.setBookMarkDetailsBean(bookMark);
                // Counts direct children only. For example, top-level bookmark 12 with children 13
                // and 14 gets 2, and their own children are not counted. The child list itself is
                // left empty here; only the count is loaded.
                expandableBean.setChildCount((int) DatabaseUtils.queryNumEntries(getDatabase(), DatabaseHandler.TABLE_BOOKMARKS,
                        "user_name = ? AND book_id = ? AND parent_id = ?",
                        new String[]{DatabaseHandler.user(userName), DatabaseHandler.arg(book.getBookId()), "" + bookMark.getBookMarkId()}));
                expandableBean.setmBookMarkChildList(new ArrayList<BookMarkExpandableChildBean>());
                bookMarkList.add(expandableBean);
            }
            AllDocBookMarkBean docBookMarks = new AllDocBookMarkBean();
            docBookMarks.setBooksInformation(book);
            docBookMarks.setmBookMarkList(bookMarkList);
            allBookMarks.add(docBookMarks);
        }
        return allBookMarks;
    }

    /*Books of the user that have notes, each with its notes*/
    public synchronized List<DocAndNotes> getMyNotebookData(UserInformationBean userInformationBean) {
        ArrayList<DocAndNotes> docAndNotesList = new ArrayList<>();
        String userName = userInformationBean.getUserName();
        for (BooksInformation book : DatabaseHandler.getInstance(mContext).getAllBooks(userName, userInformationBean.getAppCode())) {
            // Passes the book's own id, so the notes match the book row that getAllBooks returned.
            ArrayList<ANotationInformationBean> notes = getNotesNotationList(userName, book, book.getBookId());
            if (notes.isEmpty()) {
                continue;
            }
            DocAndNotes docAndNotes = new DocAndNotes();
            docAndNotes.setBooksInformation(book);
            docAndNotes.setNotesList(notes);
            docAndNotesList.add(docAndNotes);
        }
        return docAndNotesList;
    }

    /*Notes of the book; a note is old when its version differs from the book's current one in the books table*/
    public synchronized ArrayList<ANotationInformationBean> getNotesNotationList(String userName, BooksInformation booksInformation, String bookId) {
        ArrayList<ANotationInformationBean> notes = new ArrayList<>();
        // For each note, the subquery takes the highest version_id stored for the same user and
        // book across all app codes. IFNULL falls back to the note's own version when no book row
        // exists, so such notes read as not old. SQLite gives 1 or 0 for <>. Example: a note at
        // version 3 with book rows up to version 5 gets 1 (old); a note at version 5 gets 0. A
        // NULL note version makes the result NULL, which num reads as 0.
        Cursor cursor = getDatabase().rawQuery("SELECT n.*, n.version_id <> IFNULL((SELECT MAX(b.version_id) FROM books b"
                        + " WHERE b.user_name = n.user_name AND b.book_id = n.book_id), n.version_id) AS old_version"
                        + " FROM notes n WHERE n.user_name = ? AND n.book_id = ? ORDER BY n.note_id",
                new String[]{DatabaseHandler.user(userName), DatabaseHandler.arg(bookId)});
        try {
            while (cursor.moveToNext()) {
                ANotationInformationBean note = new ANotationInformationBean();
                note.setNoteId(DatabaseHandler.num(cursor, "note_id"));
                note.setVersionId(DatabaseHandler.num(cursor, "version_id"));
                note.setNotationType(DatabaseHandler.str(cursor, "type"));
                note.setNoteText(DatabaseHandler.str(cursor, "note_text"));
                note.setBookPageId(DatabaseHandler.str(cursor, "page_id"));
                note.setBookId(DatabaseHandler.str(cursor, "book_id"));
                note.setNoteDate(DatabaseHandler.str(cursor, "note_date"));
                note.setOldVersion(DatabaseHandler.num(cursor, "old_version") == 1);
                notes.add(note);
            }
        } finally {
            cursor.close();
        }
        return notes;
    }

    /*Stores only notes not yet known, so a note moved on this device keeps its page*/
    public synchronized void saveSyncedNotes(String userName, List<ANotationInformationBean> notes) {
        SQLiteDatabase db = getDatabase();
        // Wraps the whole list in one transaction, so it is written all at once or rolled back
        // entirely.
        db.beginTransaction();
        try {
            for (ANotationInformationBean note : notes) {
                ContentValues values = new ContentValues();
                values.put("note_id", note.getNoteId());
                values.put("user_name", DatabaseHandler.user(userName));
                values.put("book_id", note.getBookId());
                values.put("version_id", note.getVersionId());
                values.put("type", note.getNotationType());
                values.put("note_text", note.getNoteText());
                values.put("page_id", note.getBookPageId());
                values.put("note_date", note.getNoteDate());
                // When a row with the same user and note_id already exists, the incoming values,
                // text included, are discarded; only notes with new ids are added.
                db.insertWithOnConflict(DatabaseHandler.TABLE_NOTES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void saveSyncedBookMarks(String userName, List<BookMarkDetailsBean> bookMarks) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (BookMarkDetailsBean bookMark : bookMarks) {
                ContentValues values = new ContentValues();
                values.put("bookmark_id", bookMark.getBookMarkId());
                values.put("user_name", DatabaseHandler.user(userName));
                values.put("parent_id", bookMark.getParentBookMarkId());
                values.put("book_id", bookMark.getBookId());
                values.put("title", bookMark.getBookPageTitle());
                values.put("page_id", bookMark.getBookPageId());
                // A conflict on user and bookmark_id makes SQLite delete the old row and insert
                // this one. Any column not set here, such as version_id, is NULL afterwards.
                db.insertWithOnConflict(DatabaseHandler.TABLE_BOOKMARKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /*A dropped old-version note moves to the page and to the book's current version*/
    public synchronized void moveNoteToPage(String userName, ANotationInformationBean note, BooksInformation book, String pageId) {
        // Setting the note's version to the book's version makes getNotesNotationList report it as
        // not old, as long as that version is the highest stored for the book. The update matches
        // on user and note_id, the primary key of notes.
        ContentValues values = new ContentValues();
        values.put("page_id", pageId);
        values.put("version_id", book.getVersionId());
        getDatabase().update(DatabaseHandler.TABLE_NOTES, values, "user_name = ? AND note_id = ?",
                new String[]{DatabaseHandler.user(userName), "" + note.getNoteId()});
    }
}
