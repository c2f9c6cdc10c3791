/*
 * Reads the user's pending reports from the database and posts them under "reports" with the token
 * from the sync information. On a success answer it marks those same reports as sent. The listener
 * is null, so an error only prints, and the reports stay pending for the next call.
 */
package app.privaria.com.eworkbookapp.webservicecommunicator;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.privaria.com.eworkbookapp.appinterface.AlertMessageCallBack;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.model.SyncAndUpdateInformationBean;

/**
 * Sends the reports stored locally (e.g. note prints) and marks them sent.
 */
public class ReportDetailsUpdate extends BaseWebServiceCaller {

    /**
     * Holds exactly the reports that were posted, so only those are marked, even if more are
     * stored while the request is in flight.
     */
    private JSONArray mReports;

    public ReportDetailsUpdate(Context context, AlertMessageCallBack callBack) {
        // No listener and request code 0; the base class's listener calls do nothing for this
        // caller.
        super(context, null, 0);
    }

    public void updateReportData(SyncAndUpdateInformationBean syncInformation) {
        mReports = DatabaseHandler.getInstance(mContext).getPendingReports(syncInformation.getUniqueUserId());
        // With nothing pending, no request is made.
        if (mReports == null || mReports.length() == 0) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("reports", mReports);
            post("reports", body, syncInformation.getAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void handleResponse(String response) {
        try {
            if (new JSONObject(response).optBoolean("success")) {
                // Any other answer, or unparsable text, leaves the reports pending.
                DatabaseHandler.getInstance(mContext).markReportsSent(mReports);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
