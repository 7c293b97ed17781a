/*
 * Abstract RecyclerView adapter fed by an Android Cursor instead of a list. mDataValid tracks
 * whether the cursor can be used, and a DataSetObserver redraws the whole list when the cursor
 * changes or is invalidated. On each bind the cursor is moved to the requested position before the
 * subclass's three-argument onBindViewHolder runs. swapCursor and changeCursor both replace the
 * cursor, but only changeCursor closes the old one. A row further down than any bound before
 * slides up from below the screen once.
 */
package com.torvenia.lexuz.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.util.Util;

public abstract class CursorRecycleViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private Context mContext;

    private Cursor mCursor;

    /**
     * True while the cursor is present and not invalidated. The item count and binding both depend
     * on it.
     */
    private boolean mDataValid;

    /**
     * Index of the "_id" column, or -1 when there is no cursor. getItemId reads ids from it.
     */
    private int mRowIdColumn;

    private DataSetObserver mDataSetObserver;
    private OnItemClickListener listener;

    public CursorRecycleViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
        // A null cursor gives an empty list until swapCursor supplies one.
        mDataValid = cursor != null;
        mRowIdColumn = mDataValid ? mCursor.getColumnIndex("_id") : -1;
        mDataSetObserver = new NotifyingDataSetObserver();
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        // Both checks are needed because the observer can mark the data invalid while the cursor
        // reference is still held.
        if (mDataValid && mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // An invalid cursor, or a position the cursor can't reach, gives id 0.
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is ignored, so any call turns stable ids on.
        super.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be " +
                    "called when the cursor is valid");
        }
        // Moving the cursor here makes the subclass read the right row. A position out of range
        // throws instead of binding whatever row the cursor last held.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mCursor is read when the click happens, not at bind time. The listener gets
                    // the current cursor in whatever position the latest bind or lookup left it.
                    listener.onItemClick(view, position, mCursor);
                }
            });
        }
        // Only a position past the highest one animated so far slides in. For example, once rows
        // 0–5 have been shown, row 6 animates but a rebind of row 3 does not.
        if (mLastAnimatedItemPosition < position) {
            animateItem(holder.itemView);
            mLastAnimatedItemPosition = position;
        }
        onBindViewHolder(holder, mCursor, position);

    }
    /**
     * Highest position animated so far, -1 before the first bind. Nothing in this class resets it
     * when the cursor is replaced.
     */
    private int mLastAnimatedItemPosition = -1;

    /**
     * Closes the previous cursor after the swap. Because swapCursor returns null for the same
     * cursor, the active cursor is not closed here.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor again changes nothing and returns null, which also keeps
        // changeCursor from closing it.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        // The observer moves to the new cursor, so the old cursor's notifications no longer
        // refresh this adapter.
        if (oldCursor != null && mDataSetObserver != null) {
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = newCursor;
        if (mCursor != null) {
            if (mDataSetObserver != null) {
                mCursor.registerDataSetObserver(mDataSetObserver);
            }
            mRowIdColumn = newCursor.getColumnIndex("_id");
            mDataValid = true;
            notifyDataSetChanged();
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
            notifyDataSetChanged();
        }
        // The old cursor is returned still open, and the caller is responsible for closing it.
        return oldCursor;
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor, int position);

    /**
     * Passes cursor notifications on: onChanged marks the data valid, onInvalidated marks it
     * invalid, and both redraw the whole list.
     */
    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }
        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position, Cursor cursor);
    }

    /**
     * Hook for subclasses to choose a view type from the current row. By default every row gets
     * type 0.
     */
    public int getItemViewType(Cursor cursor) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor before the hook reads it. onBindViewHolder positions the cursor
        // again afterwards.
        mCursor.moveToPosition(position);
        return getItemViewType(mCursor);
    }
    private void animateItem(View view) {
        // The view starts one full screen height below its place and eases back to 0 over 300 ms.
        // The cast means the view's context has to be an Activity, or it throws
        // ClassCastException.
        view.setTranslationY(Util.getScreenHeight((Activity) view.getContext()));
        view.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(300)
                .start();
    }
}
