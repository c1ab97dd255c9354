/*
 * Shows the preflight project list in a RecyclerView built from one mixed list of MasterAccount
 * headers, PreflightPublication cards, and NoAccountsError or NoProjectsError markers.
 * getItemViewType maps each element's class to a type number, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it from the same element. Tapping a card records the
 * choice in preferences and in the entitlement service, then opens the collection screen.
 * Publication cards load their logos with Glide and reload them when the publication signals a new
 * logo.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.preflight.MasterAccount;
import com.draratro.digitalimaging.alibrary.model.preflight.PreflightPublication;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import java.util.List;

import javax.inject.Inject;

public class PreflightProjectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Inject
    PreferencesService _preferencesService;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    EntitlementService _entitlementService;

    /**
     * Marker types placed in the item list to show an error row instead of data; they carry no
     * fields.
     */
    static class NoAccountsError {}
    static class NoProjectsError {}

    /**
     * Held by reference, not copied, and read on each call, so changes the caller makes to the
     * list show up after the adapter is notified.
     */
    private List<Object> _items;
    private Activity _context;

    public PreflightProjectsAdapter(Activity context, List<Object> items) {
        _context = context;
        _items = items;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 2 and 3 share the error layout and differ only in the text set during binding; an
        // unrecognised type logs an error and returns null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new AccountViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_project_header, parent, false));
                break;
            case 1:
                holder = new PublicationViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_project_card, parent, false));
                break;
            case 2:
                holder = new ErrorViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_project_error, parent, false));
                break;
            case 3:
                holder = new ErrorViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_project_error, parent, false));
                break;
            default:
                DpsLog.e(DpsLogCategory.PREFLIGHT, "Unknown view type for recycler view");
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Object item = _items.get(position);
        // The type is recomputed from the element, so each cast below matches the holder that was
        // built for that same type.
        switch (getItemViewType(position)) {
            case 0:
                AccountViewHolder accountHolder = (AccountViewHolder) holder;
                MasterAccount account = (MasterAccount) item;
                accountHolder.accountView.setText(account.getTitle());
                break;

            case 1:
                final PublicationViewHolder publicationHolder = (PublicationViewHolder) holder;
                final PreflightPublication publication = (PreflightPublication) item;

                publicationHolder.nameView.setText(publication.getTitle());
                publicationHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On tap, the app-wide publication is set, the current orientation and
                        // project id are saved under "PreflightOrientation" and
                        // "PreflightPublication", and the entitlement service is pointed at the
                        // project. Navigation then starts with the same id and orientation.
                        MainApplication.setPublication(publication.getEdsPublication());
                        _preferencesService.setString("PreflightOrientation", _deviceUtils.getCurrentOrientation().toString());
                        _preferencesService.setString("PreflightPublication", publication.getId());
                        _entitlementService.setProjectId(publication.getId());
                        PreflightNavigator.goToCollectionActivity(_context, publication.getId(), _deviceUtils.getCurrentOrientation().toString());
                    }
                });

                // setPublication runs first, so the holder is already listening to this
                // publication's logo signal when refreshLogo is called; recent publications skip
                // the refresh.
                publicationHolder.setPublication(publication);
                if (!publication.isRecent()) {
                    publication.refreshLogo();
                }
                break;

            case 2:
                ErrorViewHolder accountErrorHolder = (ErrorViewHolder) holder;
                accountErrorHolder.descriptionView.setText(R.string.preflight_error_no_accounts);
                break;
            case 3:
                ErrorViewHolder projectErrorHolder = (ErrorViewHolder) holder;
                projectErrorHolder.descriptionView.setText(R.string.preflight_error_no_projects);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type defaults to 0, so an element of any other class is logged and then treated as
        // an account header. For example, the list [account, publication, publication,
        // NoProjectsError] gives types 0, 1, 1 and 3.
        int viewType = 0;
        Object item = _items.get(position);
        if (item instanceof MasterAccount) {
            viewType = 0;
        } else if (item instanceof PreflightPublication) {
            viewType = 1;
        } else if (item instanceof NoAccountsError) {
            viewType = 2;
        } else if (item instanceof NoProjectsError) {
            viewType = 3;
        } else {
            DpsLog.e(DpsLogCategory.PREFLIGHT, "Unknown object in recycler view");
        }
        return viewType;
    }

    private static class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView accountView;

        public AccountViewHolder(View view) {
            super(view);
            accountView = (TextView) view.findViewById(R.id.account_name);
        }
    }

    private static class ErrorViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionView;

        public ErrorViewHolder(View view) {
            super(view);
            descriptionView = (TextView) view.findViewById(R.id.error_description);
            // Makes links inside the error text clickable.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Declared non-static so it can use the adapter's _context and _threadUtils.
     */
    private class PublicationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView logoView;

        private PreflightPublication _publication;

        public PublicationViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.project_name);
            logoView = (ImageView) view.findViewById(R.id.project_logo);
        }

        @SuppressWarnings("ResourceAsColor")
        private void setPublication(PreflightPublication publication) {
            // A recycled holder stops listening to its previous publication's signal, so logo
            // changes on another card no longer trigger reloads of this view.
            if (_publication != null) {
                _publication.getLogoChangedSignal().remove(_logoChangedHandler);
            }

            _publication = publication;
            _publication.getLogoChangedSignal().add(_logoChangedHandler);

            // The placeholder is shown at once. When there is no logo URL, Glide.clear cancels any
            // load still running for this view from its previous binding, so an old logo cannot
            // land on it.
            logoView.setImageResource(R.drawable.preflight_placeholder);
            if (_publication.getLogoUrl() != null) {
                loadLogo();
            } else {
                Glide.clear(logoView);
            }
        }

        private void loadLogo() {
            // Glide.with rejects an activity that has already been destroyed, so no load is
            // started in that case.
            if (!_context.isDestroyed()) {
                // The logo URL is fetched with the edge-auth token sent as a request header, and
                // SOURCE caching keeps the downloaded original on disk.
                LazyHeaders headers = new LazyHeaders.Builder().addHeader("x-dps-edgeauth-token", _publication.getLogoEdgeAuthToken()).build();
                Glide.with(_context)
                        .load(new GlideUrl(_publication.getLogoUrl(), headers))
                        .fitCenter()
                        .animate(R.anim.abc_fade_in)
                        .placeholder(R.drawable.preflight_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(logoView);
            }
        }

        private Signal.Handler<String> _logoChangedHandler = new Signal.Handler<String>() {
            @Override
            public void onDispatch(final String data) {
                // A null payload is ignored. The publication is captured on the signalling thread
                // and compared again on the UI thread, where the load must start.
                if (data != null) {
                    final PreflightPublication publicationAtRequestTime = _publication;
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skip if the holder has been rebound to another publication meanwhile
                            if (_publication == publicationAtRequestTime && _publication.getLogoUrl() != null) {
                                loadLogo();
                            }
                        }
                    });
                }
            }
        };
    }
}
