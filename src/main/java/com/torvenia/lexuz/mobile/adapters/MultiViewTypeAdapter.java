/*
 * Shows history as one mixed list of date headers and document entries. getItemViewType maps each
 * HistoryModel's type to DATE_TYPE or ITEM_TYPE, and onCreateViewHolder inflates item_header or
 * item_codec2 for them. onBindViewHolder casts the holder according to the same type and shows
 * either the date or the title. A tap on an entry reports its position to the
 * OnListItemClickListener.
 */
package com.torvenia.lexuz.mobile.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.models.HistoryModel;
import com.torvenia.lexuz.mobile.utils.Interfaces;

import java.util.List;

public class MultiViewTypeAdapter extends RecyclerView.Adapter {
    /**
     * Headers and entries share this one list, so the positions reported by clicks index into it
     * with header rows included.
     */
    List<HistoryModel> data;
    private Interfaces.OnListItemClickListener onListItemClickListener;
    private Context context;
    private AlertDialog dialog;

    public void setOnListItemClickListener(Interfaces.OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public MultiViewTypeAdapter(List<HistoryModel> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // DATE_TYPE gets a header holder and ITEM_TYPE gets an entry holder.
        if (viewType != HistoryModel.DATE_TYPE) {
            switch (viewType) {
                case HistoryModel.ITEM_TYPE:
                    View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_codec2, parent, false);
                    return new ItemTypeViewHolder(view2);

            }

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
            return new DateTypeViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than the two known ones maps to -1.
        switch (data.get(position).type) {
            case HistoryModel.DATE_TYPE:
                return HistoryModel.DATE_TYPE;
            case HistoryModel.ITEM_TYPE:
                return HistoryModel.ITEM_TYPE;
            default:
                return -1;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryModel object = data.get(position);
        // A null entry is left unbound.
        if (object != null) {
            switch (object.type) {
                case HistoryModel.ITEM_TYPE:
                    // The cast matches because getItemViewType returned ITEM_TYPE for this same
                    // position, so onCreateViewHolder built an item_codec2 holder.
                    ItemTypeViewHolder itemTypeViewHolder = (ItemTypeViewHolder) holder;
                    itemTypeViewHolder.text.setText(object.historyData.getTitle() + "");
                    // Every entry shows the visibility icon, loaded from resources again on each
                    // bind.
                    itemTypeViewHolder.img_pdf.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visibility_black_24dp));
                    itemTypeViewHolder.itemView.setOnClickListener(v -> {
                        if (onListItemClickListener != null) {
                            // position is the index captured at bind time, and it counts header
                            // rows.
                            onListItemClickListener.onItemClick(position);
                        }
                    });
                    break;
                case HistoryModel.DATE_TYPE:
                    ((DateTypeViewHolder) holder).dateTextView.setText(object.historyData.getDate() + "");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ItemTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_pdf;
        private TextView text;
        private LinearLayout layout;

        public ItemTypeViewHolder(View itemView) {
            super(itemView);
            img_pdf = (ImageView) itemView.findViewById(R.id.img_pdf);
            text = (TextView) itemView.findViewById(R.id.text);
            layout = itemView.findViewById(R.id.layout);

        }

    }

    public static class DateTypeViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextView;

        public DateTypeViewHolder(View itemView) {
            super(itemView);
            // Looks up the view with id text inside item_header.
            dateTextView = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
