/*
 * Opens the registration page in a JavaScript-enabled WebView under a brand-coloured action bar
 * whose back icon finishes the activity.
 */
package app.privaria.com.eworkbookapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.apputils.AppUtility;
import app.privaria.com.eworkbookapp.model.BrandingAndSFTPDetails;

/**
 * Shows the registration page: the branding's registration URL when one is stored, else the
 * server's own registration page.
 */
public class RegisterActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the page out of screenshots unless permissionForScreenShot allows
        // them, and it is set before the layout is inflated.
        if (!permissionForScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_register);
        findViewById(R.id.rlyt_action_bar_register).setBackgroundColor(mBrandColor);
        findViewById(R.id.iv_register_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view_register);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the page, not in a browser
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getRegistrationUrl());
    }

    private String getRegistrationUrl() {
        // Branding is read on each call, so a newly stored registration URL is used the next time
        // the screen opens.
        BrandingAndSFTPDetails branding = AppUtility.getBrandingAndSFTPObject(this);
        // Falls back when the branding object or its details are missing, or the URL is null or
        // empty; the fallback appends "register" directly, so base_url needs its trailing slash.
        if (branding != null && branding.getBrandingDetails() != null
                && !TextUtils.isEmpty(branding.getBrandingDetails().getRegistrationURL())) {
            return branding.getBrandingDetails().getRegistrationURL();
        }
        return getString(R.string.base_url) + "register";
    }
}
