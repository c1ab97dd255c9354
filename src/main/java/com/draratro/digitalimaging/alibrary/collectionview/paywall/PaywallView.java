/*
 * Builds the paywall from its layout in postConstruct, which has to run before
 * updateAuthenticationState because it sets the model and the button that method uses. The sign-in
 * button opens either the web view or the native sign-in dialog on the nearest Activity. When a
 * collection is given, a refresh operation is started on the executor. Its completion handler
 * drops the purchased offers from the entitlement service's map, then passes the remaining offer
 * titles to OffersAdapter on the UI thread.
 */
package com.draratro.digitalimaging.alibrary.collectionview.paywall;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.auth.NativeAuthenticationFragment;
import com.draratro.digitalimaging.alibrary.auth.WebViewAuthenticationFragment;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.chrome.ChromeViewType;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;
import com.draratro.digitalimaging.alibrary.operation.RefreshOffersOperation;
import com.draratro.digitalimaging.alibrary.purchasing.PurchasingService;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The paywall shown over content the reader is not entitled to: a message, the offers of the
 * collection's products that are not purchased (refreshed from the entitlement service when it
 * opens) and, while the publication has sign-in and the reader is signed out, a sign-in button.
 */
public class PaywallView extends LinearLayout {
    private AuthenticationModel _authenticationModel;
    private View _signInButton;
    /**
     * Created with the view, so the list has an adapter even when no collection is given; the list
     * stays empty until the refresh ends.
     */
    private final OffersAdapter _offersAdapter = new OffersAdapter();

    public PaywallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the paywall its services. The collection may be null (it was not found), the paywall
     * then offers sign-in only.
     */
    public void postConstruct(final Collection collection, ContentElement contentElement, final EntitlementService entitlementService,
                              AuthenticationModel authenticationModel, final ThreadUtils threadUtils, BackgroundExecutor executor,
                              SettingsService settingsService, final PurchasingService purchasingService, DeviceUtils deviceUtils,
                              ChromeCustomization chromeCustomization) {
        _authenticationModel = authenticationModel;
        // The layout must contain paywall_sign_in; the button is registered under the navigation
        // bar style for the chrome customization.
        _signInButton = findViewById(R.id.paywall_sign_in);
        chromeCustomization.registerViews(ChromeViewType.NAVIGATION_BAR_STYLE, _signInButton);
        _signInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no Activity, for example when the context unwraps to the application, a tap
                // does nothing.
                Activity activity = findActivity();
                if (activity == null) {
                    return;
                }
                if (_authenticationModel.isAuthenticationUsingWebView()) {
                    WebViewAuthenticationFragment.showAuthenticationDialog(activity);
                } else {
                    NativeAuthenticationFragment.showAuthenticationDialog(activity);
                }
            }
        });
        ((OffersRecyclerView) findViewById(R.id.paywall_offers)).setAdapter(_offersAdapter);
        // The adapter is set above this return, so a missing collection still leaves a working,
        // empty list.
        if (collection == null) {
            return;
        }
        RefreshOffersOperation operation = MainApplication.getApplication().getApplicationGraph().get(OperationFactory.class)
                .createRefreshOffersOperation(collection);
        // The handler is added before start, so a refresh that ends at once still reaches it; it
        // does not check the end state, so it shows whatever offers the service holds.
        operation.getWorkDoneSignal().add(new Signal.Handler<Operation<OperationProgress>>() {
            @Override
            public void onDispatch(Operation<OperationProgress> done) {
                final Map<String, String> offers = entitlementService.getOffers(collection);
                // Keys are passed to isPurchased and removed, with their values, when it returns
                // true; for example, {a: Monthly, b: Yearly} with b purchased leaves the single
                // row Monthly.
                offers.keySet().removeIf(purchasingService::isPurchased);
                // Views may only be changed on the UI thread; the values are copied into a new
                // list there.
                threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _offersAdapter.setOffers(new ArrayList<>(offers.values()));
                    }
                });
            }
        });
        try {
            // A second start throws DoubleStartException, which is logged; the handler stays
            // registered.
            operation.start(executor);
        } catch (Operation.DoubleStartException e) {
            DpsLog.w(DpsLogCategory.ENTITLEMENT, e, "Offers refresh of %s already started", collection.getId());
        }
    }

    /** Shows the sign-in button only while signing in is possible and the reader is signed out. */
    public void updateAuthenticationState() {
        // hasAuthentication true with isSignedIn false gives VISIBLE; any other pair gives GONE,
        // which also frees the button's space in the layout.
        boolean canSignIn = _authenticationModel.hasAuthentication() && !_authenticationModel.isSignedIn();
        _signInButton.setVisibility(canSignIn ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks base contexts until it reaches an Activity; a view inflated with a theme wrapper
     * around the Activity needs one step, and a chain ending in any other non-wrapper gives null.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** One row per offer title. */
    private static class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty, so getItemCount is 0 before the first refresh.
         */
        private List<String> _offers = new ArrayList<>();

        void setOffers(List<String> offers) {
            // The list is kept as given, not copied; notifyDataSetChanged rebinds every row.
            _offers = offers;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the row is inflated
            // unattached because RecyclerView adds it itself.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_offer, parent, false)) {
            };
        }

        /**
         * The root of view_offer is cast to TextView, so the layout's root must be one.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(_offers.get(position));
        }

        @Override
        public int getItemCount() {
            return _offers.size();
        }
    }
}
