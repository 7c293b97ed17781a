/*
 * A two-button confirmation dialog, titled Confirm by default, whose title and message setters are
 * public for callers.
 */
package com.torvenia.lexuz.mobile.dialogs;

import android.content.Context;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);

        setTitle("Confirm");
    }



    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }


    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public void setOnClickListerner(DialogEvent.DialogOnClickListener listerner) {
        super.setClickListenerDouble(listerner);
    }

    /**
     * The negative label comes first. The labels are read when setOnClickListerner attaches the
     * buttons, so this must be called before it to take effect.
     */
    public void setButtonsText(String negetive,String positive){
        this.positiveButtonText=positive;
        this.negativeButtonText=negetive;
    }
}
