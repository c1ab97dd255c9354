/*
 * Builds its whole screen in code: a single padded TextView listing the app version and current
 * settings, read from the application graph when the activity is created. Nothing is refreshed
 * after onCreate, so later setting changes show only when the activity is recreated.
 */
package com.draratro.digitalimaging.alibrary.placeholder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;

/**
 * Test screen opened from the drawer: shows the running configuration.
 */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsService settings = MainApplication.getApplication().getApplicationGraph().get(SettingsService.class);
        DeviceUtils deviceUtils = MainApplication.getApplication().getApplicationGraph().get(DeviceUtils.class);
        TextView text = new TextView(this);
        // Converts 16 dp to pixels. For example, density 2.0 gives 32 px, while the cast truncates
        // 1.33 × 16 = 21.28 to 21.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText("Version: " + deviceUtils.getMarketingVersion()
                + "\nMode: " + settings.getMode()
                + "\nPublication: " + settings.getPublicationId()
                + "\nDelivery: " + settings.getDeliveryEndpoint()
                + "\nAuth: " + settings.getAuthEndpoint()
                + "\nSegment: " + settings.getSegmentName()
                + "\nPreview: " + settings.isPreview());
        setContentView(text);
    }
}
