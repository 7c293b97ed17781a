package com.torvenia.lexuz.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import com.torvenia.lexuz.mobile.R;

public class CalendarView extends GridLayout {

    private GridLayout root;

    public CalendarView(Context context) {
        super(context);
        init();
    }


    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Fills root, a separate GridLayout created here and added to this view, with 7 × 7 = 49
     * cells in seven columns. Inflating with attachToRoot false applies root's layout params, and
     * addView does the attaching.
     */
    private void init() {
        root = new GridLayout(getContext());
        // ALIGN_BOUNDS aligns children by their view bounds and ignores margins.
        root.setAlignmentMode(ALIGN_BOUNDS);

        root.setColumnCount(7);

        for(int i = 0; i < 7*7; i++) {
            View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_calendar, root, false);
            root.addView(childView);
        }
        addView(root);
    }

}
