/*
 * Records which activity is currently resumed by registering itself as the Application's activity
 * lifecycle callback. A single static instance is kept per Application: init creates and registers
 * it, and get reaches it from any Context through the application context. Only resume, pause and
 * destroy change the recorded activity; the other callbacks do nothing.
 */
package app.privaria.com.eworkbookapp.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps track of the activity in the foreground.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static Foreground sInstance;
    private Application mApplication;
    private Activity mCurrentActivity;

    public static synchronized Foreground init(Application application) {
        // A new instance is created when none exists or the Application differs, so the callbacks
        // are registered once per Application.
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new Foreground();
            sInstance.mApplication = application;
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public static Foreground get(Context context) {
        // The cast requires that getApplicationContext returns the Application object.
        return init((Application) context.getApplicationContext());
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is the recorded one, so a pause of some other
        // activity cannot wipe a more recent resume.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
