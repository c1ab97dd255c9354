package com.draratro.digitalimaging.alibrary.operation.download;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * App-wide download coordinator handed to every collection context; downloads themselves run as
 * operations, so it has no members of its own yet.
 */
@Singleton
public class ApplicationDownloadManager {

    @Inject
    public ApplicationDownloadManager() {
    }
}
