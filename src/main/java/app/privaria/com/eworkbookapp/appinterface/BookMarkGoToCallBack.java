/*
 * Callback that asks the receiver to go to a page given by its id.
 */
package app.privaria.com.eworkbookapp.appinterface;

public interface BookMarkGoToCallBack {

    void gotoPageId(int pageId);
}
