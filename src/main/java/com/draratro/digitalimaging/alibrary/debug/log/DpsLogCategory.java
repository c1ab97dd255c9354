package com.draratro.digitalimaging.alibrary.debug.log;

/**
 * The areas a DpsLog line belongs to; the name is used as the log tag.
 */
public enum DpsLogCategory {
    ACTIVITY,
    ANALYTICS,
    AUTHENTICATION,
    AUTH_VIEW,
    CHROME_CUSTOMIZATION,
    CONTENT_UPDATE,
    DATABASE,
    DOWNLOAD,
    DRAWER,
    ENTITLEMENT,
    MEMORY,
    MODEL,
    NAVIGATION_CONTROLLER,
    PDF,
    PDF_HYPER_LINK,
    PERFORMANCE,
    PINNING,
    PREFLIGHT,
    SHARED_RESOURCE,
    VIEW_CONTROLLER
}
