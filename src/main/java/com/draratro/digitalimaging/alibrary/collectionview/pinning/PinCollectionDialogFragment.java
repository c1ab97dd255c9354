package com.draratro.digitalimaging.alibrary.collectionview.pinning;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.operation.OperationState;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionOperationList;
import com.draratro.digitalimaging.alibrary.utils.DatabaseUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * This DialogFragment is used to show a confirmation dialog when the user wants to change the pin state of a collection.
 */
public class PinCollectionDialogFragment extends DialogFragment {
	@Inject PinManager _pinManager;
	@Inject BackgroundExecutor _executor;
	@Inject DatabaseUtils _databaseUtils;

	// The collection element passed as argument to the dialog.
	private CollectionElement _collectionElement = null;

	// The collection passed as argument to the dialog, used to check the pinning state.
	private FilteredCollection _collection = null;

	public PinCollectionDialogFragment() {
		// Injects in the constructor, so the fields are set even when the system recreates the
		// fragment through the no-argument constructor. MainApplication must already exist.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	public static void showDialog(Activity activity, CollectionElement collectionElement, FilteredCollection collection) {
		FragmentManager fm = activity == null ? null : activity.getFragmentManager();
		// The "PinCollectionDialog" tag stops a second dialog from being added while one is shown.
		if ((fm != null) && (fm.findFragmentByTag("PinCollectionDialog") == null)) {
			PinCollectionDialogFragment pinCollectionDialog = new PinCollectionDialogFragment();

			Bundle bundle = new Bundle();
			// Only ids go into the arguments. Both objects are reloaded in onCreateDialog.
			bundle.putInt("collectionElementId", collectionElement.getId());
			bundle.putString("collectionId", collection.getId());
			pinCollectionDialog.setArguments(bundle);
			pinCollectionDialog.show(fm, "PinCollectionDialog");
			fm.executePendingTransactions();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle == null) {
			throw new IllegalArgumentException("We should have a bundle containing a Collection Id");
		}
		// -1 is the default returned for a missing key and is treated as absent, so an element id
		// of -1 cannot be passed.
		int collectionElementId = bundle.getInt("collectionElementId", -1);
		if (collectionElementId == -1) {
			throw new IllegalStateException("Bundle should contain a CollectionElement Id");
		}
		// Queries on the CollectionElement DAO are serialized on DATABASE_LOCK.
		synchronized (CollectionElement.DATABASE_LOCK) {
			try {
				_collectionElement = CollectionElement.getDao().queryForId(collectionElementId);
			} catch (SQLException e) {
				DpsLog.e(DpsLogCategory.PINNING, e, "Failed to load CollectionElement %d", collectionElementId);
			}
		}

		String collectionId = bundle.getString("collectionId");
		if (collectionId == null) {
			throw new IllegalStateException("Bundle should contain a Collection Id");
		}

		_collection = _databaseUtils.getFilteredCollection(collectionId);

		AlertDialog.Builder adBuilder = new AlertDialog.Builder(getActivity());

		// Gets the specific message to be displayed and checks if it's a change pin state dialog or else pinning the collection was in
		// progress and was unsuccessful.
		boolean resumeDownload;
		String message;
		int positiveBtnResourceId;
		int negativeBtmResourceId;
		// PINNED is checked first, so the unpin message wins if PINNED_WITH_ERROR is also set.
		if (_collection.isPinStateSet(FilteredCollection.PinState.PINNED)) {
			resumeDownload = false;
			message = String.format(getResources().getString(R.string.unpin_pinned_collection), _collection.getTitle());
			positiveBtnResourceId = R.string.yes;
			negativeBtmResourceId = R.string.no;
		} else if (_collection.isPinStateSet(FilteredCollection.PinState.PINNED_WITH_ERROR)) {
			resumeDownload = true;
			message = getResources().getString(R.string.repin_failed_collection_content_not_found);
			positiveBtnResourceId = R.string.yes;
			negativeBtmResourceId = R.string.no;
		} else {
			// Otherwise the pin operation tells whether pinning failed or is still in progress
			PinCollectionOperationList op = _pinManager.getPinOperation(_collection);
			// Only a failed pin operation offers a retry. No operation, or any other state, is
			// treated as pinning in progress, and the dialog offers to unpin.
			if (op != null && OperationState.FAILED == op.getState()) {
				resumeDownload = true;
				Throwable cause = op.getThrowable();
				// Only a DistributionException with NETWORK_UNAVAILABLE gets the no-internet text.
				// Any other cause, including null, gets the content-not-found text.
				if (cause instanceof DistributionException &&
				 ((DistributionException)cause).getErrorCode() == ViewerExceptionCode.NETWORK_UNAVAILABLE) {
					message = getResources().getString(R.string.repin_failed_collection_no_internet);
				} else {
					message = getResources().getString(R.string.repin_failed_collection_content_not_found);
				}
				DpsLog.d(DpsLogCategory.PINNING, "Pin dialog showing message %s due to throwable %s and error code %s", message,
				 cause, (cause instanceof DistributionException) ? ((DistributionException)cause).getErrorCode() : null);
				positiveBtnResourceId = R.string.yes;
				negativeBtmResourceId = R.string.no;
			} else {
				resumeDownload = false;
				message = getResources().getString(R.string.unpin_inprogress_collection);
				positiveBtnResourceId = R.string.yes;
				negativeBtmResourceId = R.string.no;
			}
		}

		// The message is parsed as HTML, so the resource strings may carry markup.
		adBuilder.setMessage(Html.fromHtml(message));

		/*
		 * Positive button ("Yes"): when the download should be resumed, pinning the collection is retried.
		 * Otherwise all collection versions are unpinned in the background.
		 */
		final boolean resume = resumeDownload;
		adBuilder.setPositiveButton(positiveBtnResourceId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// resume is the final copy of resumeDownload that the anonymous listeners can
				// capture.
				if (resume) {
					// Retry pinning the collection, unless its element could not be loaded
					if (_collectionElement != null) {
						_pinManager.pinCollection(_collectionElement, _collection, false);
					}
				} else {
					_executor.execute(new Runnable() {
						@Override
						public void run() {
							// Unpinning runs on the background executor, off the UI thread.
							_pinManager.unpinAllCollectionVersions(_collection, true);
						}
					});
				}
				dialog.dismiss();
			}
		});

		/*
		 * Negative button ("No"): when the download would have been resumed, all collection versions are unpinned
		 * in the background instead.
		 */
		adBuilder.setNegativeButton(negativeBtmResourceId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// When no retry was offered, "No" only closes the dialog.
				if (resume) {
					_executor.execute(new Runnable() {
						@Override
						public void run() {
							_pinManager.unpinAllCollectionVersions(_collection, false);
						}
					});
				}
				dialog.dismiss();
			}
		});

		AlertDialog ad = adBuilder.create();
		// Shown before the lookup because AlertDialog builds its content on show, so
		// android.R.id.message can only be found afterwards.
		ad.show();
		TextView messageText = (TextView)ad.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		return ad;
	}
}
