/*
 * Confirmation listener whose yes answer also carries an object along with the request code.
 */
package app.privaria.com.eworkbookapp.appinterface;

public interface ConfirmationAlertCallWithObject extends ConfirmationListener {

    void onYes(int requestCode, Object obj);
}
