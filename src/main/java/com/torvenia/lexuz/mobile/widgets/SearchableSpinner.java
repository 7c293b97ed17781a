/*
 * Opening the spinner shows an AlertDialog instead of the spinner's own popup. The captions of the
 * adapter's items are copied once, and a text field filters them case-insensitively as the user
 * types. A tap maps the chosen caption back to its adapter position and selects it.
 */
package com.torvenia.lexuz.mobile.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A spinner whose picker has a text field above the entries; typing keeps the entries that contain
 * the text, and tapping one selects it.
 */
public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        List<String> entries = new ArrayList<>();
        // Captions are taken when the dialog opens, and String.valueOf turns each item into text,
        // a null item included.
        for (int i = 0; i < getAdapter().getCount(); i++) entries.add(String.valueOf(getAdapter().getItem(i)));
        // The dialog adapter gets its own copy of the list, because clearing it while filtering
        // would otherwise also empty entries.
        ArrayAdapter<String> shown = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(entries));

        EditText search = new EditText(getContext());
        ListView list = new ListView(getContext());
        list.setAdapter(shown);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);

        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(layout).show();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Locale.ROOT keeps the comparison the same whatever the device language is. An
                // empty field matches every entry, so all of them show.
                String text = s.toString().toLowerCase(Locale.ROOT);
                shown.clear();
                for (String entry : entries)
                    if (entry.toLowerCase(Locale.ROOT).contains(text)) shown.add(entry);
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // After filtering, positions in the dialog no longer match the adapter's, so the
            // caption is looked up instead. With duplicate captions, the position of the first one
            // is chosen.
            setSelection(entries.indexOf(shown.getItem(position)));
            dialog.dismiss();
        });
        // super.performClick() is not called, so the spinner's own popup stays closed.
        return true;
    }
}
