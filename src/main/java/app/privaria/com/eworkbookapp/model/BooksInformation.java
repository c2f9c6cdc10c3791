/*
 * Describes one book: where it comes from, where its file lives on the device, its ids and its
 * access data, plus an optional record of a running download. Setters store values unchecked and
 * getters return them as stored.
 */
package app.privaria.com.eworkbookapp.model;

import java.io.Serializable;

/**
 * Every field is a primitive, a String or the Serializable DownloadingQueueInformation, so Java
 * serialization of this object reaches no non-serializable type.
 */
public class BooksInformation implements Serializable {

    private String bookId;
    private String bookName;
    private String localFilePath;
    private String fileUrl;
    private String permissions;
    /**
     * A single string; this class neither splits nor checks it, so any list format is up to the
     * code that sets and reads it.
     */
    private String pageIds;
    private int versionId;
    private int formID;
    private int userFilledFormID;
    private boolean encrypted;
    /**
     * Null until setDownloadingQueueInformation is called, so readers must handle null.
     */
    private DownloadingQueueInformation downloadingQueueInformation;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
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

    public boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public DownloadingQueueInformation getDownloadingQueueInformation() {
        return downloadingQueueInformation;
    }

    public void setDownloadingQueueInformation(DownloadingQueueInformation downloadingQueueInformation) {
        this.downloadingQueueInformation = downloadingQueueInformation;
    }
}
