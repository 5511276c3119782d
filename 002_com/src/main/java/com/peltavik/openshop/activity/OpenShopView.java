/*
 * Shows the tenant's shop page in a WebView, opened through a login URL built from tenant and
 * device details. The WebView client catches links that use the install URI. When the current page
 * comes from the tenant host, it passes the named package to AdamVersions.handlePackage and flags
 * a reload, which onResume carries out when the user comes back.
 */
package com.peltavik.openshop.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltavik.adam.R;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.activity.ContainerActivity;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.utilities.ActivityUtils;
import com.peltavik.engine.utilities.AdamVersions;

public class OpenShopView extends ContainerActivity {

    private static final Uri INSTALL_URI = new Uri.Builder().scheme("adam").authority("install").build();
    private static final String PACKAGE_NAME_PARAM = "packagename";
    private static final String LOGIN_PATH = "appshop/login";

    private WebView webView;
    /**
     * Set after an install link is handled and cleared on every resume, so the shop page reloads
     * at most once per return.
     */
    private boolean pendingReload;

    @Override
    protected boolean shouldShowUnlock() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openshop);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Check for special openshop URLs
                boolean result = false;
                if (url.startsWith(INSTALL_URI.toString())) {
                    if (isShopOrigin(view.getUrl())) {
                        Uri uri = Uri.parse(url);
                        String packageName = uri.getQueryParameter(PACKAGE_NAME_PARAM);
                        AdamVersions.handlePackage(OpenShopView.this, packageName);
                        pendingReload = true;
                    }
                    // Install links are always consumed, even from other origins, so the WebView
                    // never tries to load the custom scheme itself.
                    result = true;
                }
                return result;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setUserAgentString(VolleyHelper.getUserAgent());
        loadShopPage();
    }

    private void loadShopPage() {
        if (ActivityUtils.checkNetworkAndNotify(this)) {
            webView.loadUrl(buildLoginUrl(Tenant.getInstance(this), Device.getInstance(this)));
        } else {
            // Clear the web view's content
            webView.loadData("", "", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingReload) {
            loadShopPage();
        }
        pendingReload = false;
    }

    // Whether the given page URL belongs to the tenant's openshop host
    private boolean isShopOrigin(String pageUrl) {
        String hostUrl = Tenant.getInstance(this).hostUrl;
        if (pageUrl == null || hostUrl == null) {
            return false;
        }
        Uri shop = Uri.parse(hostUrl);
        Uri page = Uri.parse(pageUrl);
        return shop.getHost() != null && shop.getHost().equalsIgnoreCase(page.getHost())
                && shop.getScheme() != null && shop.getScheme().equalsIgnoreCase(page.getScheme())
                && shop.getPort() == page.getPort();
    }

    // Build the URL to log in to openshop
    private static String buildLoginUrl(Tenant tenant, Device device) {
        StringBuilder builder = new StringBuilder(tenant.hostUrl);
        builder.append("/").append(LOGIN_PATH);
        builder.append("/").append(tenant.tenant);
        builder.append("/").append(device.getDeviceId());
        return builder.toString();
    }
}
