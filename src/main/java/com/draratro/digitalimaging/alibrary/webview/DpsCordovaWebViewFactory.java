/*
 * Builds a new WebView on the given Context and passes it through WebViewUtils.applyViewerConfig
 * before returning it, so each web view from here carries the viewer settings.
 */
package com.draratro.digitalimaging.alibrary.webview;

import android.content.Context;
import android.webkit.WebView;

import com.draratro.digitalimaging.alibrary.web.WebViewUtils;

import javax.inject.Inject;

/**
 * Creates the web views that show HTML content, configured the viewer's way.
 */
public class DpsCordovaWebViewFactory {
    private final WebViewUtils _webViewUtils;

    @Inject
    public DpsCordovaWebViewFactory(WebViewUtils webViewUtils) {
        _webViewUtils = webViewUtils;
    }

    public WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        _webViewUtils.applyViewerConfig(webView);
        return webView;
    }
}
