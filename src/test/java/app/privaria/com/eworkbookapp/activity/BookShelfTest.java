/*
 * Robolectric tests of the My Notebook dialog opened from the bookshelf. Each test logs in, opens
 * the dialog, and reads its bookmark and notes lists as newline-joined row text. A tap on a row is
 * checked against the state of its book (offline, downloading, not downloaded, extracted) by the
 * alert text it shows or the activity it starts. The network and the server are switched mid-test,
 * and the static BookShelfActivity.dialogMyNoteBook is expected to become null when a tap leaves
 * the dialog, so the order of the steps matters.
 */
package app.privaria.com.eworkbookapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.dialogs.NoteBookDialogShelf;
import app.privaria.com.eworkbookapp.webservicecommunicator.ManagerSyncAnnotationWebService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BookShelfTest extends AppTestSupport {

    /**
     * Expected bookmark rows: each book title, then the name and page of each bookmark. A "›" line
     * follows a bookmark that has children, as Chapter 1 does; the third test expects the sync to
     * rebuild exactly this list.
     */
    private static final String MARKS = "Maintenance Manual\nOverview\nPage 1\nSafety Basics\nChapter 1\nPage 1\n›\nChapter 2\nPage 3\n";

    /** Login syncs My Notebook: bookmarks first, notes narrowed by search; a bookmark opens its children; a note of the undownloaded book downloads it, then opens the reader at its page. */
    @Test
    public void notebookShowsSyncedDataAndANoteDownloadsItsBook() {
        BookShelfActivity shelf = loginAs(BEN, BEN_PASSWORD);
        NoteBookDialogShelf notebook = openNotebook(shelf);
        assertNotNull(notebook.findViewById(R.id.iv_back_notes));
        assertEquals(View.VISIBLE, notebook.findViewById(R.id.rl_bookMarkView).getVisibility());
        // The bookmarks view is the default tab, so its list is already filled before any tab is
        // clicked.
        assertEquals(MARKS, rows(list(notebook, R.id.expandableBookMarkListView)));
        notebook.findViewById(R.id.tv_all_notes).performClick();
        assertEquals(View.VISIBLE, notebook.findViewById(R.id.rl_notesView).getVisibility());
        ExpandableListView notes = list(notebook, R.id.expandableListView);
        // Notes come grouped under their book title, each with its kind, page and text; "Old
        // torque table" is the note the state test expects to raise the old-version alert.
        assertEquals("Maintenance Manual\nPrint\nText note\nPage 3\nReplace the filter monthly\nSafety Basics\nPrint\nText note\nPage 2\n"
                + "Check the valves\nAudio note\nPage 1\nAudio: fire exits\nHighlighted text\nPage 3\nWear gloves at all times\n"
                + "Text note\nPage 2\nOld torque table\n", rows(notes));
        // Upper-case "VALVES" still matches "Check the valves", so the filter ignores case, and
        // only that note's book and group stay in the list.
        search(notebook, "VALVES");
        assertEquals("Safety Basics\nPrint\nText note\nPage 2\nCheck the valves\n", rows(notes));
        // The search is cleared so the bookmark list is tapped with nothing filtered.
        search(notebook, "");
        tap(list(notebook, R.id.expandableBookMarkListView), "Chapter 1");
        // The child level builds its list in the background, so the rows are polled rather than
        // asserted at once.
        ExpandableListView children = (ExpandableListView) next(DialogChildExpandableActivity.class).findViewById(R.id.expandableChildBookMark);
        waitFor(() -> rows(children).equals("Section 1.1\nPage 1\nSection 1.2\nPage 2\n›\nStep 1.2.1\nPage 2\nStep 1.2.2\nPage 3\n"));
        // Maintenance Manual is not downloaded yet, so this note prompts for a download instead of
        // opening the reader.
        tap(notes, "Replace the filter");
        Dialog prompt = latestDialog();
        assertEquals(string(R.string.msg_plz_download_doc_for_fur_access) + "\nCancel\nDownload\n", texts(prompt.getWindow().getDecorView()));
        prompt.findViewById(R.id.btn_confirmation_yes).performClick();
        // Confirming the download closes the notebook and clears the static dialog field.
        assertNull(BookShelfActivity.dialogMyNoteBook);
        extractDownload();
        assertTrue(new File(AppConstant.FOLDER_PATH + "Books/B200_21/DocImages/P203.jpg").exists());
        assertTrue(texts(shelf.findViewById(R.id.lv_books)).contains("Maintenance Manual\nDownloaded\n"));
        // A fresh notebook is opened because the first one closed; the same note now opens the
        // reader at its page, 3 of 4.
        tap(list(openNotebook(shelf), R.id.expandableListView), "Replace the filter");
        assertEquals("Page 3 of 4", ((TextView) next(BookReaderViewActivity.class).findViewById(R.id.tv_page_number)).getText().toString());
    }

    /** Taps by book state: offline alert, downloading notice (download_start began it), download prompt; once extracted an old-version note alerts and a bookmark opens its page; a failed download can be retried. */
    @Test
    public void tapsGiveTheAlertOfTheBookState() {
        BookShelfActivity shelf = loginAs(BEN, BEN_PASSWORD);
        NoteBookDialogShelf notebook = openNotebook(shelf);
        // While offline, both a note and a bookmark of an undownloaded book give the network
        // alert.
        setOnline(false);
        assertEquals(string(R.string.str_network_connection_alert), alertOnTap(list(notebook, R.id.expandableListView), "Check the valves"));
        assertEquals(string(R.string.str_network_connection_alert), alertOnTap(list(notebook, R.id.expandableBookMarkListView), "Chapter 2"));
        setOnline(true);
        // The download_start broadcast for version 11 puts Safety Basics into the downloading
        // state without any tap, and the shelf row shows it asynchronously.
        app.sendBroadcast(new Intent("download_start").putExtra("version_id", 11).putExtra("form_id", 0).putExtra("user_filled_form_id", 0));
        waitFor(() -> texts(shelf.findViewById(R.id.lv_books)).contains("Safety Basics\n" + string(R.string.books_status_downloading)));
        // The notebook is closed and reopened so that its rows are rebuilt with the new book
        // state.
        notebook.findViewById(R.id.iv_back_notes).performClick();
        notebook = openNotebook(shelf);
        assertEquals(string(R.string.str_document_downloading), alertOnTap(list(notebook, R.id.expandableListView), "Check the valves"));
        assertEquals(string(R.string.str_document_downloading), alertOnTap(list(notebook, R.id.expandableBookMarkListView), "Chapter 2"));
        // Overview belongs to Maintenance Manual, which is not downloading, so it still gets the
        // download prompt.
        assertEquals(string(R.string.msg_plz_download_doc_for_fur_access), alertOnTap(list(notebook, R.id.expandableBookMarkListView), "Overview"));
        extractDownload();
        notebook.findViewById(R.id.iv_back_notes).performClick();
        notebook = openNotebook(shelf);
        assertEquals(string(R.string.msg_alert_old_version_note), alertOnTap(list(notebook, R.id.expandableListView), "Old torque table"));
        // Once Safety Basics is extracted, Chapter 2 opens the reader directly at page id 103 and
        // closes the notebook.
        tap(list(notebook, R.id.expandableBookMarkListView), "Chapter 2");
        Intent reader = nextStarted();
        assertEquals(BookReaderViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(103, reader.getIntExtra("page_id", 0));
        assertNull(BookShelfActivity.dialogMyNoteBook);
        // With the server stopped, tapping the first shelf row starts a download that cannot
        // finish. The wait passes only once that book's queue information is cleared again and no
        // service is left started, which leaves the book free to be retried.
        server.stop();
        ((ListView) shelf.findViewById(R.id.lv_books)).performItemClick(null, 0, 0);
        waitFor(() -> DatabaseHandler.getInstance(app).getAllBooks(BEN, "48215").get(0).getDownloadingQueueInformation() == null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A tablet's notebook opened during a sync shows the loading labels, not "no records"; the sync's end reloads it; a search matching nothing shows "no records". */
    @Test
    @Config(qualifiers = "sw600dp")
    public void notebookLoadsWhileSyncingThenReloads() {
        loginAs(BEN, BEN_PASSWORD);
        // The login sync is left to finish, and then both tables are emptied, so the notebook
        // opened next has no local rows and must wait for a new sync.
        waitFor(() -> !ManagerSyncAnnotationWebService.isMyNotebookSyncing);
        SQLiteDatabase db = DatabaseHandler.getInstance(app).getWritableDatabase();
        db.delete("notes", null, null);
        db.delete("bookmarks", null, null);
        NoteBookDialogShelf notebook;
        // The dialog is opened and checked while this thread holds the server's lock, so the
        // sync's data has not arrived when the loading labels are read; the checks must stay
        // inside this block.
        synchronized (server) {
            click(Robolectric.buildActivity(BookShelfActivity.class).setup().get(), R.id.btn_my_notebook);
            notebook = BookShelfActivity.dialogMyNoteBook;
            settle();
            assertEquals("Loading…\n", texts(notebook.findViewById(R.id.rl_bookMarkView)));
            notebook.findViewById(R.id.tv_all_notes).performClick();
            // The leading empty line is the text of the empty search field, which sits above the
            // loading label.
            assertEquals("\nLoading…\n", texts(notebook.findViewById(R.id.rl_notesView)));
        }
        assertNotNull(notebook.findViewById(R.id.arrow_up_language_selection));
        NoteBookDialogShelf shown = notebook;
        // The bookmarks must match MARKS exactly, while the notes list only needs to be non-empty,
        // to show that the end of the sync reloaded the open dialog.
        waitFor(() -> rows(list(shown, R.id.expandableBookMarkListView)).equals(MARKS) && !rows(list(shown, R.id.expandableListView)).isEmpty());
        assertEquals(View.GONE, notebook.findViewById(R.id.tv_loading).getVisibility());
        assertEquals(View.GONE, notebook.findViewById(R.id.tv_bookmark_loading).getVisibility());
        search(notebook, "zzz");
        assertEquals("", rows(list(notebook, R.id.expandableListView)));
        assertEquals(View.VISIBLE, notebook.findViewById(R.id.tv_no_record_my_notebook).getVisibility());
    }

    /**
     * Only the text is set, with no submit, so the filter must follow text changes directly.
     */
    private static void search(Dialog notebook, String text) {
        ((EditText) notebook.findViewById(R.id.edt_notes_search_view)).setText(text);
    }

    /** Taps the row and returns the message of the alert it shows, closing the alert. */
    private static String alertOnTap(ExpandableListView list, String row) {
        tap(list, row);
        Dialog alert = latestDialog();
        assertTrue(alert.isShowing());
        alert.dismiss();
        // Only the first line, the message, is returned; the button labels follow it in the
        // dialog's text.
        return texts(alert.getWindow().getDecorView()).split("\n")[0];
    }
}
