/*
 * Checks an e-mail address typed into a dialog and posts it as JSON to the forgot-password
 * endpoint through the application's Volley queue. onClick runs three checks in order: empty,
 * pattern, then connectivity. Only when all pass does it call callForgotPasswordService. The
 * response and error listeners re-enable Send, show the server's text or a generic error in the
 * message view, and pass the same text to the callback. showMessage is the one place that writes
 * that view, coloring it by whether the text is an error.
 */
package app.privaria.com.eworkbookapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.GetAppCodeAndForgotPasswordCallBack;
import app.privaria.com.eworkbookapp.application.EWorkBookApplication;
import app.privaria.com.eworkbookapp.apputils.ConnectionDetector;
import app.privaria.com.eworkbookapp.constant.AppConstant;

/**
 * Asks for the e-mail address and sends it to the forgot-password service; the server's answer
 * is shown in the dialog and reported to the callback.
 */
public class DialogForgotPassword extends Dialog implements View.OnClickListener {

    private Context mContext;
    private GetAppCodeAndForgotPasswordCallBack mCallBack;
    private EditText mEdtEmail;
    private TextView mTvMessage;
    private Button mBtnSend;

    public DialogForgotPassword(Context context, GetAppCodeAndForgotPasswordCallBack callBack) {
        super(context);
        mContext = context;
        mCallBack = callBack;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forgot_password);
        mEdtEmail = (EditText) findViewById(R.id.edt_forgot_password_email);
        mTvMessage = (TextView) findViewById(R.id.tv_forgot_password_message);
        mBtnSend = (Button) findViewById(R.id.btn_forgot_password_send);
        mBtnSend.setOnClickListener(this);
        findViewById(R.id.btn_forgot_password_cancel).setOnClickListener(this);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog at once. Any other click handled here comes from Send.
        if (v.getId() == R.id.btn_forgot_password_cancel) {
            dismiss();
            return;
        }
        String email = mEdtEmail.getText().toString().trim();
        if (email.isEmpty()) {
            showMessage(mContext.getString(R.string.str_valid_username), true);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showMessage(mContext.getString(R.string.str_invalid_email_address), true);
        } else if (!ConnectionDetector.getInstance(mContext).isConnectingToInternet()) {
            showMessage(mContext.getString(R.string.str_network_connection_alert), true);
        } else {
            callForgotPasswordService(email);
        }
    }

    private void showMessage(String message, boolean isError) {
        mTvMessage.setText(message);
        // getColor with a null theme resolves the plain color resource.
        mTvMessage.setTextColor(mContext.getResources().getColor(isError ? R.color.error_color_code : R.color.color_login_text, null));
        mTvMessage.setVisibility(View.VISIBLE);
    }

    private void callForgotPasswordService(String email) {
        // Built once and captured by the request's getBody override below.
        final JSONObject body = new JSONObject();
        try {
            body.put(AppConstant.KEY_WS_EMAIL, email);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays disabled until one of the listeners runs, so a second tap cannot post another
        // request while one is pending.
        mBtnSend.setEnabled(false);
        StringRequest request = new StringRequest(Request.Method.POST, mContext.getString(R.string.base_url) + "forgot-password",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mBtnSend.setEnabled(true);
                        try {
                            JSONObject answer = new JSONObject(response);
                            // optBoolean gives false when the key is missing, so such an answer is
                            // treated as a failure and its error text is shown.
                            if (answer.optBoolean(AppConstant.KEY_WS_SUCCESS)) {
                                String message = answer.optString("message");
                                showMessage(message, false);
                                // The second callback argument is 0 on every path in this class.
                                mCallBack.onSuccess(message, 0);
                            } else {
                                String message = answer.optString(AppConstant.KEY_WS_ERROR_MSG);
                                showMessage(message, true);
                                mCallBack.onError(message, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A body that is not valid JSON ends in the same generic message as a
                            // network failure.
                            onServiceError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enabled here as well, so Send works again after a network or server error.
                mBtnSend.setEnabled(true);
                onServiceError();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // A new map is built for each call, carrying only the platform header.
                headers.put(AppConstant.KEY_PLATFORM_HEADER, AppConstant.KEY_PLATFORM);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Matches the JSON body, so the server reads it as JSON rather than as form
                // fields.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        // The tag names this request within the application's shared queue.
        EWorkBookApplication.getInstance().addToRequestQueue(request, "forgot_password");
    }

    private void onServiceError() {
        String message = mContext.getString(R.string.str_error_in_webservice_calling);
        showMessage(message, true);
        mCallBack.onError(message, 0);
    }
}
