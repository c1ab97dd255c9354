package com.draratro.digitalimaging.alibrary.model.enums;

import com.google.common.base.CaseFormat;
import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.Banner;
import com.draratro.digitalimaging.alibrary.model.CardTemplate;
import com.draratro.digitalimaging.alibrary.model.DynamicBanner;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.Layout;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.SharedResource;

/**
 * The kinds of delivery-service entities and the model class each is stored as. In documents and
 * hrefs a type is named in lowerCamel ("dynamicBanner").
 */
public enum EntityType {
    PUBLICATION(Publication.class),
    COLLECTION(FilteredCollection.class),
    LAYOUT(Layout.class),
    ARTICLE(Article.class),
    BANNER(Banner.class),
    DYNAMIC_BANNER(DynamicBanner.class),
    CARD_TEMPLATE(CardTemplate.class),
    SHARED_RESOURCE(SharedResource.class);

    private final Class<? extends Entity> _modelClass;

    EntityType(Class<? extends Entity> modelClass) {
        _modelClass = modelClass;
    }

    public Class<? extends Entity> getModelClass() {
        return _modelClass;
    }

    public String getName() {
        return CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, name());
    }

    /**
     * The type of an entity, or null for null.
     */
    public static EntityType parse(Entity entity) {
        for (EntityType type : values()) {
            if (type._modelClass.isInstance(entity)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The type with that document name, or null when unknown.
     */
    public static EntityType fromName(String name) {
        for (EntityType type : values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
