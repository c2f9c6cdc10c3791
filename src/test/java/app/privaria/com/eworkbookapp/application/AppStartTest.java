package app.privaria.com.eworkbookapp.application;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.activity.BookShelfActivity;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.dialogs.DialogMemoryAlert;
import app.privaria.com.eworkbookapp.model.BooksInformation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.*;

public class AppStartTest extends AppTestSupport {

    private EWorkBookApplication application() {
        return (EWorkBookApplication) app;
    }

    /** An app start: the Application's onCreate, then the launcher screen, which logs the remembered user in. */
    private void start() {
        // onCreate() runs again as in a new process. The launch then reaches the shelf only
        // through the remembered login.
        application().onCreate();
        launch();
        waitForStart(BookShelfActivity.class);
    }

    private long memoryAlerts() {
        // This counts every memory alert shown so far in the test, across the simulated processes.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogMemoryAlert).count();
    }

    /** A remembered user's stored print report is sent at an online start, once, and marked sent. */
    @Test
    public void startSendsStoredPrintReportOnce() throws Exception {
        loginWith(BEN, null, BEN_PASSWORD, true);
        BooksInformation book = new BooksInformation();
        book.setBookId("B100");
        book.setVersionId(11);
        DatabaseHandler db = DatabaseHandler.getInstance(app);
        db.insertReport(prefs().getInt("userId"), AppConstant.KEY_PRINT_NOTES_REPORT_ID, book, AppConstant.KEY_PRINT_NOTES);
        // The first start is offline, so the report must stay pending and nothing reaches the
        // server.
        setOnline(false);
        start();
        settle();
        assertTrue(server.reports().isEmpty());
        setOnline(true);
        // Online, onCreate() sends the pending reports; 1001 is BEN's user id, as the report below
        // confirms.
        application().onCreate();
        waitFor(() -> db.getPendingReports(1001).length() == 0);
        // A further start must not send the already-sent report again: exactly one arrives.
        start();
        settle();
        assertEquals(1, server.reports().size());
        JSONObject report = server.reports().get(0);
        assertEquals(1001, report.getInt("unique_user_id"));
        assertEquals("B100", report.getString("book_id"));
        assertEquals(AppConstant.KEY_PRINT_NOTES, report.getString("details"));
    }

    /** Answers the shown low memory alert, then starts a new process. */
    private void answerAlertAndRestart(boolean doNotShowAgain) {
        DialogMemoryAlert alert = application().dialogMemoryAlert;
        if (doNotShowAgain) {
            alert.findViewById(R.id.cb_memory_alert_do_not_show).performClick();
        }
        alert.findViewById(R.id.btn_memory_alert_ok).performClick();
        assertFalse(alert.isShowing());
        // The field is cleared as in a new process, where no alert exists yet.
        application().dialogMemoryAlert = null;
        application().onCreate();
    }

    /** Low memory alerts over the open screen once per process; "do not show again" is kept for the user and honoured after a new start. */
    @Test
    public void lowMemoryAlertOncePerProcessUntilOptedOut() {
        loginWith(BEN, null, BEN_PASSWORD, false);
        // Two calls in one process show only one alert.
        application().onLowMemory();
        application().onLowMemory();
        assertEquals(1, memoryAlerts());
        assertTrue(application().dialogMemoryAlert.isShowing());
        answerAlertAndRestart(false);
        // After a restart without opting out, the alert shows again.
        application().onLowMemory();
        assertEquals(2, memoryAlerts());
        answerAlertAndRestart(true);
        // The opt-out is kept per user id.
        assertTrue(prefs().getBoolean("do_not_show_low_memory_alert_1001"));
        application().onLowMemory();
        assertEquals(2, memoryAlerts());
    }

    /** A start applies the user's stored language and sets fresh_install from the local users; the one-time wipe clears the rest, leaving the device language (with its Chinese form). */
    @Test
    public void startAppliesLanguageAndWipesPreferencesOnce() {
        // This is true before any user is stored locally; the first onCreate() after a login
        // clears it.
        assertTrue(prefs().getBoolean("fresh_install"));
        loginWith(BEN, null, BEN_PASSWORD, false);
        // Stores German for BEN under user 1001 and app code 48215.
        application().saveLocaleInfo(BEN, "German", "de", 1001, 48215);
        application().onCreate();
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(BEN, prefs().getString("loggedInUser"));
        assertFalse(prefs().getBoolean("fresh_install"));
        // With this flag false, the next onCreate() wipes the preferences once and sets the flag
        // true again.
        prefs().putBoolean("preference_status_v13", false);
        application().onCreate();
        assertNull(prefs().getString("loggedInUser"));
        assertTrue(prefs().getBoolean("preference_status_v13"));
        assertTrue(prefs().getBoolean("is_clear_require"));
        // The wipe drops the stored language, leaving the device's English.
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        // A device set to Taiwan Chinese yields Locale.TRADITIONAL_CHINESE, which is zh_TW.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        application().onCreate();
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
    }
}
