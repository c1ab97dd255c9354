package com.draratro.digitalimaging.alibrary.collectionview.drawer;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.view.DpsRecyclerView;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The navigation drawer list: the top-level collection's elements, then Settings, sign in/out (when
 * the publication has authentication) and, in debuggable builds, the test screen. A tap goes to
 * CollectionActivity.onDrawerItemSelected.
 */
public class DrawerView extends DpsRecyclerView {
    @Inject
    AuthenticationModel _authenticationModel;
    @Inject
    ThreadUtils _threadUtils;

    private DrawerAdapter _adapter;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    public void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        _adapter = new DrawerAdapter();
        setAdapter(_adapter);
    }

    public void setCollectionContext(CollectionContext context) {
        _adapter.setDrawerCollection(context.getDrawerCollection());
    }

    public Parcelable getDrawerState() {
        return getLayoutManager().onSaveInstanceState();
    }

    public void setDrawerState(Parcelable state) {
        getLayoutManager().onRestoreInstanceState(state);
    }

    public void setSuppressLayout(boolean suppress) {
        setLayoutFrozen(suppress);
    }

    public DrawerAdapter getDrawerAdapter() {
        return _adapter;
    }

    private CollectionActivity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof CollectionActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof CollectionActivity ? (CollectionActivity) context : null;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    public class DrawerAdapter extends RecyclerView.Adapter<Holder> {
        private final List<DrawerMenuItem> _items = new ArrayList<>();
        private Collection _drawerCollection;

        /** Rebuilds the rows when the sign-in state changes. */
        private final Signal.Handler<List<PropertyChange<AuthenticationModel>>> _authChangedHandler = new Signal.Handler<List<PropertyChange<AuthenticationModel>>>() {
            @Override
            public void onDispatch(List<PropertyChange<AuthenticationModel>> data) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rebuild();
                    }
                });
            }
        };

        DrawerAdapter() {
            _authenticationModel.getChangedSignal().add(_authChangedHandler);
            rebuild();
        }

        void setDrawerCollection(Collection drawerCollection) {
            _drawerCollection = drawerCollection;
            rebuild();
        }

        private void rebuild() {
            _items.clear();
            if (_drawerCollection != null && !_drawerCollection.isShell()) {
                ISignalingPagedChunk<CollectionElement> chunk = _drawerCollection.getLeadingChunk();
                if (chunk != null) {
                    for (CollectionElement element : chunk.getViewableElements()) {
                        _items.add(new DrawerMenuItem(DrawerMenuItem.Type.COLLECTION_ELEMENT, titleOf(element), element));
                    }
                }
            }
            Context context = getContext();
            _items.add(new DrawerMenuItem(DrawerMenuItem.Type.SETTINGS, context.getString(R.string.menu_settings), null));
            if (_authenticationModel.hasAuthentication()) {
                int label = _authenticationModel.isSignedIn() ? R.string.drawer_sign_out : R.string.drawer_sign_in;
                _items.add(new DrawerMenuItem(DrawerMenuItem.Type.SIGN_IN, context.getString(label), null));
            }
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                _items.add(new DrawerMenuItem(DrawerMenuItem.Type.TEST_ACTIVITY, context.getString(R.string.drawer_test_activity), null));
            }
            notifyDataSetChanged();
        }

        private String titleOf(CollectionElement element) {
            ContentElement content = element.getContentElement();
            return content.getTitle() != null ? content.getTitle() : content.getName();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final DrawerMenuItem item = _items.get(position);
            holder.title.setText(item.title);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollectionActivity activity = findActivity();
                    if (activity != null) {
                        activity.onDrawerItemSelected(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return _items.size();
        }

        public void onDestroy() {
            _authenticationModel.getChangedSignal().remove(_authChangedHandler);
        }
    }
}
