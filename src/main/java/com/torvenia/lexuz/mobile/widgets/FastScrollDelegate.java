/*
 * FastScrollWebView calls draw() after painting the page and passes each touch here first. Outside
 * a drag, the thumb's position comes from the page's scroll position. Once a drag starts, the
 * stored percent drives both the thumb and scrollTo(), so the thumb follows the finger rather than
 * the page's rounded scroll. The listener hears the start of a drag, each move, and the end.
 */
package com.torvenia.lexuz.mobile.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the thumb of a FastScrollWebView and scrolls the page while the thumb is dragged. The
 * indicator text shows beside the thumb during a drag.
 */
public class FastScrollDelegate {

    private final FastScrollWebView view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable thumb;
    private boolean dynamicHeight;
    private int thumbWidth, thumbHeight;
    private OnFastScrollListener listener;
    private String indicatorText;
    private boolean dragging;
    /**
     * The Y of the previous event, so each move adds only the distance covered since then.
     */
    private float lastY;
    /**
     * The drag position, from 0 at the top to 1 at the bottom.
     */
    private float percent;

    FastScrollDelegate(FastScrollWebView view) {
        this.view = view;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(dp(16));
    }

    private int dp(int value) {
        // E.g. at density 2.0, 16 dp becomes 32 px, rounded to the nearest pixel.
        return Math.round(value * view.getResources().getDisplayMetrics().density);
    }

    public void setThumbDrawable(Drawable thumb) {
        this.thumb = thumb;
        view.invalidate();
    }

    /**
     * With true, the thumb's height follows the share of the page that is visible.
     */
    public void setThumbDynamicHeight(boolean dynamicHeight) {
        this.dynamicHeight = dynamicHeight;
    }

    /**
     * Width and height in dp.
     */
    public void setThumbSize(int width, int height) {
        // Stored in pixels. Until this is called both values are 0, and the thumb has no size.
        thumbWidth = dp(width);
        thumbHeight = dp(height);
    }

    public void setOnFastScrollListener(OnFastScrollListener listener) {
        this.listener = listener;
    }

    public void setIndicatorText(String indicatorText) {
        this.indicatorText = indicatorText;
        view.invalidate();
    }

    private int getThumbHeight() {
        int range = view.getScrollRange();
        int height = view.getHeight();
        // E.g. a height of 1000 and a range of 3000 give 1000 * 1000 / 4000 = 250 px, never less
        // than the set height. When the page does not scroll, the set height is used.
        return dynamicHeight && range > 0 ? Math.max(thumbHeight, height * height / (height + range)) : thumbHeight;
    }

    private float getScrollPercent() {
        int range = view.getScrollRange();
        // A page that does not scroll uses the stored percent, which stays 0 unless a drag has set
        // it.
        return dragging || range <= 0 ? percent : (float) view.getScrollY() / range;
    }

    private int getThumbTop() {
        // E.g. percent 0.5, height 1000 and a thumb of 250 put the top at 0.5 * 750 = 375.
        return (int) (getScrollPercent() * (view.getHeight() - getThumbHeight()));
    }

    void draw(Canvas canvas) {
        if (thumb == null) return;
        // The canvas is in content coordinates, so adding the scroll offsets keeps the thumb at
        // the same place on screen.
        int top = view.getScrollY() + getThumbTop();
        int right = view.getScrollX() + view.getWidth();
        thumb.setBounds(right - thumbWidth, top, right, top + getThumbHeight());
        thumb.draw(canvas);
        if (dragging && indicatorText != null) {
            // The text ends 8 dp to the left of the thumb. Placing the baseline a third of the
            // text size below the thumb's middle puts the text near its vertical centre.
            canvas.drawText(indicatorText, right - thumbWidth - dp(8) - paint.measureText(indicatorText),
                    top + getThumbHeight() / 2f + paint.getTextSize() / 3, paint);
        }
    }

    /**
     * Takes the events of a drag that starts on the thumb; any other touch is left to the view.
     */
    boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int top = getThumbTop();
                // Touch coordinates are relative to the view, so no scroll offset is added here. A
                // miss returns false, and the WebView handles the touch itself.
                if (thumb == null || event.getX() < view.getWidth() - thumbWidth
                        || event.getY() < top || event.getY() > top + getThumbHeight()) return false;
                // Read before dragging is set, because from then on getScrollPercent() returns the
                // stored percent.
                percent = getScrollPercent();
                dragging = true;
                lastY = event.getY();
                if (listener != null) listener.onFastScrollStart(view, this);
                view.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                int track = view.getHeight() - getThumbHeight();
                int touchDeltaY = (int) (event.getY() - lastY);
                lastY = event.getY();
                // E.g. a 75 px move on a 750 px track adds 0.1, and the result is kept between 0
                // and 1.
                percent = track <= 0 ? 0 : Math.max(0, Math.min(1, percent + (float) touchDeltaY / track));
                int oldScrollY = view.getScrollY();
                view.scrollTo(view.getScrollX(), (int) (percent * Math.max(0, view.getScrollRange())));
                // The listener gets the page's actual scroll change, which can differ from the
                // finger's movement.
                if (listener != null)
                    listener.onFastScrolled(view, this, touchDeltaY, view.getScrollY() - oldScrollY, percent);
                view.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends only a drag that this delegate started.
                if (!dragging) return false;
                dragging = false;
                if (listener != null) listener.onFastScrollEnd(view, this);
                view.invalidate();
                return true;
        }
        return false;
    }

    public interface OnFastScrollListener {
        void onFastScrolled(View view, FastScrollDelegate delegate, int touchDeltaY, int viewScrollDeltaY, float scrollPercent);

        void onFastScrollStart(View view, FastScrollDelegate delegate);

        void onFastScrollEnd(View view, FastScrollDelegate delegate);
    }
}
