package com.draratro.digitalimaging.alibrary.operation.purge;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * App-wide purge service handed to the browse view controllers; nothing is purged yet, so it has
 * no members of its own.
 */
@Singleton
public class PurgeManager {

    @Inject
    public PurgeManager() {
    }
}
