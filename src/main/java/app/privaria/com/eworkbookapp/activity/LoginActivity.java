/*
 * Runs the sign-in screen as a two-step flow. The typed email is first checked with the server, or
 * with the local database when offline. Depending on the result, the screen then shows the
 * password panel, the app-code panel or the SSO web view. Each web-service call stores the working
 * user in mUserInformationBean before it is sent. The answer comes back through onServiceResponse,
 * which chooses a parser by request code. The parsers write the user to the database and shared
 * preferences, may download branding, and then open the book shelf. On creation,
 * checkALLPriorLoginCondition tries an automatic login for a remembered user first. The flags
 * isManualClick, isRememberMe and isForSSOLogin steer every later branch.
 */
package app.privaria.com.eworkbookapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.adapter.SliderAdapter;
import app.privaria.com.eworkbookapp.appinterface.AlertMessageCallBack;
import app.privaria.com.eworkbookapp.appinterface.GetAppCodeAndForgotPasswordCallBack;
import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.application.EWorkBookApplication;
import app.privaria.com.eworkbookapp.apputils.AppUtility;
import app.privaria.com.eworkbookapp.apputils.ConnectionDetector;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.apputils.PermissionCheckHandler;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.customviews.CustomView;
import app.privaria.com.eworkbookapp.database.DataBaseCommunicator;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.dialogs.DialogForgotPassword;
import app.privaria.com.eworkbookapp.dialogs.DialogMessageAlertPrompt;
import app.privaria.com.eworkbookapp.dialogs.HandleOfflineLoginAlert;
import app.privaria.com.eworkbookapp.helper.CustomPasswordTransformation;
import app.privaria.com.eworkbookapp.helper.DrawableHelper;
import app.privaria.com.eworkbookapp.helper.JsonResponseParserHelper;
import app.privaria.com.eworkbookapp.helper.StringHelper;
import app.privaria.com.eworkbookapp.imageloder.BitmapScaler;
import app.privaria.com.eworkbookapp.model.BrandingAndSFTPDetails;
import app.privaria.com.eworkbookapp.model.EmailValidationResponseBean;
import app.privaria.com.eworkbookapp.model.GetAppCodeResponse;
import app.privaria.com.eworkbookapp.model.GroupBannerURL;
import app.privaria.com.eworkbookapp.model.LanguageList;
import app.privaria.com.eworkbookapp.model.LoginAndAppCodeResponseBean;
import app.privaria.com.eworkbookapp.model.LoginResponseBean;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.util.PkceUtil;
import app.privaria.com.eworkbookapp.webservicecommunicator.GetAppCodeWebServiceCaller;
import app.privaria.com.eworkbookapp.webservicecommunicator.LoginWithSSOAuthToken;
import app.privaria.com.eworkbookapp.webservicecommunicator.NewLoginWebserviceCaller;
import app.privaria.com.eworkbookapp.webservicecommunicator.ValidateEmailSSOUserWebServiceCaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, touch, focus and web-service listener, so each view and each
 * service caller is handed "this". Several of the interface callbacks near the end are empty, so
 * those events have no effect here.
 */
