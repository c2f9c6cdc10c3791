/*
 * Drives the side menu from the bookshelf and checks where each entry leads, what a confirmed
 * logout clears, and how a chosen language holds across restarts. Each test starts from a
 * logged-in bookshelf and walks through clicks, back presses and started intents, asserting
 * visibility, finishing state, preferences and database values after each step. The first test
 * reuses one bookshelf for every menu entry, so each loop pass must end with the opened screen
 * finishing and the bookshelf still alive. The language test calls restartAs between its phases to
 * reset the device locale before the Application's onCreate runs again.
 */
package app.privaria.com.eworkbookapp.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.ChangePasswordActivity;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.database.DataBaseCommunicator;
import app.privaria.com.eworkbookapp.dialogs.DialogConfirmationAlert;
import app.privaria.com.eworkbookapp.services.FileExtractingService;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SideMenuTest extends AppTestSupport {

    /** Each item opens its screen with caller code 222; there the menu shows with its item marked, back closes it, Bookshelf returns; the badge counts unread notifications. */
    @Test
    public void eachItemOpensItsScreen() {
        BookShelfActivity shelf = loginAs(BEN, BEN_PASSWORD);
        click(shelf, R.id.iv_menu);
        assertTrue(shelf.isMenuShown());
        // Before the loop has visited the notification screen, the badge is expected to be hidden;
        // compare the count expected after the loop.
        assertEquals(View.GONE, shelf.findViewById(R.id.tv_menu_badge).getVisibility());
        // Back with the menu open only closes the menu; the bookshelf must not finish.
        shelf.onBackPressed();
        assertFalse(shelf.isMenuShown());
        assertFalse(shelf.isFinishing());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.iv_menu).getVisibility());
        // Each row holds the menu entry to click, the screen it should open, and the view on that
        // screen that opens the menu: the back icon on the notification screen, the shared menu
        // icon on the others.
        Object[][] items = {{R.id.tv_menu_notification, NotificationActivity.class, R.id.iv_back_notification},
                {R.id.tv_menu_switch_account, SwitchAccountActivity.class, R.id.iv_menu},
                {R.id.tv_menu_change_password, ChangePasswordActivity.class, R.id.iv_menu},
                {R.id.tv_menu_language, LanguageSelectionActivity.class, R.id.iv_menu}};
        for (Object[] item : items) {
            // The ids come out of Object cells and are unboxed here; item[1] is cast unchecked at
            // the next call.
            int itemId = (Integer) item[0], icon = (Integer) item[2];
            click(shelf, R.id.iv_menu);
            click(shelf, itemId);
            BaseActivity screen = next((Class<? extends BaseActivity>) item[1]);
            // A missing extra reads as 0, so this fails unless the bookshelf passed the caller
            // code on.
            assertEquals(222, screen.getIntent().getIntExtra("caller_code", 0));
            assertFalse(shelf.isFinishing());
            // The menu container may still be empty right after the screen starts, so the clicks
            // below wait until it has children.
            waitFor(() -> ((ViewGroup) screen.findViewById(R.id.menu)).getChildCount() > 0);
            click(screen, icon);
            assertTrue(screen.isMenuShown());
            // The entry for the screen being shown is bold and the Bookshelf entry normal; style()
            // counts a null typeface as NORMAL.
            assertEquals(Typeface.BOLD, style(screen, itemId));
            assertEquals(Typeface.NORMAL, style(screen, R.id.tv_menu_bookshelf));
            screen.onBackPressed();
            assertFalse(screen.isMenuShown() || screen.isFinishing());
            // Choosing the entry of the screen already shown only closes the menu and starts
            // nothing.
            click(screen, icon);
            click(screen, itemId);
            assertFalse(screen.isMenuShown());
            assertNull(nextStarted());
            click(screen, icon);
            click(screen, R.id.tv_menu_bookshelf);
            // Bookshelf from another screen starts the bookshelf with the same caller code and
            // finishes the current screen, so the next pass starts again from the original shelf.
            Intent back = nextStarted();
            assertEquals(BookShelfActivity.class.getName(), back.getComponent().getClassName());
            assertEquals(222, back.getIntExtra("caller_code", 0));
            assertTrue(screen.isFinishing());
        }
        // Waits until the database reports an unread notification, so the badge is read only once
        // that state exists.
        waitFor(() -> DataBaseCommunicator.getInstance(app).hasUnreadNotification());
        click(shelf, R.id.iv_menu);
        // As in the other texts() checks here, the expected text ends in a newline, so a badge of
        // 2 reads as "2\n".
        assertEquals("2\n", texts(shelf.findViewById(R.id.tv_menu_badge)));
    }

    /**
     * TextView.getTypeface() can return null when no typeface was set; that case maps to NORMAL so
     * the comparison still works.
     */
    private static int style(BaseActivity screen, int id) {
        Typeface typeface = ((TextView) screen.findViewById(id)).getTypeface();
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }

    /** Logout after confirmation stops the extraction service, clears remember me and SSO, shows an empty login, and the next launch stays there. */
    @Test
    public void logoutReturnsToAnEmptyLoginForGood() {
        // Logs in with the last flag set and then marks the user as SSO, so the checks after
        // logout can see both flags cleared.
        BookShelfActivity shelf = loginWith(BEN, null, BEN_PASSWORD, true);
        prefs().putBoolean("is_sso_user", true);
        click(shelf, R.id.iv_menu);
        click(shelf, R.id.tv_menu_logout);
        DialogConfirmationAlert confirm = (DialogConfirmationAlert) latestDialog();
        assertEquals(string(R.string.str_logout_confirmation) + "\n", texts(confirm.findViewById(R.id.tv_confirmation_message)));
        confirm.findViewById(R.id.btn_confirmation_yes).performClick();
        // Robolectric records stopped services in order; the next one must be the extraction
        // service.
        assertEquals(FileExtractingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs().getBoolean("isRememberMe") || prefs().getBoolean("is_sso_user"));
        assertTrue(shelf.isFinishing());
        // Checks two login screens: the one logout opens, and a fresh launch afterwards, which
        // must not log the user back in.
        for (LoginActivity login : new LoginActivity[]{next(LoginActivity.class), launch()}) {
            settle();
            assertEquals("", ((TextView) login.findViewById(R.id.edt_user_name)).getText().toString());
            assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_view_step_first).getVisibility());
            assertNull(nextStarted());
        }
    }

    /** A chosen language is stored for the user and is the locale after a restart, and again at login when only the database has it. */
    @Test
    public void chosenLanguageIsTheLocaleAfterRestart() {
        // The loop in the first test already showed that the menu opens this screen; here the test
        // goes straight to choosing a language.
        LanguageSelectionActivity languages = fromMenu(loginAs(BEN, BEN_PASSWORD), R.id.tv_menu_language, LanguageSelectionActivity.class);
        ListView list = languages.findViewById(R.id.lv_languages);
        // The list must hold ten languages; position 1 is the one expected to store DE.
        assertEquals(10, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        next(BookShelfActivity.class);
        assertTrue(languages.isFinishing());
        // The choice is stored per user and app code, and element 0 of the returned array holds
        // the language code.
        assertEquals("DE", DataBaseCommunicator.getInstance(app).getLanguageOfUser(BEN, "48215")[0]);

        // Restarting with an English device locale means a German locale afterwards can only come
        // from the stored choice.
        restartAs(Locale.ENGLISH);
        launch();
        // Both the resource configuration and the JVM default locale must follow the stored
        // language.
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());

        // Removes the preference copy of the language, so the next login has to read it from the
        // database.
        prefs().putString(BEN + "__language_code", null);
        restartAs(Locale.ENGLISH);
        loginAs(BEN, BEN_PASSWORD);
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
    }

    /** A new process: the device locale, then the Application's onCreate() again. */
    private void restartAs(Locale locale) {
        // The JVM default locale is set first, as the device locale a new process would see,
        // before the app applies its own.
        Locale.setDefault(locale);
        // Copies the current configuration so only the locale changes; updateConfiguration applies
        // it to the app's resources before onCreate runs.
        android.content.res.Configuration config = new android.content.res.Configuration(app.getResources().getConfiguration());
        config.setLocale(locale);
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        app.onCreate();
    }
}
