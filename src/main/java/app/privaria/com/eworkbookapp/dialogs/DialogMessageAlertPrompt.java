/*
 * One-button, non-cancelable message dialog. showMessageAlertDialog stores a request code and sets
 * the text. The OK handler dismisses the dialog and reports that code, so one callback can tell
 * several alerts apart.
 */
package app.privaria.com.eworkbookapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.AlertMessageCallBack;

/**
 * Message with an OK button; OK reports the request code to onPositive.
 */
public class DialogMessageAlertPrompt extends Dialog {

    private AlertMessageCallBack mAlertMessageCallBack;
    /**
     * Holds the code from the latest show call, or 0 before any call.
     */
    private int mRequestCode = 0;

    public DialogMessageAlertPrompt(Context context, AlertMessageCallBack alertMessageCallBack) {
        super(context);
        mAlertMessageCallBack = alertMessageCallBack;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_alert);
        setCancelable(false);
        findViewById(R.id.btn_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null callback is allowed; OK then only closes the dialog.
                if (mAlertMessageCallBack != null) {
                    mAlertMessageCallBack.onPositive(mRequestCode);
                }
            }
        });
    }

    public void showMessageAlertDialog(Context context, String message, int requestCode) {
        mRequestCode = requestCode;
        ((TextView) findViewById(R.id.tv_alert_message)).setText(message);
        show();
    }
}
