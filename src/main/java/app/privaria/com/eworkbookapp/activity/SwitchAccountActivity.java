/*
 * Runs the screen where a signed-in user enters another account's app code and password to switch
 * accounts. onCreate loads the last signed-in user, the branding details and the support e-mail
 * text, then wires listeners and styles the header and button with the brand colour. Pressing
 * Continue validates the input, then either sends it to the login web service when the device is
 * online or checks it against the local database when offline. A successful online reply is saved
 * to the database and shared preferences, the branding images are downloaded, and the book shelf
 * then opens in a fresh task through openActivity.
 */
package app.privaria.com.eworkbookapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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

import androidx.core.app.ActivityCompat;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.GetAppCodeAndForgotPasswordCallBack;
import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.apputils.AppUtility;
import app.privaria.com.eworkbookapp.apputils.ConnectionDetector;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.customviews.CustomView;
import app.privaria.com.eworkbookapp.database.DataBaseCommunicator;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.dialogs.HandleOfflineLoginAlert;
import app.privaria.com.eworkbookapp.helper.CustomPasswordTransformation;
import app.privaria.com.eworkbookapp.helper.JsonResponseParserHelper;
import app.privaria.com.eworkbookapp.helper.StringHelper;
import app.privaria.com.eworkbookapp.helper.TextWatcherNew;
import app.privaria.com.eworkbookapp.model.BrandingAndSFTPDetails;
import app.privaria.com.eworkbookapp.model.GroupBannerURL;
import app.privaria.com.eworkbookapp.model.LoginAndAppCodeResponseBean;
import app.privaria.com.eworkbookapp.model.LoginResponseBean;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.webservicecommunicator.NewLoginWebserviceCaller;

import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Welcome Screen or App Code Screen for switching the account.
 */
public class SwitchAccountActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, View.OnFocusChangeListener, WebServiceResponseListener, GetAppCodeAndForgotPasswordCallBack {

    /**
     * Parsed from the stored configuration settings in initView; it supplies the support e-mail
     * address shown in the contact line.
     */
    private LoginResponseBean mLoginResponseBean;

    /**
     * Starts as the last signed-in user's record; validation overwrites its app code and password,
     * and the login reply fills in the rest before it is saved.
     */
    private UserInformationBean mUserInformationBean;

    private TextInputLayout mTilAppcode, mTilPassword;

    private EditText mEdtAppcode, mEdtPassword;

    private ImageView mImvMenu;

    private Button mContinue;

    private CustomView mErrorMessageView;

    private Bundle instanceBundle;

    private RelativeLayout mRelHeader;

    private TextView mTvLinkText;

    /**
     * Read from the "caller_code" extra (0 when absent); only the value AppConstant.FROM_MENU lets
     * the menu icon open the menu.
     */
    private int mCallerCode;

    private final int MAX_DIFFERENCE_FOR_LOGIN = 7;

    //member variable for storing last logged in user information.
    private String lastAppCode = "";

    //member variable for handling branding and SFTP Downloads Details.
    private BrandingAndSFTPDetails mBrandingAndSFTPDetails = null;

    //To set the background color with brand color, we declare this variable.
    private int mSegmentBrandColor = 0;

    /**
     * Filled in initView and appended to the contact sentence, where Linkify turns it into a
     * tappable mail link.
     */
    private String supportEmailAddress = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and recordings unless screenshots are
        // permitted.
        super.onCreate(savedInstanceState);
        if (!permissionForScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_switch_to_another_account);
        instanceBundle = savedInstanceState;
        // Must run before the views are wired so that onClick sees the correct caller code.
        getIntentValues(savedInstanceState);

        // If the last user cannot be loaded, the exception is caught and lastAppCode stays "", so
        // no app code is rejected as the current account.
        try {
            mUserInformationBean = getLastLoggedInUser();
            lastAppCode = mUserInformationBean.getAppCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBrandingAndSFTPDetails = AppUtility.getBrandingAndSFTPObject(this);
        // The order matters: views must be found before branding colours, listeners and focus
        // handlers are applied to them.
        initView();
        setBranding();
        setKeyAndTextChangeListener();
        setTouchListener();
        setClickListener();
        setRequestFocus();
        // The thread only posts a message to the main-thread handler, so the menu layout is set up
        // after onCreate has wired every view.
        create.start();
    }

