/*
 * Shared base for the app's screens. onCreate resolves a brand colour, which starts as the theme
 * colour and is replaced by the stored branding colour code when that code parses; subclasses
 * paint their headers with it. The class also provides a lazily built progress dialog and logo
 * downloads that run on a worker thread and report back on the UI thread. It adds a side menu
 * inflated into a container the screen supplies: setContentViewCustom must run before showMenu,
 * and setActivityObjectForMenu lets a screen route item clicks through its own onClick. Logout
 * goes through a confirmation dialog whose answer comes back into onYes.
 */
package app.privaria.com.eworkbookapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.privaria.com.eworkbookapp.ChangePasswordActivity;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.ConfirmationListener;
import app.privaria.com.eworkbookapp.appinterface.GetAppCodeAndForgotPasswordCallBack;
import app.privaria.com.eworkbookapp.application.EWorkBookApplication;
import app.privaria.com.eworkbookapp.apputils.AppUtility;
import app.privaria.com.eworkbookapp.apputils.ConnectionDetector;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.database.DataBaseCommunicator;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.dialogs.DialogConfirmationAlert;
import app.privaria.com.eworkbookapp.helper.AESCryptor;
import app.privaria.com.eworkbookapp.helper.DrawableHelper;
import app.privaria.com.eworkbookapp.model.BrandingAndSFTPDetails;
import app.privaria.com.eworkbookapp.model.GroupBannerURL;
import app.privaria.com.eworkbookapp.model.NotificationDataBean;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.services.FileExtractingService;

/**
 * Common base of the screens: progress dialog, network and e-mail checks, branding, logo
 * downloads and the side menu.
 */
public class BaseActivity extends Activity implements ConfirmationListener {

    /**
     * Request code given to the confirmation dialog for logout; onYes(position, requestCode)
     * compares against it to recognise the logout answer.
     */
    private static final int REQUEST_CODE_LOGOUT = 8;
    /**
     * Every clickable view of the inflated side menu, including the close icon. showMenu sets a
     * listener on each one and highlights the item that matches the current screen, so each id
     * must exist in layout_side_menu.
     */
    private static final int[] MENU_ITEM_IDS = {R.id.tv_menu_bookshelf, R.id.tv_menu_notification, R.id.tv_menu_switch_account,
            R.id.tv_menu_change_password, R.id.tv_menu_language, R.id.tv_menu_logout, R.id.iv_menu_close};

    protected Drawable mDrawableClear;
    /**
     * Header colour used by showMenu and by subclass headers; it keeps the theme colour unless a
     * usable branding colour code is stored.
     */
    protected int mBrandColor;

