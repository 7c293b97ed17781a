/*
 * Adapts the platform dialog click callback to one of two app listener interfaces: a two-way
 * listener for the positive and negative buttons, or a single listener fired by the negative
 * button. Each constructor stores its listener and builds the matching callback, which Dialog
 * fetches through getClickListener and attaches to its buttons.
 */
package com.torvenia.lexuz.mobile.dialogs;

import android.content.DialogInterface;

public class DialogEvent {

    private DialogInterface.OnClickListener clickListener;
    private DialogOnClickListener listener;
    private DialogOnClickSingleListener singleListener;

    public DialogEvent(DialogOnClickListener listener) {
        this.listener = listener;
        clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive and negative buttons are routed; any other button value, such
                // as the neutral one, is ignored.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        DialogEvent.this.listener.onPositiveClick();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        DialogEvent.this.listener.onNegativeClick();
                        break;
                }
            }
        };
    }

    public DialogEvent(DialogOnClickSingleListener singleListener) {
        this.singleListener = singleListener;

        clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than the negative one is ignored, matching
                // setClickListenerSingle, which attaches only that button.
                if (which == DialogInterface.BUTTON_NEGATIVE)
                    DialogEvent.this.singleListener.onClick();
            }
        };
    }

    /**
     * Package-private, so only dialog classes in this package attach the callback.
     */
    DialogInterface.OnClickListener getClickListener() {
        return clickListener;
    }

    public interface DialogOnClickListener {
        void onPositiveClick();
        void onNegativeClick();
    }

    public interface DialogOnClickSingleListener {
        void onClick();
    }
}
