package com.draratro.digitalimaging.alibrary.entitlement;

import java.util.Map;

/**
 * The entitlement service's answer to a visibility check: for each restricted collection name,
 * whether the current user may see it.
 */
public class ContentVisibilityResponse {
    public final Map<String, Boolean> visibility;

    public ContentVisibilityResponse(final Map<String, Boolean> visibility) {
        this.visibility = visibility;
    }
}
