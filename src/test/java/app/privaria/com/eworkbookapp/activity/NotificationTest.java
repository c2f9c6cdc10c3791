package app.privaria.com.eworkbookapp.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.database.DataBaseCommunicator;
import app.privaria.com.eworkbookapp.dialogs.DialogMessageAlertPrompt;
import app.privaria.com.eworkbookapp.webservicecommunicator.ManagerSyncAnnotationWebService;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTestSupport {

    private ListView list;

    private NotificationActivity open(BookShelfActivity shelf, int rows) {
        NotificationActivity screen = fromMenu(shelf, R.id.tv_menu_notification, NotificationActivity.class);
        list = (ListView) screen.findViewById(R.id.lv_notification);
        shown(rows);
        return screen;
    }

    private void shown(int rows) {
        // Both counts are needed: the adapter can hold the rows before the list view has laid them
        // out, and getChildAt reads only laid-out children.
        waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
    }

    private String tap(int row, int button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(row).performClick();
        return answer(button);
    }

    private boolean unread(int row) {
        return list.getChildAt(row).findViewById(R.id.iv_isread).getVisibility() == View.VISIBLE;
    }

    /** The seeded notifications newest first, unread dotted, with the thumbnails of their decrypted URLs; one deleted (the list view told of the new list), then (stored list offline) all, and they stay gone after the refetch. */
    @Test
    public void listsThumbnailsAndDeletes() {
        BookShelfActivity shelf = loginAs(BEN, BEN_PASSWORD);
        NotificationActivity screen = open(shelf, 3);
        assertEquals("A retired document was withdrawn.\nMaintenance Manual is now in your library.\nSafety Basics has a new version.\n", texts(list));
        for (int i = 0; i < 3; i++) {
            // Only the newest notification, row 0, is seeded as read.
            assertEquals(i > 0, unread(i));
            ImageView thumb = (ImageView) list.getChildAt(i).findViewById(R.id.iv_thumbnail);
            // The list is newest first, so row i shows notification 3 - i; row 0 uses N3.png.
            int color = BitmapFactory.decodeFile("stubs/server/files/thumbs/N" + (3 - i) + ".png").getPixel(0, 0);
            waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(1, 1) == color);
        }
        list.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        synchronized (DataBaseCommunicator.getInstance(app)) {
            // The refetch's worker thread waits for the database until the answer is handled
            assertEquals(string(R.string.str_delete_notification_msg), answer(R.id.btn_confirmation_yes));
            waitFor(() -> !latestDialog().isShowing());
        }
        // Spin at most 500 × 10 ms = 5 s while the main looper stays idle, that is until the
        // worker posts its refresh.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            sleep(10);
        }
        // Until the worker's refresh runs on the UI thread, the adapter still shows what the list view knows
        assertEquals(list.getCount(), list.getAdapter().getCount());
        shown(2);
        setOnline(false);
        // Reopened offline, the screen lists the stored notifications, and the deleted one is
        // absent there too.
        screen = open(shelf, 2);
        assertFalse(texts(list).contains("Safety Basics"));
        setOnline(true);
        click(screen, R.id.tv_clear_all_notification);
        assertEquals(string(R.string.str_delete_all_notification_msg), answer(R.id.btn_confirmation_yes));
        shown(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_record_found).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_clear_all_notification).getVisibility());
    }

    /** A tap marks the notification read, then: no such book, offline, the download prompt whose yes makes the shelf download it, the downloading notice, and once extracted the reader. */
    @Test
    public void tapsGiveTheOutcomeOfTheBookState() {
        BookShelfActivity shelf = loginAs(BEN, BEN_PASSWORD);
        waitFor(() -> !ManagerSyncAnnotationWebService.isMyNotebookSyncing);
        open(shelf, 3);
        // Row 0 is the withdrawn document, which has no book to open.
        assertEquals(string(R.string.str_doc_not_available), tap(0, R.id.btn_alert_ok));
        setOnline(false);
        assertEquals(string(R.string.str_network_connection_alert), tap(1, R.id.btn_alert_ok));
        setOnline(true);
        assertEquals(string(R.string.msg_plz_download_doc_for_fur_access), tap(1, R.id.btn_confirmation_yes));
        // The yes above started the download, so the same row now gives the downloading notice.
        assertEquals(string(R.string.str_document_downloading), tap(1, R.id.btn_alert_ok));
        extractDownload();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(1).performClick();
        BookReaderViewActivity reader = next(BookReaderViewActivity.class);
        assertEquals("Maintenance Manual\nPage 1 of 4\n", texts(reader.findViewById(R.id.tv_reader_title)) + texts(reader.findViewById(R.id.tv_page_number)));
        // Rows 0 and 1 were tapped and so are read; row 2 never was.
        assertFalse(unread(0) || unread(1));
        assertTrue(unread(2));
    }

    /** A newer login elsewhere makes the fetch answer 409: the alert, then logout to the login screen. */
    @Test
    public void staleTokenLogsOut() {
        BookShelfActivity shelf = loginAs(BEN, BEN_PASSWORD);
        // The sync is let finish first so that its requests use the token that is still current.
        waitFor(() -> !ManagerSyncAnnotationWebService.isMyNotebookSyncing);
        // A second login issues a newer token, so the fetch with the old one gets 409.
        server.login(BEN, "48215");
        NotificationActivity screen = fromMenu(shelf, R.id.tv_menu_notification, NotificationActivity.class);
        waitFor(() -> latestDialog() instanceof DialogMessageAlertPrompt);
        assertEquals(string(R.string.str_alert_user_logged_in_other_device), answer(R.id.btn_alert_ok));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(prefs().getBoolean("isRememberMe"));
    }
}
