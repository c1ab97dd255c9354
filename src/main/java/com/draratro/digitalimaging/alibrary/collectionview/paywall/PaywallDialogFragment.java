package com.draratro.digitalimaging.alibrary.collectionview.paywall;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.DatabaseUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * This DialogFragment is used to show the Paywall view for a collection.
 */
public class PaywallDialogFragment extends DialogFragment {
	@Inject ViewFactory _viewFactory;
	@Inject AuthenticationModel _authenticationModel;
	@Inject EntitlementService _entitlementService;
	@Inject DatabaseUtils _databaseUtils;

	// Collection passed as argument that can be purchased through Paywall.
	private Collection _collection = null;

	// View shown inside the dialog.
	private PaywallView _paywallView = null;

	//region Show and Dismiss Methods

	/**
	 * Shows this dialog if it's not already shown.
	 */
	public static void showDialog(Activity activity, Collection collection) {
		// A null activity leaves no FragmentManager, so the call does nothing.
		FragmentManager fm = activity == null ? null : activity.getFragmentManager();
		// The "PaywallDialog" tag stops a second dialog from being added while one is shown.
		// dismissDialog finds the dialog by the same tag.
		if ((fm != null) && (fm.findFragmentByTag("PaywallDialog") == null)) {
			PaywallDialogFragment paywallDialog = new PaywallDialogFragment();

			Bundle bundle = new Bundle();
			// Only the id goes into the arguments. The collection is reloaded from the database in
			// onCreateDialog, so a recreated fragment can rebuild itself from its arguments.
			bundle.putString("collectionId", collection.getId());
			paywallDialog.setArguments(bundle);
			paywallDialog.show(fm, "PaywallDialog");
			// Runs the show transaction now, so an immediate second call already finds the tag and
			// adds no duplicate.
			fm.executePendingTransactions();
		}
	}

	/**
	 * Hides this dialog if it's already shown.
	 */
	public static void dismissDialog(Activity activity) {
		FragmentManager fm = activity == null ? null : activity.getFragmentManager();

		if (fm != null) {
			DialogFragment existingFragment = (DialogFragment) fm.findFragmentByTag("PaywallDialog");
			if (existingFragment != null) {
				existingFragment.dismiss();
			}
		}
	}

	//endregion

	//region DialogFragment Methods

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainApplication)activity.getApplicationContext()).getApplicationGraph().inject(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle == null) {
			throw new IllegalArgumentException("We should have a bundle containing a Collection Id");
		}

		String collectionId = bundle.getString("collectionId");
		if (collectionId == null) {
			throw new IllegalStateException("Bundle should contain a Collection Id");
		}

		_collection = _databaseUtils.getCollection(collectionId);

		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

		_paywallView = _viewFactory.createPaywallView(getActivity(), null, _collection, _collection);

		// Both handlers are registered here and removed in onDestroyView.
		_authenticationModel.getChangedSignal().add(_authenticationChangedHandler);
		_entitlementService.getEntitlementsChangedSignal().add(_entitlementsChangedHandler);

		// Sets the view to the current sign-in state before it is shown. The handler only reacts
		// to later changes.
		_paywallView.updateAuthenticationState();

		dialog.setContentView(_paywallView);
		// ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		_authenticationModel.getChangedSignal().remove(_authenticationChangedHandler);
		_entitlementService.getEntitlementsChangedSignal().remove(_entitlementsChangedHandler);
	}

	//endregion

	//region Signal Handlers

	/**
	 * Signal triggered when the authentication state changes.
	 * When the user is signed in, the dialog is dismissed.
	 */
	private final Signal.Handler<List<PropertyChange<AuthenticationModel>>> _authenticationChangedHandler = new
	 Signal.Handler<List<PropertyChange<AuthenticationModel>>>() {
		@Override
		public void onDispatch(List<PropertyChange<AuthenticationModel>> data) {
			for (PropertyChange<AuthenticationModel> change : data) {
				// Dismisses only when "isSignedIn" changed and the user is now signed in. Signing
				// out leaves the dialog open. dismissAllowingStateLoss lets a dispatch that
				// arrives after state was saved still close it.
				if (change.getPropertyName().equals("isSignedIn") && _authenticationModel.isSignedIn()) {
					dismissAllowingStateLoss();
				}
			}
		}
	};

	/**
	 * Signal triggered when the entitlements are changed.
	 * When any of the collection's products becomes entitled, the dialog is dismissed.
	 */
	private final Signal.Handler<List<String>> _entitlementsChangedHandler = new Signal.Handler<List<String>>() {
		@Override
		public void onDispatch(List<String> data) {
			// Dismisses when any entitled product id in the change belongs to this collection. If
			// the collection lookup returned null, this handler never dismisses.
			if (_collection != null && !Collections.disjoint(data, _collection.getProductIds())) {
				dismissAllowingStateLoss();
			}
		}
	};

	//endregion
}
