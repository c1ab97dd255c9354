package com.draratro.digitalimaging.alibrary.operation;

/**
 * Progress of a file list download: files finished out of files listed, plus bytes received.
 */
public class FileListDownloadProgress extends OperationProgress {
    private final long _bytes;

    public FileListDownloadProgress(final long filesDone, final long filesTotal, final long bytes) {
        super(filesDone, filesTotal);
        _bytes = bytes;
    }

    public long getBytes() {
        return _bytes;
    }

    @Override
    public String toString() {
        return super.toString() + " files, " + _bytes + " bytes";
    }
}