    /**
     * Extras take priority over the saved state; when both are null, getInt throws, the catch
     * absorbs it and mCallerCode keeps 0.
     */
    private void getIntentValues(Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            if (b == null) {
                b = savedInstanceState;
            }
            mCallerCode = b.getInt("caller_code", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mTilAppcode = (TextInputLayout) findViewById(R.id.input_layout_edt_appcode);
        mTilPassword = (TextInputLayout) findViewById(R.id.input_layout_edt_password);
        mEdtAppcode = (EditText) findViewById(R.id.edt_appcode);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);
        mImvMenu = (ImageView) findViewById(R.id.iv_menu);
        mContinue = (Button) findViewById(R.id.btn_continue);
        mErrorMessageView = (CustomView) findViewById(R.id.custom_error_view);
        mRelHeader = (RelativeLayout) findViewById(R.id.rlyt_action_bar_switch_account);
        mTvLinkText = (TextView) findViewById(R.id.tv_switch_acc_contact);

        // Builds "<contact text> <support e-mail>." from the saved configuration, links the
        // address and makes the link respond to taps.
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        String configurationData = jsonResponseParserHelper.getConfigurationSettings(this);
        mLoginResponseBean = jsonResponseParserHelper.parseLoginResponse(configurationData);
        supportEmailAddress = mLoginResponseBean.getConfigurationSettings().getSupportEmailAddress();
        String emailLink = new StringBuilder().append(getResources().getText(R.string.str_switch_contact).toString()).append(" ").append(supportEmailAddress).append(".").toString();
        SpannableString ss = new SpannableString(emailLink);
        Linkify.addLinks(ss, Linkify.EMAIL_ADDRESSES);
        mTvLinkText.setText(ss);
        mTvLinkText.setAutoLinkMask(-1);
        mTvLinkText.setMovementMethod(LinkMovementMethod.getInstance());
        // The Continue button uses the light font; both input fields use the regular one.
        Typeface appCodeTextFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        mContinue.setTypeface(appCodeTextFont);
        Typeface edtAppCodeTextFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        mEdtAppcode.setTypeface(edtAppCodeTextFont);
        mEdtPassword.setTypeface(edtAppCodeTextFont);
    }

    /**
     * Started once at the end of onCreate; a Thread cannot be started a second time.
     */
    public Thread create = new Thread(new Runnable() {
        @Override
        public void run() {
            handler.sendMessage(new Message());
        }
    });

    /**
     * Bound to the main looper, so setContentViewCustom runs on the UI thread even though the
     * message comes from the background thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.menu);
            setContentViewCustom(layout);
        }
    };

    private void setRequestFocus() {
        mEdtPassword.setOnFocusChangeListener(this);
        mEdtAppcode.setOnFocusChangeListener(this);
    }

    /**
     * Returns the whole hours elapsed since the given "yyyy/MM/dd HH:mm:ss" time. Example: a login
     * 30 hours ago gives 108,000,000 ms / 3,600,000 = 30; a time in the future gives a negative
     * number. When parsing fails it returns 8.
     */
    private int calculateDateDifference(String loginDate) {
        //Dates to compare.
        String CurrentDate = loginDate;
        String FinalDate = null;
        Date date1;
        Date date2;
        //output date formate
        SimpleDateFormat dates = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        //Setting dates
        try {
            date1 = dates.parse(CurrentDate);
            date2 = new Date();
            //Comparing dates
            long difference = date2.getTime() - date1.getTime();
            // Integer division drops partial hours, so 89 minutes counts as 1.
            long differenceDates = difference / (1000 * 60 * 60);
            //Convert long to String.
            FinalDate = Long.toString(differenceDates);
            if (date2.before(date1)) {
                return Integer.parseInt(FinalDate);
            }
            return Integer.parseInt(FinalDate);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return 8;
    }

    /**
     * Setting the Click Listener for Button, Icon.
     */
    private void setClickListener() {
        mContinue.setOnClickListener(this);
        mImvMenu.setOnClickListener(this);
    }

    /**
     * Toggles the visibility of the menu icon.
     */
    public void setVisibilityOfIcons() {
        try {
            // GONE and INVISIBLE both switch to VISIBLE; a visible icon becomes INVISIBLE rather
            // than GONE, so its layout space is kept.
            if (mImvMenu.getVisibility() == View.GONE || mImvMenu.getVisibility() == View.INVISIBLE) {
                mImvMenu.setVisibility(View.VISIBLE);
            } else {
                mImvMenu.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the Text and Key Change Listener for Password and App code.
     */
    private void setKeyAndTextChangeListener() {
        // Both fields share the clear drawable used by onTouch; the watchers receive the layouts
        // so they can react to typing.
        mEdtPassword.addTextChangedListener(new TextWatcherNew(mTilPassword, mEdtPassword, SwitchAccountActivity.this, mDrawableClear));
        mEdtAppcode.addTextChangedListener(new TextWatcherNew(mTilAppcode, mEdtAppcode, SwitchAccountActivity.this, mDrawableClear));
        mEdtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key or the keyboard's Done action submits the form as if
                // Continue were tapped; returning false lets the editor finish its own handling,
                // such as closing the keyboard.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    mContinue.performClick();
                }
                return false;
            }
        });
        CustomPasswordTransformation firstTransformation = new CustomPasswordTransformation();
        mEdtPassword.setTransformationMethod(firstTransformation);

        overRideTapEventOfPasswordFeild();
    }

