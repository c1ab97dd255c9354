package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.draratro.digitalimaging.alibrary.model.vo.ContentDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * An entity that can be an element of a collection. D is the descriptor type it is built from.
 */
public abstract class ContentElement<D extends ContentDescriptor> extends Entity {
    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField
    private String _title;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> _productIds;
    @DatabaseField
    private String _thumbnailHref;

    public String getTitle() {
        return _title;
    }

    /**
     * The card image, relative to the delivery service; null when there is none. Downloaded with
     * the browse page of a collection holding it, to FileUtils.getThumbnailFile(this).
     */
    public String getThumbnailHref() {
        return _thumbnailHref;
    }

    /**
     * The product ids that entitle a reader to this content; empty when it is free.
     */
    public List<String> getProductIds() {
        return _productIds == null ? Collections.<String>emptyList() : _productIds;
    }

    @Override
    public void applyDescriptor(EntityDescriptor desc) {
        super.applyDescriptor(desc);
        if (desc instanceof ContentDescriptor) {
            ContentDescriptor content = (ContentDescriptor) desc;
            _title = content.title;
            _productIds = content.productIds == null ? null : new ArrayList<>(content.productIds);
            _thumbnailHref = content.thumbnailHref;
        }
    }
}
