package com.draratro.digitalimaging.alibrary.model.vo;

import java.util.List;

/**
 * Descriptor of an entity that can be an element of a collection (collection, article, banner...).
 */
public class ContentDescriptor extends EntityDescriptor {
    public String title;
    public List<String> productIds;
}
