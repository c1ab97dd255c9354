package com.draratro.digitalimaging.alibrary.preflightview;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh asks the model to reload accounts; nothing else happens here.
 */
class PreflightProjectsFragment$2 implements SwipeRefreshLayout.OnRefreshListener {
    final PreflightProjectsFragment fragment;

    PreflightProjectsFragment$2(PreflightProjectsFragment outerFragment) {
        fragment = outerFragment;
    }

    public void onRefresh() {
        fragment._preflightModel.refreshAccounts();
    }
}
