package com.draratro.digitalimaging.alibrary.auth;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.ViewerException;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.SignInOperation;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import java.util.List;

import javax.inject.Inject;

/*
 * We use this handler to separate authentication from the display logic in NativeAuthenticationFragment.
 */
public class AuthenticationHandler {
    /**
     * Never null: the constructor throws instead of storing a null fragment.
     */
    private final NativeAuthenticationFragment _authFragment;

    /**
     * These stay null until AuthenticationHandlerFactory injects them, so a handler must come from
     * that factory before any method is called.
     */
    @Inject AuthenticationModel _authenticationModel;
    @Inject ThreadUtils _threadUtils;

    /*
     * Listens to the authentication model and waits for initiated authentication sessions to complete
     */
    private final Signal.Handler<List<PropertyChange<AuthenticationModel>>> _changeHandler =
            new Signal.Handler<List<PropertyChange<AuthenticationModel>>>() {

                @Override
                public void onDispatch( final List<PropertyChange<AuthenticationModel>> data ) {
                    for ( final PropertyChange<AuthenticationModel> change : data ) {
                        // This name must match the one AuthenticationModel dispatches when its
                        // current state-changing operation changes.
                        if ( change.getPropertyName().equals( "currentStateChangingOperation" ) ) {
                            final Operation<?> currentOp = _authenticationModel.getCurrentStateChangingOperation();
                            // A null operation or a sign-out is ignored; addOnce means this
                            // listener fires for that operation's next completion only.
                            if ( currentOp instanceof SignInOperation ) {
                                ( (SignInOperation) currentOp ).getWorkDoneSignal().addOnce( _signInDoneHandler );
                            }
                        }
                    }
                }
            };

    /*
     * Listens for an authentication operation to complete and forwards to respondToAuthentication()
     */
    private final Signal.Handler<Operation<Void>> _signInDoneHandler =
            new Signal.Handler<Operation<Void>>() {

                @Override
                public void onDispatch( final Operation<Void> operation ) {
                    // The result is read on the dispatching thread, and the fragment work is
                    // posted to the UI thread.
                    final Throwable throwable = operation.getThrowable();
                    _threadUtils.runOnUiThread( new Runnable() {

                        @Override
                        public void run() {
                            respondToAuthentication( throwable );
                        }
                    } );
                }
            };

    /*
     * Handlers are created through AuthenticationHandlerFactory, which also injects their dependencies
     */
    protected AuthenticationHandler( final NativeAuthenticationFragment authFragment ) {
        DpsLog.d( DpsLogCategory.AUTH_VIEW, "Now creating new handler." );
        // A null fragment fails here rather than on the first UI call.
        if ( authFragment != null ) {
            _authFragment = authFragment;
        } else {
            throw new IllegalArgumentException( "AuthenticationHandler must be created with a non-null AuthenticationFragment" );
        }
    }

    /*
     * The top-level call that starts the authentication process. This is asynchronous. The fragment calls
     * this, and we handle both the async authentication model work and deferral back to the UI thread.
     */
    public void handleAuthentication() {
        _authFragment.clearError();
        // When the fragment is not ready, nothing starts: no dialog, no listeners.
        if ( _authFragment.isReadyToStartAuthentication() ) {
            _authFragment.showProgressDialog();
            // Attach before signIn so the change event for the new operation reaches
            // _changeHandler.
            attach();
            final SignInOperation op = _authenticationModel.signIn( _authFragment.getAuthId(), _authFragment.getPassword() );
            // signIn returns null when another state-changing operation is running or the start
            // failed; then only the change listener can pick up a later sign-in.
            if ( op != null ) {
                op.getWorkDoneSignal().add( _signInDoneHandler );
            }
        }
    }

    /*
     * Make yourself known to the authenticationModel and react when a session ends
     */
    public void attach() {
        _authenticationModel.getChangedSignal().add( _changeHandler );
        DpsLog.d( DpsLogCategory.AUTH_VIEW, "just attached handler" );
    }

    /*
     * Tear down the references and listeners once we're no longer authenticating
     */
    public void detach() {
        DpsLog.d( DpsLogCategory.AUTH_VIEW, "now detaching handler" );
        _authenticationModel.getChangedSignal().remove( _changeHandler );
        // Only the model's current operation is unhooked.
        final Operation<?> oldOp = _authenticationModel.getCurrentStateChangingOperation();
        if ( oldOp instanceof SignInOperation ) {
            ( (SignInOperation) oldOp ).getWorkDoneSignal().remove( _signInDoneHandler );
        }
    }

    /*
     * We're here because we finished authenticating. Based on the result, either disappear or show an error
     */
    public void respondToAuthentication( final Throwable throwable ) {
        // The progress dialog is dismissed on every outcome, success or failure.
        _authFragment.dismissProgressDialog();
        // Success is read from the model, not from throwable, so a null throwable with a
        // signed-out model still shows an error.
        if ( _authenticationModel.isSignedIn() ) {
            // The state-loss variant lets the dismissal go through even after the fragment's state
            // has been saved.
            _authFragment.dismissAllowingStateLoss();
        } else {
            // Only a ViewerException flagged temporary gets the temporary message; any other
            // throwable, or null, gets the permanent one.
            if ( ( throwable instanceof ViewerException ) && ( (ViewerException) throwable ).temporary ) {
                _authFragment.showTransientError( MainApplication.getResourceString( R.string.authenticationFailedTemporary ) );
            } else {
                _authFragment.showTransientError( MainApplication.getResourceString( R.string.authenticationFailedNotTemporary ) );
            }
        }
        // Runs last, after the UI is updated, so a finished attempt leaves no listeners;
        // handleAuthentication attaches again for the next attempt.
        detach();
    }
}
