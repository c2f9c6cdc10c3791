/*
 * Shows a non-cancelable Yes/No dialog and passes the answer to one ConfirmationListener. Each
 * show method stores the request code, plus either a position or an object, before it calls
 * show(). onClick reads those fields after dismissing, so they must be set by the show call that
 * opened the dialog. The object variant also relabels both buttons.
 */
package app.privaria.com.eworkbookapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.ConfirmationAlertCallWithObject;
import app.privaria.com.eworkbookapp.appinterface.ConfirmationListener;

/**
 * Yes/No dialog; the answer goes back to the listener with the request code it was opened with.
 */
public class DialogConfirmationAlert extends Dialog implements View.OnClickListener {

    private ConfirmationListener mConfirmationListener;
    private TextView mTvMessage;
    private Button mBtnYes, mBtnNo;
    /**
     * Position and request code carry the caller's context through the dialog. Both stay 0 until a
     * show method sets them.
     */
    private int mPosition = 0, mRequestCode = 0;
    private Object mObject = null;
    /**
     * Chooses which form of onYes onClick uses. Each show method sets it.
     */
    private boolean mIsWithObject = false;

    public DialogConfirmationAlert(Context context, ConfirmationListener confirmationListener) {
        super(context);
        mConfirmationListener = confirmationListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirmation);
        // Back presses and outside taps do not close the dialog. Every close goes through onClick,
        // so the listener always receives an answer.
        setCancelable(false);
        mTvMessage = (TextView) findViewById(R.id.tv_confirmation_message);
        mBtnYes = (Button) findViewById(R.id.btn_confirmation_yes);
        mBtnNo = (Button) findViewById(R.id.btn_confirmation_no);
        mBtnYes.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);
    }

    /**
     * The position comes back as the first argument of onYes(int, int).
     */
    public void showConfirmationDialog(String message, int position, int requestCode) {
        mPosition = position;
        mRequestCode = requestCode;
        mIsWithObject = false;
        mTvMessage.setText(message);
        show();
    }

    public void showConfirmationDialogWithObject(String message, String negativeLabel, String positiveLabel, int requestCode, Object object) {
        mRequestCode = requestCode;
        mObject = object;
        mIsWithObject = true;
        mTvMessage.setText(message);
        mBtnNo.setText(negativeLabel);
        mBtnYes.setText(positiveLabel);
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is already closed when the listener runs.
        dismiss();
        if (v.getId() == R.id.btn_confirmation_yes) {
            if (!mIsWithObject) {
                mConfirmationListener.onYes(mPosition, mRequestCode);
            } else if (mConfirmationListener instanceof ConfirmationAlertCallWithObject) {
                ((ConfirmationAlertCallWithObject) mConfirmationListener).onYes(mRequestCode, mObject);
            } else {
                // A listener without the object interface still gets the Yes answer. It receives 0
                // as the position, and the stored object is not passed on.
                mConfirmationListener.onYes(0, mRequestCode);
            }
        } else {
            // Any view other than Yes, which here is the No button, ends in onNo.
            mConfirmationListener.onNo();
        }
    }
}
