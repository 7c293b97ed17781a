/*
 * Subclasses name their layout once and do their setup in onCreate(). They find views with this
 * class's findViewById, which searches inside the inflated view.
 */
package com.torvenia.lexuz.mobile.libs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates the layout given to the constructor and calls onCreate() once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    private final int layout;
    private View view;

    public BaseFragment(int layout) {
        this.layout = layout;
    }

    public abstract void onCreate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(layout, container, false);
        // Runs before the view is returned, so onCreate() can already find views by id.
        onCreate();
        return view;
    }

    /**
     * Valid only from onCreateView on, because before that the stored view is null.
     */
    public View findViewById(int id) {
        return view.findViewById(id);
    }
}
