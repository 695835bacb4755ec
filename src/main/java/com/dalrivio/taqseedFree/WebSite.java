/*
 * Opens a fixed web site full screen in a WebView with JavaScript, wide viewport and overview zoom
 * enabled.
 */
package com.dalrivio.taqseedFree;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrivio.R;

public class WebSite extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_site);
        setTitle(R.string.website);
        webView = findViewById(R.id.webSite_view);

        // Setup errors are only logged; the activity stays open with whatever was configured
        // before the throw.
        try {


            webView.setWebChromeClient(new WebChromeClient());
            // A WebViewClient keeps followed links inside this WebView instead of handing them to
            // another app.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollContainer(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.setScrollbarFadingEnabled(false);
            webView.loadUrl("https://www.vendor.example");
        } catch (Exception e) {
            Log.d("onCreateWebSite", e.getMessage());
        }
    }


}
