package com.draratro.digitalimaging.alibrary.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Shared storage service handed to the database upgrade; it has no members of its own yet.
 */
@Singleton
public class StorageUtils {

    @Inject
    public StorageUtils() {
    }
}
