package app.privaria.com.eworkbookapp.activity;

import android.view.View;
import android.webkit.WebView;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.database.DataBaseCommunicator;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SsoLoginTest extends AppTestSupport {

    private static final String CAROL = "carol@example.com";

    /** Carol's e-mail, up to the provider page in the login screen's web view. */
    private WebView providerPage(LoginActivity login) {
        type(login, R.id.edt_user_name, CAROL);
        click(login, R.id.btn_login_step_first);
        // Step one answers later, so this waits until the web view layout is shown.
        waitShown(login, R.id.layout_web_view);
        return login.findViewById(R.id.web_view_sso);
    }

    /** Gets the page the web view loads from the provider stand-in and drives the web view's client with its redirect. */
    private void signIn(WebView web) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // The redirect is not followed, so its Location can be handed to the web view's client as
        // a web view would.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        // The client must claim the callback URL (true) and hide the layout holding the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
        assertEquals(View.GONE, ((View) web.getParent()).getVisibility());
    }

    private BookShelfActivity ssoLogin() throws Exception {
        signIn(providerPage(launch()));
        // Login ends asynchronously with a started BookShelfActivity.
        return waitForStart(BookShelfActivity.class);
    }

    /** The SSO user logs in by the provider's redirect and is saved as an SSO user. */
    @Test
    public void ssoUserLogsInByProviderRedirect() throws Exception {
        ssoLogin();
        assertEquals(CAROL, prefs().getString("loggedInUser"));
        assertTrue(prefs().getBoolean("is_sso_user"));
        UserInformationBean carol = new UserInformationBean();
        carol.setUserName(CAROL);
        assertTrue(DataBaseCommunicator.getInstance(app).offlineLoginWithSSOFlow(carol).isSSOUser());
    }

    /** Back closes the provider page; a tampered verifier is refused with the server's message. */
    @Test
    public void tamperedVerifierIsRefused() throws Exception {
        LoginActivity login = launch();
        providerPage(login);
        login.onBackPressed();
        assertEquals(View.GONE, login.findViewById(R.id.layout_web_view).getVisibility());
        assertFalse(login.isFinishing());
        WebView web = providerPage(login);
        // Changing the stored PKCE verifier means the token exchange no longer matches the code
        // challenge sent with the provider page.
        prefs().putString("sso_code_verifier", "x" + prefs().getString("sso_code_verifier"));
        signIn(web);
        waitFor(() -> error(login) != null);
        assertEquals("The code verifier does not match the code challenge.\n", error(login));
        assertNull(nextStarted());
    }

    /** The remembered SSO user logs in again at relaunch (refresh), offline within the duration; after logout offline step one refuses SSO. */
    @Test
    public void rememberedSsoUserLogsInAgainAtRelaunch() throws Exception {
        ssoLogin();
        // The token is kept to show that the relaunch refreshed it.
        String token = prefs().getString("accessToken");
        launch();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(string(R.string.str_logging_in_as) + " " + CAROL));
        waitForStart(BookShelfActivity.class);
        assertNotEquals(token, prefs().getString("accessToken"));
        // Offline, the remembered SSO user is logged in from local data while still within the
        // offline-login duration.
        setOnline(false);
        launch();
        BookShelfActivity shelf = next(BookShelfActivity.class);
        click(shelf, R.id.iv_menu);
        click(shelf, R.id.tv_menu_logout);
        latestDialog().findViewById(R.id.btn_confirmation_yes).performClick();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edt_user_name, CAROL);
        // After logout, an SSO e-mail at step one needs the network, so offline it gets the
        // connection alert.
        clickForError(login, R.id.btn_login_step_first, string(R.string.str_network_connection_alert));
    }
}
