/*
 * Describes one notification: its id, an int status, a message, an item link, and the version,
 * form and filled-form ids it relates to, all with plain accessors.
 */
package app.privaria.com.eworkbookapp.model;

public class NotificationDataBean {

    private int notificationId;
    /**
     * An int whose values get no meaning in this class; 0 on a new instance.
     */
    private int notificationStatus;
    /**
     * versionID, formID and userFilledFormID have the same shape as the matching fields of
     * BooksInformation, but nothing here links the two classes.
     */
    private int versionID;
    private int formID;
    private int userFilledFormID;
    private String notificationMessage;
    /**
     * A plain string, not checked as a link.
     */
    private String itemURL;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(int notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public int getVersionID() {
        return versionID;
    }

    public void setVersionID(int versionID) {
        this.versionID = versionID;
    }

    public int getFormID() {
        return formID;
    }

    public void setFormID(int formID) {
        this.formID = formID;
    }

    public int getUserFilledFormID() {
        return userFilledFormID;
    }

    public void setUserFilledFormID(int userFilledFormID) {
        this.userFilledFormID = userFilledFormID;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getItemURL() {
        return itemURL;
    }

    public void setItemURL(String itemURL) {
        this.itemURL = itemURL;
    }
}
