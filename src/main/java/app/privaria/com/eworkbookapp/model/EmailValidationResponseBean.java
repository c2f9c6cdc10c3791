/*
 * Carries the reply to an email check: a success flag, a user count, whether the account uses
 * OAuth and its callback link, the address, a status message and an access code.
 */
package app.privaria.com.eworkbookapp.model;

public class EmailValidationResponseBean {

    /**
     * 0 on a new instance; nothing here ties it to the success flag.
     */
    private int userCount;
    private boolean success;
    /**
     * Read through getIsOAuthUser and written through setIsOAuthUser rather than an isX pair;
     * false until set.
     */
    private boolean isOAuthUser;
    /**
     * Only a string; this class neither checks that it is a link nor ties it to isOAuthUser.
     */
    private String oAuthCallbackURL;
    private String emailAddress;
    private String responseStatusMsg;
    private String accessCode;

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getIsOAuthUser() {
        return isOAuthUser;
    }

    public void setIsOAuthUser(boolean isOAuthUser) {
        this.isOAuthUser = isOAuthUser;
    }

    public String getOAuthCallbackURL() {
        return oAuthCallbackURL;
    }

    public void setOAuthCallbackURL(String oAuthCallbackURL) {
        this.oAuthCallbackURL = oAuthCallbackURL;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getResponseStatusMsg() {
        return responseStatusMsg;
    }

    public void setResponseStatusMsg(String responseStatusMsg) {
        this.responseStatusMsg = responseStatusMsg;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }
}
