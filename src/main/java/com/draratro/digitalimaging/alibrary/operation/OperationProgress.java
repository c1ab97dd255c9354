package com.draratro.digitalimaging.alibrary.operation;

/**
 * Immutable progress snapshot of an operation: how many of its units of work are done.
 */
public class OperationProgress {
    private final long _done;
    private final long _total;

    public OperationProgress(final long done, final long total) {
        _done = done;
        _total = total;
    }

    @Override
    public String toString() {
        return _done + "/" + _total;
    }
}
