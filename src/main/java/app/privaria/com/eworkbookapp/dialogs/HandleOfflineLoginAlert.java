/*
 * Builds and shows a non-cancelable system AlertDialog whose message includes the hours since the
 * last login. The positive button opens the wireless settings screen; the negative button only
 * closes the dialog.
 */
package app.privaria.com.eworkbookapp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.privaria.com.eworkbookapp.R;

/**
 * Tells the user that the offline login period is over, with a way to the network settings.
 */
public class HandleOfflineLoginAlert {

    public void handleSettingsAndOK(final Activity activity, int hoursSinceLastLogin) {
        // The hour count fills the format argument of str_offline_login_expired.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.str_offline_login_expired, hoursSinceLastLogin))
                .setCancelable(false)
                .setPositiveButton(R.string.str_network_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // startActivity throws when no app handles the settings action. The
                        // failure is only logged, and the dialog closes as usual.
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.str_alert_ok, null)
                .show();
    }
}
