/*
 * Combines the answer to a login with the answer to an app code lookup: top-level status fields
 * sit beside two nested replies, a BrandingAndSFTPDetails and a LoginResponseBean, each with its
 * own success flag. Getters return the nested objects as stored, so they may be null.
 */
package app.privaria.com.eworkbookapp.model;

public class LoginAndAppCodeResponseBean {

    /**
     * Set independently of the nested replies' flags; true here does not make appCodeResponse or
     * loginResponse non-null or successful.
     */
    private boolean success;
    private boolean oauthUser;
    private int userCount;
    /**
     * An int status set by the caller, 0 on a new instance; this class gives its values no
     * meaning.
     */
    private int responseStatusCode;
    private String appCode;
    private String responseMessage;
    private String emailID;
    private BrandingAndSFTPDetails appCodeResponse;
    /**
     * Null until set.
     */
    private LoginResponseBean loginResponse;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isOauthUser() {
        return oauthUser;
    }

    public void setOauthUser(boolean oauthUser) {
        this.oauthUser = oauthUser;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getResponseStatusCode() {
        return responseStatusCode;
    }

    public void setResponseStatusCode(int responseStatusCode) {
        this.responseStatusCode = responseStatusCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public BrandingAndSFTPDetails getAppCodeResponse() {
        return appCodeResponse;
    }

    public void setAppCodeResponse(BrandingAndSFTPDetails appCodeResponse) {
        this.appCodeResponse = appCodeResponse;
    }

    public LoginResponseBean getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponseBean loginResponse) {
        this.loginResponse = loginResponse;
    }
}
