/*
 * Builds the file list for one DynamicContent from its map of relative file path to Base64 MD5,
 * and then relies on FileListDownloadOperation to fetch the files, skip any already present and
 * check them.
 */
package com.draratro.digitalimaging.alibrary.operation.download;

import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.DynamicContent;
import com.draratro.digitalimaging.alibrary.operation.FileListDownloadOperation;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Downloads the content files of a version of an article or dynamic banner, as its descriptor
 * lists them, to its content directory (see DynamicContent), checking each file's MD5.
 */
public class DynamicContentDownloadAndParseOperation extends FileListDownloadOperation {
    private final DynamicContent<?> _content;

    public DynamicContentDownloadAndParseOperation(final DynamicContent<?> content, final Collection parentCollection,
                                                   final DownloadTaskProgressListener listener) {
        // false marks this as a content download, not a thumbnail download.
        super(content, parentCollection, false, listener);
        _content = content;
    }

    @Override
    protected List<FileDownload> getFiles() throws Exception {
        // _fileUtils and _settingsService are injected on start, so getFiles works only once the
        // operation runs.
        final File directory = _fileUtils.getContentDirectory(_content);
        final List<FileDownload> files = new ArrayList<>();
        for (final Map.Entry<String, String> file : _content.getContentFiles().entrySet()) {
            // With content URL "c/v1/" and key "index.html", the delivery URL is built from
            // "c/v1/index.html" and the destination is index.html under the content directory; the
            // map value is the expected MD5.
            files.add(new FileDownload(new URL(_settingsService.createDeliveryUrl(_content.getContentUrl() + file.getKey())),
                    new File(directory, file.getKey()), file.getValue()));
        }
        return files;
    }

    @Override
    public String getThreadDescription() {
        // Names the worker thread and log lines by content id.
        return "Download " + _content.getId();
    }
}
