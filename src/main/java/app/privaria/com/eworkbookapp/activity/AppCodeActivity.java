package app.privaria.com.eworkbookapp.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.adapter.SliderAdapter;
import app.privaria.com.eworkbookapp.appinterface.AlertMessageCallBack;
import app.privaria.com.eworkbookapp.appinterface.GetAppCodeAndForgotPasswordCallBack;
import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.apputils.AppUtility;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.apputils.PermissionCheckHandler;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.customviews.CustomView;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.dialogs.DialogMessageAlertPrompt;
import app.privaria.com.eworkbookapp.dialogs.HandleOfflineLoginAlert;
import app.privaria.com.eworkbookapp.helper.DrawableHelper;
import app.privaria.com.eworkbookapp.helper.JsonResponseParserHelper;
import app.privaria.com.eworkbookapp.helper.StringHelper;
import app.privaria.com.eworkbookapp.imageloder.BitmapScaler;
import app.privaria.com.eworkbookapp.model.BrandingAndSFTPDetails;
import app.privaria.com.eworkbookapp.model.GetAppCodeResponse;
import app.privaria.com.eworkbookapp.model.GroupBannerURL;
import app.privaria.com.eworkbookapp.model.LoginAndAppCodeResponseBean;
import app.privaria.com.eworkbookapp.model.LoginResponseBean;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.webservicecommunicator.AppCodeWebServiceCaller;
import app.privaria.com.eworkbookapp.webservicecommunicator.GetAppCodeWebServiceCaller;
import app.privaria.com.eworkbookapp.webservicecommunicator.NewLoginWebserviceCaller;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AppCodeActivity extends BaseActivity
        implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener, WebServiceResponseListener,
        GetAppCodeAndForgotPasswordCallBack, AlertMessageCallBack {

    public BrandingAndSFTPDetails mBrandingAndSFTPDetails;
    private EditText mEdtAppCode = null;
    private Button mBtnAuthentication = null;
    private TextView mTvGetAppCode = null;
    private TextView mTvGoBackToLogin = null;
    private ImageView mIvBrandingLogo = null;
    private CustomView mErrorMessageView = null;
    private ImageView mIvLock = null;
    private View mBorderView = null;
    private Bundle instanceBundle;
    private final int MAX_DIFFERENCE_FOR_LOGIN = 7;
    private Drawable mDrawableClear;
    private DatabaseHandler mDataBaseHelper;
    private String mStrAppCode = "";
    private UserInformationBean mUserInfoObject = null;
    private Boolean isRememberMe;
    private int mSegmentBrandColor = 0;
    private ViewPager logoViewPager;
    private ArrayList<String> filePathList = new ArrayList<>();
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this screen out of screenshots and non-secure displays unless
        // screenshots are permitted.
        if (!permissionForScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_app_code);
        instanceBundle = savedInstanceState;
        // Intent extras take precedence over the saved state. The keys must match the ones used by
        // the activity that starts this screen.
        getObjectFromIntent(savedInstanceState);

        // This must be read before initView, because setBranding uses it for the button colour.
        mBrandingAndSFTPDetails = AppUtility.getBrandingAndSFTPObject(this);

        /*Initialize all the views*/
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }


    /*Method to initialize all the views*/
    private void initView() {
        mEdtAppCode = (EditText) findViewById(R.id.edt_app_code);
        mBtnAuthentication = (Button) findViewById(R.id.btn_authentication);
        mTvGetAppCode = (TextView) findViewById(R.id.tv_get_app_code);
        mErrorMessageView = (CustomView) findViewById(R.id.custom_error_view);
        mIvLock = (ImageView) findViewById(R.id.iv_lock);
        mBorderView = findViewById(R.id.app_code_edt_border);
        logoViewPager = (ViewPager) findViewById(R.id.logoViewPager);
        mTvGoBackToLogin = (TextView) findViewById(R.id.tv_back_to_login);
        mIvBrandingLogo = (ImageView) findViewById(R.id.iv_app_logo_splash_app_code);
        DrawableHelper mHelper = new DrawableHelper();
        mDrawableClear = mHelper.getClearDrawable(this);

        setFontFamily();
        setClickEvent();
        setTextChangeListener();
        setFocusListener();
        setBranding();
        setLogoOnUI();
    }

    /*Method to set font style of the views*/
    private void setFontFamily() {
        Typeface tyfOpenSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        mBtnAuthentication.setTypeface(tyfOpenSansLight);

        Typeface tyfOpenSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        mEdtAppCode.setTypeface(tyfOpenSansRegular);
    }

    /*Method to set click event to the views*/
    private void setClickEvent() {
        try {
            mBtnAuthentication.setOnClickListener(this);
            mTvGetAppCode.setOnClickListener(this);
            mTvGoBackToLogin.setOnClickListener(this);
            mEdtAppCode.setOnTouchListener(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /*Method to set text change listener to the edit text views*/
    private void setTextChangeListener() {
        mEdtAppCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only while the field holds text, and it is removed once
                // the field is empty.
                if (mEdtAppCode.getText().toString().length() > 0) {
                    mEdtAppCode.setCompoundDrawables(null, null, mDrawableClear, null);
                } else {
                    mEdtAppCode.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /*Method to set the focus listener*/
    public void setFocusListener() {
        mEdtAppCode.setOnFocusChangeListener(this);
    }

    /*Method to fetch the object from intent*/
    private void getObjectFromIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        /*Check whether the bundle is null or not*/
        if (bundle != null) {
            mUserInfoObject = (UserInformationBean) bundle.getSerializable("user_details_object");
            isRememberMe = bundle.getBoolean("is_remember_me_checked");
        } else {
            mUserInfoObject = (UserInformationBean) savedInstanceState.getSerializable("user_details_object");
            isRememberMe = savedInstanceState.getBoolean("is_remember_me_checked");
        }
    }

    /*Method to clear the edit text when the clear icon is touched*/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This listener is registered only on the app code field, so the cast always holds.
        EditText tempEdtTxt = (EditText) v;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The tap counts as a hit on the clear icon only when it lands within the icon's width
            // from the right edge. For example, with a 600 px field and a 48 px icon, x > 552
            // clears the text. Returning true consumes the event so the field does not also handle
            // that tap.
            if (event.getX() > tempEdtTxt.getWidth() - mDrawableClear.getIntrinsicWidth()) {
                tempEdtTxt.setText("");
                tempEdtTxt.setText("");
                tempEdtTxt.setCompoundDrawables(null, null, null, null);
                return true;
            }
        }
        return false;
    }

    /*Method to set the on focus listener to the edit text views*/
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            case R.id.edt_app_code:
                /*Check whether the app code has text or not*/
                if (hasFocus) {
                    // On focus, the icon is shown only if the text has non-whitespace content.
                    if (mEdtAppCode.getText().toString().trim().length() > 0) {
                        mEdtAppCode.setCompoundDrawables(null, null, mDrawableClear, null);
                    } else {
                        mEdtAppCode.setCompoundDrawables(null, null, null, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /*Method to set click event to all the custom views*/
    @Override
    public void onClick(View v) {
        // The touch animation plays on every clicked view before the action runs.
        v.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.touch_animation));
        switch (v.getId()) {
            case R.id.tv_get_app_code:
                callGetAppCodeWS();
                break;
            case R.id.btn_authentication:
                isValidAppCode();
                break;
            case R.id.tv_back_to_login:
                finish();
                break;
            default:
                break;
        }
    }

    /*Method to validate the entered app code and request for login webservice */
    private Boolean isValidAppCode() {
        if (getAppCode() == null || getAppCode().isEmpty()) {
            showError(getResources().getString(R.string.str_alert_valid_app_code), mErrorMessageView);
            return false;
        }
        // mUserInfoObject comes from the intent or the saved state and must be set by now.
        // getAppCode re-reads the field each time it is called.
        mUserInfoObject.setAppCode(getAppCode());

        // When the device is online, the server validates the code through the login call. When
        // offline, only the locally stored user can be let in.
        if (checkNetworkConnection()) {
            callLoginWebService(mUserInfoObject);
        } else {
            offlineCheck(mUserInfoObject);
        }
        return true;
    }

    /*Method to return the app code entered by the user*/
    private String getAppCode() {
        mStrAppCode = StringHelper.getText(mEdtAppCode);
        return mStrAppCode;
    }

    /*Method to call the app code validation webservice*/
    private void appCodeValidationWebService(String strAppCode, Boolean showProgress) {
        if (showProgress) {
            showProgressDialog();
        }
        new AppCodeWebServiceCaller(this, this, 1001).callAppCodeService(strAppCode);
        mStrAppCode = strAppCode;
    }

    /*Method to parse the app code response and store the branding details*/
    private void appCodeResponseParsing(String responseData) {
        try {
            JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
            mBrandingAndSFTPDetails = jsonResponseParserHelper.parseAppCodeWebService(responseData);
            if (mBrandingAndSFTPDetails != null) {
                if (mBrandingAndSFTPDetails.getSuccess()) {
                    // The app code and the raw branding response are persisted only on success.
                    // Failures leave the previously stored values untouched.
                    EWorkBookSharedPreference.getInstance(this).putString("registrationAppCode", mStrAppCode);
                    EWorkBookSharedPreference.getInstance(this).putString("brandingAndSFTPInformation", responseData);
                } else {
                    hideProgressDialog();
                    // The server text "Invalid Appcode." is matched without regard to case and
                    // replaced by the localized message. Any other server text is shown as it is.
                    if (mBrandingAndSFTPDetails.getErrorMessage().equalsIgnoreCase("Invalid Appcode.")) {
                        showError(getString(R.string.str_invalid_appcode), mErrorMessageView);
                    } else {
                        showError(mBrandingAndSFTPDetails.getErrorMessage(), mErrorMessageView);
                    }
                }
            } else {
                hideProgressDialog();
                showError(getResources().getString(R.string.str_failed_to_process), mErrorMessageView);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /*Method to call the login webservice*/
    private synchronized void callLoginWebService(UserInformationBean userInformationObject) {
        mUserInfoObject = userInformationObject;
        setDeviceDetails();
        showProgressDialog();
        new NewLoginWebserviceCaller(this, this, 1002)
                .callLoginWebService(userInformationObject);
    }

    /*Method to set the device details*/
    private void setDeviceDetails() {

        String androidDeviceId = Settings.Secure
                .getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceBuildId = android.os.Build.ID;
        String deviceManufacturer = android.os.Build.MANUFACTURER;
        String strDeviceModel = android.os.Build.MODEL;
        String deviceSdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        String deviceOsVersion = "ANDROID " + android.os.Build.VERSION.RELEASE;
        String deviceSoftwareVersion = android.os.Build.DISPLAY;

        String deviceType = getResources().getBoolean(R.bool.isTablet) ? "Tablet" : "Phone";
        // The device name takes the form "Phone##Maker-Model", or "Tablet##Maker-Model" on a
        // tablet, according to the isTablet resource.
        String deviceName = deviceType + "##" + deviceManufacturer + "-" + strDeviceModel;


        mUserInfoObject.setDeviceId(androidDeviceId);
        mUserInfoObject.setDeviceName(deviceName);
        mUserInfoObject.setOsVersion(deviceOsVersion);
    }

    /*Method to handle the response sent by the handler*/
    @Override
    public void onServiceResponse(String responseData, int serviceNo) {
        // The tags given to the web service callers come back here as serviceNo. 1002 is the login
        // call and 1004 is the get app code call. Any other tag, including 1001, only hides the
        // progress dialog.
        if (serviceNo == 1002) {
            parseResponse(responseData, mUserInfoObject);
        } else if (serviceNo == 1004) {
            parseGetAppCodeResponse(responseData);
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onServiceError(int serviceNo) {
        // Any service failure dismisses the progress dialog and shows the same generic error.
        hideProgressDialog();
        showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
    }

    /*Method to parse the response and navigate to respective screens*/
    private void parseResponse(String responseData, UserInformationBean userinfoObject) {
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        LoginAndAppCodeResponseBean loginAndAppCodeResponseBean = jsonResponseParserHelper.parseNewLoginResponse(responseData);

        if (loginAndAppCodeResponseBean != null) {
            if (loginAndAppCodeResponseBean.getSuccess()) {
                saveUserData(responseData, loginAndAppCodeResponseBean);
                try {
                    ArrayList<GroupBannerURL> groupBannerURLArrayList = loginAndAppCodeResponseBean.getAppCodeResponse().getBrandingDetails().getGroupBannerURLs();
                    if (groupBannerURLArrayList != null && groupBannerURLArrayList.size() > 0) {
                        // Login navigation continues in onLogoDownload once the banner or logo
                        // download reports back. Until then the progress dialog stays up.
                        getUrlAndDownload(groupBannerURLArrayList, String.valueOf(loginAndAppCodeResponseBean.getAppCode()), this);
                    } else {
                        decryptUrlAndDownload(loginAndAppCodeResponseBean.getAppCodeResponse().getBrandingDetails().getLogoURL(), String.valueOf(loginAndAppCodeResponseBean.getAppCode()), this);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    openActivity();
                }
            } else {
                identifyAndShowErrorMessage(loginAndAppCodeResponseBean);
                hideProgressDialog();
            }
        } else {
            identifyAndShowErrorMessage(loginAndAppCodeResponseBean);
            hideProgressDialog();
        }
    }


    /*Method to save user information*/
    private void saveUserData(String responseData, LoginAndAppCodeResponseBean loginAndAppCodeResponseBean) {
        // Every field is copied onto mUserInfoObject before the database insert and the shared
        // preference save, because both read from it.
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        String appCodeResponseString = jsonResponseParserHelper.getAppCodeResponse(responseData);
        String loginResponseString = jsonResponseParserHelper.getLoginResponse(responseData);

        mUserInfoObject.setAppCodeResponse(appCodeResponseString);
        mUserInfoObject.setLoginResponse(loginResponseString);
        mUserInfoObject.setRegisteredCount(loginAndAppCodeResponseBean.getUserCount());
        LoginResponseBean loginResponseBean = loginAndAppCodeResponseBean.getLoginResponse();
        mUserInfoObject.setUserFullName(loginResponseBean.getUserFullName());
        mUserInfoObject.setLoginDate(loginResponseBean.getLoginTime());
        mUserInfoObject.setAuthenticationToken(loginResponseBean.getAccessToken());
        mUserInfoObject.setUserId(loginResponseBean.getUserID());
        mUserInfoObject.setAppCode(loginAndAppCodeResponseBean.getAppCode());
        mUserInfoObject.setUniqueUserId(loginResponseBean.getUniqueUserId());

        DatabaseHandler.getInstance(this).insertUserInformation(mUserInfoObject);
        saveUserNamePasswordInSP(mUserInfoObject);
    }

    /*Method to setLoggedInUser name to the shared preference*/
    private void saveUserNamePasswordInSP(UserInformationBean mUserInfoBean) {
        EWorkBookSharedPreference.getInstance(this).putString("loggedInUser",
                mUserInfoBean.getUserName().toLowerCase());
        EWorkBookSharedPreference.getInstance(this).putString("userPassword",
                mUserInfoBean.getPassword());
        EWorkBookSharedPreference.getInstance(this).putString("accessToken",
                mUserInfoBean.getAuthenticationToken());
        EWorkBookSharedPreference.getInstance(this).putInt("userId",
                mUserInfoBean.getUniqueUserId());
        EWorkBookSharedPreference.getInstance(this).putString("registrationAppCode",
                mUserInfoBean.getAppCode());
        EWorkBookSharedPreference.getInstance(this).putString("brandingAndSFTPInformation",
                mUserInfoBean.getAppCodeResponse());
        // The raw login response is kept per user under the lower-cased user name, so "UserA" is
        // stored as "userA_login_response" lowercased, that is "usera_login_response".
        EWorkBookSharedPreference.getInstance(this).putString(mUserInfoBean.getUserName().toLowerCase() + "_login_response",
                mUserInfoBean.getLoginResponse());

        // When the response has no full name, the user name is stored as the display name.
        if (mUserInfoBean.getUserFullName() != null && !mUserInfoBean.getUserFullName().isEmpty()) {
            EWorkBookSharedPreference.getInstance(this).putString("userFullName",
                    mUserInfoBean.getUserFullName());
        } else {
            EWorkBookSharedPreference.getInstance(this).putString("userFullName",
                    mUserInfoBean.getUserName());
        }

        EWorkBookSharedPreference.getInstance(this).putBoolean("isRememberMe", isRememberMe);
    }

    /*Method to apply the branding colour to the views*/
    private void setBranding() {
        // An empty colour code falls back to the default login button colour. A malformed code
        // makes Color.parseColor throw, and the exception is caught so the button keeps its layout
        // colour. A missing branding object is caught the same way.
        try {
            String segmentColorCode = mBrandingAndSFTPDetails.getBrandingDetails().getSegmentColorCode();
            if (segmentColorCode.equalsIgnoreCase("")) {
                mSegmentBrandColor = getResources().getColor(R.color.color_new_login_btn,null);
            } else {
                mSegmentBrandColor = Color.parseColor(segmentColorCode);
            }

                /*--------------------Set the background colour of the authentication button--------------------*/
            mBtnAuthentication.setBackgroundColor(mSegmentBrandColor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*--------------------Method to call the handler for error message--------------------*/
    private void showError(String strErrorMessage, CustomView mCustomView) {
        mCustomView.showErrorView(strErrorMessage, getResources().getColor(R.color.error_color_code,null));
    }

    /*--------------------Method to navigate to the different activity--------------------*/
    private void openActivity() {
        try {
            getAndSetLanguageName(mUserInfoObject);
            Intent bookShelf = new Intent(this, BookShelfActivity.class);
            // finishAffinity also closes the activities beneath this one in the task, so Back from
            // the book shelf does not return to the login screens.
            bookShelf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(bookShelf);
            finish();
            ActivityCompat.finishAffinity(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String message, int requestCode) {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onError(String strErrorMessage, int requestCode) {
        hideProgressDialog();
    }

    @Override
    public void onPositive(int requestCode) {
    }

    @Override
    public void onServiceResponse(String responseData, int serviceNo, Object objectRequest) {

    }

    @Override
    public void onServiceError(int serviceNo, Object objectRequest) {

    }

    @Override
    public void onTokenRefreshed(int mCallbackTag, String mNewToken) {

    }

    private Boolean callGetAppCodeWS() {
        // A user name is required because the app code is sent to that account. True means the
        // name was present, not that the request went out, since the method also returns true when
        // offline.
        if (mUserInfoObject != null && mUserInfoObject.getUserName() != null && !mUserInfoObject.getUserName().isEmpty()) {
            if (checkNetworkConnection()) {
                showProgressDialog();
                new GetAppCodeWebServiceCaller(this, this,
                        1004).callGetAppCodeWebService(mUserInfoObject.getUserName());
            } else {
                showError(getResources().getString(R.string.str_network_connection_alert), mErrorMessageView);
            }
            return true;
        } else {
            showError(getResources().getString(R.string.str_alert_for_get_app_code_email), mErrorMessageView);
            return false;
        }
    }

    /*WebService response Parsing for get AppCode WS*/
    private void parseGetAppCodeResponse(String responseData) {
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        GetAppCodeResponse mGetAppCodeResponseFromWebService = jsonResponseParserHelper.parseAppCodeResponse(responseData);
        // The progress dialog is hidden before branching, so every outcome dismisses it.
        hideProgressDialog();
        /*--------------Check the response from the Web service and show error message according to the response----------*/
        if (mGetAppCodeResponseFromWebService != null) {
            if (mGetAppCodeResponseFromWebService.getSuccess()) {
                appCodeSuccessfullySent(mGetAppCodeResponseFromWebService.getResponseMessage());
            } else {
                showError(mGetAppCodeResponseFromWebService.getResponseMessage(), mErrorMessageView);
            }
        } else {
            showError(getResources().getString(R.string.str_error_in_webservice_calling), mErrorMessageView);
        }
    }

    /*method is used for Message when app code successfully send to email address*/
    private void appCodeSuccessfullySent(String mstrMessage) {
        new DialogMessageAlertPrompt(AppCodeActivity.this, this).showMessageAlertDialog
                (AppCodeActivity.this, mstrMessage, 101);
    }

    /*Method for offline Check */
    private Boolean offlineCheck(UserInformationBean mUserInfoBean) {

        UserInformationBean mTempUserFromDB;
        // Offline entry needs a user already stored in the local database whose last login is
        // still within the allowed period. Its stored values are then written back to shared
        // preferences before the book shelf opens.
        mTempUserFromDB = DatabaseHandler.getInstance(this).getUserFromLocalDatabase(mUserInfoBean);
        if (mTempUserFromDB != null && mTempUserFromDB.getExist()) {
            if (lastLoginDateConditionCheck(mTempUserFromDB)) {
                saveUserNamePasswordInSP(mTempUserFromDB);
                openActivity();
                return true;
            } else {
                showError(getResources().getString(R.string.str_last_login_date_error), mErrorMessageView);
                return false;
            }
        } else {
            // A user with no local record cannot sign in offline, so the network alert is shown.
            showError(getResources().getString(R.string.str_network_connection_alert),
                    mErrorMessageView);
            return false;
        }
    }

    /*Method for Last Login Date Condition Check*/
    private Boolean lastLoginDateConditionCheck(UserInformationBean mUserInfoBeanFromDB) {

        // The converted date is parsed with "yyyy/MM/dd HH:mm:ss" in calculateDateDifference, so
        // it must come back in that pattern for a real difference to be measured.
        String loginDate = AppUtility.changeDateFormate(mUserInfoBeanFromDB.getLoginDate(), "MMM dd, yyyy", "yyyy/MM/dd HH:mm:ss");
        int daysCount = calculateDateDifference(loginDate);
        // The count from calculateDateDifference is compared with the branding's offline login
        // duration. When it is larger, the alert handler gets the same count and offline login is
        // refused.
        if (daysCount > mBrandingAndSFTPDetails.getOfflineLoginDuraion()) {
            new HandleOfflineLoginAlert().handleSettingsAndOK(this, daysCount);
            return false;
        }
        return true;
    }

    /*Method to calculate the difference in hours between last login date and current date*/
    private int calculateDateDifference(String mLastLoginDate) {
        long hours = 0;
        long days = 0;
        // Returns whole hours since the last login, not days. For example, a login 2 days and 5
        // hours ago gives a diff of 191 400 000 ms, which is 53 hours, so 53 is returned. A date
        // that does not parse in the yyyy/MM/dd HH:mm:ss pattern returns 8 without measuring
        // anything.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date oldDate = null;
        try {
            oldDate = simpleDateFormat.parse(mLastLoginDate);
            Date currentDate = new Date();
            long diff = currentDate.getTime() - oldDate.getTime();
            hours = (diff / 1000) / 60 / 60;
            days = hours / 24;
        } catch (ParseException e) {
            e.printStackTrace();
            return 8;
        }
        return (int) hours;
    }

    /*Method to request the storage permission*/
    private void getStoragePermission() {
        PermissionCheckHandler.verifyStoragePermissions(this);
    }

    //Method to handle the storage permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 2 is treated as the storage permission result. The folder is
            // deleted only when that permission was granted.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deleteAppFolderFromSDCard();
                }
                break;
            }
            default:
                break;
        }
    }

    /*------------- Delete the app folder from the sd card ------------*/
    private void deleteAppFolderFromSDCard() {
        // The "fresh_install" flag makes this deletion run only once per installation.
        if (!EWorkBookSharedPreference.getInstance(this).getBoolean("fresh_install")) {
            String strAppFolderPath = AppConstant.FOLDER_PATH;

            // A trailing slash is dropped before the File is built, so "/a/b/" becomes "/a/b".
            if (strAppFolderPath.endsWith("/")) {
                strAppFolderPath = strAppFolderPath.substring(0, strAppFolderPath.length() - 1);
            }
            AppUtility.deleteDir(new File(strAppFolderPath));
            EWorkBookSharedPreference.getInstance(this).putBoolean("fresh_install", true);
        }
    }

    /*Identify which flow throws error and show error accordingly*/
    private void identifyAndShowErrorMessage(LoginAndAppCodeResponseBean loginAndAppCodeResponseBean) {
        // A null response shows the generic service error. Otherwise the server's message is
        // preferred whenever it is non-empty.
        if (loginAndAppCodeResponseBean == null) {
            showError(getResources().getString(R.string.str_error_in_webservice_calling),
                    mErrorMessageView);
        } else {
            hideProgressDialog();
            if (loginAndAppCodeResponseBean.getResponseMessage() != null && !loginAndAppCodeResponseBean.getResponseMessage().isEmpty()) {
                showError(loginAndAppCodeResponseBean.getResponseMessage(),
                        mErrorMessageView);
            } else {
                showError(getResources().getString(R.string.str_error_in_webservice_calling),
                        mErrorMessageView);
            }
        }
    }

    private void checkConditionOnServerError(){
        hideProgressDialog();
        if(checkAppCode()){
            openActivity();
        } else {
            showError(getResources().getString(R.string.str_unable_to_process),
                    mErrorMessageView);
        }
    }

    private boolean checkAppCode(){
       String mAppCodeFromSP = EWorkBookSharedPreference.getInstance(AppCodeActivity.this).getString("registrationAppCode");
        // Any non-blank stored app code counts as registered.
        if (mAppCodeFromSP != null && !mAppCodeFromSP.trim().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    private void dataBaseOperation() {
        mDataBaseHelper = DatabaseHandler.getInstance(this);
    }

    /*Method to show the stored brand logos in a slider, or the single logo when none are stored*/
    private void setLogoOnUI() {
        try {
            String appCode = EWorkBookSharedPreference.getInstance(this).getString("registrationAppCode");
            // Logo paths are stored per app code, under "brandLogoFilePath" followed by the
            // registered app code.
            filePathList = EWorkBookSharedPreference.getInstance(this).getArrayString("brandLogoFilePath" + appCode);
            if (filePathList != null && filePathList.size() > 0) {
                // Returning true swallows every touch, so users cannot swipe the slider and only
                // the timer changes pages.
                logoViewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                SliderAdapter adapter = new SliderAdapter(AppCodeActivity.this, filePathList);
                logoViewPager.setAdapter(adapter);
                timer = new Timer();
                SliderTimer sliderTimer = new SliderTimer();
                // The first page change happens after 4 s and then one every 6 s.
                timer.scheduleAtFixedRate(sliderTimer, 4000, 6000);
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

    @Override
    protected void onDestroy() {
        // The timer is cancelled here so it stops posting page changes once the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLogoDownload(Boolean IsLogoDownloadedSuccessfully) {
        openActivity();
    }

    private void loadImageFromStorage(String path) {
        try {
            File f = new File(path);
            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
            // The decoded image is scaled to 300 × 300. Any failure, such as a missing file, shows
            // the grey default logo instead of the slider.
            Bitmap bitmap = BitmapScaler.scaleToFill(b, 300, 300);
            mIvBrandingLogo.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            logoViewPager.setVisibility(View.GONE);
            mIvBrandingLogo.setVisibility(View.VISIBLE);
            mIvBrandingLogo.setImageResource(R.mipmap.logo_app_grey);
        }
    }

    public class SliderTimer extends TimerTask {
        private SliderTimer() {
        }

        @Override
        public void run() {
            // TimerTask runs on the timer's background thread, so the pager is changed on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The pager wraps back to the first page. With 3 logos the order is 0, 1, 2,
                    // 0.
                    if (logoViewPager.getCurrentItem() < filePathList.size() - 1) {
                        logoViewPager.setCurrentItem(logoViewPager.getCurrentItem() + 1);
                    } else {
                        logoViewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }
}
