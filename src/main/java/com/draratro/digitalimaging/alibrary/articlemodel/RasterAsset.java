package com.draratro.digitalimaging.alibrary.articlemodel;

/**
 * An image asset, decoded whole from the file at uri.
 */
public class RasterAsset extends Asset {
}
