/*
 * Posts the given user name as the only body field to get-app-code, with no token header. The
 * listener receives the answer with the request code.
 */
package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;

/**
 * Asks the server to send the user's app code to the given e-mail address.
 */
public class GetAppCodeWebServiceCaller extends BaseWebServiceCaller {

    public GetAppCodeWebServiceCaller(Context context, WebServiceResponseListener listener, int requestCode) {
        super(context, listener, requestCode);
    }

    public void callGetAppCodeWebService(String userName) {
        try {
            JSONObject body = new JSONObject();
            // The user name is sent under the key "Email", so the caller is expected to pass the
            // e-mail address entered as the user name.
            body.put("Email", text(userName));
            post("get-app-code", body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
