/*
 * Lists favourite documents from DBHelper, filling each item_favourit row with the document title.
 * Tapping a row passes its DocumentModel to the OnFavouriteItemClick listener. The "more" button
 * deletes the favourite, reloads the cursor and shows a long custom toast. That toast's undo
 * button restores the favourite and reloads again, and cancel() dismisses the latest toast.
 */
package com.torvenia.lexuz.mobile.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.models.DocumentModel;
import com.torvenia.lexuz.mobile.utils.Interfaces;

/**
 * Favourites list backed by DBHelper, built on CursorRecycleViewAdapter.
 */
public class FavouriteAdapter
        extends CursorRecycleViewAdapter<FavouriteAdapter.ViewHolder> {


    private Interfaces.OnFavouriteItemClick listener;
    private Context context;
    /**
     * Holds only the latest undo toast. Each delete replaces it, so cancel() reaches only the
     * newest one.
     */
    private Toast toast;

    public FavouriteAdapter(Context context) {
        super(context, DBHelper.getHelper().getFavourite());
        this.context = context;
    }

    public void setListener(Interfaces.OnFavouriteItemClick listener) {
        this.listener = listener;
    }

    private boolean hasListener() {
        return listener != null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favourit, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, Cursor cursor, int position) {
        final DocumentModel documentModel = DocumentModel.getDocumentModel(cursor);
        // The model is captured at bind time, so a click reports the document as it was when this
        // row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (hasListener())
                listener.onItemClick(documentModel);
        });
        holder.title.setText(documentModel.getTitle());
        Log.d("salom", "onBindViewHolder: " + documentModel.getDisplayNameForm());

        holder.more.setOnClickListener(v -> {
            // The delete and the reload both come before notifyItemRemoved. changeCursor already
            // calls notifyDataSetChanged and closes the previous cursor.
            DBHelper.getHelper().deleteFavorite(documentModel.getId());
            changeCursor(DBHelper.getHelper().getFavourite());
            notifyItemRemoved(holder.getAdapterPosition());
            toast = new Toast(context);
            // The clicked view's root is passed only for layout parameters; attachToRoot is false,
            // so the toast view stays unattached until the toast shows it.
            View view = LayoutInflater.from(context).inflate(R.layout.toast_undo, (ViewGroup) v.getRootView(), false);
            view.findViewById(R.id.undo).setOnClickListener(v1 -> {
                // Hides the pending toast first, so it doesn't stay on screen after the undo.
                toast.cancel();
                // Restores the same id that was deleted, then reloads the cursor so the row comes
                // back, and a short toast confirms the undo.
                DBHelper.getHelper().undoFavourite(documentModel.getId());
                changeCursor(DBHelper.getHelper().getFavourite());
                Toast.makeText(context, v1.getContext().getString(R.string.undo), Toast.LENGTH_SHORT).show();

            });
            toast.setView(view);
            // Shown at the bottom, raised by 50 pixels.
            toast.setGravity(Gravity.BOTTOM, 0, 50);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        });

    }

    /**
     * Does nothing when no delete has created a toast yet.
     */
    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, subText, count;
        private ImageButton more;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subText = (TextView) itemView.findViewById(R.id.sub_title);
            count = (TextView) itemView.findViewById(R.id.count);
            more = (ImageButton) itemView.findViewById(R.id.more);
        }
    }

}
