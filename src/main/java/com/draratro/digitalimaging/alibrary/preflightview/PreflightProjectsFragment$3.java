package com.draratro.digitalimaging.alibrary.preflightview;

import android.support.v7.widget.GridLayoutManager;

/**
 * Project cards (view type 1) take one grid column, while headers and error rows span the full
 * row. With 3 columns, a header fills its row and cards sit three per row.
 */
class PreflightProjectsFragment$3 extends GridLayoutManager.SpanSizeLookup {
    final PreflightProjectsFragment fragment;
    final int columns;

    PreflightProjectsFragment$3(PreflightProjectsFragment outerFragment, int columnCount) {
        fragment = outerFragment;
        columns = columnCount;
    }

    public int getSpanSize(int position) {
        int viewType = fragment._projectsAdapter.getItemViewType(position);
        switch (viewType) {
            case 1:
                return 1;
        }
        return columns;
    }
}
