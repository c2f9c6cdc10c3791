// Stand-in for the app's backend server: the JSON endpoints (accounts, tokens, SSO codes, library, notifications, reports).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Protocol {

    static final String CALLBACK = StandInServer.BASE + "api/sso/callback";
    private static final String LOGO_KEY = "REPLACE_WITH_KEY";
    private static final String ITEM_KEY = "ITEM_URL_DECRYPT_KEY_PLACEHOLDER";
    private static final String NO_ACCOUNT = "No account is registered with this e-mail address.";
    private static final String BAD_APP_CODE = "The app code is not valid for this e-mail address.";
    private static final String BAD_PASSWORD = "The password is incorrect.";
    private static final String BAD_SSO_CODE = "The sign-in code is not valid.";

    private final StandInServer mServer;

    Protocol(StandInServer server) {
        mServer = server;
    }

    // The answer of a POST endpoint, or null for an unknown one
    JSONObject answer(String name, JSONObject in, String token) throws Exception {
        switch (name) {
            case "validate-email":
                return validateEmail(in);
            case "login":
                return login(in);
            case "sso-login":
                return ssoLogin(in);
            case "get-app-code":
            case "forgot-password":
                return sendMessage(name, text(in, "Email"));
            case "app-code":
                JSONObject appCode = appCodeObject(text(in, "AppCode"));
                return appCode != null ? appCode : fail(401, "The app code is not valid.");
            case "change-password":
            case "notifications":
            case "sync":
            case "reports":
                break;
            default:
                return null;
        }
        JSONObject reg = mServer.mTokens.get(token);
        if (reg == null) {
            return fail(401, "The access token is not valid.");
        }
        if (!token.equals(reg.optString("token"))) {
            return fail(409, "You have been logged in on another device.");
        }
        if ("change-password".equals(name)) {
            if (!reg.optString("password").equals(text(in, "OldPassword"))) {
                return fail(401, "The old password is incorrect.");
            }
            reg.put("password", text(in, "NewPassword"));
            return ok().put("message", "Your password has been changed.");
        } else if ("notifications".equals(name)) {
            JSONArray list = new JSONArray();
            JSONArray seeded = reg.getJSONArray("notifications");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject item = new JSONObject(seeded.getJSONObject(i).toString());
                list.put(item.put("item_url", encrypt(url(item.remove("thumbnail")), ITEM_KEY)));
            }
            return ok().put("notifications", list);
        } else if ("sync".equals(name)) {
            JSONArray books = new JSONArray();
            JSONArray ids = reg.getJSONArray("books");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject book = new JSONObject(mServer.seed().getJSONObject("books").getJSONObject(ids.getString(i)).toString());
                books.put(book.put("file_url", url("books/" + ids.getString(i) + ".zip")));
            }
            return ok().put("books_information", books).put("notes", reg.getJSONArray("notes"))
                    .put("bookmarks", reg.getJSONArray("bookmarks"));
        }
        JSONArray reports = in.optJSONArray("reports");
        int count = reports == null ? 0 : reports.length();
        for (int i = 0; i < count; i++) {
            mServer.mReports.add(reports.getJSONObject(i).put("unique_user_id", reg.getInt("unique_user_id")));
        }
        return ok().put("received", count);
    }

    private JSONObject validateEmail(JSONObject in) throws Exception {
        String email = text(in, "user_name");
        String appCode = text(in, "AppCode");
        if (email.isEmpty() && in.optInt("site_id") != 0) {
            // site mode: the provider asks for the e-mail
            return ok().put("user_count", 1).put("is_sso_user", true).put("oauth_callback_url", CALLBACK);
        }
        List<JSONObject> regs = mServer.registrations(email);
        if (regs.isEmpty()) {
            return fail(404, NO_ACCOUNT);
        }
        JSONObject reg = regs.size() == 1 ? regs.get(0) : null;
        if (!appCode.isEmpty()) {
            reg = byAppCode(regs, appCode);
            if (reg == null) {
                return fail(401, BAD_APP_CODE);
            }
        }
        boolean sso = reg != null && reg.optBoolean("sso");
        JSONObject answer = ok().put("user_count", appCode.isEmpty() ? regs.size() : 1).put("is_sso_user", sso);
        return sso ? answer.put("oauth_callback_url", CALLBACK) : answer;
    }

    private JSONObject login(JSONObject in) throws Exception {
        String password = text(in, "password");
        String appCode = text(in, "AppCode");
        List<JSONObject> regs = mServer.registrations(text(in, "user_name"));
        if (regs.isEmpty()) {
            return fail(404, NO_ACCOUNT);
        }
        JSONObject reg = null;
        if (!appCode.isEmpty()) {
            reg = byAppCode(regs, appCode);
            if (reg == null) {
                return fail(401, BAD_APP_CODE);
            }
        } else if (regs.size() == 1) {
            reg = regs.get(0);
        } else {
            for (JSONObject candidate : regs) {
                if (!candidate.optBoolean("sso") && candidate.optString("password").equals(password)) {
                    reg = candidate;
                }
            }
            if (reg == null) {
                return fail(401, BAD_PASSWORD);
            }
        }
        if (reg.optBoolean("sso")) {
            return fail(401, "This account signs in with single sign-on.");
        }
        if (!reg.optString("password").equals(password)) {
            return fail(401, BAD_PASSWORD);
        }
        return loginAnswer(reg);
    }

    // A code from the authorize page with its PKCE verifier; a redeemed code is the refresh token
    private JSONObject ssoLogin(JSONObject in) throws Exception {
        JSONObject code = mServer.mCodes.get(text(in, "AuthorizeCode"));
        if (code == null) {
            return fail(401, BAD_SSO_CODE);
        }
        if (in.optBoolean("is_refresh_token")) {
            if (!code.optBoolean("redeemed")) {
                return fail(401, BAD_SSO_CODE);
            }
        } else {
            if (code.optBoolean("redeemed")) {
                return fail(401, BAD_SSO_CODE);
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text(in, "code_verifier").getBytes(StandardCharsets.US_ASCII));
            if (!Base64.getUrlEncoder().withoutPadding().encodeToString(digest).equals(code.getString("challenge"))) {
                return fail(401, "The code verifier does not match the code challenge.");
            }
            code.put("redeemed", true);
        }
        return loginAnswer(code.getJSONObject("reg"));
    }

    // The provider's redirect with a new code, or null when the page must ask for the e-mail
    String authorize(Map<String, String> query) throws Exception {
        String challenge = query.get("code_challenge");
        for (JSONObject reg : mServer.registrations(query.get("email"))) {
            if (reg.optBoolean("sso") && challenge != null && !challenge.isEmpty()) {
                String code = UUID.randomUUID().toString().replace("-", "");
                mServer.mCodes.put(code, new JSONObject().put("reg", reg).put("challenge", challenge));
                String redirect = query.containsKey("redirect_uri") ? query.get("redirect_uri") : CALLBACK;
                return redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
            }
        }
        return null;
    }

    private JSONObject sendMessage(String name, String email) throws Exception {
        List<JSONObject> regs = mServer.registrations(email);
        if (regs.isEmpty()) {
            return fail(404, NO_ACCOUNT);
        }
        if ("get-app-code".equals(name)) {
            StringBuilder codes = new StringBuilder();
            for (JSONObject reg : regs) {
                codes.append(codes.length() == 0 ? "" : ", ").append(reg.getString("app_code"));
            }
            mServer.mOutbox.add(new String[]{"app-code", email, "Your app code: " + codes + "."});
            return ok().put("message", "Your app code has been sent to " + email + ".");
        }
        mServer.mOutbox.add(new String[]{"password-reset", email, "A password reset was requested for " + email + "."});
        return ok().put("message", "Password reset instructions have been sent to " + email + ".");
    }

    String issueToken(JSONObject reg) throws Exception {
        String token = UUID.randomUUID().toString();
        reg.put("token", token);
        mServer.mTokens.put(token, reg);
        return token;
    }

    private JSONObject loginAnswer(JSONObject reg) throws Exception {
        String email = reg.getString("email");
        JSONObject login = new JSONObject().put("success", true).put("access_token", issueToken(reg))
                .put("login_time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()))
                .put("FullName", reg.getString("full_name")).put("user_id", reg.getInt("user_id"))
                .put("unique_user_id", reg.getInt("unique_user_id"))
                .put("configuration_settings", new JSONObject().put("Support_Email", mServer.seed().getString("support_email")));
        return ok().put("user_count", mServer.registrations(email).size()).put("app_code", reg.getString("app_code"))
                .put("Email", email).put("is_sso_user", reg.optBoolean("sso")).put("MobileServiceNo", reg.getInt("mobile_service_no"))
                .put("app_code_response", appCodeObject(reg.getString("app_code"))).put("login_response", login);
    }

    private JSONObject appCodeObject(String appCode) throws Exception {
        JSONObject branding = mServer.seed().getJSONObject("brandings").optJSONObject(appCode);
        if (branding == null) {
            return null;
        }
        JSONArray banners = new JSONArray();
        JSONArray seeded = branding.getJSONArray("banners");
        for (int i = 0; i < seeded.length(); i++) {
            banners.put(new JSONObject().put("GroupBannerURL", url(seeded.getString(i))));
        }
        JSONObject details = new JSONObject().put("branding_color_code", branding.getString("branding_color_code"))
                .put("segment_color_code", branding.getString("segment_color_code"))
                .put("logo_url", encrypt(url(branding.getString("logo")), LOGO_KEY))
                .put("registration_url", branding.getString("registration_url")).put("GroupBannerURLs", banners);
        return ok().put("offline_login_duration", branding.getInt("offline_login_duration")).put("branding_details", details);
    }

    private static JSONObject byAppCode(List<JSONObject> regs, String appCode) {
        for (JSONObject reg : regs) {
            if (appCode.equals(reg.optString("app_code"))) {
                return reg;
            }
        }
        return null;
    }

    private static String url(Object file) {
        return StandInServer.BASE + "files/" + file;
    }

    // AES/ECB/PKCS5Padding with the key string's bytes, as Base64 text
    private static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String text(JSONObject in, String key) {
        return in.isNull(key) ? "" : in.optString(key).trim();
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("success", true).put("status_code", 200);
    }

    private static JSONObject fail(int status, String message) throws Exception {
        return new JSONObject().put("success", false).put("status_code", status).put("error_message", message);
    }
}
