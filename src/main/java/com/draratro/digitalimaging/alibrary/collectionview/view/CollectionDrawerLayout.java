package com.draratro.digitalimaging.alibrary.collectionview.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.chrome.ChromeStyleDescriptor;
import com.draratro.digitalimaging.alibrary.chrome.ChromeViewType;

import javax.inject.Inject;

/**
 * Root of the collection activity: the toolbar and fragment container, with the navigation drawer
 * at the start edge.
 */
public class CollectionDrawerLayout extends DrawerLayout {
    @Inject
    ChromeCustomization _chromeCustomization;

    public CollectionDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * Called once the layout belongs to activity; applies the chrome: a hidden drawer cannot be swiped
     * open, and the status bar area takes the status bar style's colour.
     */
    public void setActivity(Activity activity) {
        setDrawerLockMode(_chromeCustomization.shouldHideDrawer() ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
        ChromeStyleDescriptor statusBar = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE);
        if (statusBar != null && statusBar.backgroundColor != null) {
            setStatusBarBackgroundColor(statusBar.backgroundColor);
        }
    }
}
