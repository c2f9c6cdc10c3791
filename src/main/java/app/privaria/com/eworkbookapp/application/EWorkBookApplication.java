/*
 * Sets up process-wide services when the app process starts and exposes them through static
 * accessors: a lazily built Volley request queue, the Universal Image Loader setup, storage folder
 * paths and the app's chosen language. onCreate runs a fixed sequence: it reconciles stored
 * preferences using two one-time reset flags, registers foreground tracking, configures the image
 * loader, publishes the instance, applies the saved or device-derived language, and, when online
 * with a remembered user, starts a report update. The language methods share preference keys built
 * from the logged-in user name, and they map between the app's language codes (such as "zht",
 * "hin" or "po") and Locale objects. A background thread checks heap headroom every five seconds
 * on the main thread and, like onLowMemory, may show a low-memory dialog over the current
 * activity.
 */
package app.privaria.com.eworkbookapp.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.AlertMessageCallBack;
import app.privaria.com.eworkbookapp.apputils.ConnectionDetector;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.database.DataBaseCommunicator;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.dialogs.DialogMemoryAlert;
import app.privaria.com.eworkbookapp.model.SyncAndUpdateInformationBean;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.services.DraftFormsSyncService;
import app.privaria.com.eworkbookapp.webservicecommunicator.NotesDownloader;
import app.privaria.com.eworkbookapp.webservicecommunicator.ReportDetailsUpdate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.Locale;

public class EWorkBookApplication extends Application implements Foreground.Listener,AlertMessageCallBack, ComponentCallbacks2 {

    public static final String TAG = EWorkBookApplication.class.getSimpleName();
    /**
     * Built on the first call to getDisplayOptions and then reused by every caller.
     */
    private static DisplayImageOptions imageLoaderOptions;
    /**
     * Set to true in each onCreate, so it is true again after every process start.
     */
    public static boolean isNewLaunch = false;
    /**
     * Holds the application context once onCreate has run; before that, getAppContext returns
     * null.
     */
    private static Context context;
    /**
     * Stays null until the first low-memory dialog is built. This class never clears it again, so
     * from here that dialog is created at most once while the field stays set.
     */
    public DialogMemoryAlert dialogMemoryAlert;
    private RequestQueue mRequestQueue;
    private static EWorkBookApplication mInstance;
    private ImageLoader mImageLoader;
    /**
     * Initial timeout in milliseconds for Volley's DefaultRetryPolicy, so 500000 gives 500
     * seconds. It is applied only by the tagged addToRequestQueue overload.
     */
    private int TIME_OUT = 500000;
    /**
     * Reset to false on every process start.
     */
    public static boolean isShown=false;

    public static Context getAppContext() {
        return context;
    }

    /**
     * Maps an app language code to a Locale, ignoring case. Unlike getLocale, any code it does not
     * list falls back to English, and so does "ar". For example, "HIN" is lowered to "hin" and
     * gives Locale("HI"), and "pt" gives English.
     */
    private Locale getDeviceLocal(String language)
    {
        Locale myLocale;
        String loc = language.toLowerCase();
        switch(loc) {
            case "en":
                myLocale = new Locale("EN");
                break;
            case "de":
                myLocale = new Locale(language);
                break;
            case "fr":
                myLocale = new Locale(language);
                break;
            case "it":
                myLocale = new Locale(language);
                break;
            case "ru":
                myLocale = new Locale(language);
                break;
            case "zhs":
                myLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zht":
                myLocale = Locale.TRADITIONAL_CHINESE;
                break;
            case "ko":
                myLocale = new Locale(language);
                break;
            case "ar":
                myLocale = new Locale("EN");
                break;
            case "hin":
                myLocale = new Locale("HI");
                break;
            case "es":
                myLocale = new Locale(language);
                break;
            default:
            myLocale = new Locale("EN");
        }
        return  myLocale;
    }

