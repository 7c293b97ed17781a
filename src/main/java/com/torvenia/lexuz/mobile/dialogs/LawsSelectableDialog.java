/*
 * Shows a dialog with five options and reports the tapped one to an optional listener as its
 * OnSelectListener code, then dismisses itself. It reuses the calendar dialog's title string.
 */
package com.torvenia.lexuz.mobile.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.torvenia.lexuz.mobile.R;

public class LawsSelectableDialog extends Dialog {

    private OnSelectListener listener;
    private TextView uzb, rus, vse, eng, lot;

    public LawsSelectableDialog(Context context) {
        super(context);

        setCustomView(R.layout.dialog_laws_selectable);

        setTitle(context.getString(R.string.dialog_calendar_title));

        // Children 0 to 4 of dialog_laws_selectable are bound in order to VSE, RUS, ENG, UZB and
        // LOT, matching codes 0 to 4, so the layout must keep that order and have at least five
        // TextView children.
        vse = (TextView) view.getChildAt(0);
        rus = (TextView) view.getChildAt(1);
        eng = (TextView) view.getChildAt(2);
        uzb = (TextView) view.getChildAt(3);
        lot = (TextView) view.getChildAt(4);

        vse.setOnClickListener(v -> select(OnSelectListener.VSE));
        rus.setOnClickListener(v -> select(OnSelectListener.RUS));
        eng.setOnClickListener(v -> select(OnSelectListener.ENG));
        uzb.setOnClickListener(v -> select(OnSelectListener.UZB));
        lot.setOnClickListener(v -> select(OnSelectListener.LOT));
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void select(int locale) {
        if (listener != null)
            listener.onSelect(locale);

        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * The codes overlap in value with CalendarSelectableDialog's but not in meaning: RUS is 1 in
     * both, while UZB is 0 there and 3 here.
     */
    public interface OnSelectListener {
        int VSE = 0;
        int RUS = 1;
        int ENG = 2;
        int UZB = 3;
        int LOT = 4;

        void onSelect(int locale);
    }
}
