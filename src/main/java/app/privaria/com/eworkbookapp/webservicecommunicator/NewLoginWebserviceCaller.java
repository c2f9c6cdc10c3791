/*
 * Collects user name, password, app code, device details, platform id and site id into one body.
 * It is posted to login with no token header, and the listener receives the answer with the
 * request code.
 */
package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Logs in with e-mail, password and app code.
 */
public class NewLoginWebserviceCaller extends BaseWebServiceCaller {

    public NewLoginWebserviceCaller(Context context, WebServiceResponseListener listener, int requestCode) {
        super(context, listener, requestCode);
    }

    public void callLoginWebService(UserInformationBean user) {
        try {
            JSONObject body = new JSONObject();
            body.put("user_name", text(user.getUserName()));
            body.put("password", text(user.getPassword()));
            body.put("AppCode", text(user.getAppCode()));
            putDeviceDetails(body, user);
            // The platform also travels as a header from post; here it is sent again as a body
            // field.
            body.put("platform_id", AppConstant.KEY_PLATFORM);
            body.put("site_id", user.getUserSite());
            post("login", body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
