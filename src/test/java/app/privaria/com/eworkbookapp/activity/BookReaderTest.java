/*
 * Exercises the reader's bookmark-and-notes dialog. openReader signs in, waits for notebook sync
 * to finish, opens the second shelf entry and extracts its download. It then taps a note in the
 * notebook so the reader opens on page 2. openDialog reaches the dialog through
 * BookReaderViewActivity's static field and waits for its loading label to go. Helpers render the
 * notes list, find a note by its text, and simulate a drop by building a DragEvent reflectively
 * and calling the target's drag listener. The tests share the reader and dialog fields, so
 * openReader must run before openDialog, and openDialog before the list and drop helpers.
 */
package app.privaria.com.eworkbookapp.activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.database.MyNotebookDataBaseCommunicator;
import app.privaria.com.eworkbookapp.dialogs.DialogBookMarkAndNotesReader;
import app.privaria.com.eworkbookapp.model.ANotationInformationBean;
import app.privaria.com.eworkbookapp.webservicecommunicator.ManagerSyncAnnotationWebService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BookReaderTest extends AppTestSupport {

    /**
     * Each note renders as type, page and text. The %d is the page of the old-version note: 2
     * while it is old, and 3 after it is dropped with the reader on page 3.
     */
    private static final String NOTES = "Text note\nPage 2\nCheck the valves\nAudio note\nPage 1\nAudio: fire exits\n"
            + "Highlighted text\nPage 3\nWear gloves at all times\nText note\nPage %d\nOld torque table\n";
    private BookReaderViewActivity reader;
    private DialogBookMarkAndNotesReader dialog;

    private void openReader() {
        BookShelfActivity shelf = loginAs(BEN, BEN_PASSWORD);
        // Opening the book before the notebook sync has finished could show an incomplete
        // notebook.
        waitFor(() -> !ManagerSyncAnnotationWebService.isMyNotebookSyncing);
        ((ListView) shelf.findViewById(R.id.lv_books)).performItemClick(null, 1, 1);
        extractDownload();
        tap(list(openNotebook(shelf), R.id.expandableListView), "Check the valves");
        reader = next(BookReaderViewActivity.class);
        // The reader opens on page id 102, which is shown as page 2 of 3.
        onPage(102, 2);
    }

    private void onPage(int pageId, int number) {
        assertEquals("Page " + number + " of 3", ((TextView) reader.findViewById(R.id.tv_page_number)).getText().toString());
        // The page image must match the stub file pixel for pixel. For example, onPage(102, 2)
        // reads P102.jpg.
        assertTrue(BitmapFactory.decodeFile("stubs/server/files/pages/P" + pageId + ".jpg")
                .sameAs(((BitmapDrawable) ((ImageView) reader.findViewById(R.id.iv_page)).getDrawable()).getBitmap()));
    }

    private void openDialog(boolean notesTab) {
        // Idling runs pending main-thread work so the tap acts on a settled reader.
        shadowOf(Looper.getMainLooper()).idle();
        click(reader, R.id.iv_notes_bookmark);
        // The click creates the dialog, and the test takes it from the activity's static field.
        dialog = BookReaderViewActivity.dialogBookMarkAndNotes;
        waitFor(() -> dialog.findViewById(R.id.tv_bookmark_loading).getVisibility() == View.GONE);
        if (notesTab) {
            dialog.findViewById(R.id.tv_all_notes).performClick();
        }
    }

    private ListView notesList() {
        return (ListView) dialog.findViewById(R.id.lv_notes);
    }

    private String notes() {
        StringBuilder builder = new StringBuilder();
        // Passing a null convertView builds a fresh row for each position. The rows' texts are
        // joined in list order.
        for (int i = 0; i < notesList().getCount(); i++) {
            builder.append(texts(notesList().getAdapter().getView(i, null, notesList())));
        }
        return builder.toString();
    }

    private int indexOf(String text) {
        int i = 0;
        // Callers pass only texts present in the list; the scan starts at position 0 and has no
        // upper bound.
        while (!((ANotationInformationBean) notesList().getItemAtPosition(i)).getNoteText().equals(text)) {
            i++;
        }
        return i;
    }

    private ANotationInformationBean note(String text) {
        return (ANotationInformationBean) notesList().getItemAtPosition(indexOf(text));
    }

    private boolean drop(int viewId, String text) {
        // DragEvent has no public constructor, so obtain is called reflectively. The action and
        // the dragged note, carried as local state, are set directly.
        DragEvent event = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
        ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(event, "mLocalState", note(text));
        View target = dialog.findViewById(viewId);
        // The listener is read from the view's private listener info and called directly; its
        // return value says whether the drop was taken.
        View.OnDragListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(target, "mListenerInfo"), "mOnDragListener");
        return listener.onDrag(target, event);
    }

    /** The dialog lists the book's bookmarks (also after two refreshes at once) and notes, search narrows the notes, a tapped note moves the reader to its page image, print records a report and a dropped old-version note lands on the current page. */
    @Test
    public void dialogNavigatesPrintsAndTakesDroppedNote() throws Exception {
        openReader();
        openDialog(false);
        String bookMarks = "Chapter 1\nPage 1\n›\nSection 1.1\nPage 1\nSection 1.2\nPage 2\n›\nChapter 2\nPage 3\n";
        assertEquals(bookMarks, rows(list(dialog, R.id.expandableBookMarkListView)));
        // While this block holds the singleton's monitor, any code that synchronizes on the same
        // instance waits. The two refreshes therefore overlap.
        synchronized (MyNotebookDataBaseCommunicator.getInstance(app)) {
            // A second refresh starts while the first one's bookmark tree is still being built
            dialog.updateListOfNotationList();
            dialog.updateListOfNotationList();
            sleep(200);
        }
        // After the lock is released, both refreshes finish. The tree must equal the
        // single-refresh result, with nothing doubled.
        sleep(200);
        settle();
        assertEquals(bookMarks, rows(list(dialog, R.id.expandableBookMarkListView)));
        dialog.findViewById(R.id.tv_all_notes).performClick();
        assertEquals(String.format(NOTES, 2), notes());
        ((EditText) dialog.findViewById(R.id.edt_notes_search_view)).setText("GLOVES");
        assertEquals("Highlighted text\nPage 3\nWear gloves at all times\n", notes());
        ((EditText) dialog.findViewById(R.id.edt_notes_search_view)).setText("");
        // Tapping a note moves the reader to page id 103 and dismisses the dialog, which also
        // clears the static field.
        notesList().performItemClick(null, indexOf("Wear gloves at all times"), 0);
        onPage(103, 3);
        assertFalse(dialog.isShowing());
        assertNull(BookReaderViewActivity.dialogBookMarkAndNotes);
        openDialog(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.iv_print_notes).performClick();
        // The first pending report for 1001 must hold report id 1, book B100, version 11 and
        // PrintNote. The four values are joined into one string for a single assert.
        JSONObject report = DatabaseHandler.getInstance(app).getPendingReports(1001).getJSONObject(0);
        assertEquals("1 B100 11 PrintNote", report.getInt("report_id") + " " + report.getString("book_id") + " " + report.getInt("version_id") + " " + report.getString("details"));
        // The old-version note dropped on the notes area is accepted. It is then listed on the
        // current page and is no longer old.
        assertTrue(drop(R.id.rlyt_main_notes, "Old torque table"));
        assertEquals(String.format(NOTES, 3), notes());
        assertFalse(note("Old torque table").isOldVersion());
    }

    /** isPermitted follows the book's permissions and pages; an old note's tap shows the help, a current note's drop is refused; resize halves and restores the panel; a bookmark's children screen moves the reader; back and close dismiss. */
    @Test
    public void dialogBranches() {
        openReader();
        // Each argument is varied on its own: changing either value in a permitted pair makes
        // isPermitted false.
        assertTrue(reader.isPermitted(102, 101) && reader.isPermitted(110, 103));
        assertFalse(reader.isPermitted(111, 101) || reader.isPermitted(102, 201) || reader.isPermitted(1, 101));
        openDialog(true);
        // Tapping an old-version note shows the long-press help instead of navigating.
        notesList().performItemClick(null, indexOf("Old torque table"), 0);
        assertEquals(string(R.string.str_long_press_help_text), answer(R.id.btn_alert_ok));
        // A current-version note's drop is refused and leaves the list unchanged, still on page 2.
        assertFalse(drop(R.id.rlyt_main_notes, "Wear gloves at all times"));
        assertEquals(String.format(NOTES, 2), notes());
        View panel = dialog.findViewById(R.id.rlyt_top);
        // Resize alternates the panel width: on a 480-pixel display, the first click gives 240 and
        // the second restores 480.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        for (int target : new int[]{width / 2, width}) {
            dialog.findViewById(R.id.iv_resize).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(target, panel.getLayoutParams().width);
        }
        dialog.findViewById(R.id.tv_book_mark).performClick();
        // This bookmark opens a separate child screen rather than moving the reader directly.
        tap(list(dialog, R.id.expandableBookMarkListView), "Section 1.2");
        DialogChildExpandableActivity child = next(DialogChildExpandableActivity.class);
        ExpandableListView children = (ExpandableListView) child.findViewById(R.id.expandableChildBookMark);
        // The child rows load asynchronously, so the test waits until the step appears.
        waitFor(() -> rows(children).contains("Step 1.2.2"));
        tap(children, "Step 1.2.2");
        onPage(103, 3);
        assertTrue(child.isFinishing() && !dialog.isShowing());
        openDialog(false);
        dialog.findViewById(R.id.iv_back).performClick();
        assertFalse(dialog.isShowing());
        openDialog(false);
        // Back dismisses the dialog and clears the static field, just as a note tap does.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertNull(BookReaderViewActivity.dialogBookMarkAndNotes);
        click(reader, R.id.iv_reader_back);
        assertTrue(reader.isFinishing());
    }

    /** On a tablet the dialog is the popup variant: a drop on it brings the old note to the current version, a bookmark moves the reader, the arrow closes it. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPopupTakesDropAndCloses() {
        // With the sw600dp qualifier the popup layout is used, so drops go to a different root
        // view id.
        openReader();
        openDialog(true);
        assertTrue(drop(R.id.rlyt_main_bookmark_notes_dialog, "Old torque table"));
        assertFalse(note("Old torque table").isOldVersion());
        dialog.findViewById(R.id.tv_book_mark).performClick();
        tap(list(dialog, R.id.expandableBookMarkListView), "Chapter 2");
        onPage(103, 3);
        assertFalse(dialog.isShowing());
        openDialog(false);
        // The up arrow is this layout's close control.
        dialog.findViewById(R.id.arrow_up_book_mark_notes).performClick();
        assertFalse(dialog.isShowing());
    }
}
