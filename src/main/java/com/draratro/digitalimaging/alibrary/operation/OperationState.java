package com.draratro.digitalimaging.alibrary.operation;

/**
 * Lifecycle of an {@link Operation}: NOT_STARTED, then RUNNING, then one of the final states.
 */
public enum OperationState {
    NOT_STARTED,
    RUNNING,
    COMPLETED,
    FAILED,
    CANCELLED
}
