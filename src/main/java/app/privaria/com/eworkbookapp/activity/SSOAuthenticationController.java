/*
 * Runs the SSO sign-in inside LoginActivity's layout: loadSSOAuthView builds the authorize URL
 * from the email, a stored PKCE code challenge and the callback URL, then shows the web view
 * container and loads the URL. Its WebViewClient sends every navigation through handleCallbackUrl.
 * Once the callback URL is reached, that method hides the container and reports either the access
 * code or a close back to LoginActivity. handleCallbackUrl reads mEmailValidationResponse, so
 * loadSSOAuthView has to run before any navigation reaches it.
 */
package app.privaria.com.eworkbookapp.activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.model.EmailValidationResponseBean;

/**
 * Shows the SSO provider's authorize page in the login screen's web view and hands the
 * authorization code that comes back on the callback URL to LoginActivity.
 */
public class SSOAuthenticationController {

    private LoginActivity mLoginActivity;
    private View mLayoutWebView;
    private WebView mWebView;
    private EmailValidationResponseBean mEmailValidationResponse;

    public SSOAuthenticationController(LoginActivity loginActivity, View rootView) {
        mLoginActivity = loginActivity;
        // The web view container may sit beside the main layout, so look it up from the top view
        View topView = rootView.getRootView();
        mLayoutWebView = topView.findViewById(R.id.layout_web_view);
        mWebView = (WebView) topView.findViewById(R.id.web_view_sso);
    }

    /**
     * Removes every WebView cookie, so the next authorize page starts without an earlier provider
     * session; the null callback means no result is reported, and flush persists the removal.
     */
    public void clearCookies(Context context) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadSSOAuthView(EmailValidationResponseBean emailValidationResponse) {
        mEmailValidationResponse = emailValidationResponse;
        try {
            // A null email becomes "" so that encode gets a value; the challenge gets the same
            // treatment, while a null callback URL makes encode throw and lands in the catch
            // below.
            String email = emailValidationResponse.getEmailAddress() == null ? "" : emailValidationResponse.getEmailAddress();
            String codeChallenge = EWorkBookSharedPreference.getInstance(mLoginActivity).getString("sso_code_challenge");
            String url = mLoginActivity.getString(R.string.base_url) + "sso/authorize?email=" + URLEncoder.encode(email, "UTF-8")
                    + "&code_challenge=" + URLEncoder.encode(codeChallenge == null ? "" : codeChallenge, "UTF-8")
                    + "&code_challenge_method=S256&redirect_uri=" + URLEncoder.encode(emailValidationResponse.getOAuthCallbackURL(), "UTF-8");

            mWebView.getSettings().setJavaScriptEnabled(true);
            // Both overloads are overridden because older Android versions call the String form
            // and newer ones the WebResourceRequest form; both end in the same check.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return handleCallbackUrl(url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return handleCallbackUrl(request.getUrl().toString());
                }
            });
            mLayoutWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
        } catch (Exception e) {
            // Any failure while building or loading hides the container and tells LoginActivity
            // that the SSO screen is closed.
            e.printStackTrace();
            mLayoutWebView.setVisibility(View.GONE);
            mLoginActivity.onCloseSSOLoginScreen();
        }
    }

    /**
     * The callback URL carries either "code" (signed in) or "error"; other URLs load normally.
     */
    private boolean handleCallbackUrl(String url) {
        String callBackUrl = mEmailValidationResponse.getOAuthCallbackURL();
        if (url == null || callBackUrl == null || !url.startsWith(callBackUrl)) {
            return false;
        }
        String code = Uri.parse(url).getQueryParameter("code");
        mLayoutWebView.setVisibility(View.GONE);
        // A missing or empty code, as with an error response, is reported as a closed screen
        // rather than a sign-in.
        if (code != null && !code.isEmpty()) {
            mEmailValidationResponse.setAccessCode(code);
            mLoginActivity.onSuccessfulSSOLogin(mEmailValidationResponse, false);
        } else {
            mLoginActivity.onCloseSSOLoginScreen();
        }
        // Returning true stops the web view from loading the callback URL itself.
        return true;
    }
}
