package com.draratro.digitalimaging.alibrary.placeholder.peekaboo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manager of the placeholder "peekaboo" feature, handed to the collection view controller.
 */
@Singleton
public class PeekabooManager {

    @Inject
    public PeekabooManager() {
    }
}
