/*
 * Shows collection elements as cards in a two-column grid. setElements replaces the owned list and
 * refreshes the adapter. The adapter picks an HTML card for elements whose content is a
 * DynamicBanner and an image card otherwise. Image cards report clicks to the card listener with
 * their element and card, while HTML cards get no click handling. The scroll listener runs the
 * end-reached callback on every scroll event that leaves the grid unable to scroll further down,
 * so it can run several times at the end.
 */
package com.draratro.digitalimaging.alibrary.browseview.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.view.DpsRecyclerView;
import com.draratro.digitalimaging.alibrary.model.DynamicBanner;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The browse page of a collection: a grid of cards, one per viewable element (an HTML card for a
 * dynamic banner, else an image card). Scrolled to its end, it tells its end-reached listener.
 */
public class BrowseView extends DpsRecyclerView {
    public interface OnCardClickListener {
        void onCardClick(CollectionElement element, ImageCardView card);
    }

    private static final int COLUMNS = 2;
    private static final int IMAGE_CARD = 0;
    private static final int HTML_CARD = 1;

    @Inject
    ViewFactory _viewFactory;

    /**
     * Owned copy of the shown elements. The adapter reads positions and counts from it, so it
     * changes only through setElements.
     */
    private final List<CollectionElement> _elements = new ArrayList<>();
    private OnCardClickListener _listener;
    private Runnable _endReachedListener;

    public BrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection comes before the adapter is set, since creating card holders uses
        // _viewFactory.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(new CardAdapter());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // An empty grid cannot scroll down either, so the emptiness check keeps the
                // callback from firing before any elements are set.
                if (_endReachedListener != null && !_elements.isEmpty() && !canScrollVertically(1)) {
                    _endReachedListener.run();
                }
            }
        });
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        _listener = listener;
    }

    public void setOnEndReachedListener(Runnable listener) {
        _endReachedListener = listener;
    }

    /**
     * Clears first, then copies the given references, so later changes to the caller's list do not
     * reach the grid.
     */
    public void setElements(List<CollectionElement> elements) {
        _elements.clear();
        _elements.addAll(elements);
        getAdapter().notifyDataSetChanged();
    }

    private static class CardHolder extends RecyclerView.ViewHolder {
        CardHolder(View card) {
            super(card);
        }
    }

    private class CardAdapter extends RecyclerView.Adapter<CardHolder> {
        @Override
        public int getItemViewType(int position) {
            // The view type keeps recycled holders matched to their content, which the instanceof
            // test in onBindViewHolder relies on.
            return _elements.get(position).getContentElement() instanceof DynamicBanner ? HTML_CARD : IMAGE_CARD;
        }

        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardHolder(viewType == HTML_CARD ? _viewFactory.createHtmlCardView(BrowseView.this) : _viewFactory.createImageCardView(parent));
        }

        @Override
        public void onBindViewHolder(final CardHolder holder, int position) {
            final CollectionElement element = _elements.get(position);
            if (holder.itemView instanceof HtmlCardView) {
                ((HtmlCardView) holder.itemView).bind((DynamicBanner) element.getContentElement());
                return;
            }
            final ImageCardView card = (ImageCardView) holder.itemView;
            card.bind(element);
            // Set on every bind so a recycled card reports the element it now shows. _listener is
            // read at click time, so a listener set later still applies.
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_listener != null) {
                        _listener.onCardClick(element, card);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return _elements.size();
        }
    }
}
