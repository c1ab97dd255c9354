package com.draratro.digitalimaging.alibrary.model.vo;

import com.draratro.digitalimaging.alibrary.entitlement.ContentVisibilityResponse;

import java.util.List;
import java.util.Map;

/**
 * A collection ("view") document. links holds "elements" and "layout"; elements, layout and
 * cardTemplates may also come embedded. restrictedCollectionMap maps the names of restricted child
 * collections to their restriction hash. readingPosition and openTo hold Collection enum names.
 * sharedResources are summaries of the shared resources the collection uses.
 */
public class CollectionDescriptor extends ContentDescriptor {
    public ElementsDescriptor elements;
    public LayoutDescriptor layout;
    public List<EntityDescriptor> cardTemplates;
    public List<ContentDescriptor> sharedResources;
    public Map<String, LinkDescriptor> links;
    public Map<String, String> restrictedCollectionMap;
    public ContentVisibilityResponse contentVisibilityResponse;
    public String readingPosition;
    public String openTo;
    public boolean isHorizontalNavigationEnabled;
    public boolean isSearch;
}
