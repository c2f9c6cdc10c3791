/*
 * Posts a body holding only the page index to the notifications endpoint. The token always comes
 * from the stored "accessToken" preference, read on each call. The base class forwards the answer
 * to the listener with the request code.
 */
package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

/**
 * Fetches the notifications of the logged in user (the user is known from the token).
 */
public class GetNotificationWebserviceCaller extends BaseWebServiceCaller {

    public GetNotificationWebserviceCaller(Context context, WebServiceResponseListener listener, int requestCode) {
        super(context, listener, requestCode);
    }

    public void getNotificationsWebService(UserInformationBean user, int pageIndex) {
        try {
            JSONObject body = new JSONObject();
            // Sent as a JSON number, not text.
            body.put("page_index", pageIndex);
            post("notifications", body, EWorkBookSharedPreference.getInstance(mContext).getString("accessToken"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
