/*
 * Turns JSON server answers into model beans using the org.json opt getters, so a missing key
 * gives false, 0 or "" instead of an error. The login parser converts its nested
 * "app_code_response" and "login_response" objects back to strings and hands them to
 * parseAppCodeWebService and parseLoginResponse. The two string getters extract the same objects
 * without building beans. Only JSONException is caught, and the parse then yields null. getMessage
 * picks the text field that several parsers share.
 */
package app.privaria.com.eworkbookapp.helper;

import android.content.Context;

import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.model.BrandingAndSFTPDetails;
import app.privaria.com.eworkbookapp.model.BrandingDetails;
import app.privaria.com.eworkbookapp.model.ConfigurationSettings;
import app.privaria.com.eworkbookapp.model.EmailValidationResponseBean;
import app.privaria.com.eworkbookapp.model.GetAppCodeResponse;
import app.privaria.com.eworkbookapp.model.GroupBannerURL;
import app.privaria.com.eworkbookapp.model.LoginAndAppCodeResponseBean;
import app.privaria.com.eworkbookapp.model.LoginResponseBean;
import app.privaria.com.eworkbookapp.model.NotificationDataBean;
import app.privaria.com.eworkbookapp.model.NotificationResponseBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the server answers into the model beans. Every parse method returns null for null or bad JSON.
 */
public class JsonResponseParserHelper {

