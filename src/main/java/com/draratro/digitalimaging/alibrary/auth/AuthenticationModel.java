/*
 * Exposes authentication state and sign-in and sign-out actions by wrapping an
 * AuthenticationProvider and re-dispatching its changes on the model's own signal. The constructor
 * subscribes to the provider. The handler maps "isAuthenticated" to "isSignedIn" and
 * "isAuthenticationEnabled" to "hasAuthentication", updates stored collection references, and on
 * logout unpins collections and restarts navigation. Operation tracking goes through an
 * OperationOwnerDelegate, which announces each change of the current operation as
 * "currentStateChangingOperation". signIn and signOut start an operation on the background
 * executor only while no state-changing operation is current.
 */
package com.draratro.digitalimaging.alibrary.auth;

import android.content.Intent;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;
import com.draratro.digitalimaging.alibrary.collectionview.controller.LoadAt;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;
import com.draratro.digitalimaging.alibrary.operation.OperationOwner;
import com.draratro.digitalimaging.alibrary.operation.OperationOwnerDelegate;
import com.draratro.digitalimaging.alibrary.operation.SignInOperation;
import com.draratro.digitalimaging.alibrary.operation.SignOutOperation;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.DatabaseUtils;
import com.draratro.digitalimaging.alibrary.utils.ModificationKey;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthenticationModel implements OperationOwner {
    @Inject OperationFactory _operationFactory;
    @Inject BackgroundExecutor _executor;
    @Inject SettingsService _settingsService;
    @Inject PinManager _pinManager;
    @Inject DatabaseUtils _databaseUtils;
    /**
     * All OperationOwner calls below pass straight to this delegate. Its hook publishes each
     * change of the current operation, which AuthenticationHandler listens for so it can attach
     * its sign-in completion handler.
     */
    private final OperationOwnerDelegate _operationOwnerDelegate = new OperationOwnerDelegate( null ) {

        @Override
        protected void onStateChangingOperationChange( final Operation oldOperation, final Operation newOperation ) {
            _changedSignal.dispatch( PropertyChange.createList( AuthenticationModel.this, "currentStateChangingOperation", oldOperation, newOperation ) );
        }
    };

    private final Signal.Handler<PropertyChange<AuthenticationProvider>> _authenticationChangedHandler = new Signal.Handler<PropertyChange<AuthenticationProvider>>() {

        @Override
        public void onDispatch( final PropertyChange<AuthenticationProvider> change ) {
            if ( change.getPropertyName().equals( "isAuthenticated" ) ) {
                // In preview mode the stored references are left untouched, but the isSignedIn
                // dispatch and the logout handling below still run.
                if (!_settingsService.isPreview()) {
                    // The new value is unboxed as a Boolean. True means the provider has just
                    // authenticated, and false means it has just logged out.
                    if ( (Boolean) change.getNewValue() ) { // login
                        markRestrictedContentToTryAutoVisibilityUpdateAndTryAutoUpdate();
                    } else { // logout
                        markRestrictedContentToForceAutoUpdate();
                    }
                }
                // Listeners hear about the change before the logout navigation below is started.
                _changedSignal.dispatch( PropertyChange.createList( AuthenticationModel.this, "isSignedIn", change.getOldValue(), change.getNewValue() ) );
                if ( !(Boolean) change.getNewValue() ) {
                    // unpin collections the user is no longer entitled to and restart at the top-level content
                    _pinManager.unpinNonEntitledCollections();
                    // On logout, the app restarts at the current publication's top-level content,
                    // passed to CollectionActivity as the "load_at" extra.
                    CollectionElement topLevelElement = MainApplication.getPublication().getCurrent().getTopLevelContent();
                    LoadAt loadAt = new LoadAt( LoadAt.Type.LOAD_VIA_TOP_LEVEL_CONTENT, topLevelElement.getId() );
                    Intent intent = new Intent( MainApplication.getAppContext(), CollectionActivity.class );
                    intent.putExtra( "load_at", loadAt );
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity. CLEAR_TASK drops the existing task, so
                    // no earlier screen stays on the back stack.
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                    MainApplication.getAppContext().startActivity( intent );
                }
            } else if ( change.getPropertyName().equals( "isAuthenticationEnabled" ) ) {
                _changedSignal.dispatch( PropertyChange.createList( AuthenticationModel.this, "hasAuthentication", change.getOldValue(), change.getNewValue() ) );
            }
        }
    };
    /**
     * Assigned in the constructor. The handlers above read it only when they dispatch, which
     * happens after construction.
     */
    private final SignalFactory.SignalImpl<List<PropertyChange<AuthenticationModel>>> _changedSignal;
    private final AuthenticationProvider _authenticationProvider;

    @Inject
    public AuthenticationModel( final SignalFactory signalFactory, final AuthenticationProvider authenticationProvider ) {
        _changedSignal = signalFactory.createSignal();
        _authenticationProvider = authenticationProvider;
        // The handler is a field initializer, so it already exists when it is added here. Nothing
        // in this class ever removes it.
        _authenticationProvider.getChangedSignal().add( _authenticationChangedHandler );
    }

    @Override
    public Operation<?> getCurrentStateChangingOperation() {
        return _operationOwnerDelegate.getCurrentStateChangingOperation();
    }

    @Override
    public void registerOperation( final Operation<?> operation ) {
        _operationOwnerDelegate.registerOperation( operation );
    }

    @Override
    public void operationComplete( final Operation<?> operation ) {
        _operationOwnerDelegate.operationComplete( operation );
    }

    @Override
    public boolean validateKey( final ModificationKey key ) {
        return _operationOwnerDelegate.validateKey( key );
    }

    public Signal<List<PropertyChange<AuthenticationModel>>> getChangedSignal() {
        return _changedSignal;
    }

    public SignInOperation signIn( final String username, final String password ) {
        // Only one state-changing operation may run at a time. While a sign-in or sign-out is
        // current, this returns null without starting anything, so callers must check for null.
        if ( getCurrentStateChangingOperation() == null ) {
            final SignInOperation operation = _operationFactory.createSignIn( this, username, password );
            try {
                operation.start( _executor );
                return operation;
            } catch ( final Operation.DoubleStartException e ) {
                DpsLog.w( DpsLogCategory.MODEL, e, "Unexpected double start" );
            }
        }
        return null;
    }

    public SignOutOperation signOut() {
        if ( getCurrentStateChangingOperation() == null ) {
            final SignOutOperation operation = _operationFactory.createSignOut( this );
            try {
                operation.start( _executor );
                return operation;
            } catch ( final Operation.DoubleStartException e ) {
                DpsLog.w( DpsLogCategory.MODEL, e, "Unexpected double start" );
            }
        }
        return null;
    }

    /**
     * Each call asks the provider directly; the model keeps no copy of the state.
     */
    public boolean isSignedIn() {
        return _authenticationProvider.isAuthenticated();
    }

    public boolean isAuthenticationUsingWebView() {
        return _authenticationProvider.isAuthenticationUsingWebView();
    }

    public boolean hasAuthentication() {
        return _authenticationProvider.isAuthenticationEnabled();
    }
    
	/**
	 * Runs on logout. It flags every unversioned collection reference with a hash for a forced
	 * update and persists each one in the background. An empty list changes nothing.
	 */
	public void markRestrictedContentToForceAutoUpdate() {
		List<UnversionedReference> references = _databaseUtils.getAllUnversionedReferenceCollectionWithHash();
		for (UnversionedReference<FilteredCollection> reference : references) {
			reference.setForceAutoUpdate( true );
			reference.backgroundPersist();
		}
	}

	/**
	 * Runs on login. It flags each such reference for both a visibility update and a content
	 * update, then persists it in the background.
	 */
	public void markRestrictedContentToTryAutoVisibilityUpdateAndTryAutoUpdate() {
		List<UnversionedReference> references = _databaseUtils.getAllUnversionedReferenceCollectionWithHash();
		for (UnversionedReference<FilteredCollection> reference : references) {
			reference.setTryAutoVisibilityUpdate( true );
			reference.setTryAutoUpdate( true );
			reference.backgroundPersist();
		}
	}
}
