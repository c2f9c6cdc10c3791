// Stand-in for the app's backend server: its HTML pages (registration, and the sign-in provider's e-mail form).
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class Pages {

    // The page of a GET path, or null for an unknown one
    static byte[] page(String path, Map<String, String> query) {
        String body;
        if ("register".equals(path)) {
            body = query.containsKey("email")
                    ? "<p>Thank you. Your registration request for " + escape(query.get("email")) + " was received.</p>"
                    : "<h1>Create an account</h1><form method=\"get\" action=\"register\">"
                    + "<input type=\"hidden\" name=\"app_code\" value=\"" + escape(query.get("app_code")) + "\">"
                    + "<p>Full name <input name=\"full_name\"></p><p>E-mail <input name=\"email\" type=\"email\"></p>"
                    + "<p><button type=\"submit\">Register</button></p></form>";
        } else if ("sso/authorize".equals(path)) {
            body = "<h1>Sign in</h1>" + (query.containsKey("email") ? "<p>No single sign-on account uses this e-mail address.</p>" : "")
                    + "<form method=\"get\" action=\"authorize\"><p>E-mail <input name=\"email\" type=\"email\"></p>"
                    + hidden(query, "code_challenge") + hidden(query, "code_challenge_method") + hidden(query, "redirect_uri")
                    + "<p><button type=\"submit\">Continue</button></p></form>";
        } else if ("sso/callback".equals(path)) {
            body = "<p>Signed in. You can return to the app.</p>";
        } else {
            return null;
        }
        return ("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>eWorkBook</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String hidden(Map<String, String> query, String name) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + escape(query.get(name)) + "\">";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
