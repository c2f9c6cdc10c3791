/*
 * Drives the change-password screen end to end under Robolectric. open signs in as the test user
 * and reaches the screen from the menu. submit first lets the previous error banner expire and
 * then fills the three fields and taps update. confirmPrompt waits for the OK prompt, checks its
 * message and taps OK. The three tests cover a successful change followed by re-login, the
 * client-side form rules, and refusals that come from the server.
 */
package app.privaria.com.eworkbookapp;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import app.privaria.com.eworkbookapp.activity.BookShelfActivity;
import app.privaria.com.eworkbookapp.activity.LoginActivity;
import app.privaria.com.eworkbookapp.dialogs.DialogMessageAlertPrompt;
import app.privaria.com.eworkbookapp.services.FileExtractingService;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChangePasswordTest extends AppTestSupport {

    /**
     * The new password is twelve characters long and differs from the old one, so it passes every
     * form rule exercised below; the tests reuse it as the valid input.
     */
    private static final String NEW = "Newpass#2026";

    private ChangePasswordActivity open() {
        return fromMenu(loginAs(BEN, BEN_PASSWORD), R.id.tv_menu_change_password, ChangePasswordActivity.class);
    }

    /** Fills the form after the last error banner has gone, and taps update. */
    private static void submit(ChangePasswordActivity screen, String old, String password, String confirm) {
        // Four seconds of virtual main-looper time outlasts the error banner. validationRules
        // shows the banner is gone after two seconds, so each call starts from an empty banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        type(screen, R.id.edt_old_password, old);
        type(screen, R.id.edt_password, password);
        type(screen, R.id.confirm_password, confirm);
        click(screen, R.id.btn_update);
    }

    /**
     * Returns every text under the input layout, which can include more than the error, so callers
     * test it with contains rather than equals.
     */
    private static String fieldError(ChangePasswordActivity screen, int layoutId) {
        return texts(screen.findViewById(layoutId));
    }

    /** Waits for the OK prompt with the message and taps OK. */
    private void confirmPrompt(int message) {
        // Both checks are needed: the most recent dialog may be an earlier one, or one that is not
        // yet showing.
        waitFor(() -> latestDialog() instanceof DialogMessageAlertPrompt && latestDialog().isShowing());
        // The expected text carries a trailing newline, matching the output texts gives for the
        // banner comparisons elsewhere in these tests.
        assertEquals(string(message) + "\n", texts(latestDialog().findViewById(R.id.tv_alert_message)));
        latestDialog().findViewById(R.id.btn_alert_ok).performClick();
    }

    /** Login, menu, change password: OK on success logs out, then the old password is refused and the new one logs in. */
    @Test
    public void changedPasswordLogsOutAndTheNewOneLogsIn() {
        ChangePasswordActivity screen = open();
        assertSupportLink(screen.findViewById(R.id.tv_change_password));
        // Remember-me is set before submitting so the later assertFalse proves that the successful
        // change cleared it.
        prefs().putBoolean("isRememberMe", true);
        submit(screen, BEN_PASSWORD, NEW, NEW);
        confirmPrompt(R.string.change_pwd_message_success);
        // The shadow application records stopped services; the next one recorded must be the
        // extracting service stopped on logout.
        assertEquals(FileExtractingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs().getBoolean("isRememberMe"));
        // After logout the login screen comes next. The old password must now fail at step two
        // with the server's message.
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edt_user_name, BEN);
        click(login, R.id.btn_login_step_first);
        waitShown(login, R.id.ll_login_view_step_second);
        type(login, R.id.edt_password, BEN_PASSWORD);
        click(login, R.id.btn_login_step_second);
        waitFor(() -> error(login) != null);
        assertEquals("The password is incorrect.\n", error(login));
        type(login, R.id.edt_password, NEW);
        click(login, R.id.btn_login_step_second);
        // Only the new password reaches the bookshelf.
        waitForStart(BookShelfActivity.class);
    }

    /** Each form rule shows its message where the code puts it; typing clears a field's error; offline shows the network alert. */
    @Test
    public void validationRules() {
        ChangePasswordActivity screen = open();
        String blank = string(R.string.str_cannot_be_blank);
        // With all three fields empty, each input layout shows the blank message.
        submit(screen, "", "", "");
        assertTrue(fieldError(screen, R.id.input_layout_edt_old_password).contains(blank));
        assertTrue(fieldError(screen, R.id.input_layout_edt_password).contains(blank));
        assertTrue(fieldError(screen, R.id.input_layout_confirm_password).contains(blank));
        EditText old = screen.findViewById(R.id.edt_old_password);
        old.setText("x");
        assertFalse(fieldError(screen, R.id.input_layout_edt_old_password).contains(blank));
        // Typing one character clears that field's error. Index 2 of getCompoundDrawables is the
        // right-hand drawable, here a clear icon.
        assertNotNull(old.getCompoundDrawables()[2]);
        // An ACTION_UP at x equal to the view's width and y 1 lands on the right-hand drawable,
        // and the field empties.
        old.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, old.getWidth(), 1, 0));
        assertEquals("", old.getText().toString());

        // "Ab#1xyz" has seven characters, one short of eight, so the length rule puts its message
        // on the new-password field.
        submit(screen, BEN_PASSWORD, "Ab#1xyz", "Ab#1xyz");
        assertTrue(fieldError(screen, R.id.input_layout_edt_password).contains(string(R.string.str_must_be_of_atleast_eight_characters_new)));
        // "abcdefg1" is long enough but fails the password rule. That rule reports through the
        // banner, not the field.
        submit(screen, BEN_PASSWORD, "abcdefg1", "abcdefg1");
        assertEquals(string(R.string.str_invalid_password) + "\n", error(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(error(screen));
        submit(screen, BEN_PASSWORD, BEN_PASSWORD, BEN_PASSWORD);
        assertEquals(string(R.string.msg_old_new_pwd_shd_not_match) + "\n", error(screen));
        // The confirmation differs only by a trailing "x".
        submit(screen, BEN_PASSWORD, NEW, NEW + "x");
        assertEquals(string(R.string.str_confirmation_does_not_match_new) + "\n", error(screen));
        // Offline, the network alert appears as a banner and no OK prompt is raised.
        setOnline(false);
        submit(screen, BEN_PASSWORD, NEW, NEW);
        assertEquals(string(R.string.str_network_connection_alert) + "\n", error(screen));
        assertFalse(latestDialog() instanceof DialogMessageAlertPrompt);
    }

    /** A wrong old password shows the server's message; a token replaced by a newer login gets 409, whose OK logs out. */
    @Test
    public void serverRefusals() {
        ChangePasswordActivity screen = open();
        // The old password is wrong here; the message comes from the server.
        submit(screen, "Wrong#2026", NEW, NEW);
        waitFor(() -> error(screen) != null);
        assertEquals("The old password is incorrect.\n", error(screen));
        // A second server login for the same user replaces the screen's token. The next submit
        // uses the correct old password, so its refusal comes only from the replaced session.
        server.login(BEN, "48215");
        submit(screen, BEN_PASSWORD, NEW, NEW);
        confirmPrompt(R.string.str_alert_user_logged_in_other_device);
        // Tapping OK on that prompt leads to the login screen.
        next(LoginActivity.class);
    }
}
