package com.draratro.digitalimaging.alibrary.model.enums;

/**
 * Device or activity orientation.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
