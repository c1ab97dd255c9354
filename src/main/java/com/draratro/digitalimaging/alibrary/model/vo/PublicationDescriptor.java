package com.draratro.digitalimaging.alibrary.model.vo;

/**
 * A publication document. topLevelContent is the (usually shell) descriptor of the collection the
 * publication opens with; logoHref is the project logo, relative to the delivery service.
 */
public class PublicationDescriptor extends EntityDescriptor {
    public CollectionDescriptor topLevelContent;
    public boolean isSocialSharingEnabled;
    public boolean isSearchEnabled;
    public String logoHref;
}
