/*
 * Keeps a publication's flags and its top-level element, which wraps an unversioned reference to
 * the top-level collection. applyDescriptor builds that element from the descriptor. persist
 * writes the collection, reference and element, then records the element's id in this row.
 * postConstruct reads the element back by that id when the publication is loaded.
 */
package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.vo.CollectionDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.PublicationDescriptor;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.Objects;

import javax.inject.Inject;

/**
 * A publication version. Its name is the project id. It opens with its top-level content: an
 * element (without parent) referring to the top-level collection.
 */
@DatabaseTable
public class Publication extends Entity {
    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField
    private boolean _socialSharingEnabled;
    @DatabaseField
    private boolean _searchEnabled;
    /**
     * 0 means no element was stored, and postConstruct then loads nothing.
     */
    @DatabaseField
    private int _topLevelContentId;

    /**
     * Not stored itself. Only its id above is stored.
     */
    private CollectionElement _topLevelContent;

    public Publication() {
    }

    /**
     * The descriptor of the publication's top-level collection, or null when it has none.
     */
    public static CollectionDescriptor getTopLevelContentDescriptor(PublicationDescriptor desc) {
        return desc.topLevelContent;
    }

    /**
     * Null while the publication is a shell.
     */
    public CollectionElement getTopLevelContent() {
        return _topLevelContent;
    }

    public boolean isSocialSharingEnabled() {
        return _socialSharingEnabled;
    }

    public boolean isSearchEnabled() {
        return _searchEnabled;
    }

    @Override
    public void applyDescriptor(EntityDescriptor desc) {
        super.applyDescriptor(desc);
        if (desc instanceof PublicationDescriptor) {
            PublicationDescriptor publication = (PublicationDescriptor) desc;
            // Both flags are overwritten by every descriptor, including a shell's.
            _socialSharingEnabled = publication.isSocialSharingEnabled;
            _searchEnabled = publication.isSearchEnabled;
            // A descriptor without top-level content keeps the current element.
            if (publication.topLevelContent != null) {
                // May create and cache a new collection, which is written only by persist.
                FilteredCollection collection = _entityFactory.getOrCreateFilteredCollection(publication.topLevelContent);
                // The element is replaced only when the collection's entity id changes. Another
                // version of the same collection keeps the existing element and reference.
                if (_topLevelContent == null || !Objects.equals(collection.getEntityId(), _topLevelContent.getUnversionedReference().getEntityId())) {
                    // The null parent marks it as top-level. An existing reference is reused, and
                    // a new one gets this collection as current and latest.
                    _topLevelContent = new CollectionElement(null, _entityFactory.getOrCreateUnversionedReference(collection.getEntityId(), collection));
                }
            }
        }
    }

    /**
     * Also writes the top-level collection, its reference and element, so they load with it.
     */
    @Override
    public void persist() throws SQLException {
        // A local copy, so all steps below use the same element even if applyDescriptor replaces
        // it meanwhile.
        CollectionElement topLevelContent = _topLevelContent;
        if (topLevelContent != null) {
            UnversionedReference<? extends ContentElement<?>> reference = topLevelContent.getUnversionedReference();
            // The rows are written in dependency order: collection, then reference, then element.
            // The element's id is read only after it is written.
            reference.getCurrent().persist();
            reference.persist();
            topLevelContent.persist();
            _topLevelContentId = topLevelContent.getId();
        }
        // This row is written last, so it carries the id just set.
        super.persist();
    }

    @Override
    public void postConstruct() {
        // A non-null element means applyDescriptor already set one, so nothing is read.
        if (_topLevelContentId != 0 && _topLevelContent == null) {
            try {
                // Reads through CollectionElement's DAO are serialized on its lock.
                synchronized (CollectionElement.DATABASE_LOCK) {
                    _topLevelContent = CollectionElement.getDao().queryForId(_topLevelContentId);
                }
            } catch (SQLException e) {
                // On failure the top-level content stays null, as for a shell.
                DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to load the top-level content of %s", getName());
            }
        }
    }
}
