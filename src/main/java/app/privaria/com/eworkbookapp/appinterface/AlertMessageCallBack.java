/*
 * Callback for alert dialogs: positive action, failure, or a refreshed access token, keyed by
 * request code.
 */
package app.privaria.com.eworkbookapp.appinterface;

public interface AlertMessageCallBack {

    void onPositive(int requestCode);

    void onFailed();

    void onTokenRefreshed(int requestCode, String accessToken);
}
