// Stand-in for EndlessRecyclerView: a RecyclerView that, when its last row shows, asks its pager whether to load and then loads the next page, showing a progress row until setRefreshing(false).
package com.github.yasevich.endlessrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EndlessRecyclerView extends RecyclerView {
    public interface Pager {
        /** Whether the next page may be asked for now. */
        boolean shouldLoad();

        void loadNextPage();
    }

    private Pager pager;
    private int progressViewRes;
    private boolean refreshing;
    private Adapter<ViewHolder> adapter;
    private ProgressAdapter progressAdapter;

    public EndlessRecyclerView(Context context) {
        super(context);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    /** Layout shown as the last row while a page loads. */
    public void setProgressView(int layoutRes) {
        progressViewRes = layoutRes;
    }

    /** True while a page loads (shows the progress row); the pager is not asked again until false. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) return;
        this.refreshing = refreshing;
        if (progressAdapter != null) progressAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(progressAdapter.observer);
        this.adapter = adapter;
        progressAdapter = adapter == null ? null : new ProgressAdapter();
        if (adapter != null) adapter.registerAdapterDataObserver(progressAdapter.observer);
        super.setAdapter(progressAdapter);
    }

    /** The app's adapter (without the progress row). */
    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        checkLastRow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        checkLastRow();
    }

    /** After the current layout pass: when the last row shows and the pager agrees, load. */
    private void checkLastRow() {
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshing || pager == null || adapter == null || getChildCount() == 0) return;
                int lastShown = getChildAdapterPosition(getChildAt(getChildCount() - 1));
                if (lastShown >= adapter.getItemCount() - 1 && pager.shouldLoad()) {
                    setRefreshing(true);
                    pager.loadNextPage();
                }
            }
        });
    }

    /** The app's rows, then the progress row while refreshing. */
    private final class ProgressAdapter extends Adapter<ViewHolder> {
        private static final int PROGRESS_VIEW_TYPE = Integer.MIN_VALUE;

        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        private boolean showsProgress() {
            return refreshing && progressViewRes != 0;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (showsProgress() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position == adapter.getItemCount() ? PROGRESS_VIEW_TYPE : adapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == PROGRESS_VIEW_TYPE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(progressViewRes, parent, false);
                return new ViewHolder(view) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < adapter.getItemCount()) adapter.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position < adapter.getItemCount()) adapter.onBindViewHolder(holder, position, payloads);
        }
    }
}
