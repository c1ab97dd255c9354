package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.ModificationKey;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * A unit of background work with a lifecycle: started once on an executor, it runs doWork, ends
 * COMPLETED, FAILED (keeping the throwable) or CANCELLED, then releases waiters and dispatches the
 * work-done signal. A state-changing operation carries a ModificationKey and registers with its
 * owner while it runs. T is the progress type.
 */
public abstract class Operation<T> {

    /**
     * Thrown by start when the operation was already started (or cancelled before starting).
     */
    public static class DoubleStartException extends Exception {
        private static final long serialVersionUID = 1L;

        public DoubleStartException(final String message) {
            super(message);
        }
    }

    /**
     * Key handed to model mutators; null for operations that change no state.
     */
    protected ModificationKey _key;
    protected boolean _isCancelable;

    private final boolean _isStateChanging;
    private final SignalFactory.SignalImpl<Operation<T>> _progressSignal = new SignalFactory.SignalImpl<>();
    private final SignalFactory.SignalImpl<Operation<T>> _workDoneSignal = new SignalFactory.SignalImpl<>();
    private final CountDownLatch _doneLatch = new CountDownLatch(1);
    private OperationOwner _owner;
    private volatile OperationState _state = OperationState.NOT_STARTED;
    private volatile T _progress;
    private volatile Throwable _throwable;
    private Thread _worker;
    private boolean _cancelRequested;

    protected Operation(final boolean isStateChanging) {
        _isStateChanging = isStateChanging;
        _key = isStateChanging ? new ModificationKey() : null;
    }

    protected abstract void doWork() throws Throwable;

    /**
     * Starts on the shared background executor.
     */
    public void start() throws DoubleStartException {
        start(MainApplication.getApplication().getApplicationGraph().get(BackgroundExecutor.class));
    }

    /**
     * Injects the members (if the class has any), registers with the owner, then queues doWork.
     */
    public void start(final Executor executor) throws DoubleStartException {
        synchronized (this) {
            if (_state != OperationState.NOT_STARTED) {
                throw new DoubleStartException(getThreadDescription() + " is " + _state);
            }
            _state = OperationState.RUNNING;
        }
        if (hasInjectedFields()) {
            MainApplication.getApplication().getApplicationGraph().inject(this);
        }
        if (_owner != null) {
            _owner.registerOperation(this);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runWork();
            }
        });
    }

    /**
     * Asks a cancelable operation to stop: one not started yet ends at once, a running one is
     * interrupted and ends CANCELLED when doWork returns. Returns false when nothing was done.
     */
    public boolean cancel() {
        synchronized (this) {
            if (!_isCancelable || _cancelRequested || isFinished()) {
                return false;
            }
            _cancelRequested = true;
            if (_worker != null) {
                _worker.interrupt();
            }
            if (_state != OperationState.NOT_STARTED) {
                return true;
            }
            _state = OperationState.CANCELLED;
        }
        finish(OperationState.CANCELLED, null);
        return true;
    }

    public Signal<Operation<T>> getProgressSignal() {
        return _progressSignal;
    }

    /**
     * Dispatched once, with this operation, when it has finished in any final state.
     */
    public Signal<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public T getProgress() {
        return _progress;
    }

    /**
     * What doWork threw, or null.
     */
    public Throwable getThrowable() {
        return _throwable;
    }

    public OperationState getState() {
        return _state;
    }

    public void waitForCompletion() throws InterruptedException {
        _doneLatch.await();
    }

    /**
     * Names the worker thread while doWork runs, and the operation in logs.
     */
    public String getThreadDescription() {
        return getClass().getSimpleName();
    }

    protected void setProgress(final T progress) {
        _progress = progress;
        _progressSignal.dispatch(this);
    }

    /**
     * Waits for a child operation and throws its failure; if this operation is cancelled while
     * waiting, the child is cancelled too.
     */
    protected static void waitForSuccess(final Operation<?> child) throws Throwable {
        try {
            child.waitForCompletion();
        } catch (InterruptedException e) {
            child.cancel();
            throw e;
        }
        if (child.getState() != OperationState.COMPLETED) {
            throw child.getThrowable() != null ? child.getThrowable() : new CancellationException(child.getThreadDescription() + " was cancelled");
        }
    }

    protected synchronized boolean isCancelRequested() {
        return _cancelRequested;
    }

    /**
     * Lets the factory attach the owner a state-changing operation registers with.
     */
    void setOwner(final OperationOwner owner) {
        _owner = owner;
    }

    boolean isStateChanging() {
        return _isStateChanging;
    }

    ModificationKey getKey() {
        return _key;
    }

    private void runWork() {
        final Thread thread = Thread.currentThread();
        final String threadName = thread.getName();
        synchronized (this) {
            _worker = thread;
        }
        Throwable failure = null;
        try {
            if (isCancelRequested()) {
                throw new InterruptedException("Cancelled before it ran");
            }
            thread.setName(getThreadDescription());
            DpsLog.v(DpsLogCategory.MODEL, "Operation started: %s", getThreadDescription());
            doWork();
        } catch (Throwable t) {
            failure = t;
        } finally {
            thread.setName(threadName);
        }
        synchronized (this) {
            _worker = null;
            // Clears an interrupt from cancel, so it does not reach the pool's next task.
            Thread.interrupted();
        }
        if (isCancelRequested()) {
            finish(OperationState.CANCELLED, failure);
        } else if (failure != null) {
            finish(OperationState.FAILED, failure);
        } else {
            finish(OperationState.COMPLETED, null);
        }
    }

    private void finish(final OperationState state, final Throwable throwable) {
        _throwable = throwable;
        _state = state;
        if (state == OperationState.FAILED) {
            DpsLog.w(DpsLogCategory.MODEL, throwable, "Operation FAILED: %s", getThreadDescription());
        } else {
            DpsLog.v(DpsLogCategory.MODEL, "Operation %s: %s", state, getThreadDescription());
        }
        if (_owner != null) {
            _owner.operationComplete(this);
        }
        // Waiters are released after the handlers ran, so they see what the handlers did.
        _workDoneSignal.dispatch(this);
        _doneLatch.countDown();
    }

    private boolean isFinished() {
        return _state == OperationState.COMPLETED || _state == OperationState.FAILED || _state == OperationState.CANCELLED;
    }

    /**
     * Only classes with @Inject fields are members-injected: those are the ones the graph lists.
     */
    private boolean hasInjectedFields() {
        for (Class<?> c = getClass(); c != Operation.class; c = c.getSuperclass()) {
            for (final Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class) && !Modifier.isStatic(field.getModifiers())) {
                    return true;
                }
            }
        }
        return false;
    }
}
