/*
 * Robolectric tests of remember-me auto login and offline login. They work by shifting the
 * login_date stored in the local users table. Online, a remembered user is logged in again at
 * launch and gets a new token. Offline, login from stored data succeeds at 71 hours after the last
 * login and fails at 73 hours with an alert that names the hours.
 */
package app.privaria.com.eworkbookapp.activity;

import android.content.ContentValues;
import android.widget.ImageView;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;

import app.privaria.com.eworkbookapp.model.UserInformationBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RememberMeOfflineTest extends AppTestSupport {

    /**
     * This second user is registered under two app codes, so offline step one must ask which one
     * to use.
     */
    private static final String ANNA = "anna@example.com";

    /** Moves the stored login date of the local users the given hours back. */
    private void loginHoursAgo(int hours) {
        ContentValues values = new ContentValues();
        // The multiplication is done in long through 3600000L; for 73 hours it gives 262,800,000
        // ms before the current time, formatted as local yyyy/MM/dd HH:mm:ss.
        values.put("login_date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600000L)));
        // With no where clause, every stored user's date moves, not just one user's.
        DatabaseHandler.getInstance(app).getWritableDatabase().update("users", values, null, null);
    }

    private void assertExpiredAlert(int hours) {
        // An expired offline login starts no activity and shows only the alert, whose message
        // includes the hours.
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.str_offline_login_expired, hours), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Remember me: a relaunch logs in by itself, online through the server, offline only within the offline-login duration. */
    @Test
    public void rememberedUserLogsInAtRelaunch() {
        LoginActivity screen = launch();
        TextView label = screen.findViewById(R.id.tv_remember_me);
        click(screen, R.id.tv_remember_me);
        // Tapping the label checks the box and darkens the label; tapping the icon then unchecks
        // it and brings back the hint colour.
        assertEquals(app.getColor(R.color.color_login_text), label.getCurrentTextColor());
        assertEquals(R.mipmap.checkbox_active_grey, shadowOf(((ImageView) screen.findViewById(R.id.iv_remember_me_check)).getDrawable()).getCreatedFromResId());
        click(screen, R.id.iv_remember_me_check);
        assertEquals(app.getColor(R.color.color_login_hint_text), label.getCurrentTextColor());
        loginWith(BEN, null, BEN_PASSWORD, true);
        String token = prefs().getString("accessToken");
        launch();
        // The relaunch shows a "logging in as" dialog for the remembered user, with no input from
        // the user.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(string(R.string.str_logging_in_as) + " " + BEN));
        waitForStart(BookShelfActivity.class);
        // A different token proves that the relaunch logged in through the server rather than from
        // stored data.
        assertNotEquals(token, prefs().getString("accessToken"));
        setOnline(false);
        // 71 hours still lets the offline relaunch reach the shelf, and 73 hours is refused.
        loginHoursAgo(71);
        launch();
        next(BookShelfActivity.class);
        loginHoursAgo(73);
        launch();
        assertExpiredAlert(73);
    }

    /** Offline login: step one by the stored registrations, step two by the saved password and the duration; no remember me, no auto login. */
    @Test
    public void offlineLoginUsesStoredRegistrations() {
        loginWith(BEN, null, BEN_PASSWORD, false);
        loginWith(ANNA, "48215", "Reader#2024", false);
        loginWith(ANNA, "73590", "Second#2024", false);
        setOnline(false);
        LoginActivity login = launch();
        assertNull(nextStarted());
        String noNetwork = string(R.string.str_network_connection_alert);
        type(login, R.id.edt_user_name, "nobody@example.com");
        // Offline, an e-mail with no stored registration gives the network alert instead of a
        // server error.
        clickForError(login, R.id.btn_login_step_first, noNetwork);
        type(login, R.id.edt_user_name, BEN);
        click(login, R.id.btn_login_step_first);
        waitShown(login, R.id.ll_login_view_step_second);
        type(login, R.id.edt_password, "Bookworm#2");
        // A wrong password offline also gives the network alert and starts nothing.
        clickForError(login, R.id.btn_login_step_second, noNetwork);
        assertNull(nextStarted());
        // The right password is still refused once the stored login date is 73 hours old.
        loginHoursAgo(73);
        type(login, R.id.edt_password, BEN_PASSWORD);
        click(login, R.id.btn_login_step_second);
        assertExpiredAlert(73);
        loginHoursAgo(0);
        login = launch();
        type(login, R.id.edt_user_name, ANNA);
        click(login, R.id.btn_login_step_first);
        // A user with two stored registrations gets the app code view before step two.
        waitShown(login, R.id.lyt_app_code_view);
        type(login, R.id.edt_app_code, "73590");
        click(login, R.id.btn_authentication);
        waitShown(login, R.id.ll_login_view_step_second);
        type(login, R.id.edt_password, "Second#2024");
        click(login, R.id.btn_login_step_second);
        // The chosen app code is passed on inside the user bean carried to AppCodeActivity.
        assertEquals("73590", ((UserInformationBean) next(AppCodeActivity.class).getIntent()
                .getSerializableExtra("user_details_object")).getAppCode());
    }
}
