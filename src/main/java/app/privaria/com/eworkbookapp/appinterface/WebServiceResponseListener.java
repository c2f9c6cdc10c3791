/*
 * Receives a web service response string or an error per request code, with overloads that also
 * pass back an object.
 */
package app.privaria.com.eworkbookapp.appinterface;

public interface WebServiceResponseListener {

    void onServiceResponse(String response, int requestCode);

    void onServiceError(int requestCode);

    void onServiceResponse(String response, int requestCode, Object object);

    void onServiceError(int requestCode, Object object);
}
