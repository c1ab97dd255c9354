package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.draratro.digitalimaging.alibrary.model.vo.ContentDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Content rendered from its own files (articles, dynamic banners). A version's files are listed
 * by the descriptor: each path, relative to the content URL, with the Base64 MD5 of the file.
 * They are downloaded (DynamicContentDownloadAndParseOperation) to the same relative paths under
 * FileUtils.getContentDirectory(this), i.e. &lt;filesDir&gt;/content/&lt;entityId&gt;/&lt;version or
 * "0"&gt;/. The kind of content follows from the files: index.html is HTML, a .pdf is PDF, an
 * image file (.png, .jpg) alone is an image.
 */
public abstract class DynamicContent<D extends ContentDescriptor> extends ContentElement<D> {
    @DatabaseField
    private String _contentUrl;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private LinkedHashMap<String, String> _files;

    /**
     * The delivery-service href the file paths are relative to.
     */
    public String getContentUrl() {
        return _contentUrl;
    }

    /**
     * Path -> Base64 MD5 (may be null) of each content file, in the descriptor's order; empty for
     * a shell.
     */
    public Map<String, String> getContentFiles() {
        return _files == null ? Collections.<String, String>emptyMap() : _files;
    }

    @Override
    public void applyDescriptor(EntityDescriptor desc) {
        super.applyDescriptor(desc);
        if (desc instanceof ContentDescriptor && ((ContentDescriptor) desc).files != null) {
            _contentUrl = ((ContentDescriptor) desc).contentUrl;
            _files = new LinkedHashMap<>(((ContentDescriptor) desc).files);
        }
    }
}
