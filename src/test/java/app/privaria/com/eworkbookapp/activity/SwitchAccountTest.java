/*
 * Exercises the switch-account screen opened from the side menu: one user moves between two app
 * codes online and offline, and each refused input leaves the current registration in place. The
 * helpers open the screen from a bookshelf, fill and submit its form, and check the action bar
 * color the shelf shows for the active app code. Each successful switch is followed by checks on
 * preferences and the local users table. Refusals end with checks that no activity started and
 * that the stored app code is unchanged.
 */
package app.privaria.com.eworkbookapp.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SwitchAccountTest extends AppTestSupport {

    private static final String ANNA = "anna@example.com";

    private SwitchAccountActivity open(BookShelfActivity shelf) {
        return fromMenu(shelf, R.id.tv_menu_switch_account, SwitchAccountActivity.class);
    }

    private static void submit(SwitchAccountActivity screen, String appCode, String password) {
        // Idles the main looper for four seconds of simulated time first, so tasks posted with a
        // delay up to that long run before the form is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        type(screen, R.id.edt_appcode, appCode);
        type(screen, R.id.edt_password, password);
        click(screen, R.id.btn_continue);
    }

    private static void assertShelfOf(BookShelfActivity shelf, String color) {
        // The action bar background must be a ColorDrawable; otherwise the cast fails the test.
        assertEquals(Color.parseColor(color), ((ColorDrawable) shelf.findViewById(R.id.rlyt_action_bar_book_shelf).getBackground()).getColor());
    }

    /** Anna switches from 48215 to 73590 online, back offline, and an offline switch past the offline-login duration (a login date in the "MMM dd, yyyy" form) is refused. */
    @Test
    public void switchesBetweenAppCodesOnlineAndOffline() throws Exception {
        SwitchAccountActivity screen = open(loginWith(ANNA, "48215", "Reader#2024", false));
        assertSupportLink(screen.findViewById(R.id.tv_switch_acc_contact));
        // After an online switch, the preferences hold the new app code, user id, service number
        // and full name. The brand logo path, stored under a key with the app code appended, must
        // point to a non-empty file.
        submit(screen, "73590", "Second#2024");
        BookShelfActivity shelf = waitForStart(BookShelfActivity.class);
        assertShelfOf(shelf, "#2E7D32");
        assertEquals("73590", prefs().getString("registrationAppCode"));
        assertEquals(1003, prefs().getInt("userId"));
        assertEquals(4023, prefs().getInt("MobileServiceNo"));
        assertEquals("Anna Berg-Lind", prefs().getString("userFullName"));
        assertTrue(new File(prefs().getArrayString("brandLogoFilePath73590").get(0)).length() > 0);
        // The new registration must be in the local users table, which the later offline switch to
        // 73590 depends on.
        UserInformationBean saved = new UserInformationBean();
        saved.setUserName(ANNA);
        saved.setPassword("Second#2024");
        saved.setAppCode("73590");
        assertNotNull(DatabaseHandler.getInstance(app).getUserFromLocalDatabase(saved));

        // Offline, switching back to 48215 succeeds from the local record of the first login, and
        // the shelf takes that app code's color.
        setOnline(false);
        submit(screen = open(shelf), "48215", "Reader#2024");
        shelf = next(BookShelfActivity.class);
        assertShelfOf(shelf, "#1565C0");
        assertEquals("48215", prefs().getString("registrationAppCode"));
        assertEquals(1002, prefs().getInt("userId"));

        // Backdates the login stored for 73590 far enough that the offline-login duration has
        // passed.
        DatabaseHandler.getInstance(app).getWritableDatabase().execSQL("UPDATE users SET login_date = ? WHERE app_code = ?",
                new Object[]{"Jan 01, 2020", "73590"});
        submit(screen = open(shelf), "73590", "Second#2024");
        // The expected count is the whole hours since the backdated login; a login exactly 100
        // days back, for example, gives 2400.
        long hours = (System.currentTimeMillis() - new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2020/01/01 00:00:00").getTime()) / 3600000;
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The refusal shows an alert with that hour count and also puts the network message in the
        // screen's error line.
        assertEquals(app.getString(R.string.str_offline_login_expired, (int) hours), shadowOf(alert).getMessage().toString());
        assertEquals(string(R.string.str_network_connection_alert) + "\n", error(screen));
        assertNull(nextStarted());
        assertEquals("48215", prefs().getString("registrationAppCode"));
    }

    /** Blank fields, the current app code, a wrong password online and a registration never saved offline show their messages. */
    @Test
    public void errorCases() {
        SwitchAccountActivity screen = open(loginWith(ANNA, "48215", "Reader#2024", false));
        // Blank fields are checked app code first: with both blank, the app code layout shows the
        // message; with only the password blank, the password layout shows it.
        submit(screen, "", "");
        assertTrue(texts(screen.findViewById(R.id.input_layout_edt_appcode)).contains(string(R.string.str_cannot_be_blank)));
        submit(screen, "73590", "");
        assertTrue(texts(screen.findViewById(R.id.input_layout_edt_password)).contains(string(R.string.str_cannot_be_blank)));
        // Entering the app code already in use is refused with its own message.
        submit(screen, "48215", "Reader#2024");
        assertEquals(string(R.string.str_logged_in_msg_in_switch_account) + "\n", error(screen));
        // A wrong password is refused by the server, so the test waits for the error to appear
        // before checking it.
        submit(screen, "73590", "Wrong#2024");
        waitFor(() -> error(screen) != null);
        assertEquals("The password is incorrect.\n", error(screen));
        setOnline(false);
        // This test never saved the 73590 registration locally, so the offline switch is refused
        // with the network message.
        submit(screen, "73590", "Second#2024");
        assertEquals(string(R.string.str_network_connection_alert) + "\n", error(screen));
        assertNull(nextStarted());
        assertEquals("48215", prefs().getString("registrationAppCode"));
    }
}