    /**
     * Shared options that cache images in memory and on disk and honour EXIF orientation. RGB_565
     * stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap memory but
     * drops alpha.
     */
    public static DisplayImageOptions getDisplayOptions() {
        if (imageLoaderOptions == null) {
            imageLoaderOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return imageLoaderOptions;
    }

    /**
     * Returns "<external Documents dir>/Temp/<extractedFolderName>" and tries to create it first.
     * For example, "book1" gives ".../Documents/Temp/book1". The result of mkdirs is not checked,
     * so the path comes back whether or not the folder exists. This relies on mInstance, which is
     * set in onCreate.
     */
    public static String getFileExtractionFolderPath(Boolean isHotspotExtract, String extractedFolderName) {

        String path="Temp";
        path=path+"/"+extractedFolderName;
        File folder = new File(EWorkBookApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), path);
        folder.mkdirs();
        return folder.getPath();
    }

    /**
     * Always resolves to the "brandingLogo" folder under the app's external Downloads dir, so
     * every argument gives the same folder. It also depends on mInstance from onCreate.
     */
    public static String getBrandingFolderPath(String brandingFolder) {
        File folder = new File(EWorkBookApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "brandingLogo");
        folder.mkdirs();
        return folder.getPath();
    }

    /**
     * The Universal Image Loader singleton has to be initialised before any display call, and
     * onCreate does this. The book-cover placeholder is shown while an image loads, for an empty
     * URI and on failure.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_bookcover)
                .showImageForEmptyUri(R.mipmap.default_bookcover)
                .showImageOnFail(R.mipmap.default_bookcover)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // The thread priority is NORM_PRIORITY - 2, that is 3, so decoding yields to the UI. LIFO
        // order loads the most recently requested images first. Disk cache files are named by MD5,
        // and only one size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    public static synchronized EWorkBookApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored statically so that code without a Context can call getAppContext.
        context = getApplicationContext();
        isNewLaunch = true;
        isShown=false;

        // This runs before any other preference read, so any wipe it does happens before the
        // language and user lookups below.
        checkAndClearPreferencesValue();

        Foreground.init(this);
        initImageLoader(getApplicationContext());
        // Published only after the image loader setup, so any code in Foreground.init or
        // initImageLoader that called getInstance would still get null.
        mInstance = this;

        // getLanguageCode reads the per-user saved code. If none is stored, it derives one from
        // the device and applies it itself, and then setLocaleOfApp applies the same code again.
        setLocaleOfApp(getLanguageCode(), this);

        File directory = this.getExternalFilesDir(null);

        // This runs after the language has been applied, so a preference wipe here does not undo
        // the locale that is already set.
        clearPreferenceIfAppUpdate();

        checkUserAndSyncReportAndFormsData();

        // Starts the five-second heap polling thread for the life of the process.
        checkMemoryInInterval();
    }


    /**
     * A report update starts only when all three gates pass: the device is online, "isRememberMe"
     * is set, and getLastLoggedInUser finds a matching local user. This object is passed as both
     * Context and callback, so the results reach onTokenRefreshed, onPositive and onFailed, which
     * do nothing here.
     */
    private void checkUserAndSyncReportAndFormsData() {

        if (ConnectionDetector.getInstance(this).isConnectingToInternet()) {

            if (EWorkBookSharedPreference.getInstance(this).getBoolean("isRememberMe")) {

                UserInformationBean userInformationBean = getLastLoggedInUser();
                if (userInformationBean!=null && userInformationBean.getExist()) {

                    SyncAndUpdateInformationBean syncAndUpdateInformationBeanForReports = new SyncAndUpdateInformationBean();
                    syncAndUpdateInformationBeanForReports.setUserName(userInformationBean.getUserName());
                    syncAndUpdateInformationBeanForReports.setAppCode(userInformationBean.getAppCode());
                    syncAndUpdateInformationBeanForReports.setUniqueUserId(userInformationBean.getUniqueUserId());
                    // The access token comes from preferences, not from the database record, so it
                    // is whatever value was last stored under "accessToken".
                    syncAndUpdateInformationBeanForReports.setAccessToken(EWorkBookSharedPreference.getInstance(this).getString("accessToken"));
                    syncAndUpdateInformationBeanForReports.setAppCode(userInformationBean.getAppCode());

                    new ReportDetailsUpdate(this, this).updateReportData((syncAndUpdateInformationBeanForReports));
                }
            }
        }
    }

