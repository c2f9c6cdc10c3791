package app.privaria.com.eworkbookapp.model;

import java.io.Serializable;

/**
 * Keeps what is known about one user on this device: credentials and tokens, app code, contact and
 * device details, counts and flags, and the text of the app code and login replies. It is
 * Serializable with only String, int and boolean fields, so the whole object serializes without
 * extra work; setters store values unchecked.
 */
public class UserInformationBean implements Serializable {

    private String userName;
    /**
     * Held as the plain string given and included in any serialized form of this object along with
     * the token fields.
     */
    private String password;
    private String appCode;
    private String authenticationToken;
    /**
     * A second token kept beside authenticationToken; this class keeps them apart and sets neither
     * from the other.
     */
    private String ssoAuthToken;
    private String emailAddress;
    private String errorMessage;
    private String loginDate;
    private String userFullName;
    /**
     * A String here, unlike LoginAndAppCodeResponseBean where the app code reply is a
     * BrandingAndSFTPDetails object; this field holds whatever text the caller stores, with no
     * parsing.
     */
    private String appCodeResponse;
    /**
     * Likewise a String, not a LoginResponseBean.
     */
    private String loginResponse;
    private String deviceId;
    private String deviceName;
    private String osVersion;
    /**
     * uniqueUserId and userId are separate ints, both 0 on a new instance.
     */
    private int uniqueUserId;
    private int userId;
    private int userSite;
    /**
     * Stored as set; nothing here counts anything to fill it.
     */
    private int registeredCount;
    /**
     * False until set; read through getExist rather than an isX getter.
     */
    private boolean exist;
    /**
     * Capitalised field read through isSSOUser and written through setSSOUser; false until set.
     */
    private boolean SSOUser;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public String getSsoAuthToken() {
        return ssoAuthToken;
    }

    public void setSsoAuthToken(String ssoAuthToken) {
        this.ssoAuthToken = ssoAuthToken;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getAppCodeResponse() {
        return appCodeResponse;
    }

    public void setAppCodeResponse(String appCodeResponse) {
        this.appCodeResponse = appCodeResponse;
    }

    public String getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(String loginResponse) {
        this.loginResponse = loginResponse;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public int getUniqueUserId() {
        return uniqueUserId;
    }

    public void setUniqueUserId(int uniqueUserId) {
        this.uniqueUserId = uniqueUserId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserSite() {
        return userSite;
    }

    public void setUserSite(int userSite) {
        this.userSite = userSite;
    }

    public int getRegisteredCount() {
        return registeredCount;
    }

    public void setRegisteredCount(int registeredCount) {
        this.registeredCount = registeredCount;
    }

    public boolean getExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isSSOUser() {
        return SSOUser;
    }

    public void setSSOUser(boolean SSOUser) {
        this.SSOUser = SSOUser;
    }
}
