/*
 * Turns on JavaScript and DOM storage for a web view and tags its user agent with the viewer's
 * marketing version, which it reads from the injected DeviceUtils.
 */
package com.draratro.digitalimaging.alibrary.web;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;

import javax.inject.Inject;

/**
 * Applies the viewer's standard settings to web views.
 */
public class WebViewUtils {
    private final DeviceUtils _deviceUtils;

    @Inject
    public WebViewUtils(DeviceUtils deviceUtils) {
        _deviceUtils = deviceUtils;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void applyViewerConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String userAgent = settings.getUserAgentString();
        String suffix = " DpsViewer/" + _deviceUtils.getMarketingVersion();
        // The endsWith check keeps repeat calls on the same web view from adding the suffix twice:
        // "X" becomes "X DpsViewer/<version>" once. A null agent counts as empty, so the agent
        // becomes just the suffix.
        if (userAgent == null || !userAgent.endsWith(suffix)) {
            settings.setUserAgentString((userAgent == null ? "" : userAgent) + suffix);
        }
    }
}
