/*
 * Posts the user name, app code and site id to validate-email without a token header. The listener
 * receives the answer with the request code.
 */
package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Checks an e-mail: how many registrations it has and whether it signs in through SSO.
 */
public class ValidateEmailSSOUserWebServiceCaller extends BaseWebServiceCaller {

    public ValidateEmailSSOUserWebServiceCaller(Context context, WebServiceResponseListener listener, int requestCode) {
        super(context, listener, requestCode);
    }

    public void callSSOEmailValidationService(UserInformationBean user) {
        try {
            JSONObject body = new JSONObject();
            body.put("user_name", text(user.getUserName()));
            // An app code that is not known yet is sent as "" through text.
            body.put("AppCode", text(user.getAppCode()));
            body.put("site_id", user.getUserSite());
            post("validate-email", body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
