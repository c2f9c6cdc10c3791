/*
 * Tests how one e-mail with two registrations is resolved to a single registration by its app
 * code. The first path goes through the login screen's app code step, and the second through
 * AppCodeActivity after both registrations have signed in. assertLoggedInAs checks the stored app
 * code and full name in preferences, and also that the local users table holds the chosen
 * registration. The second test ages every stored login date to reach the offline-login expiry.
 */
package app.privaria.com.eworkbookapp.activity;

import android.content.ContentValues;
import android.widget.EditText;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppCodeTest extends AppTestSupport {

    private static final String ANNA = "anna@example.com";

    /**
     * The local lookup uses e-mail, password and app code together, so it passes only if the login
     * saved a row for exactly that registration.
     */
    private void assertLoggedInAs(String appCode, String password, String fullName) {
        assertEquals(appCode, prefs().getString("registrationAppCode"));
        assertEquals(fullName, prefs().getString("userFullName"));
        UserInformationBean query = new UserInformationBean();
        query.setUserName(ANNA);
        query.setPassword(password);
        query.setAppCode(appCode);
        assertEquals(fullName, DatabaseHandler.getInstance(app).getUserFromLocalDatabase(query).getUserFullName());
    }

    /** An e-mail with two registrations: the app code step picks the one whose password, branding and name are saved. */
    @Test
    public void loginStepAsksForTheAppCode() {
        LoginActivity login = launch();
        type(login, R.id.edt_user_name, ANNA);
        click(login, R.id.btn_login_step_first);
        // An e-mail with two registrations brings up the app code view instead of the password
        // step.
        waitShown(login, R.id.lyt_app_code_view);
        assertEquals(ANNA, ((TextView) login.findViewById(R.id.tv_entered_email)).getText().toString());
        // Back returns to step one. The e-mail is typed again before step one is repeated.
        click(login, R.id.tv_back_to_login);
        assertTrue(login.findViewById(R.id.ll_login_view_step_first).isShown());
        assertFalse(login.findViewById(R.id.lyt_app_code_view).isShown());
        type(login, R.id.edt_user_name, ANNA);
        click(login, R.id.btn_login_step_first);
        waitShown(login, R.id.lyt_app_code_view);
        // An empty code is refused locally, before any server call.
        clickForError(login, R.id.btn_authentication, string(R.string.str_alert_valid_app_code));
        type(login, R.id.edt_app_code, "99999");
        // Typing a code shows the right-hand drawable, index 2 of getCompoundDrawables.
        assertNotNull(((EditText) login.findViewById(R.id.edt_app_code)).getCompoundDrawables()[2]);
        clickForError(login, R.id.btn_authentication, "The app code is not valid for this e-mail address.");
        type(login, R.id.edt_app_code, "73590");
        click(login, R.id.btn_authentication);
        waitShown(login, R.id.ll_login_view_step_second);
        type(login, R.id.edt_password, "Reader#2024");
        // This password belongs to the other registration, so the server refuses it for the
        // registration chosen here.
        clickForError(login, R.id.btn_login_step_second, "The password is incorrect.");
        type(login, R.id.edt_password, "Second#2024");
        click(login, R.id.btn_login_step_second);
        waitForStart(BookShelfActivity.class);
        assertLoggedInAs("73590", "Second#2024", "Anna Berg-Lind");
        // The logo path is stored under a key ending in the app code. A non-empty file shows the
        // branding image was downloaded.
        assertTrue(new File(prefs().getArrayString("brandLogoFilePath73590").get(0)).length() > 0);
    }

    /** AppCodeActivity after an offline login of both registrations: back, empty and unknown codes, expiry, offline and online login. */
    @Test
    public void appCodeScreenChoosesTheRegistration() {
        // Both registrations sign in first, so the local database holds a row for each.
        loginWith(ANNA, "73590", "Second#2024", false);
        loginWith(ANNA, "48215", "Reader#2024", false);
        AppCodeActivity screen = offlineAppCodeScreen("73590", "Second#2024");
        click(screen, R.id.tv_back_to_login);
        assertTrue(screen.isFinishing());
        screen = offlineAppCodeScreen("73590", "Second#2024");
        clickForError(screen, R.id.btn_authentication, string(R.string.str_alert_valid_app_code));
        type(screen, R.id.edt_app_code, "99999");
        // Offline, an unknown code cannot be checked against local data, so the network alert
        // appears instead of a refusal.
        clickForError(screen, R.id.btn_authentication, string(R.string.str_network_connection_alert));
        type(screen, R.id.edt_app_code, "73590");
        // Offline, a known code signs in from the local row.
        click(screen, R.id.btn_authentication);
        next(BookShelfActivity.class);
        assertLoggedInAs("73590", "Second#2024", "Anna Berg-Lind");

        ContentValues values = new ContentValues();
        // 80 × 3,600,000 ms is 80 hours before now. The null where clause writes that date to
        // every users row.
        values.put("login_date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 80 * 3600000L)));
        DatabaseHandler.getInstance(app).getWritableDatabase().update("users", values, null, null);
        screen = offlineAppCodeScreen("48215", "Reader#2024");
        type(screen, R.id.edt_app_code, "48215");
        // The expired offline login shows an error banner and an AlertDialog whose message is
        // filled in with 80.
        clickForError(screen, R.id.btn_authentication, string(R.string.str_last_login_date_error));
        assertEquals(app.getString(R.string.str_offline_login_expired, 80), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Online, the same registration signs in through the server despite the aged date.
        setOnline(true);
        type(screen, R.id.edt_app_code, "99999");
        clickForError(screen, R.id.btn_authentication, "The app code is not valid for this e-mail address.");
        type(screen, R.id.edt_app_code, "48215");
        click(screen, R.id.btn_authentication);
        waitForStart(BookShelfActivity.class);
        assertLoggedInAs("48215", "Reader#2024", "Anna Berg");
    }
}
