package com.draratro.digitalimaging.alibrary.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Font support handed to the chrome views and dialogs that apply custom styles.
 */
@Singleton
public class FontUtils {

    @Inject
    public FontUtils() {
    }
}
