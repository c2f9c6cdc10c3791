/*
 * Bundles a user's name, app code, access token and unique id; the same kinds of value also appear
 * in UserInformationBean, though nothing here copies between them.
 */
package app.privaria.com.eworkbookapp.model;

public class SyncAndUpdateInformationBean {

    private String userName;
    private String appCode;
    private String accessToken;
    /**
     * 0 on a new instance until set.
     */
    private int uniqueUserId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getUniqueUserId() {
        return uniqueUserId;
    }

    public void setUniqueUserId(int uniqueUserId) {
        this.uniqueUserId = uniqueUserId;
    }
}
