/*
 * Shows the codec documents that DBHelper returns as a cursor, one result row per document.
 * CursorRecycleViewAdapter moves the cursor to each row and then calls the three-argument
 * onBindViewHolder here, which reads a DocumentModel from that row and fills the item_result
 * layout. Taps on the PDF icon go to the listener set through setOnDowloandFileClickListener. Taps
 * on the share icon send a text link built from the document's lactId.
 */
package com.torvenia.lexuz.mobile.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.DocumentModel;
import com.torvenia.lexuz.mobile.utils.Interfaces;

public class CodecAdapter extends CursorRecycleViewAdapter<CodecAdapter.ViewHolder> {

    private Interfaces.LoaderListener listener;
    private ProgressDialog dialog;
    private Interfaces.OnDowloandFileClickListener onDowloandFileClickListener;
    private String TAG = "salom";

    public CodecAdapter(Context context) {
        // The cursor is fetched once, here. The list changes only through the base class's
        // observer or through swapCursor/changeCursor.
        super(context, DBHelper.getHelper().getCodec());

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_result, parent, false);
        return new ViewHolder(rowView);
    }

    public void setOnDowloandFileClickListener(Interfaces.OnDowloandFileClickListener onDowloandFileClickListener) {
        this.onDowloandFileClickListener = onDowloandFileClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, Cursor cursor, int position) {

        // The base class has already moved the cursor to position, so this reads this item's row.
        final DocumentModel documentModel = DocumentModel.getDocumentModel(cursor);
        // RecyclerView won't put this holder back in its pool for reuse by other rows; the PDF
        // icon hidden below is never made visible again in this method.
        holder.setIsRecyclable(false);

        // Shown numbers start at one: position 0 displays "1".
        holder.idTv.setText(position + 1 + "");
        holder.activeImg.setBackgroundResource(R.drawable.ic_check_circle_green_24dp);
        holder.titleTv.setText(documentModel.getTitle());
        holder.shareImg.setBackgroundResource(R.drawable.ic_share_black);
        holder.pdfImg.setBackgroundResource(R.drawable.ic_picture_as_pdf_black_24dp);
        // A pdfFile of 0 or less hides the icon. INVISIBLE rather than GONE keeps its space in the
        // row.
        if (documentModel.getPdfFile() < 1) holder.pdfImg.setVisibility(View.INVISIBLE);
        holder.pdfImg.setOnClickListener(view -> {
            // The listener may be unset, and a click then does nothing.
            if (onDowloandFileClickListener != null) {
                onDowloandFileClickListener.onDowloandClick(documentModel);
            }
        });
        holder.shareImg.setOnClickListener(view -> Utils.shareText(view.getContext(), "https://lex.uz/pages/getpage.aspx?lact_id=" + documentModel.getLactId()));
        // Appending "" turns the date value into text whatever its type.
        holder.numTv.setText(documentModel.getAcceptanceDate() + "");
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
