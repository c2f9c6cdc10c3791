/*
 * Lets a logged-in user change their password and then sends them back to the login screen.
 * onCreate loads the last logged-in user, branding and stored configuration, wires the field
 * listeners, then starts a background thread whose message makes a main-thread handler attach the
 * side menu. Tapping update runs three field validators, copies the trimmed old password into the
 * shared user bean, checks connectivity, shows a progress dialog, fills in device details and
 * hands the bean plus the new password to ChangePasswordWebserviceCaller. onServiceResponse passes
 * the reply to parseResponse, which shows either a message dialog (on success or an invalid token)
 * or an error banner. The dialog's positive action reaches onPositive, which stops the extraction
 * service, clears remember-me and reopens login. The user bean is shared by validation,
 * setDeviceDetails and the web call, so validateAllInformation must succeed before
 * callChangePasswordWebService runs.
 */
package app.privaria.com.eworkbookapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.privaria.com.eworkbookapp.activity.BaseActivity;
import app.privaria.com.eworkbookapp.activity.LoginActivity;
import app.privaria.com.eworkbookapp.appinterface.AlertMessageCallBack;
import app.privaria.com.eworkbookapp.appinterface.GetAppCodeAndForgotPasswordCallBack;
import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.apputils.AppUtility;
import app.privaria.com.eworkbookapp.apputils.ConnectionDetector;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.customviews.CustomView;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.dialogs.DialogMessageAlertPrompt;
import app.privaria.com.eworkbookapp.helper.CustomPasswordTransformation;
import app.privaria.com.eworkbookapp.helper.JsonResponseParserHelper;
import app.privaria.com.eworkbookapp.helper.StringHelper;
import app.privaria.com.eworkbookapp.helper.TextWatcherNew;
import app.privaria.com.eworkbookapp.model.BrandingAndSFTPDetails;
import app.privaria.com.eworkbookapp.model.LoginAndAppCodeResponseBean;
import app.privaria.com.eworkbookapp.model.LoginResponseBean;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.services.FileExtractingService;
import app.privaria.com.eworkbookapp.webservicecommunicator.ChangePasswordWebserviceCaller;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The activity registers itself as the listener for its own password fields and buttons, and as
 * the callback for the message dialog and the web service caller.
 */
