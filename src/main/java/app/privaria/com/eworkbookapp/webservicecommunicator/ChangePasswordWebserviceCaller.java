/*
 * Takes the token from the user and falls back to the stored "accessToken" preference. The body
 * carries the user name, app code, old and new passwords and the device details. It is posted to
 * change-password with that token as a header.
 */
package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Changes the password; the user's password is the old one.
 */
public class ChangePasswordWebserviceCaller extends BaseWebServiceCaller {

    public ChangePasswordWebserviceCaller(Context context, WebServiceResponseListener listener, int requestCode) {
        super(context, listener, requestCode);
    }

    public void callChangePasswordWebService(UserInformationBean user, String newPassword) {
        String accessToken = user.getAuthenticationToken();
        // A null or empty token triggers the fallback. If the preference is empty too, post sends
        // no token header.
        if (accessToken == null || accessToken.isEmpty()) {
            accessToken = EWorkBookSharedPreference.getInstance(mContext).getString("accessToken");
        }
        try {
            JSONObject body = new JSONObject();
            body.put("user_name", text(user.getUserName()));
            body.put("AppCode", text(user.getAppCode()));
            body.put("OldPassword", text(user.getPassword()));
            body.put("NewPassword", text(newPassword));
            // A JSONException in any put skips the post, and the listener hears nothing.
            putDeviceDetails(body, user);
            post("change-password", body, accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
