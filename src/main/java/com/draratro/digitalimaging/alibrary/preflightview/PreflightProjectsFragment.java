/*
 * Shows the signed-in user's accounts, each followed by its projects, in a grid the user can pull
 * to refresh. Between onStart and onStop the fragment listens to the model's account-refreshed
 * signal and posts each dispatch to the UI thread. There, showProjectView rebuilds the shared row
 * list and notifies the adapter. onStart shows any accounts already held and always asks for a
 * fresh load, whose result arrives through the same signal.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.model.preflight.MasterAccount;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The pull-to-refresh grid of the user's accounts and their projects.
 */
public class PreflightProjectsFragment extends Fragment {
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    PreflightModel _preflightModel;

    PreflightProjectsAdapter _projectsAdapter;

    /**
     * The same list object is handed to the adapter, so rows are changed in place here and then
     * announced with notifyDataSetChanged.
     */
    private final List<Object> _items = new ArrayList<>();
    private SwipeRefreshLayout _swipeRefresh;
    private View _loadingView;

    /**
     * Dispatches arrive on whatever thread the model signals from, so the view work is posted to
     * the UI thread; the accounts passed in are not used, because showProjectView reads them from
     * the model.
     */
    private final Signal.Handler<List<MasterAccount>> _accountsRefreshedHandler = new Signal.Handler<List<MasterAccount>>() {
        @Override
        public void onDispatch(final List<MasterAccount> accounts) {
            // Switches the fragment to its project view when run.
            _threadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    showProjectView();
                }
            });
        }
    };

    public PreflightProjectsFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_preflight_projects, container, false);
        _loadingView = view.findViewById(R.id.preflight_projects_loading);
        _swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.preflight_projects_refresh);
        // Pull-to-refresh asks the model to reload accounts; nothing else happens here.
        _swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                _preflightModel.refreshAccounts();
            }
        });
        // There is one column per 150 dp of screen width, never fewer than one: 600 dp gives 4
        // columns, and 120 dp gives 0, which is raised to 1.
        final int columns = Math.max(1, getResources().getConfiguration().screenWidthDp / 150);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columns);
        // Project cards (view type 1) take one grid column, while headers and error rows span the full
        // row. With 3 columns, a header fills its row and cards sit three per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                int viewType = _projectsAdapter.getItemViewType(position);
                switch (viewType) {
                    case 1:
                        return 1;
                }
                return columns;
            }
        });
        final RecyclerView projectsView = (RecyclerView) view.findViewById(R.id.preflight_projects_list);
        projectsView.setLayoutManager(layoutManager);
        _projectsAdapter = new PreflightProjectsAdapter(getActivity(), _items);
        projectsView.setAdapter(_projectsAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribing before requesting the refresh means its result is not missed; the handler is
        // removed in onStop, so no dispatch reaches a stopped fragment.
        _preflightModel.getAccountListRefreshedSignal().add(_accountsRefreshedHandler);
        if (_preflightModel.getAccounts() != null) {
            showProjectView();
        }
        _preflightModel.refreshAccounts();
    }

    @Override
    public void onStop() {
        super.onStop();
        _preflightModel.getAccountListRefreshedSignal().remove(_accountsRefreshedHandler);
    }

    /**
     * Rebuilds the rows from the model's accounts and swaps the spinner for the list. UI thread.
     */
    void showProjectView() {
        // A posted dispatch can run after the view is destroyed, and then there is nothing to
        // update.
        if (getView() == null) {
            return;
        }
        // Rows are rebuilt from scratch. Account A with two projects and account B with none give
        // [A, p1, p2, B, NoProjectsError], while a null or empty account list gives a single
        // NoAccountsError row.
        _items.clear();
        final List<MasterAccount> accounts = _preflightModel.getAccounts();
        if (accounts == null || accounts.isEmpty()) {
            _items.add(new PreflightProjectsAdapter.NoAccountsError());
        } else {
            for (MasterAccount account : accounts) {
                _items.add(account);
                if (account.getPublications().isEmpty()) {
                    _items.add(new PreflightProjectsAdapter.NoProjectsError());
                } else {
                    _items.addAll(account.getPublications());
                }
            }
        }
        _projectsAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh spinner and replaces the first-load indicator with the list;
        // both steps are harmless when the views are already in that state.
        _swipeRefresh.setRefreshing(false);
        _loadingView.setVisibility(View.GONE);
        _swipeRefresh.setVisibility(View.VISIBLE);
    }
}
