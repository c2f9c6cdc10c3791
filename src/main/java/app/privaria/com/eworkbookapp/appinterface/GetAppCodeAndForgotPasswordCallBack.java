/*
 * Result callbacks for app code and forgot-password requests, plus the outcome of a logo download.
 */
package app.privaria.com.eworkbookapp.appinterface;

public interface GetAppCodeAndForgotPasswordCallBack {

    void onSuccess(String message, int requestCode);

    void onError(String message, int requestCode);

    void onLogoDownload(Boolean isLogoDownloaded);
}