@SuppressLint("ResourceAsColor")
public class ChangePasswordActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener,
        View.OnFocusChangeListener,GetAppCodeAndForgotPasswordCallBack,WebServiceResponseListener,AlertMessageCallBack {


    /**
     * Old, new and confirm password inputs; the validators read them directly, and the new
     * password is sent from its field rather than from the user bean.
     */
    private EditText mEdtOldPassword, mEdtNewPassword, mEdtConfirmPassword;
    /**
     * Wrappers that show inline per-field errors through showErrorForInputLayouts; each is also
     * handed to that field's TextWatcherNew.
     */
    private TextInputLayout mTilOldPassword, mTilNewPassword, mTilConfirmPassword;
    /**
     * Shows the support contact sentence, with the configured email turned into a tappable link in
     * initView.
     */
    private TextView mTvLinkText;
    private ImageView mImvMenu;
    private Button mUpdate;
    private RelativeLayout mRelHeader;
    /**
     * Copied from the last logged-in user in onCreate; stays null if that lookup throws.
     */
    private String appCode;
    /**
     * Shared banner for non-field errors; showError only displays a message while the banner is
     * GONE, so a newer message never replaces one already on screen.
     */
    private CustomView mErrorMessageView;
    /**
     * Read by setBranding; a null value there ends in a caught NullPointerException and leaves the
     * default colours.
     */
    private BrandingAndSFTPDetails mBrandingAndSFTPDetails = null;
    private Bundle instanceBundle;
    /**
     * Replaced in setBranding by either the theme colour or the parsed branding colour, and then
     * applied to the update button and the header.
     */
    private int mSegmentBrandColor = 0x00000000;
    /**
     * Taken from the intent extras or the saved state with a default of 0; the menu icon opens the
     * menu only when this equals AppConstant.FROM_MENU.
     */
    private int mCallerCode;
    /**
     * Shared by validation, setDeviceDetails, the web call and saveUserData; after
     * validateAllInformation succeeds its password is the trimmed old password.
     */
    private UserInformationBean mUserInformationBean;
    /**
     * Parsed from the stored configuration in initView and used only to obtain the support email
     * address.
     */
    private LoginResponseBean mLoginResponseBean;
    private String supportEmailAddress = "";
    /**
     * Posts one empty message to the handler and exits; a Java Thread can be started only once, so
     * calling create.start() a second time throws IllegalThreadStateException.
     */
    public Thread create = new Thread(new Runnable() {
        public void run() {
            handler.sendMessage(new Message());
        }
    });
    /**
     * Bound to the main looper so the menu lookup and setContentViewCustom run on the UI thread;
     * the message queues behind onCreate, so the layout is already inflated when it is handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RelativeLayout menuLayout = findViewById(R.id.menu);
            setContentViewCustom(menuLayout);
        }
    };

    /**
     * This method validates and calls the web service for change password
     *
     * @param userInformationBean
     */

    private synchronized void callChangePasswordWebService(UserInformationBean userInformationBean) {

        // The bean must be stored before setDeviceDetails runs, because that method writes into
        // this field rather than into the parameter.
        mUserInformationBean = userInformationBean;
        // Hidden again by parseResponse, identifyAndShowErrorMessage or onServiceError, depending
        // on how the call ends.
        showProgressDialog();
        setDeviceDetails();

        // Only the caller's constructor and request method are visible here; the reply comes back
        // through this activity's WebServiceResponseListener methods.
        ChangePasswordWebserviceCaller changePasswordWebserviceCaller = new ChangePasswordWebserviceCaller(this, ChangePasswordActivity.this, 1028);
        // The new password is read untrimmed here, while the old one in the bean was trimmed, so
        // "Secret12 " is sent as typed, trailing space included.
        changePasswordWebserviceCaller.callChangePasswordWebService(userInformationBean, mEdtNewPassword.getText().toString());

    }

    /**
     * This method recieves the intent values
     *
     * @param savedInstanceState
     */

    private void getIntentValues(Bundle savedInstanceState) {

        try {
            Bundle bundle = getIntent().getExtras();
            // Intent extras take priority over saved state; if both are null, getInt throws, the
            // catch logs it and mCallerCode stays 0.
            Bundle extras = bundle != null ? bundle : savedInstanceState;
            mCallerCode = extras.getInt("caller_code", 0x00);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method shows the error message of the change password response
     *
     * @param loginAndAppCodeResponseBean
     */
    private void identifyAndShowErrorMessage(LoginAndAppCodeResponseBean loginAndAppCodeResponseBean) {

        // A null bean means parsing failed; a generic message is shown, and parseResponse hides
        // the progress dialog right after this call.
        if (loginAndAppCodeResponseBean == null) {
            String message = this.getResources().getString(R.string.str_error_in_webservice_calling);
            showError(message, mErrorMessageView);
        } else {
            hideProgressDialog();
            // The server's message is preferred; a null or empty one falls back to the generic web
            // service error text.
            if (loginAndAppCodeResponseBean.getResponseMessage() != null && !loginAndAppCodeResponseBean.getResponseMessage().isEmpty()) {
                showError(loginAndAppCodeResponseBean.getResponseMessage(), mErrorMessageView);
            } else {
                String message = this.getResources().getString(R.string.str_error_in_webservice_calling);
                showError(message, mErrorMessageView);
            }
        }

    }

    /**
     * This method is used for inflating the views from layout files
     */

    private void initView() {


        mTilOldPassword = this.findViewById(R.id.input_layout_edt_old_password);
        mTilNewPassword = findViewById(R.id.input_layout_edt_password);
        mTilConfirmPassword = findViewById(R.id.input_layout_confirm_password);

        mEdtOldPassword = this.findViewById(R.id.edt_old_password);
        mEdtNewPassword = this.findViewById(R.id.edt_password);
        mEdtConfirmPassword = this.findViewById(R.id.confirm_password);

        mImvMenu = (ImageView) this.findViewById(R.id.iv_menu);
        mUpdate = this.findViewById(R.id.btn_update);
        mErrorMessageView = this.findViewById(R.id.custom_error_view);
        mRelHeader = this.findViewById(R.id.rlyt_action_bar_change_password);
        mTvLinkText =(TextView) findViewById(R.id.tv_change_password);
        // The stored configuration is parsed with no catch here, so a missing login response or
        // missing configuration settings would throw out of onCreate.
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        String loginResponse = jsonResponseParserHelper.getConfigurationSettings(this);
        mLoginResponseBean = jsonResponseParserHelper.parseLoginResponse(loginResponse);
        supportEmailAddress = mLoginResponseBean.getConfigurationSettings().getSupportEmailAddress();
        // The contact sentence is the resource text, a space, the configured support email and a
        // closing full stop.
        String contactText =  getResources().getText(R.string.str_switch_contact).toString()+" "+supportEmailAddress+".";
        final SpannableString linkText = new SpannableString(contactText);
        // Linkify wraps email addresses in the spannable with mailto link spans before it is set
        // on the view.
        Linkify.addLinks(linkText, Linkify.EMAIL_ADDRESSES);
        mTvLinkText.setText(linkText);
        mTvLinkText.setAutoLinkMask(-1);
        // LinkMovementMethod makes the link spans respond to taps; without it the email is styled
        // but not clickable.
        mTvLinkText.setMovementMethod(LinkMovementMethod.getInstance());



        // Fonts are loaded from assets each time initView runs; a missing asset file makes
        // createFromAsset throw.
        Typeface openSansRegularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        mEdtOldPassword.setTypeface(openSansRegularFont);
        mEdtNewPassword.setTypeface(openSansRegularFont);
        mEdtConfirmPassword.setTypeface(openSansRegularFont);

        Typeface openSansLightFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        mUpdate.setTypeface(openSansLightFont);

    }

    /**
     * Validating strong password
     *
     * @param str string input
     * @return <code>true</code> if valid, <code>false</code> invalid
     */
    private boolean isLegalPassword(String str) {
        // Counts how many of four character classes appear and accepts the password when at least
        // three are present. For example, "abcdefg1" has lowercase and a digit (2) and is
        // rejected, while "Abcdefg1" scores 3 and passes.
        int checkCount = 0;
        if(str.matches(".*[A-Z].*"))checkCount+=1;
        if(str.matches(".*[a-z].*"))checkCount+=1;
        if(str.matches(".*\\d.*"))checkCount+=1;
        // The special-character class is a fixed list; a space, a backtick or a backslash does not
        // count towards the score.
        if(str.matches(".*[~!@#$%\\^&*()\\-_=+\\|\\[{\\]};:'\",<.>/?].*"))checkCount+=1;
        if(checkCount > 2) return true;
        return false;
    }

    /**
     * This method is used open log in activity
     */
    private void openActivity() {
        try {
            Intent intent = new Intent(this, LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TASK asks for the task to be cleared before LoginActivity
            // starts, and finishAffinity then finishes this activity and those below it with the
            // same affinity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ActivityCompat.finishAffinity(this);
            ActivityCompat.finishAffinity(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to disable copy paste option in password fields.
     */
    private void overRideTapEventOfPasswordFeild() {
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so the cut, copy and paste toolbar never appears on selection. The same
        // callback is repeated for each of the three fields.
        mEdtOldPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

        });
        mEdtNewPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

        });
        mEdtConfirmPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

        });
    }

    /**
     * This method should parse the response that has came for change password
     * service call and show the message as needed
     *
     * @param response
     */

    private void parseResponse(String response, UserInformationBean userInformationBean) {

        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();

        // The reply is parsed as a combined login and app-code response; a null result is handled
        // by the error branch.
        LoginAndAppCodeResponseBean loginAndAppCodeResponseBean = jsonResponseParserHelper.parseNewLoginResponse(response);
        hideProgressDialog();

        // On success a message dialog is shown, and its positive action logs the user out through
        // onPositive.
        if (loginAndAppCodeResponseBean != null && loginAndAppCodeResponseBean.getSuccess()) {
            showLogoutDialog(getString(R.string.change_pwd_message_success));
        }
        else if (loginAndAppCodeResponseBean != null && loginAndAppCodeResponseBean.getResponseStatusCode() == AppConstant.INVALID_TOKEN) {
            showLogoutDialog(getString(R.string.str_alert_user_logged_in_other_device));
        }
        else {
            identifyAndShowErrorMessage(loginAndAppCodeResponseBean);

            hideProgressDialog();
            setDialogText(getResources().getString(R.string.str_loading));
        }
    }

    /**
     * This method saves the user data of the response in the database and shared preferences.
     *
     * @param response
     * @param loginAndAppCodeResponseBean
     */

    private void saveUserData(String response, LoginAndAppCodeResponseBean loginAndAppCodeResponseBean) {

        // Splits the combined reply into its app-code and login parts and copies them into the
        // user bean, so both response beans and mUserInformationBean must be non-null.
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        String appCodeResponse = jsonResponseParserHelper.getAppCodeResponse(response);
        String loginResponse = jsonResponseParserHelper.getLoginResponse(response);
        LoginResponseBean loginResponseBean = loginAndAppCodeResponseBean.getLoginResponse();

        mUserInformationBean.setAppCodeResponse(appCodeResponse);
        mUserInformationBean.setLoginResponse(loginResponse);
        mUserInformationBean.setRegisteredCount(loginAndAppCodeResponseBean.getUserCount());
        mUserInformationBean.setUserFullName(loginResponseBean.getUserFullName());
        mUserInformationBean.setLoginDate(loginResponseBean.getLoginTime());
        mUserInformationBean.setAuthenticationToken(loginResponseBean.getAccessToken());
        mUserInformationBean.setUserId(loginResponseBean.getUserID());
        mUserInformationBean.setAppCode(loginAndAppCodeResponseBean.getAppCode());
        mUserInformationBean.setUniqueUserId(loginResponseBean.getUniqueUserId());

        // The bean goes to the database first and is then mirrored into shared preferences.
        DatabaseHandler.getInstance(this).insertUserInformation(mUserInformationBean);
        saveUserNamePasswordInSP(mUserInformationBean);

    }

    /**
     * This method saves the user details in shared preferences.
     *
     * @param userInformationBean
     */

    private void saveUserNamePasswordInSP(UserInformationBean userInformationBean) {

        // The username is lowercased for both this value and the per-user key below, so "JDoe" is
        // stored as "jdoe" with its response under "jdoe_login_response".
        EWorkBookSharedPreference.getInstance(this).putString("loggedInUser", userInformationBean.getUserName().toLowerCase());
        EWorkBookSharedPreference.getInstance(this).putString("userPassword", userInformationBean.getPassword());
        EWorkBookSharedPreference.getInstance(this).putString("accessToken", userInformationBean.getAuthenticationToken());
        EWorkBookSharedPreference.getInstance(this).putInt("userId", userInformationBean.getUniqueUserId());
        EWorkBookSharedPreference.getInstance(this).putString("registrationAppCode", userInformationBean.getAppCode());
        EWorkBookSharedPreference.getInstance(this).putString("brandingAndSFTPInformation", userInformationBean.getAppCodeResponse());
        EWorkBookSharedPreference.getInstance(this).putString(userInformationBean.getUserName().toLowerCase() + "_login_response", userInformationBean.getLoginResponse());
        // The full name is used when it is non-empty; otherwise the username stands in as the
        // display name.
        if(userInformationBean.getUserFullName() != null && !userInformationBean.getUserFullName().isEmpty()){
            EWorkBookSharedPreference.getInstance(this).putString("userFullName", userInformationBean.getUserFullName());
        } else {
            EWorkBookSharedPreference.getInstance(this).putString("userFullName", userInformationBean.getUserName());
        }
        // Remember-me is set to true here; onPositive later sets it to false on logout.
        EWorkBookSharedPreference.getInstance(this).putBoolean("isRememberMe",true);

    }

    /**
     * This method sets the branding for the views in the screen
     */
    private void setBranding() {

        try {

            // An empty colour code selects the app theme colour; any other value goes to
            // Color.parseColor.
            String brandingColorCode = mBrandingAndSFTPDetails.getBrandingDetails().getBrandingColorCode();

            if (brandingColorCode.equalsIgnoreCase("")) {
                mSegmentBrandColor = this.getResources().getColor(R.color.color_app_theme_color, null);
            } else {
                // Color.parseColor accepts forms like "#RRGGBB" and throws
                // IllegalArgumentException otherwise. The generic catch then leaves both views
                // with their layout colours.
                mSegmentBrandColor = Color.parseColor(brandingColorCode);
            }

            mUpdate.setBackgroundColor(mSegmentBrandColor);
            mRelHeader.setBackgroundColor(mSegmentBrandColor);
        }catch (NullPointerException nullPointerException){
            nullPointerException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method sets the click listeners for the views in the screen
     */

    private void setClickListener() {

        // Both views are routed to onClick, which switches on the view id.
        mUpdate.setOnClickListener(this);
        mImvMenu.setOnClickListener(this);
    }

    /**
     * This method is used to get device details like device id, device name and os version
     */

    private void setDeviceDetails() {

        String buildId = android.os.Build.ID;
        String deviceManufacturer = android.os.Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        String deviceAPI = String.valueOf(android.os.Build.VERSION.SDK_INT);
        String osVersion = "ANDROID " + Build.VERSION.RELEASE;
        String buildDisplay = Build.DISPLAY;

        // Settings.Secure.ANDROID_ID is used as the device id sent with the request.
        String androidUUID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceName = "";

        // The isTablet resource can differ by resource qualifiers, so the same app reports a
        // tablet or a phone depending on the configuration.
        Boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);

        if (isTablet) {
            // Produces names of the form "Tablet##<manufacturer>-<model>" or
            // "Phone##<manufacturer>-<model>".
            deviceName =  "Tablet##" + deviceManufacturer + "-" + deviceModel;
        } else {
            deviceName =  "Phone##" + deviceManufacturer + "-" + deviceModel;
        }
        // Requires mUserInformationBean to be non-null; only the id, name and OS version are
        // stored in it.
        mUserInformationBean.setDeviceId(androidUUID);
        mUserInformationBean.setDeviceName(deviceName);
        mUserInformationBean.setOsVersion(osVersion);

    }

    /**
     * This method sets the text watcher listener for edit texts in the screen
     */

    private void setKeyAndTextChangeListener() {

        // Each watcher gets its layout, its field, this activity and the inherited clear drawable,
        // which onTouch later checks for.
        mEdtOldPassword.addTextChangedListener(new TextWatcherNew(mTilOldPassword, mEdtOldPassword, ChangePasswordActivity.this, mDrawableClear));
        mEdtNewPassword.addTextChangedListener(new TextWatcherNew(mTilNewPassword, mEdtNewPassword, ChangePasswordActivity.this, mDrawableClear));
        mEdtConfirmPassword.addTextChangedListener(new TextWatcherNew(mTilConfirmPassword, mEdtConfirmPassword, ChangePasswordActivity.this, mDrawableClear));
        mEdtConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Enter or the Done action on the last field runs the same path as
                // tapping update; returning false keeps the editor's default action handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    mUpdate.performClick();
                }
                return false;
            }
        });

        // Each field gets its own transformation instance for masking the entered characters.
        mEdtOldPassword.setTransformationMethod(new CustomPasswordTransformation());
        mEdtNewPassword.setTransformationMethod(new CustomPasswordTransformation());
        mEdtConfirmPassword.setTransformationMethod(new CustomPasswordTransformation());

        overRideTapEventOfPasswordFeild();

    }

    /**
     * This method sets the request focus for edit texts in the screen
     */

    private void setRequestFocus() {
        // All three fields report to onFocusChange, which takes no action.
        mEdtOldPassword.setOnFocusChangeListener(this);
        mEdtNewPassword.setOnFocusChangeListener(this);
        mEdtConfirmPassword.setOnFocusChangeListener(this);

    }

    /**
     * This method sets the touch listener for the edit texts
     */

    private void setTouchListener() {
        // onTouch casts the view to EditText, so this listener should be attached only to EditText
        // views like these three.
        mEdtOldPassword.setOnTouchListener(this);
        mEdtNewPassword.setOnTouchListener(this);
        mEdtConfirmPassword.setOnTouchListener(this);

    }

    /**************************************************************************************************************
     * This method is used to show error message in error dialogs  set background color
     * @param errorMessage
     ***************************************************************************************************************/
    private void showError(String errorMessage, CustomView customErrorView) {
        // Resources.getColor with a theme argument needs API 23 or later; the message is dropped
        // while the banner is visible.
        int errorColor = this.getResources().getColor(R.color.error_color_code, null);
        if (customErrorView.getVisibility() == View.GONE)
            customErrorView.showErrorView(errorMessage, errorColor);

    }
    /**
     * Same as showError but passes a time value to CustomView, which decides how that value is
     * applied.
     */
    private void showErrorWithTimer(String errorMessage, CustomView customErrorView, int time) {
        int errorColor = this.getResources().getColor(R.color.error_color_code, null);
        if (customErrorView.getVisibility() == View.GONE)
            customErrorView.showErrorView(errorMessage, errorColor, time);

    }


    /**
     * This method validates the all information, like old password, new password and confirm password
     *
     * @return
     */
    private boolean validateAllInformation() {

        // All three validators run without short-circuiting, so every field's error appears in a
        // single tap.
        boolean isProceedToCallApi = true;

        if (!validateOldPassword()) {
            isProceedToCallApi = false;
        }

        if (!validateNewPassword()) {
            isProceedToCallApi = false;
        }

        if (!validateConfirmPassword()) {
            isProceedToCallApi = false;
        }

        if (!isProceedToCallApi) {
            return false;
        }

        // The bean's password becomes the old password, while the new password is passed to the
        // web call separately.
        mUserInformationBean.setPassword(mEdtOldPassword.getText().toString().trim());

        return true;

    }

    /**
     * This method validates the confirm password, shows error if the confirm password field is empty
     * or the confirm password does not match with the new password.
     *
     * @return <b>TRUE</b>, if the confirm password field is valid<br>
     * <b>FALSE</b>, if the confirm password field is invalid or empty
     */
    private boolean validateConfirmPassword() {

        // Comparing with newPassword from the same helper keeps both sides of the match check read
        // the same way.
        String newPassword = StringHelper.getText(mEdtNewPassword);
        String confirmPassword = StringHelper.getText(mEdtConfirmPassword);
        String validationMsg = "";


        if (confirmPassword.isEmpty() || confirmPassword.equals("")) {
            validationMsg = getString(R.string.str_cannot_be_blank);
        } else if(mEdtConfirmPassword.getText().toString().trim().length() < 8) {
            validationMsg = getString(R.string.str_must_be_of_atleast_eight_characters_new);
        } else if (!confirmPassword.equals(newPassword)) {
            if(validateNewPassword())
                showError(getString(R.string.str_confirmation_does_not_match_new), mErrorMessageView);
            return false;
        }

        if (!validationMsg.trim().isEmpty()) {
            showErrorForInputLayouts(validationMsg, mTilConfirmPassword);
            return false;
        }

        return true;

    }

    /* This method validates new password field, shows error message if the new password is
     * empty and if the new password matches with old password
     *
     * @return <b>TRUE</b>, if new password field is valid <br>
     * <b>FALSE</b>, if new password is empty or new password matches with old password
     */

    private boolean validateNewPassword() {

        String oldPassword = StringHelper.getText(mEdtOldPassword);
        // Blank and length checks use the trimmed text, while the strength and equality checks
        // read the raw field text.
        String newPassword = mEdtNewPassword.getText().toString().trim();
        String validationMsg = "";

        if (newPassword.isEmpty() || newPassword.equals("")) {
            validationMsg = getString(R.string.str_cannot_be_blank);
        } else if(mEdtNewPassword.getText().toString().trim().length() < 8) {
            validationMsg = getString(R.string.str_must_be_of_atleast_eight_characters_new);
        } else if(!isLegalPassword(mEdtNewPassword.getText().toString())) {
            showErrorWithTimer(getString(R.string.str_invalid_password), mErrorMessageView, 2);
            return false;
        } else if (mEdtNewPassword.getText().toString().equals(oldPassword)) {
            if(validateOldPassword())
                showError(getString(R.string.msg_old_new_pwd_shd_not_match), mErrorMessageView);
            return false;
        }

        if (!validationMsg.trim().isEmpty()) {
            showErrorForInputLayouts(validationMsg, mTilNewPassword);
            return false;
        }

        return true;

    }

    /**
     * This method validates old password field, shows error message if old password field is empty
     *
     * @return <b>TRUE</b>, if old password field is valid<br>
     * <b>FALSE</b>, if old password field is empty
     */

    private boolean validateOldPassword() {

        String oldPassword = mEdtOldPassword.getText().toString().trim();
        String validationMsg = "";
        // The old password is only required to be non-blank after trimming; it has no length or
        // strength rule here.
        if (oldPassword.isEmpty() || oldPassword.equals("")) {
            validationMsg = getString(R.string.str_cannot_be_blank);
        }

        if (!validationMsg.trim().isEmpty()) {
            showErrorForInputLayouts(validationMsg, mTilOldPassword);
            return false;
        }

        return true;

    }

    /**
     * This method is the on touch listener for the edit texts.
     *
     * @param v
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean handleActionEvent = false;
        final EditText editText = (EditText) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap counts as a clear-icon tap when it lands within the drawable's width from
                // the right edge and an end drawable is showing. For example, with a width of 600
                // and a drawable 48 wide, x must exceed 552.
                if (event.getX() > (editText.getWidth() - mDrawableClear.getIntrinsicWidth()) && editText.getCompoundDrawables()[2] != null) {

                    editText.setText("");
                    editText.setText("");
                    // Removing the drawables hides the clear icon until the text watcher shows it
                    // again; returning true consumes the tap.
                    editText.setCompoundDrawables(null, null, null, null);
                    handleActionEvent = true;
                } else {
                    // Other touches and other actions return false, so normal cursor placement and
                    // keyboard handling continue.
                    handleActionEvent = false;
                }
                break;
        }

        return handleActionEvent;
    }

    /**
     * This method is implementation for on click listener
     *
     * @param view
     */

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        boolean isMenuIconClicked = false;

        switch (viewId) {
            // The menu icon always animates, but the menu opens only when this screen was reached
            // with caller code FROM_MENU.
            case R.id.iv_menu:

                mImvMenu.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
                if (mCallerCode == AppConstant.FROM_MENU) {
                    setActivityObjectForMenu(ChangePasswordActivity.this);
                    setVisibilityOfIcons();
                    showMenu(AppConstant.FROM_CHANGE_PASSWORD);
                }

                isMenuIconClicked = true;
                break;
            case R.id.btn_update:
                // Failed validation has already shown its inline or banner errors; the keyboard is
                // hidden either way.
                if (validateAllInformation()) {

                    if (ConnectionDetector.getInstance(this).isConnectingToInternet()) {
                        callChangePasswordWebService(mUserInformationBean);
                    } else {
                        String errorMessage = this.getResources().getString(R.string.str_network_connection_alert);
                        showError(errorMessage, mErrorMessageView);
                    }
                }

                hideKeyBoard();

                isMenuIconClicked = true;
                break;
        }

        // Any other id is passed to handleMenuClickEvent in BaseActivity.
        if (!isMenuIconClicked) {
            handleMenuClickEvent(view);
        }

    }

    /**
     * This method sets content view for the activity and gives a Bundle object, as a parameter
     * @param savedInstanceState as of type Bundle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window unless the screenshot
        // permission check returns true.
        if (!permissionForScreenShot()) {
            //Below code for disabling screenshots
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_change_password);

        this.instanceBundle = savedInstanceState;
        getIntentValues(savedInstanceState);
        try {
            // A failure here is only logged, leaving mUserInformationBean null; validation and
            // setDeviceDetails need it to be non-null.
            mUserInformationBean = getLastLoggedInUser();
            appCode = mUserInformationBean.getAppCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Branding is loaded before setBranding, and views are found before any listener is
        // attached, so this order must hold.
        mBrandingAndSFTPDetails = AppUtility.getBrandingAndSFTPObject(this);
        initView();
        setBranding();
        setKeyAndTextChangeListener();
        setTouchListener();
        setClickListener();
        setRequestFocus();
        // Sets the menu content on the main thread through the handler
        create.start();
    }

    @Override
    public void onLogoDownload(Boolean isSuccess) {
        // Any logo download result leads straight to the login screen.
        openActivity();
    }

    @Override
    public void onPositive(int callerCode) {
        // Reached from the message dialog on both success and an invalid token: it stops the file
        // extraction service, turns remember-me off and returns to login.
        stopService(new Intent(this, FileExtractingService.class));
        EWorkBookSharedPreference.getInstance(this).putBoolean("isRememberMe", false);
        openActivity();
    }

    @Override
    public void onFailed() { }

    @Override
    public void onSuccess(String response, int requestId) {}

    @Override
    public void onError(String errorMessage, int failedRequestId) {}



    /**
     * This method is called when the activity saves its state
     * @param outState as of type Bundle
     */

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // This two-argument variant is called by the framework only for activities using a
        // persistable mode; nothing extra is saved here.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onFocusChange(View view, boolean b) {

    }


    /**************************************************************************************************************
     * This method is used to show error message from web service response  dismiss progress dialog
     ***************************************************************************************************************/
    @Override
    public void onServiceError(int requestId) {
        // The progress dialog is dismissed before the generic error banner is shown.
        hideProgressDialog();
        String message = getString(R.string.str_error_in_webservice_calling);
        showError(message, mErrorMessageView);
    }

    @Override
    public void onServiceError(int requestId, Object data) {

    }

    /**************************************************************************************************************
     * This method is used to pass the web service response to the parser
     ***************************************************************************************************************/

    @Override
    public void onServiceResponse(String response, int requestId) {
        // After parsing, the dialog text is reset to the loading string so the next request starts
        // with it.
        parseResponse(response, mUserInformationBean);
        setDialogText(getResources().getString(R.string.str_loading));
    }

    @Override
    public void onServiceResponse(String response, int requestId, Object data) {

    }

    /**
     * Toggles the menu icon between VISIBLE and INVISIBLE each time the menu is opened, treating
     * GONE the same as hidden.
     */
    public void setVisibilityOfIcons() {
        try {

            if (mImvMenu.getVisibility() == View.GONE || mImvMenu.getVisibility() == View.INVISIBLE) {
                mImvMenu.setVisibility(View.VISIBLE);
            } else {
                mImvMenu.setVisibility(View.INVISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void showErrorForInputLayouts(String errorMessage, TextInputLayout textInputLayout) {
        // Error display is turned on once per layout, then setError replaces any earlier message
        // on that field.
        if (!textInputLayout.isErrorEnabled()) {
            textInputLayout.setErrorEnabled(true);
        }

        textInputLayout.setError(errorMessage);
    }

    public void showLogoutDialog(String message) {
        // The activity is passed as the dialog's callback, so the positive button ends in
        // onPositive.
        DialogMessageAlertPrompt dialogMessageAlert = new DialogMessageAlertPrompt(this,this);
        dialogMessageAlert.showMessageAlertDialog(this,message,0);
    }

    /**
     * Performs the same navigation as openActivity(): it clears the task, opens LoginActivity and
     * finishes the affinity once.
     */
    private void openActivity(int code) {
        try {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ActivityCompat.finishAffinity(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onTokenRefreshed(int requestId, String response) {

    }
}
