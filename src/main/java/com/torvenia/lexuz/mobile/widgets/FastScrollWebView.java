package com.torvenia.lexuz.mobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView with a fast-scroll thumb at its right edge, drawn and dragged by its FastScrollDelegate.
 */
public class FastScrollWebView extends WebView {

    private final FastScrollDelegate delegate = new FastScrollDelegate(this);

    public FastScrollWebView(Context context) {
        super(context);
    }

    public FastScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollDelegate getDelegate() {
        return delegate;
    }

    /**
     * How far the page scrolls vertically, in pixels.
     */
    int getScrollRange() {
        return computeVerticalScrollRange() - computeVerticalScrollExtent();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        delegate.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return delegate.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
