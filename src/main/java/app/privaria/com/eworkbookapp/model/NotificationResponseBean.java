/*
 * Wraps a notification reply: a success flag, an int status code and the list of notification
 * entries.
 */
package app.privaria.com.eworkbookapp.model;

import java.util.List;

public class NotificationResponseBean {

    private boolean success;
    private int responseStatusCode;
    /**
     * Null until set, even when success is true; the list is kept as passed rather than copied.
     */
    private List<NotificationDataBean> notificationDataBean;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getResponseStatusCode() {
        return responseStatusCode;
    }

    public void setResponseStatusCode(int responseStatusCode) {
        this.responseStatusCode = responseStatusCode;
    }

    public List<NotificationDataBean> getNotificationDataBean() {
        return notificationDataBean;
    }

    public void setNotificationDataBean(List<NotificationDataBean> notificationDataBean) {
        this.notificationDataBean = notificationDataBean;
    }
}
