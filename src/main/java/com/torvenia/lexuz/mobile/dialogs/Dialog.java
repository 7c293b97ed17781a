/*
 * Base for the app's dialogs. It wraps an AlertDialog.Builder that subclasses configure while
 * constructing, and show turns it into a visible AlertDialog. Subclasses can add an inflated
 * custom body, a plain or custom title, a message, and one or two buttons whose taps go through
 * DialogEvent to a small listener interface. All settings go to the builder, so they must be made
 * before show; the built dialog is kept so subclasses can dismiss it.
 */
package com.torvenia.lexuz.mobile.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public abstract class Dialog {


    protected Context context;
    protected ViewGroup view;
    protected String positiveButtonText, negativeButtonText;

    private TextView title;

    /**
     * Null until show runs; each show builds a new AlertDialog and replaces this reference.
     */
    protected AlertDialog dialog;
    protected AlertDialog.Builder builder;

    private DialogInterface.OnClickListener clickListener;

    protected Dialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(this.context);
        positiveButtonText = "Ok";
        negativeButtonText = "Cancel";
    }

    protected void setCustomView(int id) {
        // Inflated without a parent, so subclasses read options from it by child index.
        view = (ViewGroup) LayoutInflater.from(context).inflate(id, null, false);
        builder.setView(view);
    }

    /**
     * Must run before setCustomTitle, which writes into the TextView created here and would
     * otherwise hit a null title.
     */
    protected void setCustomTitleView() {
        title = new TextView(context);

        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        title.setPadding(10, 30, 10, 30);
        title.setTextSize(20);

        builder.setCustomTitle(title);
    }

    /**
     * Button labels are read now, so later changes to positiveButtonText or negativeButtonText do
     * not reach these buttons.
     */
    protected void setClickListenerDouble(DialogEvent.DialogOnClickListener listener) {
        clickListener = new DialogEvent(listener).getClickListener();

        builder.setNegativeButton(negativeButtonText, clickListener);
        builder.setPositiveButton(positiveButtonText, clickListener);
    }

    /**
     * Adds only the negative button, labelled with negativeButtonText, and its listener fires only
     * for that button.
     */
    protected void setClickListenerSingle(DialogEvent.DialogOnClickSingleListener listener) {
        clickListener = new DialogEvent(listener).getClickListener();
        builder.setNegativeButton(negativeButtonText, clickListener);
    }

    public void show() {
        dialog = builder.show();
    }

    protected void setMessage(String message) {
        builder.setMessage(message);
    }

    protected void setCustomTitle(String title) {
        this.title.setText(title);
    }

    protected void setTitle(String title) {
        builder.setTitle(title);
    }
}
