package com.draratro.digitalimaging.alibrary.operation;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * App-wide operation service the collection view controller is given; operations start
 * themselves (see {@link Operation#start()}), so it has no members of its own yet.
 */
@Singleton
public class OperationManager {

    @Inject
    public OperationManager() {
    }
}
