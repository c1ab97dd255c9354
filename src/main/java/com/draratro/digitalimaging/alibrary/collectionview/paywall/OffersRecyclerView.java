package com.draratro.digitalimaging.alibrary.collectionview.paywall;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.draratro.digitalimaging.alibrary.collectionview.view.DpsRecyclerView;

/**
 * This view shows the rows of an offer in a vertical list.
 */
public class OffersRecyclerView extends DpsRecyclerView {
	public OffersRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The default LinearLayoutManager orientation is vertical, which gives the vertical list
		// of offer rows.
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		setLayoutManager(layoutManager);
	}
}
