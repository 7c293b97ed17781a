/*
 * A scroll listener on the RecyclerView checks each downward scroll against the adapter's item
 * count and restCount. A qualifying scroll posts startLoad(), which puts up the adapter's loader
 * row and calls the listener. The caller then appends items and calls finishLoad(), which hides
 * the row and refreshes the list. While the row is showing, further scrolls start nothing.
 */
package com.torvenia.lexuz.mobile.libs.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.libs.adapters.RecyclerLoaderAdapter;

/**
 * Starts one load when the list is scrolled to within restCount rows of its end, showing the
 * adapter's loader row until finishLoad(). After finish() no load starts again.
 */
public class LoaderHelper {

    private final RecyclerLoaderAdapter<?> adapter;
    /**
     * Defaults to 0, in which case a load starts only once the last item is visible.
     */
    private int restCount;
    private OnStartLoadListener listener;
    private boolean finish;

    public LoaderHelper(RecyclerLoaderAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setRestCount(int restCount) {
        this.restCount = restCount;
    }

    public void setOnStartLoadListener(OnStartLoadListener listener) {
        this.listener = listener;
    }

    public void attachToRecyclerView(RecyclerView list) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // E.g. 20 items and restCount 5 start a load as soon as position 15 or later is
                // visible. The change is posted because the adapter must not be changed inside a
                // scroll callback.
                if (dy > 0 && manager.findLastVisibleItemPosition() >= adapter.getItemsCount() - restCount)
                    recyclerView.post(LoaderHelper.this::startLoad);
            }
        });
    }

    private void startLoad() {
        // onScrolled fires many times per gesture, and this guard keeps it to one load at a time.
        if (finish || adapter.isLoading()) return;
        adapter.setLoading(true);
        if (listener != null) listener.onStartLoad();
    }

    public void finishLoad() {
        adapter.setLoading(false);
        // Removing the loader row alone would not show the items appended during the load.
        adapter.notifyDataSetChanged();
    }

    public void finish() {
        finish = true;
    }

    public boolean isFinish() {
        return finish;
    }

    public interface OnStartLoadListener {
        void onStartLoad();
    }
}
