/*
 * Builds a plain-text share chooser for a collection element and turns the chosen target into an
 * analytics event. On API 22 and later, the chooser is given an IntentSender for a broadcast to
 * this package, through which the system reports which app the user picked.
 */
package com.draratro.digitalimaging.alibrary.socialshare;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.draratro.digitalimaging.alibrary.analytics.AnalyticsTracker;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds share intents for articles. The chooser reports the chosen target with a broadcast of
 * action "social.analytics.<receiverId>" to this app, which ends in sendAnalytics.
 */
@Singleton
public class SocialShareService {
    private final AnalyticsTracker _tracker;

    @Inject
    public SocialShareService(AnalyticsTracker tracker) {
        _tracker = tracker;
    }

    public Intent getShareIntent(Context context, CollectionElement element, String receiverId) {
        String name = AnalyticsTracker.nameOf(element);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, name);
        send.putExtra(Intent.EXTRA_TEXT, name);
        // The chooser overload that takes an IntentSender was added in API 22, so older devices
        // get a chooser without target reporting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return Intent.createChooser(send, null);
        }
        Intent result = new Intent("social.analytics." + receiverId);
        result.setPackage(context.getPackageName());
        // From Android 12 a PendingIntent must state its mutability; this one is mutable so the
        // system can add the chosen component to it, and FLAG_UPDATE_CURRENT reuses one
        // PendingIntent per receiverId.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, result, flags);
        return Intent.createChooser(send, null, pending.getIntentSender());
    }

    /**
     * A null component is recorded as an unknown target.
     */
    public void sendAnalytics(ComponentName chosen, CollectionElement element) {
        _tracker.trackEvent("socialShare", AnalyticsTracker.nameOf(element) + " to "
                + (chosen == null ? "unknown" : chosen.flattenToShortString()));
    }
}
