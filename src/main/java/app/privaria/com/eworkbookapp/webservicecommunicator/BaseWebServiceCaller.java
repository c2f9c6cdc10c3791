/*
 * Subclasses build a JSON body and call post. Volley then calls handleResponse or handleError,
 * which subclasses may override, and these forward to the listener with the request code. The
 * static helpers putDeviceDetails and text fill shared body fields and turn nulls into empty
 * strings.
 */
package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.application.EWorkBookApplication;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Posts a JSON body to the backend with Volley and hands the answer back with the request code.
 */
class BaseWebServiceCaller {

    /**
     * Each subclass's requests are queued under this same tag, because it is the base class's
     * simple name.
     */
    private static final String TAG = BaseWebServiceCaller.class.getSimpleName();
    protected Context mContext;
    protected WebServiceResponseListener mListener;
    /**
     * Lets one listener tell which of its calls an answer belongs to.
     */
    protected int mRequestCode;

    BaseWebServiceCaller(Context context, WebServiceResponseListener listener, int requestCode) {
        mContext = context;
        mListener = listener;
        mRequestCode = requestCode;
    }

    /**
     * POST to base_url + endpoint; the access token header is only sent when one is given.
     */
    void post(String endpoint, final JSONObject body, final String accessToken) {
        // The endpoint is appended as is; for example, "login" gives base_url followed by "login".
        String url = mContext.getString(R.string.base_url) + endpoint;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The error details are only printed; the listener receives just the request code.
                handleError();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The captured JSONObject is serialised each time Volley asks for the body,
                    // not when post is called.
                    return body.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Replaces Volley's form-encoded default, so the server reads the body as JSON.
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The platform header goes on every request, whether or not a token is given.
                headers.put(AppConstant.KEY_PLATFORM_HEADER, AppConstant.KEY_PLATFORM);
                // An empty token is treated like null, so no token header is sent.
                if (accessToken != null && !accessToken.isEmpty()) {
                    headers.put(AppConstant.KEY_WS_ACCESS_TOKEN, accessToken);
                }
                return headers;
            }
        };
        EWorkBookApplication.getInstance().addToRequestQueue(request, TAG);
    }

    // Called on the main thread with the server's answer
    void handleResponse(String response) {
        // The listener may be null, as with ReportDetailsUpdate; the answer is then dropped here.
        if (mListener != null) {
            mListener.onServiceResponse(response, mRequestCode);
        }
    }

    // No server, HTTP error or time out
    void handleError() {
        if (mListener != null) {
            mListener.onServiceError(mRequestCode);
        }
    }

    // Device fields sent with the login and password calls
    static void putDeviceDetails(JSONObject body, UserInformationBean user) throws JSONException {
        // All three device fields pass through text, so a missing value is sent as "" and the key
        // is always present.
        body.put("DeviceID", text(user.getDeviceId()));
        body.put("DeviceName", text(user.getDeviceName()));
        body.put("OsVersion", text(user.getOsVersion()));
    }

    // JSONObject drops null values, so send "" instead
    static String text(String value) {
        return value == null ? "" : value;
    }
}
