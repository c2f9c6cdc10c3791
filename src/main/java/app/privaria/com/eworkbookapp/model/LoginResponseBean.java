/*
 * Holds the result of a login: success flag and error message, the user's full name, login time
 * and access token, two int user ids and nested configuration settings.
 */
package app.privaria.com.eworkbookapp.model;

public class LoginResponseBean {

    private boolean success;
    private String errorMessage;
    private String userFullName;
    /**
     * Kept as the string given; nothing here parses it as a date or time.
     */
    private String loginTime;
    /**
     * Stored and returned as the same string, with no expiry kept beside it.
     */
    private String accessToken;
    /**
     * userID and uniqueUserId are separate values; neither is derived from the other.
     */
    private int userID;
    private int uniqueUserId;
    /**
     * Null until set, so reading the support email through it needs a null check.
     */
    private ConfigurationSettings configurationSettings;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getUniqueUserId() {
        return uniqueUserId;
    }

    public void setUniqueUserId(int uniqueUserId) {
        this.uniqueUserId = uniqueUserId;
    }

    public ConfigurationSettings getConfigurationSettings() {
        return configurationSettings;
    }

    public void setConfigurationSettings(ConfigurationSettings configurationSettings) {
        this.configurationSettings = configurationSettings;
    }
}
