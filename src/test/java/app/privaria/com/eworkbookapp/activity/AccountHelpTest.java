package app.privaria.com.eworkbookapp.activity;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.dialogs.DialogMessageAlertPrompt;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountHelpTest extends AppTestSupport {

    /**
     * This e-mail has two registrations, so login asks for an app code.
     */
    private static final String ANNA = "anna@example.com";

    private LoginActivity appCodeStep() {
        LoginActivity login = launch();
        type(login, R.id.edt_user_name, ANNA);
        click(login, R.id.btn_login_step_first);
        waitShown(login, R.id.lyt_app_code_view);
        return login;
    }

    private void assertAppCodeSent() {
        waitFor(() -> latestDialog() instanceof DialogMessageAlertPrompt && latestDialog().isShowing());
        assertEquals("Your app code has been sent to " + ANNA + ".\n", texts(latestDialog().findViewById(R.id.tv_alert_message)));
        // Exactly one mail goes out, to this e-mail, listing both of its codes.
        assertEquals(1, server.outbox().size());
        assertArrayEquals(new String[]{"app-code", ANNA, "Your app code: 48215, 73590."}, server.outbox().get(0));
    }

    /** Get app code on the login screen's app code step: the server mails the e-mail's codes and the app shows its answer. */
    @Test
    public void getAppCodeMailsTheCodes() {
        click(appCodeStep(), R.id.tv_get_app_code_login_screen);
        assertAppCodeSent();
    }

    /** Get app code on the app code screen: offline it shows the network alert, online the server's answer. */
    @Test
    public void getAppCodeOnAppCodeScreen() {
        // Both registrations log in first. The screen below is then opened offline.
        loginWith(ANNA, "48215", "Reader#2024", false);
        loginWith(ANNA, "73590", "Second#2024", false);
        AppCodeActivity screen = offlineAppCodeScreen("48215", "Reader#2024");
        // Offline, the request stops at the network alert.
        clickForError(screen, R.id.tv_get_app_code, string(R.string.str_network_connection_alert));
        setOnline(true);
        click(screen, R.id.tv_get_app_code);
        assertAppCodeSent();
    }

    /** Before an e-mail is entered the app asks for one; for an e-mail the server does not know it shows the server's answer. */
    @Test
    public void getAppCodeWithoutKnownEmail() {
        LoginActivity login = launch();
        // With no e-mail typed, the app asks for one without a request, as the empty outbox at the
        // end shows.
        clickForError(login, R.id.tv_get_app_code_login_screen, string(R.string.str_alert_for_get_app_code_email));
        type(login, R.id.edt_user_name, "nobody@example.com");
        // An unknown e-mail is refused with the server's message, both at step one and on get app
        // code.
        clickForError(login, R.id.btn_login_step_first, "No account is registered with this e-mail address.");
        clickForError(login, R.id.tv_get_app_code_login_screen, "No account is registered with this e-mail address.");
        assertTrue(server.outbox().isEmpty());
    }

    private void send(Dialog dialog, String email, String message) {
        TextView shown = (TextView) dialog.findViewById(R.id.tv_forgot_password_message);
        // The message is cleared first so the wait cannot match what the previous send left.
        shown.setText("");
        ((EditText) dialog.findViewById(R.id.edt_forgot_password_email)).setText(email);
        dialog.findViewById(R.id.btn_forgot_password_send).performClick();
        waitFor(() -> message.equals(shown.getText().toString()));
    }

    /** Forgot password: empty, malformed, unknown and known e-mail; only the known one gets a reset message. */
    @Test
    public void forgotPasswordSendsReset() {
        LoginActivity login = launch();
        type(login, R.id.edt_user_name, BEN);
        click(login, R.id.btn_login_step_first);
        waitShown(login, R.id.ll_login_view_step_second);
        click(login, R.id.tv_forgot_password);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // Empty and malformed addresses are caught by the app's own messages. The other two
        // answers come from the server.
        send(dialog, "", string(R.string.str_valid_username));
        send(dialog, "ben@", string(R.string.str_invalid_email_address));
        send(dialog, "nobody@example.com", "No account is registered with this e-mail address.");
        send(dialog, BEN, "Password reset instructions have been sent to " + BEN + ".");
        // Only the known e-mail got a mail.
        assertEquals(1, server.outbox().size());
        assertArrayEquals(new String[]{"password-reset", BEN, "A password reset was requested for " + BEN + "."}, server.outbox().get(0));
        dialog.findViewById(R.id.btn_forgot_password_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    private RegisterActivity register() {
        click(launch(), R.id.tv_get_app_code);
        return next(RegisterActivity.class);
    }

    /** Register shows the server's page, or the branding's registration URL once one is stored; back closes it. */
    @Test
    public void registerShowsRegistrationPage() {
        RegisterActivity screen = register();
        // With no branding stored, the page is base_url followed by "register".
        assertEquals(string(R.string.base_url) + "register", shadowOf((WebView) screen.findViewById(R.id.web_view_register)).getLastLoadedUrl());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // This login stores the branding of app code 73590, whose registration URL then replaces
        // the default.
        loginWith(ANNA, "73590", "Second#2024", false);
        screen = register();
        assertEquals("http://127.0.0.1:18080/api/register?app_code=73590", shadowOf((WebView) screen.findViewById(R.id.web_view_register)).getLastLoadedUrl());
    }
}