    /**
     * Starts the draft-form sync as a foreground service. Any exception thrown by the start is
     * printed and dropped.
     */
    private void startSyncedDraftService(Context context) {
        try {
            context.startForegroundService(new Intent(context, DraftFormsSyncService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the remembered credentials from four preference keys and asks the local database
     * for a matching user. It returns the database's bean only when that bean reports it exists,
     * and null for a missing or non-existent user.
     */
    private UserInformationBean getLastLoggedInUser() {

        UserInformationBean userInformationBean = new UserInformationBean();
        String userName = "";
        String password = "";
        String appCode = "";
        int uniqueUserId = 0;

        userName = EWorkBookSharedPreference.getInstance(this).getString("loggedInUser");
        password = EWorkBookSharedPreference.getInstance(this).getString("userPassword");
        appCode = EWorkBookSharedPreference.getInstance(this).getString("registrationAppCode");
        uniqueUserId = EWorkBookSharedPreference.getInstance(this).getInt("userId");

        userInformationBean.setUserName(userName);
        userInformationBean.setPassword(password);
        userInformationBean.setAppCode(appCode);
        userInformationBean.setUniqueUserId(uniqueUserId);

        UserInformationBean localUserInformation = DatabaseHandler.getInstance(this).getUserFromLocalDatabase(userInformationBean);

        if (localUserInformation!=null && localUserInformation.getExist()) {
            return localUserInformation;
        } else {
            return null;
        }
    }

    @Override
    public void onTokenRefreshed(int actionCode, String response) {

    }

    /**
     * The worker sleeps 5000 ms and then posts memoryCheckFunction to the main looper. The check
     * therefore runs on the UI thread, where showMessageDialog can touch the current activity
     * safely.
     */
    private void checkMemoryInInterval() {

        Thread thread = new Thread() {

            public void run() {

                while (!isInterrupted()) {
                    try {

                        sleep(5000);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {

                                memoryCheckFunction();

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();

    }

    /**
     * Headroom is the maximum heap minus the heap in use, in MB, where 1048576 is 1024 × 1024 and
     * the integer division truncates. For example, a max of 256 MB with 200 MB total and 10 MB
     * free gives 190 used and 66 available, so no alert. With 230 MB used only 26 remain, which is
     * below 30, so the dialog is requested.
     */
    private void memoryCheckFunction() {

        final Runtime runtime = Runtime.getRuntime();
        final long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        final long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
        final long availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;

        if (availHeapSizeInMB < 30){
            showMessageDialog(0, getString(R.string.str_alert_message_low_memory));
        }
    }

    /**
     * If "preference_status_v13" has never been set, this wipes every preference but carries over
     * the "fresh_install" and "is_clear_require" values, then marks the status flag so later
     * launches skip the wipe. A missing flag reads as false, so on a first install the wipe also
     * runs, and the two carried values are restored as false.
     */
    private void checkAndClearPreferencesValue() {

        PackageManager packageManager = this.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            String versionName = packageInfo.versionName;

            boolean isUpdated = EWorkBookSharedPreference.getInstance(this).getBoolean("preference_status_v13");

            if (!isUpdated) {
                boolean isFreshInstall = EWorkBookSharedPreference.getInstance(this).getBoolean("fresh_install");
                boolean isClearRequire = EWorkBookSharedPreference.getInstance(this).getBoolean("is_clear_require");
                EWorkBookSharedPreference.getInstance(this).clearAllPreferenceDataInstantly();
                EWorkBookSharedPreference.getInstance(this).putBoolean("preference_status_v13", true);
                EWorkBookSharedPreference.getInstance(this).putBoolean("fresh_install", isFreshInstall);
                EWorkBookSharedPreference.getInstance(this).putBoolean("is_clear_require", isClearRequire);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises the process default locale through getLocale. Because only the language part is
     * passed, a Chinese default gives "zh", which hits getLocale's default branch and becomes
     * Locale("zh") with no country.
     */
    private void checkLocaleOfApp() {
        try {
            Locale locale = getLocale(Locale.getDefault().getLanguage());
            Locale.setDefault(locale);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills a MemoryInfo with the system-wide memory figures from ActivityManager. This is
     * separate from the per-process heap figures that memoryCheckFunction uses.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public void doSomethingMemoryIntensive() {
        ActivityManager.MemoryInfo memoryInfo = getAvailableMemory();
    }

    /**
     * A second one-time reset: while "is_clear_require" is false, it clears all preferences and
     * sets both reset flags, so neither reset runs again. After that it recomputes "fresh_install"
     * on every launch: false if the database holds any logged-in user, true otherwise.
     */
    public void clearPreferenceIfAppUpdate() {
        if (!EWorkBookSharedPreference.getInstance(this).getBoolean("is_clear_require")) {
            EWorkBookSharedPreference.getInstance(this).clearAllPreferenceData();
            EWorkBookSharedPreference.getInstance(this).putBoolean("is_clear_require", true);
            EWorkBookSharedPreference.getInstance(this).putBoolean("preference_status_v13", true);
        }
        if (DataBaseCommunicator.getInstance(this).getLoggedInUserCount() > 0) {
            EWorkBookSharedPreference.getInstance(this).putBoolean("fresh_install", false);
        } else {
            EWorkBookSharedPreference.getInstance(this).putBoolean("fresh_install", true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-apply the saved language after a configuration change
        setLocaleLanguage();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks for the same alert as the polling thread, so it is subject to the same
        // single-dialog and per-user opt-out gates.
        showMessageDialog(0, getString(R.string.str_alert_message_low_memory));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onBecameForeground() {

    }

    @Override
    public void onBecameBackground() {

    }

    @Override
    public void onFailed() {
    }

    /**
     * Stores the name and code under "<userName>__language_name" and "<userName>__language_code".
     * getLanguageCode and getLanguageName read these keys through the "loggedInUser" preference,
     * so userName has to match that stored value exactly or the saved choice is not found.
     */
    public void saveLocaleInfo(String userName, String languageName, String languageCode,  int userId, int appCode) {
        EWorkBookSharedPreference.getInstance(this).putString(userName + "__language_name", languageName);
        EWorkBookSharedPreference.getInstance(this).putString(userName + "__language_code", languageCode);
        DataBaseCommunicator.getInstance(this).updateLanguageOfUser(appCode, userId, userName);
    }


    /**
     * Updates the base context's resources, unlike setLocaleOfApp, which updates whatever context
     * it is given. Failures are printed and ignored, which can leave Locale.getDefault changed
     * while resources keep the old locale.
     */
    public void setDeviceLocale(final Locale locale) {
        try {
            Locale.setDefault(locale);

            final Configuration config = new Configuration();

            config.locale = locale;

            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the code that was applied, for example "zht", so that callers can use it after the
     * locale has been re-applied.
     */
    public String setLocaleLanguage() {

        final String lang = getLanguageCode();

        setLocaleOfApp(lang, this);

        return lang;
    }

    @Override
    public void onPositive(int action) {
    }

    private void startDownloadTest() {
        new NotesDownloader(this).downloadNotes(null);

    }

    private void setDeviceDetails() {
        String deviceSoftwareVersion = Build.DISPLAY;
        String deviceBuildId = Build.ID;
        String deviceModel = Build.MODEL;
        String deviceSdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        String deviceOsRelease = Build.VERSION.RELEASE;
    }

    /**
     * Created lazily with the application context, so the queue is not bound to any activity's
     * lifetime.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Keeps the request's own retry policy and tags it with TAG, so cancelPendingRequests(TAG)
        // covers it.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Only this overload replaces the retry policy, giving a 500-second initial timeout with
        // Volley's default retry count and backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A null or empty tag falls back to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * If no request was ever queued, the queue was never built and there is nothing to cancel.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Shows the dialog only when all three conditions hold: there is a current foreground
     * activity, no dialog has been built yet, and the user has not opted out. The opt-out key
     * includes the user id; for example, user 42 reads "do_not_show_low_memory_alert_42". token is
     * not read. Any exception, such as the activity window being gone, is printed and swallowed.
     */
    private void showMessageDialog(int token, String requestMsg) {
        try {
            if (Foreground.get(this).getCurrentActivity() != null){
                if(dialogMemoryAlert == null){
                    int myUserId = EWorkBookSharedPreference.getInstance(this).getInt("userId");
                    boolean isShowNotAgain = EWorkBookSharedPreference.getInstance(this).getBoolean("do_not_show_low_memory_alert_"+myUserId);
                    if(!isShowNotAgain){
                        dialogMemoryAlert = new DialogMemoryAlert(Foreground.get(this).getCurrentActivity());
                        dialogMemoryAlert.showDialog();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the per-user key "<loggedInUser>__language_code", which is written by saveLocaleInfo.
     * When it is null or empty, the device language is used instead. That fallback also changes
     * the process default locale and the base resources as a side effect, and it returns the
     * language part, or the app's code "zht" or "zhs" for the two Chinese forms.
     */
    public String getLanguageCode() {
        String loggedInUser = EWorkBookSharedPreference.getInstance(this).getString("loggedInUser");
        String userAppCode = EWorkBookSharedPreference.getInstance(this).getString("registrationAppCode");
        String userLanguageName = EWorkBookSharedPreference.getInstance(this).getString(loggedInUser + "__language_name");
        String userLanguageCode = EWorkBookSharedPreference.getInstance(this).getString(loggedInUser + "__language_code");
        String languageCode;
        if (userLanguageCode!=null && !userLanguageCode.isEmpty()) {
            languageCode = userLanguageCode;
        } else {
            Locale mlocale = getMatchedDeviceLocale("");
                languageCode = Locale.TRADITIONAL_CHINESE.equals(mlocale) ? "zht"
                        : Locale.SIMPLIFIED_CHINESE.equals(mlocale) ? "zhs" : mlocale.getLanguage();
                setDeviceLocale(mlocale);
        }
        return languageCode;
    }

    /**
     * The choice of branch depends on the stored code, not the stored name. When a code exists,
     * the stored name is returned even if it is empty or null. When no code exists, the name is
     * derived from the device locale, using the same branches as getMatchedDeviceLocale.
     */
    public String getLanguageName() {
        String loggedInUser = EWorkBookSharedPreference.getInstance(this).getString("loggedInUser");
        String userAppCode = EWorkBookSharedPreference.getInstance(this).getString("registrationAppCode");
        String userLanguageName = EWorkBookSharedPreference.getInstance(this).getString(loggedInUser + "__language_name");
        String userLanguageCode = EWorkBookSharedPreference.getInstance(this).getString(loggedInUser + "__language_code");
        String languageName;
        if ((userLanguageCode==null || userLanguageCode.isEmpty())) {
            languageName = getLanguageName("");
        } else {
            languageName = userLanguageName;
        }
        return languageName;
    }

    /**
     * A public entry point to getLocale for other components. It uses the same mapping, including
     * keeping unknown codes as Locale(code).
     */
    public Locale getApplicationLocale(String languageCode) {
        return getLocale(languageCode);
    }

    /**
     * From API 24 it reads the first system locale through Resources.getSystem(). That locale is
     * not changed by this app's updateConfiguration calls, so the device's own language is used.
     * On older versions it falls back to Locale.getDefault(), which setLocaleOfApp may already
     * have changed. Chinese matches only with country TW or CN, so zh-HK falls through to English.
     */
    private Locale getMatchedDeviceLocale(String userName) {

        userName = userName.toLowerCase();

        Locale userLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            userLocale = Resources.getSystem().getConfiguration().getLocales().get(0);

        }
        if(userLocale == null){
            userLocale = Locale.getDefault();
        }

        String language = userLocale.getLanguage();
        String country = userLocale.getCountry();

        Locale locale = null;
        // Arabic is deliberately sent to English, in line with getLocale and getDeviceLocal
        // mapping "ar" to Locale("EN").
        if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("TW")) {
            //Language as Chinese
            locale = Locale.TRADITIONAL_CHINESE;

        } else if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("CN")) {

            locale = Locale.SIMPLIFIED_CHINESE;

        } else if (language.equalsIgnoreCase("hi")) {
            locale = new Locale("HI");
            //language as Hindi
        } else if (language.equalsIgnoreCase("ar")) {
            locale = new Locale("EN");
            //Language as Arabic
        } else if (language.equalsIgnoreCase("es")) {
            locale = new Locale("ES");
            //Language as Spanish
        } else if (language.equalsIgnoreCase("fr")) {

            locale = new Locale("FR");
            //Language as French
        } else if (language.equalsIgnoreCase("de")) {

            locale = new Locale("DE");
            //Language as German
        } else if (language.equalsIgnoreCase("it")) {

            //Language as Italian
            locale = new Locale("IT");
        } else if (language.equalsIgnoreCase("ru")) {

            //Language as Russian
            locale = new Locale("RU");
        } else if (language.equalsIgnoreCase("ko")) {

            // Language as Korean
            locale = new Locale("KO");
        } else {

            // Default as English.
            locale = new Locale("EN");
        }

        return locale;
    }

    /**
     * Must stay in step with getMatchedDeviceLocale: each branch here names the locale chosen by
     * the matching branch there. For example, Arabic gives "English" in both.
     */
    private String getLanguageName(String userName) {

        userName = userName.toLowerCase();

        Locale userLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            userLocale = Resources.getSystem().getConfiguration().getLocales().get(0);

        }
        if(userLocale == null){
            userLocale = Locale.getDefault();
        }

        String language = userLocale.getLanguage();
        String country = userLocale.getCountry();

        String localeName;
        if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("TW")) {
            //Language as Chinese
            localeName = "Traditional Chinese";

        } else if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("CN")) {

            localeName = "Simplified Chinese";

        } else if (language.equalsIgnoreCase("hi")) {
            localeName = "Hindi";
            //language as Hindi
        } else if (language.equalsIgnoreCase("ar")) {
            localeName = "English";
            //Language as Arabic
        } else if (language.equalsIgnoreCase("es")) {
            localeName = "Spanish";
            //Language as Spanish
        } else if (language.equalsIgnoreCase("fr")) {

            localeName = "French";
            //Language as French
        } else if (language.equalsIgnoreCase("de")) {

            localeName = "German";
            //Language as German
        } else if (language.equalsIgnoreCase("it")) {

            //Language as Italian
            localeName = "Italian";
        } else if (language.equalsIgnoreCase("ru")) {

            //Language as Russian
            localeName = "Russian";
        } else if (language.equalsIgnoreCase("ko")) {

            // Language as Korean
            localeName = "Korean";
        } else {

            // Default as English.
            localeName = "English";
        }

        return localeName;
    }

    /**
     * The Locale constructor lowercases the language, so "EN" and "en" give the same locale. lang
     * must not be null: getLocale would throw, and the catch here would leave both the default
     * locale and the resources unchanged.
     */
    public void setLocaleOfApp(String lang, Context context) {
        try {
            Locale mlocale = getLocale(lang);
            Locale.setDefault(mlocale);

            final Configuration config = new Configuration();

            config.locale = mlocale;

            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getDeviceLocal, codes it does not list keep Locale(lang) instead of becoming English.
     * For example, "pt" gives Locale("pt"), "po" gives Portuguese, "frc" gives Canadian French,
     * "hin" gives Hindi and "ar" gives English. The switch uses the lowered code, while new
     * Locale(lang) relies on the constructor's own lowercasing.
     */
    private Locale getLocale(String lang) {

        String lowerLang = lang.toLowerCase();
        // This is the result for the default branch, so an unlisted code is never replaced.
        Locale myLocale = new Locale(lang);

        switch (lowerLang) {
            case "en":
                myLocale = new Locale("EN");
                break;
            case "de":
                myLocale = new Locale(lang);
                break;
            case "po":
                myLocale = new Locale("pt");
                break;
            case "fr":
                myLocale = new Locale(lang);
                break;
            case "it":
                myLocale = new Locale(lang);
                break;
            case "ru":
                myLocale = new Locale(lang);
                break;
            case "zhs":
                myLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zht":
                myLocale = Locale.TRADITIONAL_CHINESE;
                break;
            case "frc":
                myLocale = Locale.CANADA_FRENCH;
                break;
            case "ko":
                myLocale = new Locale(lang);
                break;
            case "ar":
                myLocale = new Locale("EN");
                break;
            case "hin":
                myLocale = new Locale("HI");
                break;
            case "es":
                myLocale = new Locale(lang);
                break;
            case "sp":
                myLocale = new Locale(lang);
                break;
            default:
                break;
        }
        return myLocale;
    }
}
