package com.draratro.digitalimaging.alibrary.browseview.view;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.controller.ArticleViewUtils;
import com.draratro.digitalimaging.alibrary.model.DynamicBanner;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.webview.DpsCordovaWebViewFactory;

import java.io.File;

import javax.inject.Inject;

/**
 * A browse-page card whose content is HTML, laid out inside a browse view: a web view showing a
 * dynamic banner's downloaded index.html, as tall as an image card.
 */
public class HtmlCardView extends FrameLayout {
    @Inject
    FileUtils _fileUtils;
    @Inject
    DpsCordovaWebViewFactory _webViewFactory;

    private final WebView _webView;

    public HtmlCardView(BrowseView browseView) {
        super(browseView.getContext());
        MainApplication.getApplication().getApplicationGraph().inject(this);
        float density = getResources().getDisplayMetrics().density;
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, Math.round(160 * density));
        int margin = Math.round(4 * density);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
        setBackgroundColor(0xFFECEFF1); // as an image card's, while the HTML loads
        _webView = _webViewFactory.createWebView(getContext());
        addView(_webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the banner's HTML, once its files are downloaded. */
    public void bind(DynamicBanner banner) {
        File entry = new File(_fileUtils.getContentDirectory(banner), ArticleViewUtils.HTML_ENTRY_FILE);
        if (entry.isFile()) {
            _webView.loadUrl(Uri.fromFile(entry).toString());
        }
    }
}
