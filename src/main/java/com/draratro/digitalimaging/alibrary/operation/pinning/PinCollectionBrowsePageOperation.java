/*
 * Builds the list of card-image downloads for a collection's browse page, then runs the inherited
 * download and, only if that returns without throwing, flags the BROWSE_PAGE part and persists the
 * collection. getFiles loads the collection synchronously before reading its leading chunk.
 * Because the flag is set after super.doWork, a failed download leaves the flag as it was.
 */
package com.draratro.digitalimaging.alibrary.operation.pinning;

import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.operation.FileListDownloadOperation;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a collection's browse page for offline reading: the collection in full with its layout
 * and elements, and the card images of its elements (under the collection's edge token); then
 * marks the browse page downloaded.
 */
public class PinCollectionBrowsePageOperation extends FileListDownloadOperation {
    private final FilteredCollection _collection;

    public PinCollectionBrowsePageOperation(final FilteredCollection collection, final DownloadTaskProgressListener listener) {
        super(collection, null, true, listener);
        _collection = collection;
    }

    @Override
    protected List<FileDownload> getFiles() throws Exception {
        // The collection must be loaded before its leading chunk is read below.
        _collection.loadAtSync(null);
        final List<FileDownload> files = new ArrayList<>();
        for (final CollectionElement element : _collection.getLeadingChunk().getElementsClone()) {
            final ContentElement<?> content = element.getContentElement();
            // Elements with no content, or whose content has no thumbnail file, queue no download.
            final File thumbnail = content == null ? null : _fileUtils.getThumbnailFile(content);
            if (thumbnail != null) {
                // The download source is the delivery URL built from the content's thumbnail href.
                // A malformed result makes new URL throw MalformedURLException out of getFiles,
                // which fails the operation.
                files.add(new FileDownload(new URL(_settingsService.createDeliveryUrl(content.getThumbnailHref())), thumbnail, null));
            }
        }
        return files;
    }

    @Override
    protected void doWork() throws Throwable {
        super.doWork();
        // This is reached only when the download returned normally. The flag is then persisted
        // with the collection.
        _collection.setDownloaded(FilteredCollection.DownloadPart.BROWSE_PAGE, true);
        _collection.persist();
    }

    @Override
    public String getThreadDescription() {
        return "PinCollectionBrowsePageOperation " + _collection.getId();
    }
}
