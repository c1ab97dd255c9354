/*
 * Shows an acknowledgement text, loaded as HTML from a raw resource, in a scrollable view, on a
 * screen whose action bar, status bar and window background take colors from the chrome
 * customization. The constructor fills the injected fields from the application graph, so onCreate
 * can use them at once. onCreate styles the action bar first, then sets orientation and
 * background, and loads the text last. If loading or showing the text throws, the error is logged
 * and the screen stays up without it.
 */
package com.draratro.digitalimaging.alibrary.library.settings;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.chrome.ChromeStyleDescriptor;
import com.draratro.digitalimaging.alibrary.chrome.ChromeTextView;
import com.draratro.digitalimaging.alibrary.chrome.ChromeViewType;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.DpsActivity;
import com.draratro.digitalimaging.alibrary.utils.FontUtils;

import java.io.InputStream;

import javax.inject.Inject;

public class AcknowledgementActivity extends DpsActivity {

    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    ChromeCustomization _chromeCustomization;

    @Inject
    FontUtils _fontUtils;

    public AcknowledgementActivity() {
        // The application graph sets the three @Inject fields here in the constructor, so they are
        // non-null by the time onCreate reads them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_acknowledgement);

        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow; its taps arrive as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        ChromeStyleDescriptor csd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
        // A null descriptor means no navigation-bar styling, so the else branch sets a plain title
        // instead.
        if (csd != null) {
            // The default title is hidden and replaced by a ChromeTextView so the title text can
            // take the descriptor's style through setCustomStyle.
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            if (csd.backgroundColor != null) { 
                actionBar.setBackgroundDrawable(new ColorDrawable(csd.backgroundColor));
            }
            ChromeTextView titleView = new ChromeTextView(getBaseContext());
            titleView.setText(R.string.acknowledgements);
            titleView.setCustomStyle(csd, _fontUtils);
            actionBar.setCustomView(titleView);

            // When no custom drawable comes back, the action bar keeps its default up indicator.
            Drawable backArrow = _chromeCustomization.getCustomDrawable(ChromeViewType.NAVIGATION_BAR_STYLE, R.drawable.ic_action_back_white, false);
            if (backArrow != null) {
                actionBar.setHomeAsUpIndicator(backArrow);
            }

            ChromeStyleDescriptor statusBarStyleDescriptor = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE);
            // This check sits inside the navigation-bar branch, so the status bar is left as it is
            // whenever there is no navigation-bar descriptor. setStatusBarColor exists only from
            // Lollipop on, hence the version check.
            if (statusBarStyleDescriptor != null && statusBarStyleDescriptor.backgroundColor != null) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(statusBarStyleDescriptor.backgroundColor);
                }
            }
        } else {
            actionBar.setTitle(R.string.acknowledgements);
        }

        _deviceUtils.setOrientation(this);

        ChromeStyleDescriptor app_ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.SETTINGS);
        // The window background changes only when the SETTINGS descriptor exists and gives a
        // background color.
        if (app_ccsd != null && app_ccsd.backgroundColor != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(app_ccsd.backgroundColor));
        }

        // Any exception from the view lookup, the cast, reading the resource or parsing is caught
        // below and only logged.
        try {
            ChromeTextView textView = (ChromeTextView) findViewById(R.id.text_view);
            textView.setMovementMethod(new ScrollingMovementMethod());
            _chromeCustomization.registerViews(ChromeViewType.SETTINGS, textView);

            Resources res = getResources();

            InputStream is = res.openRawResource(R.raw.acknowledgement);
            byte[] data;
            try {
                // The buffer is sized from available() and filled by a single read; the finally
                // block closes the stream even when the read throws.
                data = new byte[is.available()];
                is.read(data);
            } finally {
                is.close();
            }

            // The bytes are decoded with the platform's default charset.
            String text = new String(data);
            Spanned result;
            // From Android N on, fromHtml takes a mode flag; legacy mode is used there, and older
            // releases use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(text);
            }
            textView.setText(result);

        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Failed to display acknowledgement.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no break, so after onBackPressed the item still goes on to the superclass,
        // whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
