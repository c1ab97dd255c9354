package com.adobe.creativesdk.foundation.internal.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for the network tasks.
 */
public final class AdobeNetworkFileUtils {
    private AdobeNetworkFileUtils() {
    }

    /**
     * Creates the file, and its missing parent folders, if it does not exist.
     */
    public static void touch(final String path) throws IOException {
        final File file = new File(path);
        final File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("Cannot create file " + path);
        }
    }
}
