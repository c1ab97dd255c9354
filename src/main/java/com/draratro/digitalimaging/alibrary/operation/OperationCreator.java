package com.draratro.digitalimaging.alibrary.operation;

/**
 * A recipe for an operation that is built only when it is needed.
 */
public interface OperationCreator {
    Operation create();

    String getStringForLogging();
}
