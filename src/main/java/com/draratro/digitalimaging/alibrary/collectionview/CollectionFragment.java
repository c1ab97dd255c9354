package com.draratro.digitalimaging.alibrary.collectionview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionViewController;
import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionViewUtils;
import com.draratro.digitalimaging.alibrary.collectionview.controller.LoadAt;
import com.draratro.digitalimaging.alibrary.collectionview.controller.ViewControllerFactory;
import com.draratro.digitalimaging.alibrary.collectionview.view.CollectionView;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import javax.inject.Inject;

/**
 * Shows one collection: its view comes from ViewFactory and its CollectionViewController builds
 * the pages. It opens at the "load_at" argument, else at the activity intent's LoadAt, else at the
 * top-level content, and keeps that LoadAt itself because the activity may replace its arguments.
 */
public class CollectionFragment extends Fragment {
    @Inject
    ViewFactory _viewFactory;
    @Inject
    ViewControllerFactory _controllerFactory;
    @Inject
    CollectionViewUtils _collectionViewUtils;
    @Inject
    SignalFactory _signalFactory;

    private LoadAt _loadAt;
    private CollectionContext _collectionContext;
    private CollectionViewController _controller;
    private CollectionView _view;
    private String _transitionName;
    /** Set while an entering shared-element transition still needs the transition view shown. */
    private boolean _transitionPending = false;
    private SignalFactory.SignalImpl<Void> _resumedSignal;

    public CollectionFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _resumedSignal = _signalFactory.createSignal();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            _loadAt = (LoadAt) savedInstanceState.getSerializable(CollectionViewUtils.EXTRA_LOAD_AT);
            _transitionName = savedInstanceState.getString("transition_name");
        } else if (getArguments() != null && getArguments().containsKey(CollectionViewUtils.EXTRA_LOAD_AT)) {
            _loadAt = (LoadAt) getArguments().getSerializable(CollectionViewUtils.EXTRA_LOAD_AT);
        } else if (getActivity() != null) {
            _loadAt = _collectionViewUtils.getLoadAtFromIntent(getActivity().getIntent());
        }
        DpsLog.d(DpsLogCategory.ACTIVITY, "CollectionFragment@%x onCreate loadAt=%s", hashCode(), _loadAt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CollectionActivity activity = (CollectionActivity) getActivity();
        _view = _viewFactory.createCollectionFragmentLayout(activity);
        if (_transitionName != null) {
            _view.getTransitionView().setTransitionName(_transitionName);
            _view.getTransitionView().setVisibility(_transitionPending ? View.VISIBLE : View.GONE);
        }
        _controller = _controllerFactory.createCollectionViewController(activity, activity.getHudViewController(), this, _view, _loadAt);
        return _view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (_collectionContext != null) {
            ((CollectionActivity) getActivity()).setCollectionContext(_collectionContext);
        }
        _resumedSignal.dispatch(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CollectionViewUtils.EXTRA_LOAD_AT, _loadAt);
        outState.putString("transition_name", _transitionName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_controller != null) {
            _controller.destroy();
            _controller = null;
        }
        _view = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_collectionContext != null) {
            _collectionContext.destroy();
            _collectionContext = null;
        }
    }

    /**
     * Called by the controller once the collection is loaded. A resumed fragment hands the context
     * to the activity at once, otherwise onResume does.
     */
    public void setCollectionContext(CollectionContext collectionContext) {
        _collectionContext = collectionContext;
        if (isResumed()) {
            ((CollectionActivity) getActivity()).setCollectionContext(collectionContext);
        }
    }

    /** Null until the collection is loaded. */
    public CollectionContext getCollectionContext() {
        return _collectionContext;
    }

    /** Dispatched each time the fragment resumes. */
    public Signal<Void> getResumedSignal() {
        return _resumedSignal;
    }

    /** The view the shared-element transition moves to; null before the view exists. */
    public View getTransitionView() {
        return _view != null ? _view.getTransitionView() : null;
    }

    /**
     * Gives the transition view the shared element's name and shows it, so the entering transition
     * has a target.
     */
    public void setTransitionName(String transitionName) {
        _transitionName = transitionName;
        _transitionPending = true;
        View transitionView = getTransitionView();
        if (transitionView != null) {
            transitionView.setTransitionName(transitionName);
            transitionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the transition view once the transition has ended, uncovering the pages. Posted: the
     * transition shows its shared elements again after its end listeners have run.
     */
    public void hideTransitionView() {
        _transitionPending = false;
        final View transitionView = getTransitionView();
        if (transitionView != null) {
            transitionView.post(new Runnable() {
                @Override
                public void run() {
                    if (!_transitionPending) {
                        transitionView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
