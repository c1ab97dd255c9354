package com.draratro.digitalimaging.alibrary.model;

import com.draratro.digitalimaging.alibrary.model.vo.ContentDescriptor;

/**
 * Content rendered from its own HTML or PDF files (articles, dynamic banners).
 */
public abstract class DynamicContent<D extends ContentDescriptor> extends ContentElement<D> {
}
