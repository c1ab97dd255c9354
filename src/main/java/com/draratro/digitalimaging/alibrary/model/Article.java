package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draratro.digitalimaging.alibrary.model.vo.ArticleDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;

import javax.inject.Inject;

/**
 * An article version.
 */
@DatabaseTable
public class Article extends DynamicContent<ArticleDescriptor> {
    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField
    private boolean _fitToScreen;

    public Article() {
    }

    /**
     * True when the article's pages are scaled to fit the screen rather than to its width.
     */
    public boolean isFitToScreen() {
        return _fitToScreen;
    }

    @Override
    public void applyDescriptor(EntityDescriptor desc) {
        super.applyDescriptor(desc);
        if (desc instanceof ArticleDescriptor) {
            _fitToScreen = ((ArticleDescriptor) desc).isFitToScreen;
        }
    }
}
