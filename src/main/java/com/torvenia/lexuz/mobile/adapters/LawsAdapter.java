/*
 * Shows DocumentModel search results held in memory, built on RecyclerLoaderAdapter, which
 * receives the item_loader layout and asks for getItemsCount and the three-argument bind. Each row
 * fills item_result with a number, the title, the display name form, a PDF icon, and the lact
 * number with the date. A row tap reports the position to OnListItemClickListener, and a PDF tap
 * passes the model to OnDowloandFileClickListener. A share tap sends a link built from lactId.
 */
package com.torvenia.lexuz.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.libs.adapters.RecyclerLoaderAdapter;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.DocumentModel;
import com.torvenia.lexuz.mobile.utils.Interfaces;

import java.util.ArrayList;

public class LawsAdapter extends RecyclerLoaderAdapter<LawsAdapter.ViewHolder> {



    /**
     * The caller's list is stored as is, not copied, so the caller's later changes show here after
     * a notify call.
     */
    private ArrayList<DocumentModel> models;
    private Interfaces.OnListItemClickListener onListItemClickListener;
    private Interfaces.OnDowloandFileClickListener onDowloandFileClickListener;

    public LawsAdapter(ArrayList<DocumentModel> models) {
        // Only the loader layout goes to the superclass; result rows are inflated in
        // onCreateViewHolder.
        super(R.layout.item_loader);
        this.models = models;
    }

    public void setOnListItemClickListener(Interfaces.OnListItemClickListener listener) {
        this.onListItemClickListener = listener;
    }
    public void setOnDowloandFileClickListener(Interfaces.OnDowloandFileClickListener onDowloandFileClickListener) {
        this.onDowloandFileClickListener = onDowloandFileClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_result, parent, false));
    }

    @Override
    public int getItemsCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, int viewType) {

        final DocumentModel model = models.get(position);
        // RecyclerView won't put this holder back in its pool, and the PDF icon hidden below is
        // never made visible again in this method.
        holder.setIsRecyclable(false);
        holder.itemView.setOnClickListener(v -> {
            // Reports the position, not the model, so the listener has to look the document up in
            // the same list.
            if (onListItemClickListener != null) onListItemClickListener.onItemClick(position);

        });
        // Numbering starts at one, so position 0 shows "1".
        holder.idTv.setText(position + 1 + "");
        holder.activeImg.setBackgroundResource(R.drawable.ic_check_circle_green_24dp);
        holder.titleTv.setText(model.getTitle());
        holder.subTitleTv.setText(model.getDisplayNameForm());
        holder.shareImg.setBackgroundResource(R.drawable.ic_share_black);
        holder.pdfImg.setBackgroundResource(R.drawable.ic_picture_as_pdf_black_24dp);
        // The icon is hidden when pdfFile is 0 or negative.
        if (model.getPdfFile() < 1) holder.pdfImg.setVisibility(View.INVISIBLE);
        holder.pdfImg.setOnClickListener(view -> {
            if (onDowloandFileClickListener != null) {
                onDowloandFileClickListener.onDowloandClick(model);
            }
        });
        holder.shareImg.setOnClickListener(view -> Utils.shareText(view.getContext(), "https://lex.uz/pages/getpage.aspx?lact_id=" + model.getLactId()));
        String text;
        // The "№" line is added only when the lact number is non-null, not empty and not the
        // literal text "null". For example, number "12" gives "№ 12" above the date, while number
        // "null" gives the date alone.
        if (model.getLactNumber() != null && !model.getLactNumber().equals("")&&!model.getLactNumber().equals("null"))
            text = "№ " + model.getLactNumber() + "\n" + model.getAcceptanceDate() + "";
        else text = model.getAcceptanceDate();
        holder.numTv.setText(text);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView idTv, subTitleTv, titleTv, numTv;
        ImageView activeImg, shareImg, pdfImg;

        ViewHolder(View itemView) {
            super(itemView);
            idTv = (TextView) itemView.findViewById(R.id.id_tv);
            activeImg = (ImageView) itemView.findViewById(R.id.active_img);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            subTitleTv = (TextView) itemView.findViewById(R.id.subtitle_tv);
            shareImg = (ImageView) itemView.findViewById(R.id.share_img);
            pdfImg = (ImageView) itemView.findViewById(R.id.pdf_img);
            numTv = (TextView) itemView.findViewById(R.id.lact_number_tv);

        }
    }
}
