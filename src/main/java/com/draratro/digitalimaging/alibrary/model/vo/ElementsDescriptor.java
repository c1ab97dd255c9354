package com.draratro.digitalimaging.alibrary.model.vo;

import java.util.List;

/**
 * A collection's elements document: {"elements": [content descriptors in display order]}.
 */
public class ElementsDescriptor {
    public List<ContentDescriptor> elements;
    /** The next page of the elements, when there is one. */
    public LinkDescriptor next;
}
