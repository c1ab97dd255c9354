package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.utils.ModificationKey;

/**
 * Ready-made {@link OperationOwner} behaviour to delegate to: holds the current state-changing
 * operation and reports each change through onStateChangingOperationChange. Keys it does not know
 * are checked with the optional parent owner.
 */
public class OperationOwnerDelegate implements OperationOwner {
    private final OperationOwner _parent;
    private Operation<?> _current;

    public OperationOwnerDelegate(final OperationOwner parent) {
        _parent = parent;
    }

    @Override
    public synchronized Operation<?> getCurrentStateChangingOperation() {
        return _current;
    }

    @Override
    public void registerOperation(final Operation<?> operation) {
        if (!operation.isStateChanging()) {
            return;
        }
        final Operation<?> old;
        synchronized (this) {
            old = _current;
            _current = operation;
        }
        onStateChangingOperationChange(old, operation);
    }

    @Override
    public void operationComplete(final Operation<?> operation) {
        synchronized (this) {
            if (_current != operation) {
                return;
            }
            _current = null;
        }
        onStateChangingOperationChange(operation, null);
    }

    @Override
    public boolean validateKey(final ModificationKey key) {
        final Operation<?> current = getCurrentStateChangingOperation();
        if (key != null && current != null && current.getKey() == key) {
            return true;
        }
        return _parent != null && _parent.validateKey(key);
    }

    /**
     * Called outside the lock whenever the current state-changing operation changes.
     */
    protected void onStateChangingOperationChange(final Operation oldOperation, final Operation newOperation) {
    }
}