    /**
     * Created on first use by getProgressDialog and reused for every later show and hide, so each
     * screen has at most one.
     */
    private ProgressDialog mProgressDialog = null;
    private RelativeLayout mMenuContainer = null;
    /**
     * Screen whose onClick receives menu item clicks when it implements View.OnClickListener; when
     * null, showMenu falls back to calling handleMenuClickEvent directly.
     */
    private Activity mMenuActivity = null;
    /**
     * AppConstant.FROM_* code of the screen that last opened the menu. openMenuScreen uses it to
     * ignore the current screen's own item and to decide whether to finish.
     */
    private int mMenuFromScreen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawableClear = new DrawableHelper().getClearDrawable(this);
        mBrandColor = getResources().getColor(R.color.color_app_theme_color, null);
        // Color.parseColor throws on a malformed code, and the catch then keeps the theme colour,
        // so a bad branding value does not stop the screen from opening.
        try {
            BrandingAndSFTPDetails branding = AppUtility.getBrandingAndSFTPObject(this);
            if (branding != null && branding.getBrandingDetails() != null
                    && !TextUtils.isEmpty(branding.getBrandingDetails().getBrandingColorCode())) {
                mBrandColor = Color.parseColor(branding.getBrandingDetails().getBrandingColorCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Screens are FLAG_SECURE: screenshots are not allowed.
     */
    protected boolean permissionForScreenShot() {
        // Subclass onCreate methods set FLAG_SECURE only when this returns false, so overriding it
        // to return true allows capture on that screen.
        return false;
    }

    //region Progress dialog
    private ProgressDialog getProgressDialog() {
        // Not cancelable, so back or an outside tap cannot dismiss it while work runs; within this
        // class only hideProgressDialog closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.str_loading));
            mProgressDialog.setCancelable(false);
        }
        return mProgressDialog;
    }

    public void showProgressDialog() {
        try {
            // isFinishing prevents showing a dialog on a closing activity. The getProgressDialog
            // call in this condition also creates the field that the next line uses.
            if (!isFinishing() && !getProgressDialog().isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        try {
            // The null check covers a hide that comes before any show; hiding twice does nothing
            // because of isShowing.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialogText(String message) {
        // Creates the dialog if needed, so the text can be set before the first show; the text
        // stays for later shows until it is changed again.
        getProgressDialog().setMessage(message);
    }
    //endregion

    public boolean checkNetworkConnection() {
        return ConnectionDetector.getInstance(this).isConnectingToInternet();
    }

    public boolean isValidEmail(String email) {
        // Null or empty input is rejected before the matcher runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The user saved in the preferences, only when the local database still has it (else null).
     */
    public UserInformationBean getLastLoggedInUser() {
        // Builds a lookup bean from four preference values (name, password, app code, user id) and
        // lets the database resolve it. A stored row whose getExist is false counts as absent, and
        // any exception also ends in null.
        try {
            EWorkBookSharedPreference preference = EWorkBookSharedPreference.getInstance(this);
            UserInformationBean userInformationBean = new UserInformationBean();
            userInformationBean.setUserName(preference.getString("loggedInUser"));
            userInformationBean.setPassword(preference.getString("userPassword"));
            userInformationBean.setAppCode(preference.getString("registrationAppCode"));
            userInformationBean.setUniqueUserId(preference.getInt("userId"));
            UserInformationBean localUser = DatabaseHandler.getInstance(this).getUserFromLocalDatabase(userInformationBean);
            if (localUser != null && localUser.getExist()) {
                return localUser;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the user's stored language from the database into the preferences when they have
     * none, then applies it.
     */
    public void getAndSetLanguageName(UserInformationBean user) {
        try {
            EWorkBookSharedPreference preference = EWorkBookSharedPreference.getInstance(this);
            // The passed user wins field by field; a null user or a null field falls back to the
            // logged-in values in the preferences.
            String userName = user != null && user.getUserName() != null ? user.getUserName() : preference.getString("loggedInUser");
            String appCode = user != null && user.getAppCode() != null ? user.getAppCode() : preference.getString("registrationAppCode");
            // The per-user keys are the user name followed by "__language_code" or
            // "__language_name". The database is consulted only while the code preference is
            // empty, so a language already saved is not replaced here.
            if (TextUtils.isEmpty(preference.getString(userName + "__language_code"))) {
                String[] language = DataBaseCommunicator.getInstance(this).getLanguageOfUser(userName, appCode);
                // language[0] is the code and language[1] the name. A null array or an empty code
                // leaves the preferences untouched, but setLocaleLanguage still runs.
                if (language != null && !TextUtils.isEmpty(language[0])) {
                    preference.putString(userName + "__language_code", language[0]);
                    preference.putString(userName + "__language_name", language[1]);
                }
            }
            ((EWorkBookApplication) getApplication()).setLocaleLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region Branding logos
    public void getUrlAndDownload(ArrayList<GroupBannerURL> groupBannerURLs, String appCode, GetAppCodeAndForgotPasswordCallBack callBack) {
        // Only the URL strings are kept, in list order; each one's index becomes part of its saved
        // file name.
        ArrayList<String> urls = new ArrayList<>();
        for (GroupBannerURL groupBannerURL : groupBannerURLs) {
            urls.add(groupBannerURL.getGroupBannerURL());
        }
        downloadLogos(urls, appCode, callBack);
    }

    public void decryptUrlAndDownload(String logoUrl, String appCode, GetAppCodeAndForgotPasswordCallBack callBack) {
        ArrayList<String> urls = new ArrayList<>();
        try {
            // A URL that fails to decrypt leaves the list empty, which downloadLogos reports as a
            // failed download.
            urls.add(AESCryptor.getInstance(AppConstant.KEY_SECURE).decrypt(logoUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadLogos(urls, appCode, callBack);
    }

    /**
     * Downloads on a worker thread, stores the saved paths under "brandLogoFilePath"+appCode and
     * always calls back on the UI thread.
     */
    private void downloadLogos(final ArrayList<String> urls, final String appCode, final GetAppCodeAndForgotPasswordCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts true only when there is something to fetch. A single failed file sets it
                // to false, but the remaining files still download and their paths are saved.
                boolean isDownloaded = !urls.isEmpty();
                ArrayList<String> filePaths = new ArrayList<>();
                try {
                    String folder = EWorkBookApplication.getBrandingFolderPath(appCode);
                    for (int i = 0; i < urls.size(); i++) {
                        // Each name joins the IMAGE prefix, the app code, the index and
                        // BRAND_LOGO_FILE_NAME. For example, two URLs give files with indexes 0
                        // and 1, and a later download for the same app code writes over them.
                        File file = new File(folder, AppConstant.IMAGE + appCode + "_" + i + AppConstant.BRAND_LOGO_FILE_NAME);
                        if (downloadFile(urls.get(i), file)) {
                            filePaths.add(file.getPath());
                        } else {
                            isDownloaded = false;
                        }
                    }
                    // Saved even when some downloads failed, so the list holds only paths that
                    // were written. An exception before this line leaves the previously saved list
                    // as it was.
                    EWorkBookSharedPreference.getInstance(BaseActivity.this).putArrayString("brandLogoFilePath" + appCode, filePaths);
                } catch (Exception e) {
                    e.printStackTrace();
                    isDownloaded = false;
                }
                final boolean result = isDownloaded;
                // The callback runs on the main thread so it can touch views; a null callback
                // means the caller only wants the files and the preference.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onLogoDownload(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the file at the URL; false when it could not be fetched.
     */
    protected boolean downloadFile(String fileUrl, File file) {
        HttpURLConnection connection = null;
        try {
            // Timeouts are 15 s to connect and 30 s between reads; when one expires, the exception
            // path returns false.
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns false before the output file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream;
            // FileOutputStream replaces any existing content of the file.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.close();
            input.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Disconnect runs on every path, including the early false return and exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    //endregion

    //region Side menu
    /**
     * Puts the side menu into the screen's "menu" container, which stays hidden until showMenu.
     */
    public void setContentViewCustom(RelativeLayout container) {
        // Remembers the container for showMenu, hideMenu and isMenuShown; until this runs they
        // return early, do nothing or report false.
        mMenuContainer = container;
        // Clearing first means a second call does not stack two menus in the container.
        container.removeAllViews();
        getLayoutInflater().inflate(R.layout.layout_side_menu, container, true);
        container.setVisibility(View.GONE);
    }

    public void setActivityObjectForMenu(Activity activity) {
        mMenuActivity = activity;
    }

    public void showMenu(int fromScreen) {
        if (mMenuContainer == null) {
            return;
        }
        mMenuFromScreen = fromScreen;
        mMenuContainer.findViewById(R.id.rlyt_menu_header).setBackgroundColor(mBrandColor);
        // Returns 0 for a screen without a menu item, so no item is highlighted.
        int currentItemId = getMenuItemId(fromScreen);
        // Item clicks go to the screen's onClick, which hands them to handleMenuClickEvent.
        View.OnClickListener listener = mMenuActivity instanceof View.OnClickListener ? (View.OnClickListener) mMenuActivity
                : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuClickEvent(v);
            }
        };
        // Every item gets the same listener, but only TextView items get the highlight, so the
        // close icon keeps its look. The current item is bold on a translucent black (alpha 0x1F)
        // background and the others are normal and transparent, which resets any earlier
        // highlight.
        for (int itemId : MENU_ITEM_IDS) {
            View item = mMenuContainer.findViewById(itemId);
            item.setOnClickListener(listener);
            if (item instanceof TextView) {
                boolean isCurrent = itemId == currentItemId;
                ((TextView) item).setTypeface(null, isCurrent ? Typeface.BOLD : Typeface.NORMAL);
                item.setBackgroundColor(isCurrent ? 0x1F000000 : Color.TRANSPARENT);
            }
        }
        // Recounted on each open, so the badge reflects notifications read since the menu was last
        // shown.
        updateNotificationBadge();
        mMenuContainer.setVisibility(View.VISIBLE);
    }

    private void updateNotificationBadge() {
        TextView badge = (TextView) mMenuContainer.findViewById(R.id.tv_menu_badge);
        try {
            // The count is taken only when the database reports an unread notification, by
            // scanning all notifications for the unread status. For example, three notifications
            // with two unread show "2".
            if (DataBaseCommunicator.getInstance(this).hasUnreadNotification()) {
                int unread = 0;
                for (NotificationDataBean notification : DataBaseCommunicator.getInstance(this).getAllNotification()) {
                    if (notification.getNotificationStatus() == AppConstant.KEY_NOTIFICATION_STATUS_UNREAD) {
                        unread++;
                    }
                }
                badge.setText(String.valueOf(unread));
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failed lookup hides the badge instead of showing a stale count.
            e.printStackTrace();
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the caller code to the menu item to highlight; codes without an item give 0, which no
     * generated resource id equals.
     */
    private int getMenuItemId(int fromScreen) {
        switch (fromScreen) {
            case AppConstant.FROM_BOOK_SHELF:
                return R.id.tv_menu_bookshelf;
            case AppConstant.FROM_NOTIFICATION:
                return R.id.tv_menu_notification;
            case AppConstant.FROM_SWITCH_ACCOUNT:
                return R.id.tv_menu_switch_account;
            case AppConstant.FROM_CHANGE_PASSWORD:
                return R.id.tv_menu_change_password;
            case AppConstant.FROM_LANGUAGE:
                return R.id.tv_menu_language;
            default:
                return 0;
        }
    }

    public void hideMenu() {
        if (mMenuContainer != null) {
            mMenuContainer.setVisibility(View.GONE);
        }
    }

    public boolean isMenuShown() {
        // Also false before setContentViewCustom has run.
        return mMenuContainer != null && mMenuContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Toggles the screen's menu icon; the screens with a side menu override it.
     */
    public void setVisibilityOfIcons() {
    }

    /**
     * Reached either through showMenu's fallback listener or from a screen's onClick; ids that are
     * not menu items match no case and are ignored.
     */
    public void handleMenuClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_close:
                hideMenu();
                setVisibilityOfIcons();
                break;
            case R.id.tv_menu_bookshelf:
                openMenuScreen(BookShelfActivity.class, AppConstant.FROM_BOOK_SHELF);
                break;
            case R.id.tv_menu_notification:
                openMenuScreen(NotificationActivity.class, AppConstant.FROM_NOTIFICATION);
                break;
            case R.id.tv_menu_switch_account:
                openMenuScreen(SwitchAccountActivity.class, AppConstant.FROM_SWITCH_ACCOUNT);
                break;
            case R.id.tv_menu_change_password:
                openMenuScreen(ChangePasswordActivity.class, AppConstant.FROM_CHANGE_PASSWORD);
                break;
            case R.id.tv_menu_language:
                openMenuScreen(LanguageSelectionActivity.class, AppConstant.FROM_LANGUAGE);
                break;
            case R.id.tv_menu_logout:
                // The answer arrives in onYes(position, requestCode), where REQUEST_CODE_LOGOUT
                // tells it apart from other confirmations.
                new DialogConfirmationAlert(this, this).showConfirmationDialog(getString(R.string.str_logout_confirmation), 0, REQUEST_CODE_LOGOUT);
                break;
        }
    }

    /**
     * The current screen's item only closes the menu; the bookshelf stays under the screens it opens.
     */
    private void openMenuScreen(Class<?> screen, int menuItemCode) {
        // The menu is hidden and the icon toggled first, so the menu is closed whatever happens
        // next.
        hideMenu();
        setVisibilityOfIcons();
        // For example, on the bookshelf (FROM_BOOK_SHELF), tapping Bookshelf only closes the menu
        // and starts nothing.
        if (mMenuFromScreen == menuItemCode) {
            return;
        }
        Intent intent = new Intent(this, screen);
        // Tells the target screen that it was opened from the menu.
        intent.putExtra("caller_code", AppConstant.FROM_MENU);
        if (menuItemCode == AppConstant.FROM_BOOK_SHELF) {
            // CLEAR_TOP together with SINGLE_TOP reuses the bookshelf instance already in the
            // stack and removes the screens above it, instead of creating a second bookshelf.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
        // The bookshelf is never finished here, so it stays underneath; any other screen finishes
        // when it opens another. For example, going from Notification to Language finishes
        // Notification, while going from Bookshelf to Notification keeps Bookshelf.
        if (mMenuFromScreen != AppConstant.FROM_BOOK_SHELF) {
            finish();
        }
    }

    /**
     * Stops the extraction service and clears the remember-me and SSO flags. It then starts
     * LoginActivity in a new, cleared task and finishes this activity and those below it in the
     * task.
     */
    private void doLogout() {
        hideMenu();
        stopService(new Intent(this, FileExtractingService.class));
        EWorkBookSharedPreference.getInstance(this).putBoolean("isRememberMe", false);
        EWorkBookSharedPreference.getInstance(this).putBoolean("is_sso_user", false);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first and leaves the screen only when the menu is hidden.
        if (isMenuShown()) {
            hideMenu();
            setVisibilityOfIcons();
        } else {
            super.onBackPressed();
        }
    }
    //endregion

    public void hideKeyBoard() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                // The keyboard is closed through the focused view's window token; with no focused
                // view the call is skipped.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showErrorForInputLayouts(String errorMessage, TextInputLayout textInputLayout) {
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(errorMessage);
    }

    @Override
    public void onYes(int requestCode) {
    }

    @Override
    public void onYes(int position, int requestCode) {
        // Only the logout confirmation triggers an action here; other request codes do nothing.
        if (requestCode == REQUEST_CODE_LOGOUT) {
            doLogout();
        }
    }

    @Override
    public void onNo() {
    }
}
