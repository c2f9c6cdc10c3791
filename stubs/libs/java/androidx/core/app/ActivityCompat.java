// Stand-in for androidx.core's ActivityCompat (only finishAffinity, which the app calls).
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /*Finish this activity and all activities below it in the task*/
    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }
}
