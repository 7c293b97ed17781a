/*
 * Shows a dialog with two options and reports the tapped one to an optional listener as UZB or
 * RUS, then dismisses itself.
 */
package com.torvenia.lexuz.mobile.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.torvenia.lexuz.mobile.R;

public class CalendarSelectableDialog extends Dialog {

    private OnSelectListener listener;
    private TextView uzb, rus;

    public CalendarSelectableDialog(Context context) {
        super(context);

        setCustomView(R.layout.dialog_calendar_selectable);

        setTitle(context.getString(R.string.dialog_calendar_title));

        // The first two children of dialog_calendar_selectable are taken as UZB and RUS in that
        // order, so reordering the layout swaps the reported codes.
        uzb = (TextView) view.getChildAt(0);
        rus = (TextView) view.getChildAt(1);

        uzb.setOnClickListener(v -> select(OnSelectListener.UZB));
        rus.setOnClickListener(v -> select(OnSelectListener.RUS));
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void select(int locale) {
        if (listener != null)
            listener.onSelect(locale);

        // dialog is null until show has run.
        if (dialog != null)
            dialog.dismiss();
    }

    public interface OnSelectListener {
        int UZB = 0;
        int RUS = 1;

        void onSelect(int locale);
    }
}
