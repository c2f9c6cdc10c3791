/*
 * Single instance bound to the application context that reports, via the system
 * ConnectivityManager, whether the device's active network is connected.
 */
package app.privaria.com.eworkbookapp.apputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private static ConnectionDetector sInstance;
    private final Context mContext;

    private ConnectionDetector(Context context) {
        mContext = context;
    }

    public static synchronized ConnectionDetector getInstance(Context context) {
        // Rebuilt when the stored context is not this application's context; keeping the
        // application context means no activity is held alive.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ConnectionDetector(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * True when the active network is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which is read as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
