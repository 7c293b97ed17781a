/*
 * Shows a list of LEXYears entries, one item_laws_list row each with the year as text. A tapped
 * entry is handed to the Interfaces.OnItemClickListener when one is set.
 */
package com.torvenia.lexuz.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.models.ArrayOfLEXYear;
import com.torvenia.lexuz.mobile.utils.Interfaces;

import java.util.ArrayList;

public class LawsListAdapter extends RecyclerView.Adapter<LawsListAdapter.ViewHolder>{

    /**
     * The caller's list, read directly by getItemCount and the bind.
     */
    private ArrayList<ArrayOfLEXYear.LEXYears> data;
    private Interfaces.OnItemClickListener listener;

    public LawsListAdapter(ArrayList<ArrayOfLEXYear.LEXYears> data) {
        this.data = data;
    }

    private boolean hasListener() {
        return listener != null;
    }

    public void setListener(Interfaces.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_laws_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ArrayOfLEXYear.LEXYears years = data.get(position);
        // Appending "" makes the argument a String, so setText shows text instead of treating a
        // number as a resource id.
        holder.text.setText(years.getYear()+"");
        // The listener is checked when the click happens, so a listener set after binding still
        // receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (hasListener()) listener.onItemClick(years);

        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text =  itemView.findViewById(R.id.text);
        }
    }
}