    /**
     * Setting the target view to get the touch event.
     */
    private void setTouchListener() {
        mEdtPassword.setOnTouchListener(this);
        mEdtAppcode.setOnTouchListener(this);
    }

    /**
     * Overriding Long Click Listener for Password Field.
     */
    private void overRideTapEventOfPasswordFeild() {

        // Returning false from onCreateActionMode stops the action mode from starting, so the cut,
        // copy and paste bar never appears for the password field.
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        };

        mEdtPassword.setCustomSelectionActionModeCallback(callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onError(String response, int requestCode) {
    }

    @Override
    public void onSuccess(String response, int requestCode) {
    }

    /**
     * The message is shown only while the error view is GONE, so an error already on screen is not
     * replaced by a newer one.
     */
    private void showError(String errorMessage, CustomView errorView) {
        int error_color = getResources().getColor(R.color.error_color_code, null);
        if (errorView.getVisibility() == View.GONE) {
            errorView.showErrorView(errorMessage, error_color);
        }
    }

    /**
     * Same rule as showError, but passes a display time in seconds to the error view.
     */
    private void showErrorWithTimer(String errorMessage, CustomView errorView, int timeInSec) {
        int error_color = getResources().getColor(R.color.error_color_code, null);
        if (errorView.getVisibility() == View.GONE) {
            errorView.showErrorView(errorMessage, error_color, timeInSec);
        }
    }

    /**
     * Validate all the information. Called from {@link #onClick(View)}.
     *
     * @return It return true when all the inputs are valid. else return false.
     */
    private boolean validateAllInformation() {
        // Checks run in order: app code not blank, password not blank, then the app code must
        // differ from the current account's. The first failure stops the rest.
        if (!isValidAppCode()) {
            return false;
        }
        if (!validatePassword()) {
            return false;
        }

        // The comparison ignores case, so "ABC" is refused when the current account is "abc".
        if (getAppCode().equalsIgnoreCase(lastAppCode)) {
            showError(getString(R.string.str_logged_in_msg_in_switch_account), mErrorMessageView);
            return false;
        }
        // Only the app code and trimmed password are replaced; the other fields of the loaded user
        // record are kept.
        mUserInformationBean.setAppCode(getAppCode());
        mUserInformationBean.setPassword(mEdtPassword.getText().toString().trim());
        return true;
    }

    /**
     * Checks that the password is not blank.
     * Called from {@link #validateAllInformation()}.
     *
     * @return It return true when the password is valid. else return false.
     */
    private boolean validatePassword() {
        String error = "";
        // Trimming first means a password made only of spaces counts as blank.
        if (mEdtPassword.getText().toString().trim().isEmpty() || (mEdtPassword.getText().toString().trim().equals(""))) {
            error = getString(R.string.str_cannot_be_blank);
        }
        if (!error.trim().isEmpty()) {
            showErrorForInputLayouts(error, mTilPassword);
            return false;
        }
        return true;
    }

    /**
     * On success it stores MobileServiceNo (0 when the key is absent), saves the user, then
     * downloads the group banners if there are any, or else the single logo; onLogoDownload then
     * opens the book shelf. A null anywhere in the branding chain skips the download and opens the
     * book shelf directly.
     */
    private void parseResponse(String response, UserInformationBean userInformationBean) {
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        LoginAndAppCodeResponseBean responseBean = jsonResponseParserHelper.parseNewLoginResponse(response);

        if (responseBean != null && responseBean.getSuccess()) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int MobileServiceNo = jsonObject.optInt("MobileServiceNo");
                EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putInt("MobileServiceNo", MobileServiceNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveUserData(response, responseBean);
            try {
                ArrayList<GroupBannerURL> groupBannerURLs = responseBean.getAppCodeResponse().getBrandingDetails().getGroupBannerURLs();
                if (groupBannerURLs != null && groupBannerURLs.size() > 0) {
                    getUrlAndDownload(groupBannerURLs, String.valueOf(responseBean.getAppCode()), SwitchAccountActivity.this);
                } else {
                    decryptUrlAndDownload(responseBean.getAppCodeResponse().getBrandingDetails().getLogoURL(), String.valueOf(responseBean.getAppCode()), SwitchAccountActivity.this);
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                openActivity();
            }
        } else {
            identifyAndShowErrorMessage(responseBean);
            hideProgressDialog();
            setDialogText(getResources().getString(R.string.str_loading));
        }
    }

    /**
     * Splits the reply into its app code part and login part, copies the login fields into the
     * user record, inserts it into the database, then mirrors the key values into shared
     * preferences.
     */
    private void saveUserData(String response, LoginAndAppCodeResponseBean responseBean) {
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        String appCodeResponse = jsonResponseParserHelper.getAppCodeResponse(response);
        String loginResponse = jsonResponseParserHelper.getLoginResponse(response);
        LoginResponseBean loginResponseBean = responseBean.getLoginResponse();
        mUserInformationBean.setAppCodeResponse(appCodeResponse);
        mUserInformationBean.setLoginResponse(loginResponse);
        mUserInformationBean.setRegisteredCount(responseBean.getUserCount());
        mUserInformationBean.setUserFullName(loginResponseBean.getUserFullName());
        mUserInformationBean.setLoginDate(loginResponseBean.getLoginTime());
        mUserInformationBean.setAuthenticationToken(loginResponseBean.getAccessToken());
        mUserInformationBean.setUserId(loginResponseBean.getUserID());
        mUserInformationBean.setAppCode(responseBean.getAppCode());
        mUserInformationBean.setUniqueUserId(loginResponseBean.getUniqueUserId());
        DatabaseHandler.getInstance(this).insertUserInformation(mUserInformationBean);
        saveUserNamePasswordInSP(mUserInformationBean);
    }


    /**
     * Method for storing User name, password, Auth Token, UserID using {@link EWorkBookSharedPreference}.
     *
     * @param mUserBean It contains details of user login information.
     */
    private void saveUserNamePasswordInSP(UserInformationBean mUserBean) {
        // The user name is stored in lower case and also forms the key "<username>_login_response"
        // for the raw login reply.
        EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putString("loggedInUser", mUserBean.getUserName().toLowerCase());
        EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putString("userPassword", mUserBean.getPassword());
        EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putString("accessToken", mUserBean.getAuthenticationToken());
        EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putInt("userId", mUserBean.getUniqueUserId());
        EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putString("registrationAppCode", mUserBean.getAppCode());
        EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putString("brandingAndSFTPInformation", mUserBean.getAppCodeResponse());
        EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putString(mUserBean.getUserName().toLowerCase() + "_login_response", mUserBean.getLoginResponse());
        // When the full name is null or empty, the user name is stored as the display name
        // instead.
        if (mUserBean.getUserFullName() == null || mUserBean.getUserFullName().isEmpty()) {
            EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putString("userFullName", mUserBean.getUserName());
        } else {
            EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putString("userFullName", mUserBean.getUserFullName());
        }
        // Marks the account to be remembered for later launches.
        EWorkBookSharedPreference.getInstance(SwitchAccountActivity.this).putBoolean("isRememberMe", true);
    }

    /**
     * Prefers the server's own message when it is non-empty; otherwise, including for a null bean,
     * the generic service error text is shown.
     */
    private void identifyAndShowErrorMessage(LoginAndAppCodeResponseBean responseBean) {
        String message = "";
        if (responseBean != null) {
            hideProgressDialog();
            if (responseBean.getResponseMessage() != null && !responseBean.getResponseMessage().isEmpty()) {
                message = responseBean.getResponseMessage();
                showError(message, mErrorMessageView);
            } else {
                message = getResources().getString(R.string.str_error_in_webservice_calling);
                showError(message, mErrorMessageView);
            }
        } else {
            showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
        }
    }

    /**
     * Synchronized so that two quick submits cannot interleave the field update and the request.
     * The reply comes back through onServiceResponse or onServiceError with request code 1002.
     */
    private synchronized void callLoginWebService(UserInformationBean mUserInformationBean) {
        this.mUserInformationBean = mUserInformationBean;
        showProgressDialog();
        // Device details must be added to the record before the caller sends it.
        setDeviceDetails();
        NewLoginWebserviceCaller mNewLoginWebserviceCaller;
        mNewLoginWebserviceCaller = new NewLoginWebserviceCaller(SwitchAccountActivity.this, this, 1002);
        mNewLoginWebserviceCaller.callLoginWebService(mUserInformationBean);
    }

    /**
     * Method for getting all the device details such as device id, device name.. etc to be passed in Login Web service
     */
    private void setDeviceDetails() {
        String model;
        String android_id;
        String deviceName;
        String devicebuild;
        String manufacturer;
        String sdkVersion;
        String androidOs;
        String buildDisplay;
        deviceName = "";
        devicebuild = android.os.Build.ID;
        manufacturer = android.os.Build.MANUFACTURER;
        model = android.os.Build.MODEL;
        int version = android.os.Build.VERSION.SDK_INT;
        sdkVersion = String.valueOf(version);
        androidOs = android.os.Build.VERSION.RELEASE;
        androidOs = "ANDROID " + androidOs;
        buildDisplay = android.os.Build.DISPLAY;

        // The device name is "Tablet##" or "Phone##" followed by manufacturer-model, chosen by the
        // isTablet resource; for example, maker "Maker" and model "M1" on a phone give
        // "Phone##Maker-M1". The OS string becomes, for example, "ANDROID 13".
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceName = getResources().getBoolean(R.bool.isTablet) ? "Tablet##" + manufacturer + "-" + model : "Phone##" + manufacturer + "-" + model;
        mUserInformationBean.setDeviceId(android_id);
        mUserInformationBean.setDeviceName(deviceName);
        mUserInformationBean.setOsVersion(androidOs);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onClick(View v) {
        // Stays true only for views other than Continue and the menu icon; those clicks are handed
        // to handleMenuClickEvent.
        boolean isNotMenuRequest = true;
        switch (v.getId()) {
            case R.id.btn_continue:
                isNotMenuRequest = false;
                if (validateAllInformation()) {
                    // Online input goes to the web service; offline input is checked against the
                    // stored credentials instead.
                    if (ConnectionDetector.getInstance(SwitchAccountActivity.this).isConnectingToInternet()) {
                        callLoginWebService(mUserInformationBean);
                    } else {
                        loginThroughLocalDatabase(mUserInformationBean);
                    }
                }
                // The keyboard is hidden whether or not validation passed.
                hideKeyBoard();
                break;
            case R.id.iv_menu:
                isNotMenuRequest = false;
                mImvMenu.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
                // The menu opens only when this screen was launched from the menu; otherwise the
                // tap only plays the animation.
                if (mCallerCode == AppConstant.FROM_MENU) {
                    setActivityObjectForMenu(SwitchAccountActivity.this);
                    setVisibilityOfIcons();
                    showMenu(AppConstant.FROM_SWITCH_ACCOUNT);
                }
                break;
        }

        if (isNotMenuRequest) {
            handleMenuClickEvent(v);
        }
    }

    /**
     * Checks that the app code is not blank.
     *
     * @return true when an app code is entered, else false.
     */
    private Boolean isValidAppCode() {
        // Blank means null or empty after StringHelper reads the field; the error appears on the
        // app code layout.
        if (getAppCode() == null || getAppCode().isEmpty()) {
            showErrorForInputLayouts(getString(R.string.str_cannot_be_blank), mTilAppcode);
            return false;
        }
        return true;
    }


    private String getAppCode() {
        return StringHelper.getText(mEdtAppcode);
    }

    /**
     * Converts the stored "MMM dd, yyyy" login date, counts the hours since then and refuses an
     * offline login when that count exceeds the allowed offline duration. Example: with a duration
     * of 72, a diff of 80 shows the settings alert and returns false.
     */
    private Boolean lastLoginDateConditionCheck(UserInformationBean userInformationBean) {
        String LoginDate = AppUtility.changeDateFormate(userInformationBean.getLoginDate(), "MMM dd, yyyy", "yyyy/MM/dd HH:mm:ss");
        int diff = calculateDateDifference(LoginDate);

        if (diff > mBrandingAndSFTPDetails.getOfflineLoginDuraion()) {
            HandleOfflineLoginAlert handleOfflineLoginAlert = new HandleOfflineLoginAlert();
            handleOfflineLoginAlert.handleSettingsAndOK(this, diff);
            return false;
        }
        return true;
    }

    /**
     * offlineLogin returns the record to use; an unknown account or an expired offline window both
     * show the network alert, and only a match within the window saves the session and opens the
     * book shelf.
     */
    private void loginThroughLocalDatabase(UserInformationBean userInformationBean) {
        DataBaseCommunicator mDatabaseCommunicator = DataBaseCommunicator.getInstance(SwitchAccountActivity.this);
        userInformationBean = mDatabaseCommunicator.offlineLogin(userInformationBean);
        if (!userInformationBean.getExist()) {
            showError(getResources().getString(R.string.str_network_connection_alert), mErrorMessageView);
        } else if (lastLoginDateConditionCheck(userInformationBean)) {
            saveUserNamePasswordInSP(userInformationBean);
            openActivity();
        } else {
            showError(getResources().getString(R.string.str_network_connection_alert), mErrorMessageView);
        }
    }

    /**
     * Starts the book shelf, then finishes this screen and every activity in its affinity, so Back
     * cannot return to the account switch.
     */
    private void openActivity() {
        try {
            Intent intent = new Intent(SwitchAccountActivity.this, BookShelfActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            ActivityCompat.finishAffinity(this);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    /**
     * Counts how many of four character classes appear (uppercase, lowercase, digit, symbol) and
     * needs at least three. Example: "abc123" scores 2 and fails; "Abc123" scores 3 and passes.
     */
    private boolean isLegalPassword(String str) {

        int counter = 0;
        if (str.matches(".*[A-Z].*")) {
            counter = 1;
        }
        if (str.matches(".*[a-z].*")) {
            counter++;
        }
        if (str.matches(".*\\d.*")) {
            counter++;
        }
        if (str.matches(".*[~!@#$%\\^&*()\\-_=+\\|\\[{\\]};:'\",<.>/?].*")) {
            counter++;
        }
        return counter > 2;
    }

    /**
     * Called when the branding logo download has finished.
     *
     * @param isLogoDownloaded true when logo is downloaded else false.
     */
    @Override
    public void onLogoDownload(Boolean isLogoDownloaded) {
        // Opens the book shelf whether or not the logo arrived.
        openActivity();
    }

    @Override
    public void onServiceResponse(String response, int requestCode) {
        // The reply is parsed against the record sent in callLoginWebService.
        parseResponse(response, mUserInformationBean);
        setDialogText(getString(R.string.str_loading));
    }

    @Override
    public void onServiceError(int requestCode) {
        // Closes the dialog before showing the generic service error so the message can be seen.
        hideProgressDialog();
        String message = getResources().getString(R.string.str_error_in_webservice_calling);
        showError(message, mErrorMessageView);
    }

    @Override
    public void onServiceResponse(String response, int requestCode, Object extra) {
    }

    @Override
    public void onServiceError(int requestCode, Object extra) {
    }

    @Override
    public void showErrorForInputLayouts(String errorMessage, TextInputLayout inputLayout) {
        // Turns on error display for the layout before setting the text, so the message area
        // exists.
        if (!inputLayout.isErrorEnabled()) {
            inputLayout.setErrorEnabled(true);
        }
        inputLayout.setError(errorMessage);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener is attached only to the two EditTexts, which makes this cast hold.
        final EditText editText = (EditText) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A release inside the rightmost drawable-width strip counts as a tap on the clear
                // icon. Example: width 600 and a 48 px icon mean x above 552. The tap clears the
                // text, removes the icon and consumes the event.
                if (event.getX() > editText.getWidth() - mDrawableClear.getIntrinsicWidth()) {
                    if (editText.getCompoundDrawables()[2] != null) {
                        editText.setText("");
                        editText.setText("");
                        editText.setCompoundDrawables(null, null, null, null);
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Method set the background color of the view with brand color.
     */
    private void setBranding() {
        // An empty brand colour falls back to the app theme colour. A null branding chain or a
        // colour string that Color.parseColor cannot read is caught, and the layout's own colours
        // stay.
        try {
            String colorCode = mBrandingAndSFTPDetails.getBrandingDetails().getBrandingColorCode();
            if (colorCode.equalsIgnoreCase("")) {
                mSegmentBrandColor = getResources().getColor(R.color.color_app_theme_color, null);
            } else {
                mSegmentBrandColor = Color.parseColor(colorCode);
            }
            mContinue.setBackgroundColor(mSegmentBrandColor);
            mRelHeader.setBackgroundColor(mSegmentBrandColor);

        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
