/*
 * Checks how AdobeEntitlementErrorUtils.errorWithCode fills an AdobeEntitlementException: its
 * message, its cause, and the path stored under the "AdobeErrorPathKey" user-info key.
 */
package com.adobe.creativesdk.foundation.internal.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adobe.creativesdk.foundation.adobeinternal.entitlement.AdobeEntitlementException;

import java.io.IOException;

import org.junit.Test;

public class AdobeEntitlementErrorUtilsTest {
    @Test
    public void errorWithPathKeepsItInTheUserInfo() {
        IOException cause = new IOException("HTTP 404");
        AdobeEntitlementException error = AdobeEntitlementErrorUtils.errorWithCode(null, cause, "/a/path", "Not found");
        assertEquals("Not found", error.getMessage());
        assertSame(cause, error.getCause());
        assertEquals("/a/path", error.getUserInfo().get("AdobeErrorPathKey"));
        // A null first argument leaves getErrorCode null.
        assertNull(error.getErrorCode());
    }

    @Test
    public void errorWithoutPathHasAnEmptyUserInfo() {
        // With every argument null, the user info holds no entries, so a null path adds no key.
        assertTrue(AdobeEntitlementErrorUtils.errorWithCode(null, null, null, null).getUserInfo().isEmpty());
    }
}
