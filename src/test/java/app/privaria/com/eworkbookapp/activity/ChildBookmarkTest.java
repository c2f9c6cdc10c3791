/*
 * Robolectric tests of the nested bookmark levels shown by DialogChildExpandableActivity. A level
 * is opened by tapping a row, taking the intent that the tap started, and building the activity
 * from that intent, then waiting until the level's loading label is gone; list() reads that
 * level's expandable list. Setup adds a fourth bookmark level so that one child row leads one
 * level further down.
 */
package app.privaria.com.eworkbookapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

public class ChildBookmarkTest extends AppTestSupport {

    /**
     * A logged-in shelf for each test, used to reopen the notebook between steps.
     */
    private BookShelfActivity mShelf;

    /** Ben on the shelf, with a fourth bookmark level under "Step 1.2.1" so that a child has children. */
    @Before
    public void login() {
        mShelf = loginAs(BEN, BEN_PASSWORD);
        // Adds bookmark id 8, named Detail, at level 4 for Ben; its last value, "103", is the
        // page_id expected when Detail opens the reader.
        DatabaseHandler.getInstance(app).getWritableDatabase().execSQL("INSERT INTO bookmarks VALUES (8, ?, 4, 'B100', 11, 'Detail', '103')", new Object[]{BEN});
    }

    /** Children open level by level, each built in the background; back returns one level; an empty level shows tv_no_record. */
    @Test
    public void levelsOpenAndBackReturnsOneLevel() {
        ActivityController<DialogChildExpandableActivity> one = open(list(openNotebook(mShelf), R.id.expandableBookMarkListView), "Chapter 1");
        assertEquals("Chapter 1\n", texts(one.get().findViewById(R.id.rl_child_bookmark_header)));
        // Because of the inserted row, Step 1.2.1 now carries a "›" child marker, which it lacks
        // in the bookshelf test.
        assertEquals("Section 1.1\nPage 1\nSection 1.2\nPage 2\n›\nStep 1.2.1\nPage 2\n›\nStep 1.2.2\nPage 3\n", rows(list(one)));
        ActivityController<DialogChildExpandableActivity> two = open(list(one), "Step 1.2.1");
        assertEquals("Detail\nPage 3\n", rows(list(two)));
        click(two.get(), R.id.iv_back);
        assertTrue(two.get().isFinishing());
        assertFalse(one.get().isFinishing());
        // Level two's intent is reused with ARG_BOOKMARK_ID 8, so the level built from it is the
        // one under Detail, which has no children.
        Intent leaf = new Intent(two.get().getIntent()).putExtra("ARG_BOOKMARK_ID", 8);
        DialogChildExpandableActivity empty = Robolectric.buildActivity(DialogChildExpandableActivity.class, leaf).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_record).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_bookmark_loading).getVisibility());
    }

    /** A page of an undownloaded book prompts and downloads it; once downloaded a page opens the reader and the stacked levels close. */
    @Test
    public void aPageDownloadsOrOpensTheReaderAndClosesTheLevels() {
        ActivityController<DialogChildExpandableActivity> one = open(list(openNotebook(mShelf), R.id.expandableBookMarkListView), "Chapter 1");
        tap(list(one), "Step 1.2.2");
        assertEquals(string(R.string.msg_plz_download_doc_for_fur_access) + "\nCancel\nDownload\n", texts(latestDialog().getWindow().getDecorView()));
        latestDialog().findViewById(R.id.btn_confirmation_yes).performClick();
        // Confirming the download finishes the open level as well.
        assertTrue(one.get().isFinishing());
        extractDownload();
        one = open(list(openNotebook(mShelf), R.id.expandableBookMarkListView), "Chapter 1");
        assertFalse(one.get().isFinishing());
        ActivityController<DialogChildExpandableActivity> two = open(list(one), "Step 1.2.1");
        tap(list(two), "Detail");
        Intent reader = nextStarted();
        assertEquals(BookReaderViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(103, reader.getIntExtra("page_id", 0));
        // Opening the reader finishes the level that was tapped and clears the notebook at once;
        // level one finishes only when it next resumes, hence the pause and resume.
        assertTrue(two.get().isFinishing());
        assertNull(BookShelfActivity.dialogMyNoteBook);
        one.pause().resume();
        assertTrue(one.get().isFinishing());
    }

    /** Taps the row and builds the level it opens, waiting until its list is built. */
    private ActivityController<DialogChildExpandableActivity> open(ExpandableListView list, String row) {
        tap(list, row);
        Intent intent = nextStarted();
        // This ensures the tap opened a child level and not the reader or a prompt.
        assertEquals(DialogChildExpandableActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DialogChildExpandableActivity> level = Robolectric.buildActivity(DialogChildExpandableActivity.class, intent).setup();
        // The level's list is built in the background, and its loading label is hidden only when
        // that build is done.
        waitFor(() -> level.get().findViewById(R.id.tv_bookmark_loading).getVisibility() == View.GONE);
        return level;
    }

    private static ExpandableListView list(ActivityController<DialogChildExpandableActivity> level) {
        return (ExpandableListView) level.get().findViewById(R.id.expandableChildBookMark);
    }
}
