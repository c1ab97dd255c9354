/*
 * Article document metadata, adding only the fit-to-screen flag.
 */
package com.draratro.digitalimaging.alibrary.model.vo;

/**
 * An article document.
 */
public class ArticleDescriptor extends ContentDescriptor {
    public boolean isFitToScreen;
}
