/*
 * Shows the settings screen: styles the action bar and status bar from the chrome customization,
 * then puts a SettingsFragment into the activity's content area. Unlike the acknowledgement
 * screen, it sets no layout of its own, and it builds a custom title only when the navigation-bar
 * descriptor gives a primary color.
 */
package com.draratro.digitalimaging.alibrary.library.settings;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.chrome.ChromeStyleDescriptor;
import com.draratro.digitalimaging.alibrary.chrome.ChromeTextView;
import com.draratro.digitalimaging.alibrary.chrome.ChromeViewType;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.DpsActivity;
import com.draratro.digitalimaging.alibrary.utils.FontUtils;

import javax.inject.Inject;

public class SettingsActivity extends DpsActivity {

    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    ChromeCustomization _chromeCustomization;

    @Inject
    FontUtils _fontUtils;

    public SettingsActivity() {
        // The application graph fills the injected fields here, before onCreate runs.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ChromeStyleDescriptor csd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
        if (csd != null) {
            if (csd.backgroundColor != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(csd.backgroundColor));
            }
            // The background color is applied whether or not a primary color is set. Only with a
            // primary color does the title become a styled ChromeTextView with a custom back
            // arrow; otherwise a plain title is used.
            if (csd.primaryColor != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);

                ChromeTextView titleView = new ChromeTextView(getBaseContext());
                titleView.setText(R.string.menu_settings);
                titleView.setCustomStyle(csd, _fontUtils);
                actionBar.setCustomView(titleView);

                Drawable backArrow = _chromeCustomization.getCustomDrawable(ChromeViewType.NAVIGATION_BAR_STYLE, R.drawable.ic_action_back_white, false);
                if (backArrow != null) {
                    actionBar.setHomeAsUpIndicator(backArrow);
                }
            } else {
                actionBar.setTitle(R.string.menu_settings);
            }

            // The status-bar color is set only inside the navigation-bar branch, and only from
            // Lollipop on.
            ChromeStyleDescriptor statusBarStyleDescriptor = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE);
            if (statusBarStyleDescriptor != null && statusBarStyleDescriptor.backgroundColor != null) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(statusBarStyleDescriptor.backgroundColor);
                }
            }

        } else {
            actionBar.setTitle(R.string.menu_settings);
        }

        _deviceUtils.setOrientation(this);

        SettingsFragment fragment = new SettingsFragment();
        // The fragment is injected from the graph here, before it is added.
        MainApplication.getApplication().getApplicationGraph().inject(fragment);
        // The fragment replaces whatever is in android.R.id.content. commit() schedules the
        // transaction and does not run it at once.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Like the acknowledgement screen, the home case falls through to the superclass call
            // after onBackPressed.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
