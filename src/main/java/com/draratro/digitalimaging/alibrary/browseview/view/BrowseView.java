package com.draratro.digitalimaging.alibrary.browseview.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.view.DpsRecyclerView;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The browse page of a collection: a grid of cards, one per viewable element.
 */
public class BrowseView extends DpsRecyclerView {
    public interface OnCardClickListener {
        void onCardClick(CollectionElement element, ImageCardView card);
    }

    private static final int COLUMNS = 2;

    @Inject
    ViewFactory _viewFactory;

    private final List<CollectionElement> _elements = new ArrayList<>();
    private OnCardClickListener _listener;

    public BrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(new CardAdapter());
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        _listener = listener;
    }

    public void setElements(List<CollectionElement> elements) {
        _elements.clear();
        _elements.addAll(elements);
        getAdapter().notifyDataSetChanged();
    }

    private static class CardHolder extends RecyclerView.ViewHolder {
        final ImageCardView card;

        CardHolder(ImageCardView card) {
            super(card);
            this.card = card;
        }
    }

    private class CardAdapter extends RecyclerView.Adapter<CardHolder> {
        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardHolder(_viewFactory.createImageCardView(parent));
        }

        @Override
        public void onBindViewHolder(final CardHolder holder, int position) {
            final CollectionElement element = _elements.get(position);
            holder.card.bind(element);
            holder.card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_listener != null) {
                        _listener.onCardClick(element, holder.card);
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
