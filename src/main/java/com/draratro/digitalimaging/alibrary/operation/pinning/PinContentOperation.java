/*
 * Shared base for pinning one kind of content: subclasses supply only the isPinned filter, and the
 * constructor takes the DownloadPart to mark. doWork first collects the matching elements, then
 * handles them in order. A shell is refreshed first, and a DynamicContent is then run through a
 * DynamicContentDownloadAndParseOperation, blocking until each step succeeds. The part flag is set
 * and persisted only after the last element, so a failure thrown by waitForSuccess leaves it
 * unset.
 */
package com.draratro.digitalimaging.alibrary.operation.pinning;

import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.DynamicContent;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;
import com.draratro.digitalimaging.alibrary.operation.download.DynamicContentDownloadAndParseOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one kind of a collection's content available offline: loads the collection, then loads
 * each of its elements of that kind in full (refreshing shells) and downloads its content files,
 * one after the other. Progress
 * counts those elements; on success the part is marked downloaded.
 */
abstract class PinContentOperation extends Operation<OperationProgress> {
    private final FilteredCollection _collection;
    private final FilteredCollection.DownloadPart _part;

    PinContentOperation(final FilteredCollection collection, final FilteredCollection.DownloadPart part) {
        super(false);
        _collection = collection;
        _part = part;
        _isCancelable = true;
    }

    /**
     * Decides which non-null content elements count toward this part. It is called once per
     * element while doWork builds its list.
     */
    protected abstract boolean isPinned(ContentElement<?> content);

    @Override
    protected void doWork() throws Throwable {
        _collection.loadAtSync(null);
        final List<ContentElement<?>> contents = new ArrayList<>();
        for (final CollectionElement element : _collection.getLeadingChunk().getElementsClone()) {
            final ContentElement<?> content = element.getContentElement();
            if (content != null && isPinned(content)) {
                contents.add(content);
            }
        }
        // Progress starts at 0 of the matched count. With no matches it stays at 0 of 0, and the
        // part is still marked downloaded.
        setProgress(new OperationProgress(0, contents.size()));
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).isShell()) {
                // The refresh completes before any download of the same element starts, since
                // waitForSuccess blocks this thread.
                waitForSuccess(contents.get(i).refresh());
            }
            if (contents.get(i) instanceof DynamicContent) {
                final Operation<?> download = new DynamicContentDownloadAndParseOperation((DynamicContent<?>) contents.get(i), _collection, null);
                download.start();
                waitForSuccess(download);
            }
            // Example: with 3 matches, progress goes 0/3, 1/3, 2/3, 3/3. Elements that are not
            // DynamicContent still advance the count.
            setProgress(new OperationProgress(i + 1, contents.size()));
        }
        _collection.setDownloaded(_part, true);
        _collection.persist();
    }

    @Override
    public String getThreadDescription() {
        return getClass().getSimpleName() + " " + _collection.getId();
    }
}
