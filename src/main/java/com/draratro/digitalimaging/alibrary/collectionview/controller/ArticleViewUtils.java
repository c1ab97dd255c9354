package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.model.DynamicContent;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;

import java.io.File;

import javax.inject.Inject;

/**
 * Where an article's downloaded content lives and what kind it is. The content of a version is
 * kept in content/&lt;entity id&gt;/&lt;version&gt;/ of the final download directory; an HTML
 * article has an index.html there, any other is rendered from its PDF pages.
 */
public class ArticleViewUtils {
    public static final String HTML_ENTRY_FILE = "index.html";

    private final FileUtils _fileUtils;

    @Inject
    public ArticleViewUtils(FileUtils fileUtils) {
        _fileUtils = fileUtils;
    }

    public File getContentDirectory(DynamicContent content) {
        File entityDir = new File(_fileUtils.getDirectory(FileUtils.DirectoryLocation.FINAL), content.getEntityId());
        return new File(entityDir, content.getVersion() != null ? content.getVersion() : "0");
    }

    public boolean isHtmlArticle(DynamicContent content) {
        return new File(getContentDirectory(content), HTML_ENTRY_FILE).isFile();
    }
}
