/*
 * Takes the authorisation code from the user and falls back to the stored "sso_user_auth_token".
 * The code verifier is read from the "sso_code_verifier" preference, so it must be stored before
 * this call. The body adds the refresh flag, site id and device details, and is posted to
 * sso-login with no token header.
 */
package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Logs in with the code of the SSO provider (or, with isRefreshToken, the stored one again).
 */
public class LoginWithSSOAuthToken extends BaseWebServiceCaller {

    public LoginWithSSOAuthToken(Context context, WebServiceResponseListener listener, int requestCode) {
        super(context, listener, requestCode);
    }

    public void loginWithSSOAuthToken(UserInformationBean user, boolean isRefreshToken) {
        EWorkBookSharedPreference preference = EWorkBookSharedPreference.getInstance(mContext);
        String authCode = user.getSsoAuthToken();
        if (authCode == null || authCode.isEmpty()) {
            // Also covers calls made without a fresh code, such as a refresh, which reuse the last
            // stored one.
            authCode = preference.getString("sso_user_auth_token");
        }
        try {
            JSONObject body = new JSONObject();
            body.put("AuthorizeCode", text(authCode));
            // Under PKCE S256 this must be the same string the earlier challenge was hashed from
            // (see PkceUtil).
            body.put("code_verifier", text(preference.getString("sso_code_verifier")));
            // Sent as a JSON boolean, true or false.
            body.put("is_refresh_token", isRefreshToken);
            body.put("site_id", user.getUserSite());
            putDeviceDetails(body, user);
            post("sso-login", body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
