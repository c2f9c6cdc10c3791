/*
 * Puts the app code into a one-field JSON body and posts it to the app-code endpoint without a
 * token header. The base class passes the answer to the listener along with the request code.
 */
package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;

/**
 * Fetches the branding details of an app code.
 */
public class AppCodeWebServiceCaller extends BaseWebServiceCaller {

    public AppCodeWebServiceCaller(Context context, WebServiceResponseListener listener, int requestCode) {
        super(context, listener, requestCode);
    }

    public void callAppCodeService(String appCode) {
        try {
            JSONObject body = new JSONObject();
            body.put("AppCode", text(appCode));
            post("app-code", body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
