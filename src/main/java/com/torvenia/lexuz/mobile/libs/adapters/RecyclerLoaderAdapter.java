/*
 * Splits the list into the subclass's rows, counted by getItemsCount(), plus one trailing loader
 * row while loading is true. The framework's create and bind calls are routed by view type. Loader
 * positions get a plain holder around loaderLayout, and every other position goes to the
 * subclass's three-argument methods. setLoading() inserts or removes the loader row with item
 * notifications, so the list animates it.
 */
package com.torvenia.lexuz.mobile.libs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter whose subclasses bind their own rows; while a page loads, one extra row made from the
 * loader layout follows them.
 */
public abstract class RecyclerLoaderAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows the subclass binds always report type 0, so -1 marks only the loader row.
     */
    private static final int LOADER_TYPE = -1;

    private final int loaderLayout;
    private boolean loading;

    public RecyclerLoaderAdapter(int loaderLayout) {
        this.loaderLayout = loaderLayout;
    }

    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract int getItemsCount();

    public abstract void onBindViewHolder(VH holder, int position, int viewType);

    public void setLoading(boolean loading) {
        // Setting the same state again is ignored, so the row is never inserted or removed twice.
        if (this.loading == loading) return;
        this.loading = loading;
        // The loader sits right after the last item, e.g. at position 20 when there are 20 items.
        if (loading) notifyItemInserted(getItemsCount());
        else notifyItemRemoved(getItemsCount());
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public int getItemCount() {
        return getItemsCount() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < getItemsCount() ? 0 : LOADER_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADER_TYPE) {
            // ViewHolder is abstract, which is why an empty anonymous subclass is used.
            return new RecyclerView.ViewHolder(inflater.inflate(loaderLayout, parent, false)) {
            };
        }
        return onCreateViewHolder(inflater, parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The loader row has nothing to bind.
        if (viewType != LOADER_TYPE) onBindViewHolder((VH) holder, position, viewType);
    }
}
