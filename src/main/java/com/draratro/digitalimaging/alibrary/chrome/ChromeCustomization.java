package com.draratro.digitalimaging.alibrary.chrome;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;

import java.util.EnumMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the chrome styles (bars, settings, update pill) of the app and applies them to views. The
 * styles are taken from the app theme's colours by initStyles; a part without a style keeps the
 * platform look.
 */
@Singleton
public class ChromeCustomization {
    public enum HudVisibility {
        DEFAULT
    }

    private final Context _context;
    private final Map<ChromeViewType, ChromeStyleDescriptor> _styles = new EnumMap<>(ChromeViewType.class);
    /** No configuration source can lock the HUD or hide the drawer yet, so these keep their defaults. */
    private final HudVisibility _hudVisibility = HudVisibility.DEFAULT;
    private final boolean _hideDrawer = false;

    @Inject
    public ChromeCustomization(Context context) {
        _context = context;
    }

    /**
     * Rebuilds the styles: the navigation bar and update pill from the theme's primary colour, the
     * status bar from its dark primary colour.
     */
    public synchronized void initStyles() {
        _styles.clear();
        Integer primary = themeColor(android.support.v7.appcompat.R.attr.colorPrimary);
        Integer primaryDark = themeColor(android.support.v7.appcompat.R.attr.colorPrimaryDark);
        if (primary != null) {
            _styles.put(ChromeViewType.NAVIGATION_BAR_STYLE, descriptor(primary));
            _styles.put(ChromeViewType.UPDATE_PILL_STYLE, descriptor(primary));
        }
        if (primaryDark != null) {
            _styles.put(ChromeViewType.STATUS_BAR_STYLE, descriptor(primaryDark));
        }
        DpsLog.d(DpsLogCategory.CHROME_CUSTOMIZATION, "Chrome styles initialised for %s", _styles.keySet());
    }

    private Integer themeColor(int attr) {
        TypedValue value = new TypedValue();
        if (_context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return null;
    }

    private static ChromeStyleDescriptor descriptor(int background) {
        ChromeStyleDescriptor result = new ChromeStyleDescriptor();
        result.backgroundColor = background;
        return result;
    }

    public boolean shouldHideDrawer() {
        return _hideDrawer;
    }

    public HudVisibility getHudVisibility() {
        return _hudVisibility;
    }

    public synchronized ChromeStyleDescriptor getStyleDescriptorFor(ChromeViewType type) {
        return _styles.get(type);
    }

    /**
     * Applies the style of type to the views: background colour and opacity, and the primary colour
     * as text colour of text views.
     */
    public void registerViews(ChromeViewType type, View... views) {
        ChromeStyleDescriptor style = getStyleDescriptorFor(type);
        if (style == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (style.backgroundColor != null) {
                view.setBackgroundColor(style.backgroundColor);
            }
            if (style.backgroundOpacity != null) {
                view.setAlpha(style.backgroundOpacity);
            }
            if (style.primaryColor != null && view instanceof TextView) {
                ((TextView) view).setTextColor(style.primaryColor);
            }
        }
    }

    /**
     * The drawable tinted with the primary colour of type. Without such a colour it returns the
     * plain drawable when returnUntinted is set, else null so the caller keeps its default.
     */
    public Drawable getCustomDrawable(ChromeViewType type, int drawableRes, boolean returnUntinted) {
        ChromeStyleDescriptor style = getStyleDescriptorFor(type);
        if ((style == null || style.primaryColor == null) && !returnUntinted) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(_context, drawableRes);
        if (drawable != null && style != null && style.primaryColor != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(style.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
