package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.utils.ModificationKey;

/**
 * An object whose state is changed by operations: it tracks the state-changing operation that is
 * running and accepts only that operation's key.
 */
public interface OperationOwner {
    Operation<?> getCurrentStateChangingOperation();

    void registerOperation(Operation<?> operation);

    void operationComplete(Operation<?> operation);

    boolean validateKey(ModificationKey key);
}
