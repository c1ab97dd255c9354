/*
 * Runs in three steps. It waits for the bucket of per-resource checks to succeed, then runs the
 * inherited file-list download on the list getFiles returns, then records each fetched resource's
 * Last-Modified and clears its auto-update flag. getFiles is the only place _fetched is filled,
 * and doWork reads it only after super.doWork returns, so the bookkeeping follows a completed
 * download.
 */
package com.draratro.digitalimaging.alibrary.operation.update;

import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.SharedResource;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.vo.ContentDescriptor;
import com.draratro.digitalimaging.alibrary.operation.FileListDownloadOperation;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

/**
 * Checks the shared resources of a collection for updates and downloads the changed ones: the
 * conditional GETs run side by side in a CollectionSharedResourceUpdateCheckOperationBucket; each
 * resource then flagged for update is fetched from its latest href (its Last-Modified is what the
 * next check sends) and its files are downloaded to its content directory.
 */
public class CollectionSharedResourceUpdateCheckOperation extends FileListDownloadOperation {
    @Inject
    EntitlementHelper _entitlementHelper;

    private final Collection _collection;
    /**
     * Maps each fetched reference to the Last-Modified header of its fetch, in fetch order. A
     * missing header stores null, and that null is later passed to setLastModified.
     */
    private final Map<UnversionedReference<SharedResource>, String> _fetched = new LinkedHashMap<>();

    public CollectionSharedResourceUpdateCheckOperation(final Collection collection) {
        super(collection, collection, false, null);
        _collection = collection;
    }

    @Override
    protected void doWork() throws Throwable {
        final CollectionSharedResourceUpdateCheckOperationBucket bucket = new CollectionSharedResourceUpdateCheckOperationBucket(
                _collection.getSharedResources(), _collection);
        bucket.start();
        // Blocks until the bucket finishes, so no shared-resource file is fetched while checks are
        // still running.
        waitForSuccess(bucket);
        super.doWork();
        // Reached only when the download returned normally, so a failure leaves every reference
        // still flagged for a later try.
        for (final Map.Entry<UnversionedReference<SharedResource>, String> fetched : _fetched.entrySet()) {
            // The latest version is updated and persisted before its reference, whose flag is then
            // cleared and persisted.
            fetched.getKey().getLatest().setLastModified(fetched.getValue());
            fetched.getKey().getLatest().persist();
            fetched.getKey().setTryAutoUpdate(false);
            fetched.getKey().persist();
        }
    }

    /**
     * Fetches each resource flagged for update; its files are the ones to download.
     */
    @Override
    protected List<FileDownload> getFiles() throws Exception {
        final List<FileDownload> files = new ArrayList<>();
        for (final UnversionedReference<SharedResource> reference : _collection.getSharedResources()) {
            final SharedResource resource = reference.getLatest();
            // Skipped when the reference is not flagged for auto-update or its latest version has
            // no href.
            if (!reference.shouldTryAutoUpdate() || resource.getLatestVersionHref() == null) {
                continue;
            }
            final EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performBasicHttpRequest(
                    _settingsService.createDeliveryUrl(resource.getLatestVersionHref()), resource, _collection, null);
            // try-with-resources closes the body even when the status check throws.
            try (ResponseBody body = tokenResponse.response.body()) {
                if (!tokenResponse.response.isSuccessful()) {
                    throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Invalid response. ", null, tokenResponse.requestUrl,
                            tokenResponse.response.code());
                }
                final ContentDescriptor desc = (ContentDescriptor) resource.jsonToDescriptor(body.byteStream());
                // The descriptor is applied to the resource before its files are queued.
                resource.applyDescriptor(desc);
                // A null files map queues nothing. Each key is both the path appended to
                // contentUrl and the file name under the content directory. For example, key
                // a/b.png downloads contentUrl followed by a/b.png into contentDir/a/b.png, and
                // the map value goes as the third FileDownload argument.
                for (final Map.Entry<String, String> file : desc.files != null ? desc.files.entrySet() : new ArrayList<Map.Entry<String, String>>()) {
                    files.add(new FileDownload(new URL(_settingsService.createDeliveryUrl(desc.contentUrl + file.getKey())),
                            new File(_fileUtils.getContentDirectory(resource), file.getKey()), file.getValue()));
                }
            }
            // Recorded only after this resource's files were queued without an exception.
            _fetched.put(reference, tokenResponse.response.header("Last-Modified"));
        }
        return files;
    }

    @Override
    public String getThreadDescription() {
        return "Shared resources of " + _collection.getId();
    }
}
