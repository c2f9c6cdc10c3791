/*
 * Shows a low-memory notice whose OK button saves the checkbox state under a key tied to the
 * current user id, then closes. showDialog does nothing once the activity is finishing.
 */
package app.privaria.com.eworkbookapp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;

/**
 * Low-memory alert with a "do not show this again" choice stored per user.
 */
public class DialogMemoryAlert extends Dialog {

    private Activity mActivity;
    private CheckBox mCbDoNotShow;

    public DialogMemoryAlert(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_memory_alert);
        mCbDoNotShow = (CheckBox) findViewById(R.id.cb_memory_alert_do_not_show);
        findViewById(R.id.btn_memory_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EWorkBookSharedPreference preference = EWorkBookSharedPreference.getInstance(mActivity);
                // The key ends in the stored userId, so userId 42 gives
                // "do_not_show_low_memory_alert_42" and each user's choice is kept apart.
                // Unchecking the box on a later showing writes false back.
                preference.putBoolean("do_not_show_low_memory_alert_" + preference.getInt("userId"), mCbDoNotShow.isChecked());
                dismiss();
            }
        });
    }

    public void showDialog() {
        // Showing a dialog for an activity that is finishing can fail with a window token error,
        // so the call is skipped then.
        if (!mActivity.isFinishing()) {
            show();
        }
    }
}
