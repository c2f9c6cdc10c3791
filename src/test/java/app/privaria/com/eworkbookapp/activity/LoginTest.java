/*
 * Robolectric tests of the two-step login screen, where the e-mail is entered first and the
 * password second. A successful login is checked through shared preferences, the local users
 * table, the saved logo files, and the logos and colour shown at the next launch. Another test
 * checks that the storage-permission grant clears an old app folder only once. A third walks
 * through each validation and server error of both steps, stopping the server and then starting it
 * again to get the web-service error.
 */
package app.privaria.com.eworkbookapp.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.AppTestSupport;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import backend.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestSupport {

    /** From the app's start ben lands on the bookshelf with row, preferences and logos saved; the next launch shows logos and colour. */
    @Test
    public void loginLandsOnBookshelfWithUserSaved() throws Exception {
        BookShelfActivity shelf = loginAs(BEN, BEN_PASSWORD);
        assertNotNull(shelf);
        EWorkBookSharedPreference prefs = EWorkBookSharedPreference.getInstance(app);
        assertEquals(BEN, prefs.getString("loggedInUser"));
        assertEquals("48215", prefs.getString("registrationAppCode"));
        ArrayList<String> logos = prefs.getArrayString("brandLogoFilePath48215");
        // Two logo paths are saved under a key suffixed with the app code, and the first one must
        // be a file that is not empty.
        assertEquals(2, logos.size());
        assertTrue(new File(logos.get(0)).length() > 0);
        // The local users table is queried by name, password and app code together.
        UserInformationBean query = new UserInformationBean();
        query.setUserName(BEN);
        query.setPassword(BEN_PASSWORD);
        query.setAppCode("48215");
        assertTrue(DatabaseHandler.getInstance(app).getUserFromLocalDatabase(query).getExist());
        assertEquals(1001, prefs.getInt("userId"));
        assertEquals("Ben Carter", prefs.getString("userFullName"));
        assertFalse(prefs.getBoolean("isRememberMe"));
        // The token stored on its own must equal the access_token inside the raw login response
        // saved under the user's name.
        assertEquals(prefs.getString("accessToken"), new JSONObject(prefs.getString(BEN + "_login_response")).getString("access_token"));
        assertEquals("#1565C0", new JSONObject(prefs.getString("brandingAndSFTPInformation")).getJSONObject("branding_details").getString("branding_color_code"));

        // A second launch reads the saved branding and logos back.
        LoginActivity login = launch();
        assertEquals(Color.parseColor("#0D47A1"), ((ColorDrawable) login.findViewById(R.id.btn_login_step_first).getBackground()).getColor());
        ViewGroup slider = (ViewGroup) login.findViewById(R.id.logoViewPager);
        assertTrue(slider.isShown());
        // The first page of the logo slider must hold a decoded bitmap, not just an empty image
        // view.
        assertNotNull(((BitmapDrawable) ((ImageView) slider.getChildAt(0)).getDrawable()).getBitmap());
    }

    /** On a fresh install the storage grant deletes a previous install's app folder, once: content saved after it stays at a later grant. */
    @Test
    public void storageGrantClearsOldFolderOnce() throws Exception {
        File old = new File(AppConstant.FOLDER_PATH, "old.txt");
        File saved = new File(AppConstant.FOLDER_PATH, "saved.txt");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        // The first launch asks for storage permission, and granting it deletes the leftover file.
        grantStorage(launch());
        assertFalse(old.exists());
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        // A second grant leaves saved.txt in place, because the folder is cleared only once.
        grantStorage(launch());
        assertTrue(saved.exists());
    }

    private static void grantStorage(LoginActivity login) {
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // Request code 2 with two permissions; the grant results array has one entry for each
        // requested permission.
        assertEquals(2, request.requestCode);
        login.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** The error cases of both steps, with the progress dialog while a request runs; "different e-mail" goes back. */
    @Test
    public void loginErrorsShowTheirMessages() {
        LoginActivity login = launch();
        // An empty name fails before any request; "ben@example" then fails as an invalid address.
        clickForError(login, R.id.btn_login_step_first, string(R.string.str_valid_username));
        type(login, R.id.edt_user_name, "ben@example");
        clickForError(login, R.id.btn_login_step_first, string(R.string.str_invalid_email_address));
        type(login, R.id.edt_user_name, "nobody@example.com");
        click(login, R.id.btn_login_step_first);
        // An address with a valid format goes to the server, and a progress dialog stays up until
        // the server answers; it is hidden once the error text shows.
        assertTrue(latestDialog() instanceof ProgressDialog && latestDialog().isShowing());
        waitFor(() -> "No account is registered with this e-mail address.\n".equals(error(login)));
        assertFalse(latestDialog().isShowing());
        type(login, R.id.edt_user_name, BEN);
        click(login, R.id.btn_login_step_first);
        // A registered address moves to step two, which echoes the entered e-mail.
        waitShown(login, R.id.ll_login_view_step_second);
        assertEquals(BEN, ((TextView) login.findViewById(R.id.tv_entered_email)).getText().toString());
        clickForError(login, R.id.btn_login_step_second, string(R.string.str_valid_password));
        type(login, R.id.edt_password, "Bookworm#2");
        clickForError(login, R.id.btn_login_step_second, "The password is incorrect.");
        // Once the server is stopped, even the right password gets the generic web-service error,
        // and no activity is started.
        server.stop();
        type(login, R.id.edt_password, BEN_PASSWORD);
        clickForError(login, R.id.btn_login_step_second, string(R.string.str_error_in_webservice_calling));
        StandInServer.start();
        assertNull(nextStarted());
        // "Different e-mail" goes back to step one and hides step two.
        click(login, R.id.tv_user_different_email);
        assertTrue(login.findViewById(R.id.ll_login_view_step_first).isShown());
        assertFalse(login.findViewById(R.id.ll_login_view_step_second).isShown());
    }
}