    /**
     * Whole login answer: result, registrations count, app code response and login response.
     */
    public LoginAndAppCodeResponseBean parseNewLoginResponse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            LoginAndAppCodeResponseBean bean = new LoginAndAppCodeResponseBean();
            bean.setSuccess(jsonObject.optBoolean("success"));
            bean.setResponseStatusCode(jsonObject.optInt("status_code"));
            bean.setResponseMessage(getMessage(jsonObject));
            bean.setUserCount(jsonObject.optInt("user_count"));
            bean.setAppCode(jsonObject.optString("app_code"));
            bean.setEmailID(jsonObject.optString("Email"));
            bean.setOauthUser(jsonObject.optBoolean("is_sso_user"));
            // optJSONObject returns null for a missing key or a non-object value. In that case the
            // bean's nested field stays unset.
            JSONObject appCodeObject = jsonObject.optJSONObject("app_code_response");
            if (appCodeObject != null) {
                // Re-serialized so the nested object goes through the string parser. If that
                // parser returns null, the bean's field is set to null.
                bean.setAppCodeResponse(parseAppCodeWebService(appCodeObject.toString()));
            }
            JSONObject loginObject = jsonObject.optJSONObject("login_response");
            if (loginObject != null) {
                bean.setLoginResponse(parseLoginResponse(loginObject.toString()));
            }
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The "login_response" object of the login answer.
     */
    public LoginResponseBean parseLoginResponse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            LoginResponseBean bean = new LoginResponseBean();
            bean.setSuccess(jsonObject.optBoolean("success"));
            bean.setErrorMessage(jsonObject.optString("error_message"));
            bean.setUserFullName(jsonObject.optString("FullName"));
            bean.setLoginTime(jsonObject.optString("login_time"));
            bean.setAccessToken(jsonObject.optString("access_token"));
            // optInt also converts numeric strings, so "17" gives 17. A missing or non-numeric
            // value gives 0.
            bean.setUserID(jsonObject.optInt("user_id"));
            bean.setUniqueUserId(jsonObject.optInt("unique_user_id"));
            JSONObject settingsObject = jsonObject.optJSONObject("configuration_settings");
            // Always created, so callers get a settings object even when the answer has none. The
            // support e-mail is then "".
            ConfigurationSettings configurationSettings = new ConfigurationSettings();
            configurationSettings.setSupportEmailAddress(settingsObject == null ? "" : settingsObject.optString("Support_Email"));
            bean.setConfigurationSettings(configurationSettings);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The app code object: offline login duration and branding.
     */
    public BrandingAndSFTPDetails parseAppCodeWebService(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            BrandingAndSFTPDetails bean = new BrandingAndSFTPDetails();
            bean.setSuccess(jsonObject.optBoolean("success"));
            bean.setErrorMessage(jsonObject.optString("error_message"));
            // 0 when the duration is missing.
            bean.setOfflineLoginDuraion(jsonObject.optInt("offline_login_duration"));
            JSONObject brandingObject = jsonObject.optJSONObject("branding_details");
            // An empty object stands in for missing branding. Every branding string then becomes
            // "", and the banner list is empty rather than null.
            if (brandingObject == null) {
                brandingObject = new JSONObject();
            }
            BrandingDetails brandingDetails = new BrandingDetails();
            brandingDetails.setBrandingColorCode(brandingObject.optString("branding_color_code"));
            brandingDetails.setSegmentColorCode(brandingObject.optString("segment_color_code"));
            brandingDetails.setLogoURL(brandingObject.optString("logo_url"));
            brandingDetails.setRegistrationURL(brandingObject.optString("registration_url"));
            ArrayList<GroupBannerURL> groupBannerURLs = new ArrayList<>();
            JSONArray bannerArray = brandingObject.optJSONArray("GroupBannerURLs");
            // The null test in the loop condition turns a missing array into an empty list.
            for (int i = 0; bannerArray != null && i < bannerArray.length(); i++) {
                GroupBannerURL groupBannerURL = new GroupBannerURL();
                // getJSONObject throws when an entry is not an object. The whole parse then
                // returns null instead of skipping that entry.
                groupBannerURL.setGroupBannerURL(bannerArray.getJSONObject(i).optString("GroupBannerURL"));
                groupBannerURLs.add(groupBannerURL);
            }
            brandingDetails.setGroupBannerURLs(groupBannerURLs);
            bean.setBrandingDetails(brandingDetails);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Answer of the get-app-code request.
     */
    public GetAppCodeResponse parseAppCodeResponse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            GetAppCodeResponse bean = new GetAppCodeResponse();
            bean.setSuccess(jsonObject.optBoolean("success"));
            bean.setResponseMessage(getMessage(jsonObject));
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Answer of the e-mail validation (registrations count and SSO details).
     */
    public EmailValidationResponseBean parseEmailValidationSSO(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            EmailValidationResponseBean bean = new EmailValidationResponseBean();
            bean.setSuccess(jsonObject.optBoolean("success"));
            bean.setUserCount(jsonObject.optInt("user_count"));
            bean.setIsOAuthUser(jsonObject.optBoolean("is_sso_user"));
            // "" when the answer carries no callback URL.
            bean.setOAuthCallbackURL(jsonObject.optString("oauth_callback_url"));
            bean.setResponseStatusMsg(getMessage(jsonObject));
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Answer of the notifications request.
     */
    public NotificationResponseBean parsingNotificationResponse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            NotificationResponseBean bean = new NotificationResponseBean();
            bean.setSuccess(jsonObject.optBoolean("success"));
            bean.setResponseStatusCode(jsonObject.optInt("status_code"));
            List<NotificationDataBean> notifications = new ArrayList<>();
            JSONArray notificationArray = jsonObject.optJSONArray("notifications");
            // A missing "notifications" array gives an empty list, and entries keep the array's
            // order.
            for (int i = 0; notificationArray != null && i < notificationArray.length(); i++) {
                // A non-object entry fails the whole parse, and null is returned.
                JSONObject item = notificationArray.getJSONObject(i);
                NotificationDataBean notification = new NotificationDataBean();
                // Missing numeric fields become 0 and missing strings become "".
                notification.setNotificationId(item.optInt("notification_id"));
                notification.setNotificationMessage(item.optString("message"));
                notification.setNotificationStatus(item.optInt("status"));
                notification.setItemURL(item.optString("item_url"));
                notification.setVersionID(item.optInt("version_id"));
                notification.setFormID(item.optInt("form_id"));
                notification.setUserFilledFormID(item.optInt("user_filled_form_id"));
                notifications.add(notification);
            }
            bean.setNotificationDataBean(notifications);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The "app_code_response" object of the login answer, as a string.
     */
    public String getAppCodeResponse(String loginJson) {
        // Null when the login answer is null, is not JSON, or lacks this object.
        return getObjectString(loginJson, "app_code_response");
    }

    /**
     * The "login_response" object of the login answer, as a string.
     */
    public String getLoginResponse(String loginJson) {
        // Same null cases as getAppCodeResponse, for the other key.
        return getObjectString(loginJson, "login_response");
    }

    /**
     * The stored login response of the logged in user (parse it with parseLoginResponse).
     */
    public String getConfigurationSettings(Context context) {
        EWorkBookSharedPreference preference = EWorkBookSharedPreference.getInstance(context);
        // The key is the stored "loggedInUser" value plus "_login_response", e.g.
        // "user1_login_response". The value returned is that whole stored login response string.
        return preference.getString(preference.getString("loggedInUser") + "_login_response");
    }

    private String getObjectString(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            // A missing key or a non-object value yields null, not an empty string.
            JSONObject jsonObject = new JSONObject(json).optJSONObject(key);
            return jsonObject == null ? null : jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // "message" for informational answers, else "error_message"
    private String getMessage(JSONObject jsonObject) {
        // has() decides the source, so a "message" key wins even when "error_message" is also
        // present. With neither key the result is "".
        return jsonObject.has("message") ? jsonObject.optString("message") : jsonObject.optString("error_message");
    }
}