public class LoginActivity
        extends BaseActivity
        implements View.OnClickListener,
        View.OnTouchListener,
        View.OnFocusChangeListener,
        WebServiceResponseListener,
        GetAppCodeAndForgotPasswordCallBack,
        AlertMessageCallBack {

    /**
     * Selectors used only inside openActivity to choose the target screen; they are not passed to
     * startActivityForResult.
     */
    private final int REQUEST_CODE_BOOK_SHELF = 3;
    private final int REQUEST_CODE_LANGUAGE = 5;
    /**
     * Not the offline limit itself. calculateDateDifference returns this plus one (8) when the
     * date cannot be parsed. lastLoginDateConditionCheck compares that value with
     * getOfflineLoginDuraion from the branding details.
     */
    private final int MAX_DIFFERENCE_FOR_LOGIN = 7;
    /**
     * Matched in onActivityResult to recognise the return from the system battery-exemption
     * prompt.
     */
    private static final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1002;
    private View mRootView = null;
    private ImageView mIvBrandingLogo = null;
    private EditText mEdtUserName = null;
    private EditText mEdtPassword = null;
    private Button mBtnLoginSecond = null;
    private Button mBtnLoginFirst = null;
    private TextView mTvForgotPassword = null;
    private CheckBox mCbRememberME = null;
    private ImageView mIvRememberMe = null;
    private TextView mTvRememberMeText = null;
    private TextView mTvRegister = null;
    private CustomView mErrorMessageView = null;
    private RelativeLayout mRLytLoginMain = null;
    /**
     * The email panel (step one). ll_login_view_step_second is the password panel. mAppCodeView is
     * the third panel. The methods below show at most one of them at a time, or hide all of them
     * during an automatic login.
     */
    private LinearLayout ll_login_view_step_first = null;
    private LinearLayout ll_login_view_step_second = null;
    /**
     * Compound drawables for the input fields. The intrinsic width of the clear icon also sets the
     * tap zone used in onTouch.
     */
    private Drawable mDrawableClear;
    private Drawable mDrawableEmail;
    private Drawable mDrawablePassword;
    /**
     * Created fresh by forgotPassword on each tap; this activity passes itself as the dialog's
     * callback.
     */
    public DialogForgotPassword dialogForgotPassword = null;

    //region For SSO User
    private EditText mEdtAppCodeSSOUser = null;
    private Button mBtnLoginSecondSSO = null;
    /**
     * Panel shown when an email is registered under more than one app code, so the user must type
     * the code in mEdtAppCodeSSOUser.
     */
    private View mAppCodeView = null;
    private TextView mBackToEmailLogin = null;
    private TextView mGetAppCode = null;
    /**
     * Toggled only through changeRememberImage or reset by backToEmailView. Its current value is
     * persisted as "isRememberMe" by saveUserNamePasswordInSP.
     */
    private Boolean isRememberMe = false;
    /**
     * Loaded in onCreate before initView, because setBranding and lastLoginDateConditionCheck both
     * read it.
     */
    private BrandingAndSFTPDetails mBrandingAndSFTPDetails = null;
    private int mSegmentBrandColor = 0;
    /**
     * True only after the user taps a login button; stays false during automatic login.
     * parseResponse uses it to choose between downloading branding first and opening the shelf
     * directly. It also decides whether the first panel is restored on error.
     */
    private Boolean isManualClick = false;
    /**
     * The working user for the current request. The call* methods overwrite it before sending, and
     * onServiceResponse hands it back to the parsers. saveUserData and setDeviceDetails write into
     * it directly, so it must be non-null by then.
     */
    private UserInformationBean mUserInformationBean = null;
    /**
     * Server user count meaning the email maps to exactly one registration; larger counts require
     * an app code.
     */
    private final int REGISTER_COUNT_CHECK = 1;
    private ViewPager logoViewPager;
    private Button mBtnCrashTest = null;
    /**
     * Read from the launch extras. When true, checkALLPriorLoginCondition skips the email panel
     * and starts SSO validation directly. onCloseSSOLoginScreen clears it.
     */
    private boolean isForSSOLogin = false;
    /**
     * Site value from the launch extras, copied onto every user bean sent for SSO validation or
     * SSO login; reset to 0 when the SSO screen closes.
     */
    private int userSite = 0;
    private Animation animSideLeftIn;
    private Animation animSideRightIn;
    private TextView tv_entered_email;
    private TextView tv_user_different_email;
    private TextView tv_not_registered_yet;
    /**
     * Brand logo paths for the slider. SliderTimer uses its size to wrap pages, and the timer is
     * only started when the list is non-empty.
     */
    private ArrayList<String> filePathList = new ArrayList<>();
    /**
     * Only created by setLogoOnUI when logos exist; onDestroy cancels it.
     */
    private Timer swipeTimer;
    private ArrayList<LanguageList> mLanguageList;
//endregion

    private void animateLoginAppCodeView(final EmailValidationResponseBean mEmailValidationResponse, final UserInformationBean userInformationBean) {
        final View view = findViewById(R.id.btn_login_step_first);
        final Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_login_view_step_first.setVisibility(View.GONE);
                mAppCodeView.setVisibility(View.VISIBLE);
                mAppCodeView.startAnimation(animSideLeftIn);
                // The label must carry the email, because prepareUserData later reads the user
                // name from this label rather than from the edit field.
                tv_entered_email.setText(userInformationBean.getUserName());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void animateLoginSecondaryView(final EmailValidationResponseBean mEmailValidationResponse, final UserInformationBean userInformationBean) {
        // Animates whichever button started the request. If the app-code panel is showing, the
        // user just submitted a code, so btn_authentication gets the press effect; otherwise the
        // step-one button does.
        View view = mAppCodeView.getVisibility() == View.VISIBLE ? findViewById(R.id.btn_authentication) : findViewById(R.id.btn_login_step_first);
        final Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides both the email and app-code panels so that only the password panel
                // remains, then slides it in.
                ll_login_view_step_first.setVisibility(View.GONE);
                ll_login_view_step_second.setVisibility(View.VISIBLE);
                mAppCodeView.setVisibility(View.GONE);
                tv_entered_email.setText(userInformationBean.getUserName());
                ll_login_view_step_second.startAnimation(animSideLeftIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Opens the system prompt only when the app is not yet exempt from battery optimisation. The
     * answer returns to onActivityResult: cancelling asks again, and any other result continues
     * with checkALLPriorLoginCondition. If the app is already exempt, nothing further happens
     * here. If the prompt cannot be launched, the catch block continues the login checks so the
     * screen is not left idle.
     */
    private void askIgnoreOptimization() {
        try {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The settings action expects the target app as a "package:<name>" URI.
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent, IGNORE_BATTERY_OPTIMIZATION_REQUEST);
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkALLPriorLoginCondition();
        }
    }

    /**
     * Returns to the email panel and clears the email and password fields. It also unchecks
     * remember-me, so a password typed for one email is never reused for another.
     */
    private void backToEmailView() {
        ll_login_view_step_first.setVisibility(View.VISIBLE);
        ll_login_view_step_first.startAnimation(animSideRightIn);
        ll_login_view_step_second.setVisibility(View.GONE);
        mAppCodeView.setVisibility(View.GONE);
        mEdtPassword.setText("");
        mEdtUserName.setText("");
        mIvRememberMe.setImageResource(R.mipmap.checkbox_grey);
        mTvRememberMeText.setTextColor(getDeactivatedColor());
        isRememberMe = false;
    }

    /**
     * Advances the logo ViewPager on each timer tick. Timer runs on its own thread, so the page
     * change is posted to the UI thread.
     */
    public class SliderTimer extends TimerTask {
        private SliderTimer() {
        }

        @Override
        public void run() {
            LoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Wraps around. With three logos, pages go 0, 1, 2, then back to 0.
                    if (logoViewPager.getCurrentItem() < filePathList.size() - 1) {
                        logoViewPager.setCurrentItem(logoViewPager.getCurrentItem() + 1);
                    } else {
                        logoViewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * Returns whole hours elapsed since the given timestamp, which must be in "yyyy/MM/dd
     * HH:mm:ss". Integer division truncates at each step. For example, a login 23 h 50 min ago
     * gives 1430 minutes, then 23 hours. A future timestamp gives a negative or zero result, which
     * always passes the offline limit check. A parse failure returns 8.
     */
    private int calculateDateDifference(String lastLoginDate) {
        String dateStart = lastLoginDate;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        long resultInHours = 0;

        try {
            d1 = format.parse(dateStart);
            d2 = new Date();

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            long diffMinutes = diff / (60 * 1000);
            resultInHours = diffMinutes / 60;
            long diffDays = resultInHours / 24;
            boolean isPreviousDate = d2.before(d1);
        } catch (ParseException e) {
            e.printStackTrace();
            return MAX_DIFFERENCE_FOR_LOGIN + 1;
        }
        return (int) resultInHours;
    }

    /**
     * Requests a new app code for the email already stored in mUserInformationBean. It returns
     * false only when that email is missing. It still returns true when there is no network,
     * although only an error is shown then. A successful call answers with request code 1004,
     * handled by parseGetAppCodeResponse.
     */
    private Boolean callGetAppCodeWS() {
        if (mUserInformationBean != null && mUserInformationBean.getUserName() != null && !mUserInformationBean.getUserName().isEmpty()) {

            if (checkNetworkConnection()) {
                showProgressDialog();
                GetAppCodeWebServiceCaller mGetAppCodeWebServiceCaller = new GetAppCodeWebServiceCaller(this, this, 1004);
                mGetAppCodeWebServiceCaller.callGetAppCodeWebService(mUserInformationBean.getUserName());
            } else {
                showError(getResources().getString(R.string.str_network_connection_alert), mErrorMessageView);
            }

        } else {
            showError(getResources().getString(R.string.str_alert_for_get_app_code_email), mErrorMessageView);
            return false;
        }
        return true;
    }

    /**
     * The bean is stored in the field first because setDeviceDetails writes into the field and
     * onServiceResponse passes the field to parseResponse. The answer arrives with request code
     * 1002.
     */
    private synchronized void callLoginWebService(UserInformationBean mUserInformationBean) {
        this.mUserInformationBean = mUserInformationBean;
        setDeviceDetails();
        showProgressDialog();
        NewLoginWebserviceCaller loginWebserviceCaller = new NewLoginWebserviceCaller(this, this, 1002);
        loginWebserviceCaller.callLoginWebService(mUserInformationBean);
    }

    /**
     * Logs in with an SSO token under request code 1031. isRefreshToken is true for the automatic
     * login of a remembered SSO user and false right after a web-view login.
     */
    private synchronized void callLoginWithSSOAuthTokenWebService(UserInformationBean userInformationObject, boolean isRefreshToken) {
        this.mUserInformationBean = userInformationObject;
        setDeviceDetails();
        showProgressDialog();
        LoginWithSSOAuthToken loginCaller = new LoginWithSSOAuthToken(this, this, 1031);
        loginCaller.loginWithSSOAuthToken(userInformationObject, isRefreshToken);
    }

    private synchronized void callValidateEmailForSSOWebService(UserInformationBean userInformationObject) {
        // A new PKCE verifier and challenge are saved to preferences before validation, so each
        // SSO attempt gets its own pair. The validation result returns with request code 1030.
        setCodeVerifierCodeChallenge();
        this.mUserInformationBean = userInformationObject;
        setDeviceDetails();
        showProgressDialog();
        ValidateEmailSSOUserWebServiceCaller emailValidationCaller = new ValidateEmailSSOUserWebServiceCaller(this, this, 1030);
        emailValidationCaller.callSSOEmailValidationService(userInformationObject);
    }

    /**
     * Flips the checkbox image, the label colour and isRememberMe together, so the three always
     * agree.
     */
    private void changeRememberImage() {
        if (isRememberMe) {
            mIvRememberMe.setImageResource(R.mipmap.checkbox_grey);
            mTvRememberMeText.setTextColor(getDeactivatedColor());
            isRememberMe = false;
        } else {
            mIvRememberMe.setImageResource(R.mipmap.checkbox_active_grey);
            mTvRememberMeText.setTextColor(getActivatedColor());
            isRememberMe = true;
        }
    }

    /**
     * Decides the starting action. A remembered user is logged in again, silently online or
     * offline within the allowed period. A launch in SSO mode starts email validation. Otherwise
     * storage permission is requested and the email panel waits for input. isManualClick is reset
     * so that any response is treated as an automatic login.
     */
    private void checkALLPriorLoginCondition() {
        isRememberMe = EWorkBookSharedPreference.getInstance(this).getBoolean("isRememberMe");
        isManualClick = false;
        if (isRememberMe && isLastUserIsNonSSO()) {
            // Set false and then toggled, so the checkbox ends up shown as checked and
            // isRememberMe becomes true. The saved session then stays remembered after a
            // successful re-login.
            isRememberMe = false;
            changeRememberImage();
            UserInformationBean userObject = getLastLoggedInUser();
            // A remembered SSO user online has all panels hidden behind a "logging in as" dialog.
            // The token is cleared and a refresh login is sent. Offline, the shelf opens only
            // while the last login is within the offline limit.
            if (userObject != null && userObject.isSSOUser()) {
                if (checkNetworkConnection()) {
                    ll_login_view_step_second.setVisibility(View.INVISIBLE);
                    ll_login_view_step_first.setVisibility(View.INVISIBLE);
                    mAppCodeView.setVisibility(View.INVISIBLE);
                    setDialogText(getResources().getString(R.string.str_logging_in_as) + " " + userObject.getUserName());
                    // An empty token makes the 1031 call run as a refresh rather than reuse a
                    // stored token.
                    userObject.setAuthenticationToken("");
                    callLoginWithSSOAuthTokenWebService(userObject, true);
                } else {
                    if (lastLoginDateConditionCheck(userObject)) {
                        openActivity(REQUEST_CODE_BOOK_SHELF);
                    }
                }
            } else if (userObject != null && userObject.getExist()) {
                if (ConnectionDetector.getInstance(this).isConnectingToInternet()) {
                    ll_login_view_step_second.setVisibility(View.INVISIBLE);
                    ll_login_view_step_first.setVisibility(View.INVISIBLE);
                    mAppCodeView.setVisibility(View.INVISIBLE);
                    setDialogText(getResources().getString(R.string.str_logging_in_as) + " " + userObject.getUserName());
                    callLoginWebService(userObject);
                } else {
                    if (lastLoginDateConditionCheck(userObject)) {
                        openActivity(REQUEST_CODE_BOOK_SHELF);
                    }
                }
            }
        } else if (isForSSOLogin) {
            if (ConnectionDetector.getInstance(this).isConnectingToInternet()) {
                mUserInformationBean = new UserInformationBean();
                mUserInformationBean.setUserSite(userSite);
                setDeviceDetails();
                ll_login_view_step_first.setVisibility(View.GONE);
                callValidateEmailForSSOWebService(mUserInformationBean);
            } else {
                showError(getResources().getString(R.string.str_network_connection_alert), mErrorMessageView);
            }

        } else {
            // Storage permission result arrives in onRequestPermissionsResult with request code 2,
            // where a fresh install's app folder is deleted.
            getStoragePermission();
        }
    }

    /**
     * Both branches open the shelf. A user-initiated login first resets the JVM default locale
     * through checkLocaleOfApp.
     */
    private void checkAndOpenActivity() {
        if (isManualClick) {
            checkLocaleOfApp();
            openActivity(REQUEST_CODE_BOOK_SHELF);
        } else {
            openActivity(REQUEST_CODE_BOOK_SHELF);
        }
    }

    /**
     * Returns true while the app is still subject to battery optimisation.
     */
    private boolean checkBatteryOptimized() {
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return !pm.isIgnoringBatteryOptimizations(packageName);
    }

    /**
     * Maps the current default language through getLocale and sets the result as the JVM default
     * Locale. Only Locale.setDefault is changed, not the resource configuration. Failures are
     * printed and ignored.
     */
    private void checkLocaleOfApp() {
        try {
            String languageToLoad;
            languageToLoad = Locale.getDefault().getDisplayLanguage();
            String language = Locale.getDefault().getLanguage();
            Locale locale = getLocale(language);
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes on the server user count. One registration saves the user and downloads branding,
     * then onLogoDownload opens the shelf. More than one opens AppCodeActivity. Zero or negative
     * shows "not registered".
     */
    private void checkRegisteredCount(String strResponseBody, LoginAndAppCodeResponseBean mLoginAndAppCodeResponseBean) {

        int registeredCount = mLoginAndAppCodeResponseBean.getUserCount();

        if (registeredCount == REGISTER_COUNT_CHECK) {
            saveUserData(strResponseBody, mLoginAndAppCodeResponseBean);
            //region Download the branding and logo from the server
            try {
                // Any missing link in the app-code, branding or banner chain throws
                // NullPointerException. The catch then skips the download and opens the shelf
                // directly.
                ArrayList<GroupBannerURL> groupBannerURLs = mLoginAndAppCodeResponseBean.getAppCodeResponse().getBrandingDetails().getGroupBannerURLs();
                if (groupBannerURLs != null && groupBannerURLs.size() > 0) {
                    getUrlAndDownload(groupBannerURLs, String.valueOf(mLoginAndAppCodeResponseBean.getAppCode()), this);
                } else {
                    decryptUrlAndDownload(mLoginAndAppCodeResponseBean.getAppCodeResponse().getBrandingDetails().getLogoURL(), String.valueOf(mLoginAndAppCodeResponseBean.getAppCode()), this);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                checkAndOpenActivity();
            }
            //endregion
        } else if (registeredCount > REGISTER_COUNT_CHECK) {
            hideProgressDialog();
            openAppCodeActivity(mUserInformationBean);
        } else if (registeredCount < REGISTER_COUNT_CHECK) {
            showError(getString(R.string.str_error_msg_user_not_registered), mErrorMessageView);
        }
    }

    /**
     * Runs only while "fresh_install" is true and then clears it, so the folder is deleted at most
     * once per fresh install. A trailing slash is removed first, so "/a/b/" becomes "/a/b".
     */
    private void deleteAppFolderFromSDCard() {
        if (EWorkBookSharedPreference.getInstance(this).getBoolean("fresh_install")) {
            String appFolderPath = AppConstant.FOLDER_PATH;
            if (appFolderPath.endsWith("/")) {
                appFolderPath = appFolderPath.substring(0, appFolderPath.length() - 1);
            }
            File file = new File(appFolderPath);
            AppUtility.deleteDir(file);
            EWorkBookSharedPreference.getInstance(this).putBoolean("fresh_install", false);
        }
    }

    /**
     * Step one. The email is trimmed and lowercased. The app-code field is empty when called from
     * btn_login_step_first, which clears it, and filled when called from btn_authentication. The
     * empty-name check runs before the format check, so each shows its own message.
     */
    private void doLoginStepFirst() {
        String strUserNameFirstStep = mEdtUserName.getText().toString().trim().toLowerCase();
        String strAppCodeSSO = mEdtAppCodeSSOUser.getText().toString().trim().toLowerCase();
        if (!isValidUserName(strUserNameFirstStep)) {
            showError(getResources().getString(R.string.str_valid_username), mErrorMessageView);
        } else if (!isValidEmail(strUserNameFirstStep)) {
            showError(getResources().getString(R.string.str_invalid_email_address), mErrorMessageView);
        } else {
            // prepareUserData fills password and app code. The user name it reads from the label
            // is overwritten just below with the typed value.
            UserInformationBean mUserInformationObject = prepareUserData();
            mUserInformationObject.setEmailAddress(strUserNameFirstStep);
            mUserInformationObject.setUserName(strUserNameFirstStep);
            mUserInformationObject.setAppCode(strAppCodeSSO);
            mUserInformationObject.setUserSite(userSite);
            if (ConnectionDetector.getInstance(this).isConnectingToInternet()) {
                callValidateEmailForSSOWebService(mUserInformationObject);
            } else {
                // Offline, the local database decides the next panel. One non-SSO registration
                // goes to the password panel. Several registrations go to the app-code panel. An
                // SSO user or an unknown email gets the network error, because those cases need
                // the server.
                mUserInformationObject = DataBaseCommunicator.getInstance(this).offlineLoginWithSSOFlow(mUserInformationObject);
                int registeredCount = mUserInformationObject.getRegisteredCount();
                if (registeredCount == 1) {
                    if (mUserInformationObject.isSSOUser()) {
                        mUserInformationObject.setExist(true);
                        mUserInformationObject.setRegisteredCount(registeredCount);
                        showError(getResources().getString(R.string.str_network_connection_alert), mErrorMessageView);
                    } else {
                        mUserInformationObject.setExist(true);
                        mUserInformationObject.setRegisteredCount(registeredCount);
                        mUserInformationObject.setErrorMessage("");

                        EmailValidationResponseBean mEmailValidationResponse = new EmailValidationResponseBean();
                        mEmailValidationResponse.setUserCount(registeredCount);
                        animateLoginSecondaryView(mEmailValidationResponse, mUserInformationObject);
                    }
                } else if (registeredCount > 1) {
                    EmailValidationResponseBean mEmailValidationResponse = new EmailValidationResponseBean();
                    mEmailValidationResponse.setUserCount(registeredCount);
                    animateLoginAppCodeView(mEmailValidationResponse, mUserInformationObject);
                } else {
                    showError(getResources().getString(R.string.str_network_connection_alert), mErrorMessageView);
                }
            }
        }
    }

    /**
     * Step two. The email comes from the label set during step one, and the password and app code
     * come from their fields. After validation it logs in online, or offline against the local
     * database.
     */
    private void doLoginStepSecond() {
        UserInformationBean mUserInformationBean = prepareUserData();
        if (loginDataValidation(mUserInformationBean)) {
            if (ConnectionDetector.getInstance(this).isConnectingToInternet()) {
                callLoginWebService(mUserInformationBean);
            } else {
                loginThroughLocalDatabase(mUserInformationBean);
            }
        }
    }

    /**
     * The dialog calls back into this activity through GetAppCodeAndForgotPasswordCallBack.
     */
    private void forgotPassword() {
        dialogForgotPassword = new DialogForgotPassword(this, this);
        dialogForgotPassword.showDialog();
    }

    /*
     * This method return activated color of 'Remember Me', 'Get App Code' etc values.
     * */
    private int getActivatedColor() {
        return getResources().getColor(R.color.color_login_text, null);
    }

    /*
     * This method returns app code. */
    private String getAppCode() {
        return StringHelper.getText(mEdtAppCodeSSOUser);
    }

    /**
     * Launch extras take priority over savedInstanceState. If both are null, the
     * NullPointerException is caught and the fields keep their defaults (false and 0).
     */
    private void getDataFromIntent(Bundle savedInstanceState) {
        try {
            Bundle mBundle = getIntent().getExtras();
            if (mBundle != null) {
                isForSSOLogin = mBundle.getBoolean("is_for_sso_login");
                userSite = mBundle.getInt("user_site", 0);
            } else {
                isForSSOLogin = savedInstanceState.getBoolean("is_for_sso_login");
                userSite = savedInstanceState.getInt("user_site", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * This method return deactivated color of 'Remember Me', 'Get App Code' etc values.
     * */
    private int getDeactivatedColor() {
        return getResources().getColor(R.color.color_login_hint_text, null);
    }

    /*
     * This method maps a language code to the locale used by the app.
     * */
    private Locale getLocale(String language) {
        Locale locale;
        switch (language) {
            case "FR": {
                locale = new Locale(language);
            }
            break;
            case "ES": {
                locale = new Locale(language);
            }
            break;
            case "DE": {
                locale = new Locale(language);
            }
            break;
            case "IT": {
                locale = new Locale(language);
            }
            break;
            case "ZHS": {
                locale = Locale.SIMPLIFIED_CHINESE;
            }
            break;
            case "ZHT": {
                locale = Locale.TRADITIONAL_CHINESE;
            }
            break;
            case "KO": {
                locale = new Locale(language);
            }
            break;
            case "RU": {
                locale = new Locale(language);
            }
            break;
            case "AR": {
                locale = new Locale("EN");
            }
            break;
            case "hin": {
                locale = new Locale("HI");
            }
            break;
            default: {
                locale = new Locale("EN");
            }
            break;
        }
        return locale;
    }

    private void getStoragePermission() {
        PermissionCheckHandler.verifyStoragePermissions(this);
    }

    /**
     * Used for failed login responses. For the SSO token login (1031) the email panel is shown
     * again, since the automatic-login path had hidden every panel. The server's message is
     * preferred, with the generic webservice error when it is missing or empty.
     */
    private void identifyAndShowErrorMessage(LoginAndAppCodeResponseBean mLoginAndAppCodeResponseBean, int requestCode) {
        try {
            if (requestCode == 1031) {
                ll_login_view_step_first.setVisibility(View.VISIBLE);
                ll_login_view_step_second.setVisibility(View.GONE);
                mAppCodeView.setVisibility(View.GONE);
            }
            if (mLoginAndAppCodeResponseBean != null) {
                hideProgressDialog();
                if (mLoginAndAppCodeResponseBean.getResponseMessage() != null && !mLoginAndAppCodeResponseBean.getResponseMessage().isEmpty()) {
                    showError(mLoginAndAppCodeResponseBean.getResponseMessage(), mErrorMessageView);
                } else {
                    showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
                }
            } else {
                showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
            }
        } catch (Exception e) {
            showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
        }
    }

    /**
     * Looks up every view first, because setFocus, setFontFamily, setBranding and setClickEvent
     * all assume the fields are non-null. It ends with only the email panel visible.
     */
    private void initView() {
        mRootView = findViewById(R.id.login_activity_main_layout);
        mIvBrandingLogo = (ImageView) findViewById(R.id.iv_branding_logo);
        mEdtUserName = (EditText) findViewById(R.id.edt_user_name);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);
        mBtnLoginSecond = (Button) findViewById(R.id.btn_login_step_second);
        mBtnLoginFirst = (Button) findViewById(R.id.btn_login_step_first);
        mTvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        tv_user_different_email = (TextView) findViewById(R.id.tv_user_different_email);
        mCbRememberME = (CheckBox) findViewById(R.id.cb_remember_me);
        mIvRememberMe = (ImageView) findViewById(R.id.iv_remember_me_check);
        mTvRememberMeText = (TextView) findViewById(R.id.tv_remember_me);
        tv_entered_email = (TextView) findViewById(R.id.tv_entered_email);
        mErrorMessageView = (CustomView) findViewById(R.id.custom_error_view);
        mRLytLoginMain = (RelativeLayout) findViewById(R.id.rlyt_login_main);
        ll_login_view_step_second = (LinearLayout) findViewById(R.id.ll_login_view_step_second);
        ll_login_view_step_first = (LinearLayout) findViewById(R.id.ll_login_view_step_first);
        mTvRegister = (TextView) findViewById(R.id.tv_get_app_code);
        tv_not_registered_yet = (TextView) findViewById(R.id.tv_not_registered_yet);
        mDrawableClear = new DrawableHelper().getClearDrawable(this);
        mDrawableEmail = new DrawableHelper().getEmailDrawable(this);
        mDrawablePassword = new DrawableHelper().getPasswordDrawable(this);
        logoViewPager = (ViewPager) findViewById(R.id.logoViewPager);

        /*
        * For SSO User
        * */
        mEdtAppCodeSSOUser = (EditText) findViewById(R.id.edt_app_code);
        mBtnLoginSecondSSO = (Button) findViewById(R.id.btn_authentication);
        mAppCodeView = findViewById(R.id.lyt_app_code_view);
        mBackToEmailLogin = (TextView) findViewById(R.id.tv_back_to_login);
        mGetAppCode = (TextView) findViewById(R.id.tv_get_app_code_login_screen);
        // Loaded once here and reused for every panel slide-in.
        animSideLeftIn = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_left_new);
        animSideRightIn = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_right_new);

        setFocus();
        setFontFamily();
        setBranding();
        setClickEvent();

        ll_login_view_step_first.setVisibility(View.VISIBLE);
        ll_login_view_step_second.setVisibility(View.GONE);
        mAppCodeView.setVisibility(View.GONE);
    }

    /**
     * Returns false only when the screen was launched in SSO mode and the last stored user is not
     * an SSO user. In that case the stored remember-me flag is also cleared, so the automatic
     * login is skipped and SSO validation runs instead. A missing last user or a normal launch
     * returns true.
     */
    private boolean isLastUserIsNonSSO() {
        UserInformationBean lastLoggedInUser = getLastLoggedInUser();
        if (lastLoggedInUser == null || !isForSSOLogin) {
            return true;
        } else {
            if (lastLoggedInUser.isSSOUser()) {
                return true;
            } else {
                EWorkBookSharedPreference.getInstance(this).putBoolean("isRememberMe", false);
                return false;
            }
        }
    }

    /**
     * True for any non-null, non-empty string. Callers trim beforehand, so spaces alone do not
     * pass.
     */
    private Boolean isValidPassword(String strPassword) {
        if (strPassword != null && !strPassword.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    private Boolean isValidUserName(String strUserName) {
        if (strUserName != null && !strUserName.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts the stored login date from "MMM dd, yyyy" to the timestamp pattern, then compares
     * the hours since then with the branding's offline login duration. For example, a value of 72
     * with a last login 96 hours ago fails. The offline alert is shown and false is returned.
     */
    private Boolean lastLoginDateConditionCheck(UserInformationBean mUserObject) {
        String date = AppUtility.changeDateFormate(mUserObject.getLoginDate(), "MMM dd, yyyy", "yyyy/MM/dd HH:mm:ss");
        int difference = calculateDateDifference(date);
        if (difference > mBrandingAndSFTPDetails.getOfflineLoginDuraion()) {
            new HandleOfflineLoginAlert().handleSettingsAndOK(this, difference);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Decodes the file and scales it to 300×300. Any failure, such as a missing file or a null
     * bitmap, hides the slider and shows the bundled default logo.
     */
    private void loadImageFromStorage(String path) {
        try {
            File f = new File(path);
            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
            Bitmap localBitmap = BitmapScaler.scaleToFill(b, 300, 300);
            mIvBrandingLogo.setImageBitmap(localBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            logoViewPager.setVisibility(View.GONE);
            mIvBrandingLogo.setVisibility(View.VISIBLE);
            mIvBrandingLogo.setImageResource(R.mipmap.logo_app_grey);
        }
    }

    /**
     * Checks name, then email format, then password, and shows the message for the first failure
     * only. A null bean causes a NullPointerException, which returns false without a message.
     */
    private Boolean loginDataValidation(UserInformationBean mUserInformationObject) {
        Boolean flagValidation = false;
        try {
            flagValidation = true;
            if (!isValidUserName(mUserInformationObject.getUserName())) {
                flagValidation = false;
                showError(getResources().getString(R.string.str_valid_username), mErrorMessageView);
            } else if (!isValidEmail(mUserInformationObject.getUserName())) {
                flagValidation = false;
                showError(getResources().getString(R.string.str_invalid_email_address), mErrorMessageView);
            } else if (!isValidPassword(mUserInformationObject.getPassword())) {
                flagValidation = false;
                showError(getResources().getString(R.string.str_valid_password), mErrorMessageView);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            flagValidation = false;
        }
        return flagValidation;
    }

    /**
     * Offline login via the local database. A single registration that is still within the offline
     * period saves the session and opens the shelf. Several registrations go to AppCodeActivity.
     * If the period has expired, the first branch fails and the final else also shows the network
     * error after the offline alert.
     */
    private void loginThroughLocalDatabase(UserInformationBean mUserObject) {
        UserInformationBean userInformationBean = DataBaseCommunicator.getInstance(this).offlineLogin(mUserObject);
        if (userInformationBean.getExist() && userInformationBean.getRegisteredCount() == 1 && lastLoginDateConditionCheck(userInformationBean)) {
            saveUserNamePasswordInSP(userInformationBean);
            openActivity(REQUEST_CODE_BOOK_SHELF);
        } else if (userInformationBean.getExist() && userInformationBean.getRegisteredCount() > 1) {
            openAppCodeActivity(userInformationBean);
        } else if (!userInformationBean.getExist() && userInformationBean.getRegisteredCount() == 1) {
            showError(getResources().getString(R.string.str_network_connection_alert), mErrorMessageView);
        } else {
            showError(getResources().getString(R.string.str_network_connection_alert), mErrorMessageView);
        }
    }

    /**
     * Starts the chosen screen and then finishes this one and its task affinity, so Back cannot
     * return to login. An unknown request code leaves intent null, and the NullPointerException is
     * caught, so nothing opens.
     */
    private void openActivity(int requestCode) {
        Intent intent = null;
        try {
            if (requestCode == REQUEST_CODE_LANGUAGE) {
                intent = new Intent(LoginActivity.this, LanguageSelectionActivity.class);
            } else if (requestCode == REQUEST_CODE_BOOK_SHELF) {
                // Runs before the shelf opens and uses the current working user.
                getAndSetLanguageName(mUserInformationBean);
                intent = new Intent(LoginActivity.this, BookShelfActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            ActivityCompat.finishAffinity(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The password field is cleared before leaving, but this activity is not finished, so
     * returning shows the email still filled in. The remember-me choice is passed along for that
     * screen to persist.
     */
    private void openAppCodeActivity(UserInformationBean userInformationBean) {
        try {
            mEdtPassword.setText("");
            Intent intent = new Intent(LoginActivity.this, AppCodeActivity.class);
            intent.putExtra("user_details_object", userInformationBean);
            intent.putExtra("is_remember_me_checked", isRememberMe);
            startActivity(intent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void openLanguageSelectionActivity() {
        try {
            Intent intent = new Intent(LoginActivity.this, LanguageSelectionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            ActivityCompat.finishAffinity(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void openRegistrationActivity() {
        try {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new controller is built per attempt over the root view. clearCookies runs before
     * loadSSOAuthView.
     */
    private void openSSOLoginView(EmailValidationResponseBean validationBean) {
        SSOAuthenticationController ssoAuthenticationController = new SSOAuthenticationController(this, mRootView);
        ssoAuthenticationController.clearCookies(this);
        ssoAuthenticationController.loadSSOAuthView(validationBean);
    }

    /**
     * Returning false from onCreateActionMode prevents the selection action mode, so no copy, cut
     * or paste menu appears on the password field.
     */
    private void overRideTapEventOfPasswordFeild() {
        mEdtPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /**
     * Parses a login-only response. On success it stores the raw body under
     * "<email>_login_response" and copies the name, time, token and ids onto the bean. It then
     * inserts the user in the database and saves preferences before opening the shelf. A failed or
     * unparseable response keeps the user on the password panel with an error.
     */
    private void parseAndSaveData(String strResponseBody, UserInformationBean mUserInformationObject) {
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        LoginResponseBean mLoginObject = jsonResponseParserHelper.parseLoginResponse(strResponseBody);
        if (mLoginObject != null) {
            if (mLoginObject.getSuccess()) {
                String userName = mUserInformationObject.getUserName();
                EWorkBookSharedPreference.getInstance(this).putString(userName + "_login_response", strResponseBody);
                mUserInformationObject.setUserFullName(mLoginObject.getUserFullName());
                mUserInformationObject.setLoginDate(mLoginObject.getLoginTime());
                mUserInformationObject.setAuthenticationToken(mLoginObject.getAccessToken());
                mUserInformationObject.setUserId(mLoginObject.getUserID());
                mUserInformationObject.setUniqueUserId(mLoginObject.getUniqueUserId());
                DatabaseHandler.getInstance(this).insertUserInformation(mUserInformationObject);
                saveUserNamePasswordInSP(mUserInformationObject);
                mUserInformationBean = mUserInformationObject;
                checkAndOpenActivity();
            } else {
                showError(mLoginObject.getErrorMessage(), mErrorMessageView);
                ll_login_view_step_second.setVisibility(View.VISIBLE);
            }
        } else {
            showError(getResources().getString(R.string.str_unable_to_process), mErrorMessageView);
            ll_login_view_step_second.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Success shows the server's message in an alert dialog of type 0. A parse failure shows the
     * generic error, and a rejected request shows the server's message inline.
     */
    private void parseGetAppCodeResponse(String strResponseBody) {

        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        GetAppCodeResponse mGetAppCodeResponse = jsonResponseParserHelper.parseAppCodeResponse(strResponseBody);
        hideProgressDialog();
        if ((mGetAppCodeResponse != null) && mGetAppCodeResponse.getSuccess()) {
            showMessageAlertDialog(mGetAppCodeResponse.getResponseMessage(), 0);
        } else if (mGetAppCodeResponse == null) {
            showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
        } else {
            showError(mGetAppCodeResponse.getResponseMessage(), mErrorMessageView);
        }
    }

    /**
     * Handles login responses for 1002 and 1031. For a normal login, the email returned must match
     * the entered one ignoring case, or the attempt is rejected. In SSO mode the email is taken
     * from the server, because the bean was created without one. A manual login downloads branding
     * before opening the shelf, and an automatic login opens it at once.
     */
    private void parseResponse(String strResponseBody, UserInformationBean mUserInformationObject, int requestCode) {
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        LoginAndAppCodeResponseBean mLoginAndAppCodeResponseBean = jsonResponseParserHelper.parseNewLoginResponse(strResponseBody);
        if (mLoginAndAppCodeResponseBean != null) {
            if (mLoginAndAppCodeResponseBean.getSuccess()) {

                if (!isForSSOLogin) {
                    if (!mUserInformationObject.getUserName().equalsIgnoreCase(mLoginAndAppCodeResponseBean.getEmailID())) {

                        findViewById(R.id.layout_web_view).setVisibility(View.GONE);
                        showError(getResources().getString(R.string.error_message_email_address_not_matched), mErrorMessageView);
                        hideProgressDialog();
                        setDialogText(getResources().getString(R.string.str_loading));
                        if (!isManualClick) {
                            ll_login_view_step_first.setVisibility(View.VISIBLE);
                        }
                        // Returns before anything is saved, so a mismatched response never reaches
                        // the database or preferences.
                        return;
                    }
                } else {
                    mUserInformationBean.setEmailAddress(mLoginAndAppCodeResponseBean.getEmailID());
                    mUserInformationBean.setUserName(mLoginAndAppCodeResponseBean.getEmailID());
                }
                try {
                    JSONObject jsonObject = new JSONObject(strResponseBody);
                    // optInt yields 0 when the key is missing or not numeric, so 0 is stored in
                    // that case.
                    int mobileNumber = jsonObject.optInt("MobileServiceNo");
                    EWorkBookSharedPreference.getInstance(this).putInt("MobileServiceNo", mobileNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (isManualClick) {
                    saveUserData(strResponseBody, mLoginAndAppCodeResponseBean);
                    //region Download the branding and logo from the server
                    try {
                        ArrayList<GroupBannerURL> groupBannerURLs = mLoginAndAppCodeResponseBean.getAppCodeResponse().getBrandingDetails().getGroupBannerURLs();
                        if (groupBannerURLs != null && groupBannerURLs.size() > 0) {
                            getUrlAndDownload(groupBannerURLs, String.valueOf(mLoginAndAppCodeResponseBean.getAppCode()), this);
                        } else {
                            decryptUrlAndDownload(mLoginAndAppCodeResponseBean.getAppCodeResponse().getBrandingDetails().getLogoURL(), String.valueOf(mLoginAndAppCodeResponseBean.getAppCode()), this);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        checkAndOpenActivity();
                    }
                    //endregion
                } else {
                    saveUserData(strResponseBody, mLoginAndAppCodeResponseBean);
                    openActivity(REQUEST_CODE_BOOK_SHELF);
                }
            } else {

                // Any failure hides the SSO web view and resets the progress text. The email panel
                // comes back only for automatic logins, since a manual login already has its panel
                // on screen.
                findViewById(R.id.layout_web_view).setVisibility(View.GONE);
                identifyAndShowErrorMessage(mLoginAndAppCodeResponseBean, requestCode);
                hideProgressDialog();
                setDialogText(getResources().getString(R.string.str_loading));
                if (!isManualClick) {
                    ll_login_view_step_first.setVisibility(View.VISIBLE);
                }
            }
        } else {

            findViewById(R.id.layout_web_view).setVisibility(View.GONE);
            identifyAndShowErrorMessage(mLoginAndAppCodeResponseBean, requestCode);
            hideProgressDialog();
            setDialogText(getResources().getString(R.string.str_loading));
            if (!isManualClick) {
                ll_login_view_step_first.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles the 1030 answer. In SSO mode a valid callback URL opens the web view. Otherwise a
     * user with several registrations and no code goes to the app-code panel, an OAuth user opens
     * the web view, and any other user gets the password panel. Example: two registrations and an
     * empty code show the app-code panel. Submitting a code reruns step one, and the non-empty
     * code now skips that branch.
     */
    private void parseResponseForSSOEmailValidate(String strResponseBody, UserInformationBean mUserInformationBean) {
        hideProgressDialog();
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        EmailValidationResponseBean mEmailValidationResponse = jsonResponseParserHelper.parseEmailValidationSSO(strResponseBody);
        if (mEmailValidationResponse != null && mEmailValidationResponse.getSuccess()) {
            if (isForSSOLogin) {
                String ssoUrl = mEmailValidationResponse.getOAuthCallbackURL();
                String callBackUrl = mEmailValidationResponse.getOAuthCallbackURL();
                if (ssoUrl != null && !ssoUrl.isEmpty() && callBackUrl != null && !callBackUrl.isEmpty()) {
                    // The web view needs the email, which it reads from the validation bean
                    // instead of the user bean.
                    mEmailValidationResponse.setEmailAddress(mUserInformationBean.getUserName());
                    openSSOLoginView(mEmailValidationResponse);
                } else {
                    ll_login_view_step_first.setVisibility(View.VISIBLE);
                    showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
                }
            } else {
                if (mEmailValidationResponse.getUserCount() > 1 && (mUserInformationBean.getAppCode() == null || mUserInformationBean.getAppCode().isEmpty())) {
                    animateLoginAppCodeView(mEmailValidationResponse, mUserInformationBean);
                } else {
                    if (mEmailValidationResponse.getIsOAuthUser()) {
                        String ssoUrl = mEmailValidationResponse.getOAuthCallbackURL();
                        String callBackUrl = mEmailValidationResponse.getOAuthCallbackURL();
                        if (ssoUrl != null && !ssoUrl.isEmpty() && callBackUrl != null && !callBackUrl.isEmpty()) {
                            mEmailValidationResponse.setEmailAddress(mUserInformationBean.getUserName());
                            openSSOLoginView(mEmailValidationResponse);
                        } else {
                            showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
                        }
                    } else {
                        animateLoginSecondaryView(mEmailValidationResponse, mUserInformationBean);
                    }
                }
            }

        } else {
            try {
                if (mEmailValidationResponse != null) {
                    hideProgressDialog();
                    if (mEmailValidationResponse.getResponseStatusMsg() != null && !mEmailValidationResponse.getResponseStatusMsg().isEmpty()) {
                        showError(mEmailValidationResponse.getResponseStatusMsg(), mErrorMessageView);
                    } else {
                        showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
                    }
                } else {
                    showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
                }
            } catch (Exception e) {
                showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
            }
            // In SSO mode the email panel was hidden by checkALLPriorLoginCondition, so it is
            // restored to give the user a way to continue.
            if (isForSSOLogin) {
                ll_login_view_step_first.setVisibility(View.VISIBLE);
            }
            hideProgressDialog();
            setDialogText(getResources().getString(R.string.str_loading));
        }
    }

    /**
     * The user name comes from tv_entered_email, the label set when a panel was shown, and not
     * from the edit field. It is lowercased, while the password is only trimmed.
     */
    private UserInformationBean prepareUserData() {
        UserInformationBean mUserObject = new UserInformationBean();
        mUserObject.setUserName(tv_entered_email.getText().toString().trim().toLowerCase());
        mUserObject.setPassword(mEdtPassword.getText().toString().trim());
        mUserObject.setAppCode(mEdtAppCodeSSOUser.getText().toString().trim());
        return mUserObject;
    }

    /**
     * Copies the response onto the shared mUserInformationBean, which the call* methods must
     * already have set. The raw app-code and login JSON fragments are stored as strings. The
     * database insert runs before the preferences are written, and both use the same bean.
     */
    private void saveUserData(String strResponseBody, LoginAndAppCodeResponseBean mLoginAndAppCodeResponseBean) {
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        String appContentObject = jsonResponseParserHelper.getAppCodeResponse(strResponseBody);
        String loginObject = jsonResponseParserHelper.getLoginResponse(strResponseBody);
        LoginResponseBean mLoginObject = mLoginAndAppCodeResponseBean.getLoginResponse();

        mUserInformationBean.setAppCodeResponse(appContentObject);
        mUserInformationBean.setLoginResponse(loginObject);
        mUserInformationBean.setRegisteredCount(mLoginAndAppCodeResponseBean.getUserCount());
        mUserInformationBean.setUserFullName(mLoginObject.getUserFullName());
        mUserInformationBean.setLoginDate(mLoginObject.getLoginTime());
        mUserInformationBean.setAuthenticationToken(mLoginObject.getAccessToken());
        mUserInformationBean.setUserId(mLoginObject.getUserID());
        mUserInformationBean.setAppCode(mLoginAndAppCodeResponseBean.getAppCode());
        mUserInformationBean.setUniqueUserId(mLoginObject.getUniqueUserId());
        mUserInformationBean.setSSOUser(mLoginAndAppCodeResponseBean.isOauthUser());
        // For OAuth users the password slot is refilled from the password field.
        if (mLoginAndAppCodeResponseBean.isOauthUser()) {
            String encodedPassword = StringHelper.getText(mEdtPassword);
            mUserInformationBean.setPassword(encodedPassword);
        }
        DatabaseHandler.getInstance(this).insertUserInformation(mUserInformationBean);
        saveUserNamePasswordInSP(mUserInformationBean);
    }

    /**
     * Writes the session keys that later screens read: user, password, token, id, app code,
     * branding JSON and login response. The full name falls back to the email when blank.
     */
    private void saveUserNamePasswordInSP(UserInformationBean mUserInformationObject) {
        EWorkBookSharedPreference.getInstance(LoginActivity.this).putString("loggedInUser", mUserInformationObject.getUserName().toLowerCase());
        EWorkBookSharedPreference.getInstance(LoginActivity.this).putString("userPassword", mUserInformationObject.getPassword());
        EWorkBookSharedPreference.getInstance(this).putString("accessToken", mUserInformationObject.getAuthenticationToken());
        EWorkBookSharedPreference.getInstance(this).putInt("userId", mUserInformationObject.getUniqueUserId());
        EWorkBookSharedPreference.getInstance(this).putString("registrationAppCode", mUserInformationObject.getAppCode());
        EWorkBookSharedPreference.getInstance(this).putString("brandingAndSFTPInformation", mUserInformationObject.getAppCodeResponse());
        EWorkBookSharedPreference.getInstance(this).putString(mUserInformationObject.getUserName().toLowerCase() + "_login_response", mUserInformationObject.getLoginResponse());

        /*
         * Check if user full name is null then instead of
         * user full name insert user name*/
        if (mUserInformationObject.getUserFullName() != null && !mUserInformationObject.getUserFullName().isEmpty()) {
            EWorkBookSharedPreference.getInstance(this).putString("userFullName", mUserInformationObject.getUserFullName());
        } else {
            EWorkBookSharedPreference.getInstance(this).putString("userFullName", mUserInformationObject.getUserName());
        }
        EWorkBookSharedPreference.getInstance(this).putBoolean("isRememberMe", isRememberMe);
        if (mUserInformationObject.isSSOUser()) {
            EWorkBookSharedPreference.getInstance(this).putBoolean("is_sso_user", mUserInformationObject.isSSOUser());
            EWorkBookSharedPreference.getInstance(this).putString("sso_user_auth_token", mUserInformationObject.getSsoAuthToken());
            // Overwrites the remember-me value written just above, so an SSO user is always stored
            // as remembered. The next launch then tries the token refresh in
            // checkALLPriorLoginCondition.
            EWorkBookSharedPreference.getInstance(this).putBoolean("isRememberMe", true);
        } else {
            EWorkBookSharedPreference.getInstance(this).putBoolean("is_sso_user", false);
            EWorkBookSharedPreference.getInstance(this).putString("sso_user_auth_token", "");
        }
    }

    /**
     * An empty segment colour falls back to the default button colour resource. A malformed colour
     * string makes Color.parseColor throw, and missing branding throws NullPointerException. Both
     * are caught, and the buttons keep their layout colours. It runs from both initView and
     * onCreate, and the second call repeats the same colours.
     */
    private void setBranding() {
        try {
            String mSegmentBrandColorCode;
            String mPrimaryBrandColorCode;
            mPrimaryBrandColorCode = mBrandingAndSFTPDetails.getBrandingDetails().getBrandingColorCode();
            mSegmentBrandColorCode = mBrandingAndSFTPDetails.getBrandingDetails().getSegmentColorCode();

            if (mSegmentBrandColorCode.equalsIgnoreCase("")) {
                mSegmentBrandColor = getResources().getColor(R.color.color_new_login_btn, null);
            } else {
                mSegmentBrandColor = Color.parseColor(mSegmentBrandColorCode);
            }
            mBtnLoginSecond.setBackgroundColor(mSegmentBrandColor);
            mBtnLoginFirst.setBackgroundColor(mSegmentBrandColor);
            mBtnLoginSecondSSO.setBackgroundColor(mSegmentBrandColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickEvent() {
        try {
            mBtnLoginSecond.setOnClickListener(this);
            mBtnLoginFirst.setOnClickListener(this);
            mTvForgotPassword.setOnClickListener(this);
            tv_user_different_email.setOnClickListener(this);
            mIvRememberMe.setOnClickListener(this);
            mTvRememberMeText.setOnClickListener(this);
            mTvRegister.setOnClickListener(this);
            mBtnLoginSecondSSO.setOnClickListener(this);
            mBackToEmailLogin.setOnClickListener(this);
            mGetAppCode.setOnClickListener(this);
            // Each field gets its own watcher instance, which holds the field so onTextChanged
            // knows which one changed.
            mEdtUserName.addTextChangedListener(new MyTextWatcher(mEdtUserName));
            mEdtPassword.addTextChangedListener(new MyTextWatcher(mEdtPassword));
            mEdtAppCodeSSOUser.addTextChangedListener(new MyTextWatcher(mEdtAppCodeSSOUser));
            mEdtUserName.setOnTouchListener(this);
            mEdtPassword.setOnTouchListener(this);
            mEdtAppCodeSSOUser.setOnTouchListener(this);
            mEdtPassword.setTransformationMethod(new CustomPasswordTransformation());
            overRideTapEventOfPasswordFeild();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a PKCE pair. The random verifier is stored first, and the challenge is derived from
     * it and stored, so both preference values always belong together. If hashing or encoding
     * fails, the previously stored pair remains.
     */
    private void setCodeVerifierCodeChallenge() {
        try {
            PkceUtil challengeUtil = new PkceUtil();
            String mCodeVerifier = challengeUtil.generateCodeVerifier();
            EWorkBookSharedPreference.getInstance(this).putString("sso_code_verifier", mCodeVerifier);
            String mChallengeCode = challengeUtil.generateCodeChallenge(mCodeVerifier);
            EWorkBookSharedPreference.getInstance(this).putString("sso_code_challenge", mChallengeCode);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            String str = "### Download : LoginActivity " + "PkceUtil: " + e;
        }
    }

    /**
     * Set device information before sending to server
     */
    private void setDeviceDetails() {
        String device_BUILD_ID = Build.ID;
        String device_MANUFACTURER = Build.MANUFACTURER;
        String device_MODEL = Build.MODEL;
        String device_VERSION_SDK = String.valueOf(Build.VERSION.SDK_INT);
        String device_VERSION_RELEASE = Build.VERSION.RELEASE;

        // The release string is prefixed, so release R becomes "ANDROID R".
        String device_OS_VERSION = "ANDROID " + device_VERSION_RELEASE;
        String device_DISPLAY = Build.DISPLAY;
        String device_id_information = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        String device_Info_String = "";
        if (getResources().getBoolean(R.bool.isTablet)) {
            device_Info_String = "Tablet##" + device_MANUFACTURER + "-" + device_MODEL;
        } else {
            device_Info_String = "Phone##" + device_MANUFACTURER + "-" + device_MODEL;
        }

        mUserInformationBean.setDeviceId(device_id_information);
        mUserInformationBean.setDeviceName(device_Info_String);
        mUserInformationBean.setOsVersion(device_OS_VERSION);
    }

    /*
     * This method registers focus listeners on the user name and password fields. */
    private void setFocus() {
        mEdtUserName.setOnFocusChangeListener(this);
        mEdtPassword.setOnFocusChangeListener(this);
    }

    /*
     * This method sets the font family of the buttons and all informational views of this layout. */
    private void setFontFamily() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + "OpenSans-Regular.ttf");
        mEdtUserName.setTypeface(tf);
        mEdtPassword.setTypeface(tf);
        tv_not_registered_yet.setTypeface(tf);

        tf = Typeface.createFromAsset(getAssets(), "fonts/" + "OpenSans-Semibold.ttf");
        mTvRegister.setTypeface(tf);

        tf = Typeface.createFromAsset(getAssets(), "fonts/" + "OpenSans-Regular.ttf");
        mTvForgotPassword.setTypeface(tf);
        tv_user_different_email.setTypeface(tf);
        mTvRememberMeText.setTypeface(tf);
        tv_entered_email.setTypeface(tf);

        tf = Typeface.createFromAsset(getAssets(), "fonts/" + "OpenSans-Light.ttf");
        mBtnLoginSecond.setTypeface(tf);
        mBtnLoginFirst.setTypeface(tf);
    }

    /*
     * This method set login details to the widgets. */
    private void setLoginData(UserInformationBean loginObject, Boolean rememberMe) {
        try {
            mEdtUserName.setText(loginObject.getUserName());
            mEdtPassword.setText(loginObject.getPassword());
            mCbRememberME.setChecked(rememberMe);
            if (rememberMe) {
                mIvRememberMe.setBackgroundResource(R.mipmap.checkbox_active);
            } else {
                mIvRememberMe.setBackgroundResource(R.mipmap.checkbox);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /*
     * @setLogoOnUI This method is used to set Logo on UI
     * */
    private void setLogoOnUI() {
        try {
            String appCode = EWorkBookSharedPreference.getInstance(this).getString("registrationAppCode");
            filePathList = EWorkBookSharedPreference.getInstance(this).getArrayString("brandLogoFilePath" + appCode);
            if (filePathList != null && filePathList.size() > 0) {
                logoViewPager.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                SliderAdapter sliderAdapter = new SliderAdapter(this, filePathList);
                logoViewPager.setAdapter(sliderAdapter);
                swipeTimer = new Timer();
                swipeTimer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);
            } else {
                logoViewPager.setVisibility(View.GONE);
                mIvBrandingLogo.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            logoViewPager.setVisibility(View.GONE);
            mIvBrandingLogo.setVisibility(View.VISIBLE);
        }
    }

    /*
     * This method show error message to the user*/
    private void showError(String msg, CustomView mCustomView) {
        mCustomView.showErrorView(msg, getResources().getColor(R.color.error_color_code, null));
    }

    private void showMessageAlertDialog(String message, int dialogMessageType) {
        DialogMessageAlertPrompt dialogMessageAlertPrompt = new DialogMessageAlertPrompt(this, this);
        dialogMessageAlertPrompt.showMessageAlertDialog(this, message, dialogMessageType);
    }

    private void ssoOfflineLoginCheck() {
        UserInformationBean mUserInformationObject = prepareUserData();

    }

    /**
     * Only the battery-exemption request is handled here; other request codes just reach the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IGNORE_BATTERY_OPTIMIZATION_REQUEST) {
            if (resultCode == RESULT_CANCELED) {
                askIgnoreOptimization();
            } else {
                checkALLPriorLoginCondition();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread, so no page change is posted after the activity is
        // gone.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the SSO web view is visible, Back closes it and resets SSO mode instead of leaving
        // the screen.
        if (findViewById(R.id.layout_web_view) != null && findViewById(R.id.layout_web_view).getVisibility() == View.VISIBLE) {
            findViewById(R.id.layout_web_view).setVisibility(View.GONE);
            onCloseSSOLoginScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every login button sets isManualClick before calling the step method, so responses are
     * treated as user-initiated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_step_first:
                // Clearing the code ensures a first-step submit never sends a code left over from
                // an earlier app-code panel.
                mEdtAppCodeSSOUser.setText("");
                isManualClick = true;
                doLoginStepFirst();
                break;
            case R.id.btn_authentication:
                // getAppCode is compared with empty, so a blank code shows a prompt and sends
                // nothing.
                if (getAppCode() != null && !getAppCode().isEmpty()) {
                    isManualClick = true;
                    doLoginStepFirst();
                } else {
                    showError(getResources().getString(R.string.str_alert_valid_app_code), mErrorMessageView);
                }
                break;
            case R.id.btn_login_step_second:
                v.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
                isManualClick = true;
                doLoginStepSecond();
                break;
            case R.id.tv_get_app_code:
                v.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
                openRegistrationActivity();
                break;
            case R.id.tv_forgot_password:
                v.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
                forgotPassword();
                break;
            case R.id.iv_remember_me_check:
                v.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
                changeRememberImage();
                break;
            case R.id.tv_remember_me:
                mIvRememberMe.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
                changeRememberImage();
                break;
            case R.id.tv_user_different_email:
                v.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
                backToEmailView();
                break;
            case R.id.tv_back_to_login:
                v.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
                backToEmailView();
                break;
            case R.id.tv_get_app_code_login_screen:
                v.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
                callGetAppCodeWS();
                break;
        }
    }

    /**
     * Restores the email panel only when SSO mode had hidden it. It then leaves SSO mode, so the
     * next submit follows the normal email flow with site 0.
     */
    public void onCloseSSOLoginScreen() {
        if (isForSSOLogin) {
            ll_login_view_step_first.setVisibility(View.VISIBLE);
        }
        isForSSOLogin = false;
        userSite = 0;
    }

    @Override
    public void onConfigurationChanged(Configuration mConfiguration) {
        super.onConfigurationChanged(mConfiguration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording unless the base class allows them.
        if (!permissionForScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView( R.layout.activity_login_new);

        // Order matters: branding is loaded before initView, because setBranding reads it. The
        // intent flags are read before checkALLPriorLoginCondition, which branches on
        // isForSSOLogin.
        mBrandingAndSFTPDetails = AppUtility.getBrandingAndSFTPObject(this);
        getDataFromIntent(savedInstanceState);
        initView();
        setLogoOnUI();
        setBranding();
        checkALLPriorLoginCondition();
        EWorkBookApplication.isNewLaunch = true;
    }

    /**
     * hasFocus is not checked, so this runs on both gaining and losing focus. When the email field
     * is the view, it gets a clear icon if it has text, and the password field loses its clear
     * icon. The reverse happens when the password field is the view.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edt_user_name) {
            if (mEdtUserName.getText().toString().length() > 0) {
                mEdtUserName.setCompoundDrawables(mDrawableEmail, null, mDrawableClear, null);
            }
            mEdtPassword.setCompoundDrawables(mDrawablePassword, null, null, null);
        }
        if (v.getId() == R.id.edt_password) {
            if (mEdtPassword.getText().toString().length() > 0) {
                mEdtPassword.setCompoundDrawables(mDrawablePassword, null, mDrawableClear, null);
            }
            mEdtUserName.setCompoundDrawables(mDrawableEmail, null, null, null);
        }
    }

    /**
     * Opens the shelf whether or not the download succeeded.
     */
    @Override
    public void onLogoDownload(Boolean result) {
        checkAndOpenActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // A result of 0 is PERMISSION_GRANTED. An empty result array, which occurs when
                // the request is interrupted, counts as not granted.
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    return;
                }
                deleteAppFolderFromSDCard();
                return;
            default:
        }
    }

    /**
     * Shows the password panel and the generic error whichever request failed, and resets the
     * progress text for the next call.
     */
    @Override
    public void onServiceError(int requestCode) {
        hideProgressDialog();
        setDialogText(getResources().getString(R.string.str_loading));
        ll_login_view_step_second.setVisibility(View.VISIBLE);
        showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
    }

    @Override
    public void onServiceResponse(String strResponseBody, int requestCode) {
        // 1002 (password login) and 1031 (SSO token login) share parseResponse. 1030 is SSO email
        // validation and 1004 is the app-code request. Any other code is ignored.
        if (requestCode == 1002 || requestCode == 1031) {
            parseResponse(strResponseBody, mUserInformationBean, requestCode);
        } else if (requestCode == 1030) {
            parseResponseForSSOEmailValidate(strResponseBody, mUserInformationBean);
        } else if (requestCode == 1004) {
            parseGetAppCodeResponse(strResponseBody);
        }
    }

    /**
     * Called after the web view succeeds. The access code becomes both the login token and the SSO
     * token on the working bean, which callValidateEmailForSSOWebService set earlier. It then
     * sends the non-refresh token login, and the flag passed in is stored first.
     */
    public void onSuccessfulSSOLogin(EmailValidationResponseBean mEmailValidationResponse, boolean isAzureAdUser) {
        mUserInformationBean.setAuthenticationToken(mEmailValidationResponse.getAccessCode());
        mUserInformationBean.setSSOUser(true);
        mUserInformationBean.setSsoAuthToken(mEmailValidationResponse.getAccessCode());
        mUserInformationBean.setUserSite(userSite);
        EWorkBookSharedPreference.getInstance(this).putBoolean("is_azure_ad_user", isAzureAdUser);
        callLoginWithSSOAuthTokenWebService(mUserInformationBean, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast assumes this listener is only attached to EditText fields, as setClickEvent
        // does.
        EditText ed = (EditText) v;
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // Only taps in the right-edge strip as wide as the clear icon clear the field. For
        // example, with a 600 px field and a 48 px icon, x must exceed 552. Other taps return
        // false, so the field handles them normally.
        if (event.getX() <= ed.getWidth() - mDrawableClear.getIntrinsicWidth()) { // without clicking on clear text
            return false;
        }
        ed.setText("");
        ed.setText("");
        if (v.getId() == R.id.edt_user_name) {
            ed.setCompoundDrawables(mDrawableEmail, null, null, null);
        } else {
            ed.setCompoundDrawables(mDrawablePassword, null, null, null);
        }
        // Returning true consumes the tap, so the cursor does not move onto the cleared field.
        return true;
    }

    @Override
    public void onPositive(int type) {

    }

    @Override
    public void onServiceError(int requestCode, Object object) {

    }

    @Override
    public void onServiceResponse(String strResponseBody, int requestCode, Object object) {

    }

    @Override
    public void onTokenRefreshed(int requestCode, String accessToken) {

    }

    @Override
    public void onError(String url, int requestCode) {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onSuccess(String message, int requestCode) {

    }

    /**
     * Keeps the clear icon in step with each field's content as the user types.
     */
    public class MyTextWatcher
            implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ((EditText) view).setCompoundDrawables(null, null, mDrawableClear, null);
            switch (view.getId()) {
                case R.id.edt_user_name:
                    // Example: deleting the last character leaves length 0, so only the email icon
                    // remains and the clear zone disappears.
                    if (mEdtUserName.getText().toString().length() > 0) {
                        mEdtUserName.setCompoundDrawables(mDrawableEmail, null, mDrawableClear, null);
                    } else {
                        mEdtUserName.setCompoundDrawables(mDrawableEmail, null, null, null);
                    }
                    return;
                case R.id.edt_password:
                    if (mEdtPassword.getText().toString().length() > 0) {
                        mEdtPassword.setCompoundDrawables(mDrawablePassword, null, mDrawableClear, null);
                    } else {
                        mEdtPassword.setCompoundDrawables(mDrawablePassword, null, null, null);
                    }
                    break;
            }
        }
    }
}
