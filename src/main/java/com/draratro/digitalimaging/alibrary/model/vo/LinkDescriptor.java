package com.draratro.digitalimaging.alibrary.model.vo;

/**
 * A link in a document: {"href": "..."}, relative to the delivery service.
 */
public class LinkDescriptor {
    public String href;
}
