/*
 * Maps a model entity to the versioned content-type string used for it, choosing by the entity's
 * runtime class. The strings are public static fields, and getMimeType returns whichever one
 * matches the entity. An entity that matches none of the listed types produces an error log and a
 * null result. The class is a singleton with an empty injectable constructor.
 */
package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.Banner;
import com.draratro.digitalimaging.alibrary.model.CardTemplate;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.DynamicBanner;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.Layout;
import com.draratro.digitalimaging.alibrary.model.Publication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VersionedEntityMimeTypes {

    /**
     * These fields are static and not final, so an assignment anywhere changes what getMimeType
     * returns for every caller.
     */
    public static String PUBLICATION = "application/vnd.adobe.publication+json; version=1";
    public static String VIEW = "application/vnd.adobe.view+json; version=2";
    public static String VIEW_ELEMENTS = "application/vnd.adobe.viewelements+json; version=2";

    public static String LAYOUT = "application/vnd.adobe.layout+json; version=1";
    public static String ARTICLE = "application/vnd.adobe.article+json; version=2";
    public static String PRODUCT_IDS = "application/vnd.adobe.productids+json; version=1";
    public static String BANNER = "application/vnd.adobe.banner+json; version=1";
    public static String DYNAMIC_BANNER = "application/vnd.adobe.dynamicbanner+json; version=1";
    public static String CARD_TEMPLATE = "application/vnd.adobe.cardtemplate+json; version=1";

    public static String SEARCH = "application/vnd.adobe.search+json; version=2";
    public static String SEARCH_ELEMENTS = "application/vnd.adobe.searchelements+json; version=2";

    @Inject
    public VersionedEntityMimeTypes() {
    }

    /**
     * The checks run in order and the first match wins, so a class that passes two tests gets the
     * earlier string. For example, a Collection whose isSearch() returns true gets SEARCH, and any
     * other Collection gets VIEW.
     */
    public String getMimeType(final Entity entity) {
        String mimeType = null;
        if (entity instanceof Publication) {
            mimeType = PUBLICATION;
        } else if (entity instanceof Collection) {
            if (((Collection) entity).isSearch()) {
                mimeType = SEARCH;
            } else {
                mimeType = VIEW;
            }
        } else if (entity instanceof Layout) {
            mimeType = LAYOUT;
        } else if (entity instanceof Article) {
            mimeType = ARTICLE;
        } else if (entity instanceof Banner) {
            mimeType = BANNER;
        } else if (entity instanceof DynamicBanner) {
            mimeType = DYNAMIC_BANNER;
        } else if (entity instanceof CardTemplate) {
            mimeType = CARD_TEMPLATE;
        } else {
            // This branch is also reached for a null entity, because instanceof is false for null.
            // In that case the log names null and the method returns null.
            DpsLog.e(DpsLogCategory.MODEL, "Entity mimetype not found: %s", entity == null ? null : entity.getClass().getSimpleName());
        }
        return mimeType;
    }
}
