/*
 * Yes/no confirmation callbacks, where yes carries a request code and optionally a position.
 */
package app.privaria.com.eworkbookapp.appinterface;

public interface ConfirmationListener {

    void onYes(int requestCode);

    void onYes(int position, int requestCode);

    void onNo();
}
