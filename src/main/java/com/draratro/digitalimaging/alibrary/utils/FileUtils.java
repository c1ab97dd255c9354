package com.draratro.digitalimaging.alibrary.utils;

import android.content.Context;

import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.Entity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's download directories and the file operations downloads need.
 */
@Singleton
public class FileUtils {

    /**
     * CACHE holds partial downloads (temp files); FINAL holds finished content.
     */
    public enum DirectoryLocation {
        CACHE,
        FINAL
    }

    private static final String PATH_CHARACTERS_KEPT = "/;:@&=+$,!*'()%-._~";

    private final Context _context;

    @Inject
    public FileUtils(final Context context) {
        _context = context;
    }

    /**
     * The root directory of a location: downloads/ under the app cache for CACHE, content/ under
     * the app files for FINAL.
     */
    public File getDirectory(final DirectoryLocation location) {
        return location == DirectoryLocation.CACHE ? new File(_context.getCacheDir(), "downloads") : new File(_context.getFilesDir(), "content");
    }

    /**
     * Where a version of an entity keeps its downloaded files: &lt;entity id&gt;/&lt;version, or "0"&gt;
     * under the FINAL directory.
     */
    public File getContentDirectory(final Entity entity) {
        return new File(new File(getDirectory(DirectoryLocation.FINAL), entity.getEntityId()), entity.getVersion() != null ? entity.getVersion() : "0");
    }

    /**
     * Where a version's card image goes: beside its content directory, named
     * &lt;version&gt;-&lt;file name of the href&gt;; null when it has none.
     */
    public File getThumbnailFile(final ContentElement<?> content) {
        final String href = content.getThumbnailHref();
        if (href == null) {
            return null;
        }
        final File directory = getContentDirectory(content);
        return new File(directory.getParentFile(), directory.getName() + "-" + href.substring(href.lastIndexOf('/') + 1));
    }

    public void ensureDirExists(final File dir, final DirectoryLocation location) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create " + location + " directory " + dir);
        }
    }

    /**
     * Deletes a file or a whole directory; a missing file is fine. Returns false when something
     * could not be deleted.
     */
    public boolean deleteFile(final File file) {
        return org.apache.commons.io.FileUtils.deleteQuietly(file) || !file.exists();
    }

    /**
     * Percent-escapes the characters a URL path may not hold (spaces, non-ASCII...), leaving
     * scheme, host, query and existing escapes as they are.
     */
    public String getEscapedPath(final String url) {
        final int authority = url.indexOf("://");
        final int pathStart = url.indexOf('/', authority < 0 ? 0 : authority + 3);
        if (pathStart < 0) {
            return url;
        }
        int pathEnd = url.length();
        for (final char end : new char[]{'?', '#'}) {
            final int index = url.indexOf(end, pathStart);
            if (index >= 0 && index < pathEnd) {
                pathEnd = index;
            }
        }
        final StringBuilder escaped = new StringBuilder(url.substring(0, pathStart));
        for (final byte b : url.substring(pathStart, pathEnd).getBytes(StandardCharsets.UTF_8)) {
            final char c = (char) (b & 0xff);
            if (c < 0x80 && (Character.isLetterOrDigit(c) || PATH_CHARACTERS_KEPT.indexOf(c) >= 0)) {
                escaped.append(c);
            } else {
                escaped.append(String.format("%%%02X", b & 0xff));
            }
        }
        return escaped.append(url.substring(pathEnd)).toString();
    }

    /**
     * Opens the file for appending, so a resumed download continues after the bytes it has.
     */
    public OutputStream createFileOutputStream(final File file) throws IOException {
        return new BufferedOutputStream(new FileOutputStream(file, true));
    }

    /**
     * Moves a file, replacing the destination.
     */
    public void moveFile(final File from, final File to) throws IOException {
        if (to.exists() && !to.delete()) {
            throw new IOException("Cannot replace " + to);
        }
        if (!from.renameTo(to)) {
            org.apache.commons.io.FileUtils.moveFile(from, to);
        }
    }
}
