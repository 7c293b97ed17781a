/*
 * Round tinted button image with fixed padding, a circular background, a square size and a colour
 * that switches from primary to accent while pressed. The view is its own touch listener. It tints
 * background and image on touch down and restores them on up or cancel, while clicks still reach
 * any click listener.
 */
package com.torvenia.lexuz.mobile.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.arlib.floatingsearchview.util.Util;
import com.torvenia.lexuz.mobile.R;

public class CircleImageView extends ImageView implements View.OnTouchListener {

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 30 dp converted to pixels for the current screen density, used on all four sides.
        int padding = Util.dpToPx(30);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.ic_spinner_circle);
        setOnTouchListener(this);
        // getBackground is non-null only because setBackgroundResource ran first. getDrawable is
        // null without an image supplied through the layout's src; then only the background is
        // tinted.
        getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        if (getDrawable() != null)
            getDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whichever spec has the smaller size is passed for both dimensions, so the view is
        // square. Width 400 and height 300 both become the height spec, 300; width 200 and height
        // 500 both become the width spec. The chosen spec's mode goes with it.
        int width  = widthMeasureSpec;
        int height = heightMeasureSpec;

        // The sizes are compared without the specs' mode bits.
        if(MeasureSpec.getSize(width) > MeasureSpec.getSize(height)) {
            width = height;
        }

        super.onMeasure(width, width);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Fetched on each event because the image can change after init; the background is
        // expected to be non-null because init set it.
        Drawable drawable = getDrawable();
        Drawable background = getBackground();

        switch(event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                background.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent),
                        PorterDuff.Mode.SRC_IN);
                if (drawable != null)
                    drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent),
                            PorterDuff.Mode.SRC_IN);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                background.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                if (drawable != null)
                    drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                break;

        }

        // Returning true consumes the event and skips ImageView's own touch handling. With a click
        // listener set it returns false, so that handling runs and performs the click.
        return !hasOnClickListeners();
    }
}
