package app.privaria.com.eworkbookapp.constant;

/**
 * Static state; it resets to false whenever the process restarts.
 */
public class WebServiceConstant {

    // Set when the bookmark screens must close on resume (after opening a document)
    public static boolean IsClosingActivities = false;
}
