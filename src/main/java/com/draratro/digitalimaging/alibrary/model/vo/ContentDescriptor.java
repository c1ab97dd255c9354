package com.draratro.digitalimaging.alibrary.model.vo;

import java.util.List;
import java.util.Map;

/**
 * Descriptor of an entity that can be an element of a collection (collection, article, banner...).
 * thumbnailHref is its card image; an article's or dynamic banner's content files are listed in
 * files (path relative to contentUrl -> Base64 MD5, null when unknown). All hrefs are relative to
 * the delivery service.
 */
public class ContentDescriptor extends EntityDescriptor {
    public String title;
    public List<String> productIds;
    public String thumbnailHref;
    public String contentUrl;
    public Map<String, String> files;
}
