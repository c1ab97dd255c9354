package com.draratro.digitalimaging.alibrary.operation.purge;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Removes from the device what an unpinned collection no longer needs kept: the files that pinning
 * it downloaded, unless another pinned collection holds the same content.
 */
@Singleton
public class PurgeManager {
    private final PersistenceManager _persistenceManager;
    private final FileUtils _fileUtils;

    @Inject
    public PurgeManager(PersistenceManager persistenceManager, FileUtils fileUtils) {
        _persistenceManager = persistenceManager;
        _fileUtils = fileUtils;
    }

    /**
     * Deletes the files (every version's content files and card images) of the elements of
     * collection that no pinned collection holds, and marks its parts not downloaded. collection
     * must be unpinned already. Queries the database, so it runs off the UI thread.
     */
    public void purgeUnpinnedCollection(FilteredCollection collection) throws SQLException {
        Set<String> held = new HashSet<>();
        for (FilteredCollection pinned : _persistenceManager.createDao(FilteredCollection.class).queryBuilder().where().ne("_pinStates", 0).query()) {
            for (CollectionElement element : CollectionElement.queryForCollection(pinned.getId())) {
                held.add(element.getUnversionedReference().getEntityId());
            }
        }
        for (CollectionElement element : CollectionElement.queryForCollection(collection.getId())) {
            ContentElement<?> content = element.getContentElement();
            if (content != null && !held.contains(content.getEntityId())) {
                File entityDirectory = _fileUtils.getContentDirectory(content).getParentFile();
                if (!_fileUtils.deleteFile(entityDirectory)) {
                    DpsLog.w(DpsLogCategory.PINNING, "Could not delete %s", entityDirectory);
                }
            }
        }
        for (FilteredCollection.DownloadPart part : FilteredCollection.DownloadPart.values()) {
            collection.setDownloaded(part, false);
        }
        collection.persist();
        DpsLog.d(DpsLogCategory.PINNING, "Purged %s", collection.getId());
    }
}
