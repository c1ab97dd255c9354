/*
 * Shows one HTML article in a web view made by the injected factory for the collection's activity.
 * The constructor injects its dependencies, builds the view, and points it at the article's entry
 * HTML file inside the dynamic content's directory. A custom client sorts each link the page
 * follows: navto links go to the activity, file links load in the view, and any other link goes to
 * the navigation controller. getView hands out that single web view, and destroy tears it down.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.analytics.ArticleEvents;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.DynamicContentContext;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.webview.DpsCordovaWebViewFactory;

import java.io.File;

import javax.inject.Inject;

/**
 * Shows an HTML article: a web view (from DpsCordovaWebViewFactory) loading the article's
 * downloaded index.html from its content directory. A navto link in it navigates the viewer; other
 * links leave for the app that handles them.
 */
public class HtmlArticleContentViewController extends AbstractArticleContentViewController {
    @Inject
    DpsCordovaWebViewFactory _webViewFactory;
    @Inject
    FileUtils _fileUtils;

    private final WebView _webView;

    public HtmlArticleContentViewController(final CollectionContext collectionContext, DynamicContentContext dynamicContentContext,
                                            int distanceFromFocusElement, SignalFactory signalFactory,
                                            CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        // Injection has to come first, because the next line reads the injected _webViewFactory
        // and the line after reads _fileUtils; run earlier, both are still null.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _webView = _webViewFactory.createWebView(collectionContext.getActivity());
        File entry = new File(_fileUtils.getContentDirectory(dynamicContentContext.getDynamicContent()), ArticleViewUtils.HTML_ENTRY_FILE);
        // Returning true keeps the web view from loading the URL; only file URLs, such as the
        // entry page and the pages it links to, load in place.
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("navto".equals(uri.getScheme())) {
                    // A navto link is handed to the activity with the whole URI, not to the
                    // navigation controller.
                    collectionContext.getActivity().navigateTo(uri);
                } else if (!"file".equals(uri.getScheme())) {
                    // Here this is the WebViewClient and becomes the link's source; passing true
                    // lets links that are not navto links open in another app.
                    collectionContext.getNavigationController().handleUri(this, uri, true);
                }
                return !"file".equals(uri.getScheme());
            }
        });
        _webView.loadUrl(Uri.fromFile(entry).toString());
    }

    @Override
    public View getView() {
        return _webView;
    }

    @Override
    public void destroy() {
        // After this call the view returned by getView must not be used again.
        _webView.destroy();
    }
}
