/*
 * Drives navigation inside one fragment container of one activity. add replaces whatever shows in
 * the container and records the fragment both on the system back stack and on a parallel stack of
 * names; pop undoes both. A bundle store keyed by those names lets a fragment keep state between
 * visits until it is popped. The controller is a static singleton bound to the first activity
 * passed in, so setFragmentSurface must be called before add, and destroy lets a later
 * getController bind to a new activity.
 */
package com.torvenia.lexuz.mobile.controllers;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvenia.lexuz.mobile.framents.BaseFragment;

import java.util.Stack;

public class FragmentController {

    private FragmentManager fragmentManager;
    private AppCompatActivity activity;
    private FragmentTransaction transaction;
    /**
     * Mirrors the back stack one entry per add, so getSize reports how many added fragments have
     * not been popped.
     */
    private Stack<String> fragmentNames;
    private static FragmentController controller;
    private Bundle saveState;

    private FragmentController(AppCompatActivity activity){
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        fragmentNames = new Stack<>();
        saveState = new Bundle();
    }

    /**
     * The activity argument is used only on the first call; later calls return the existing
     * instance even for a different activity until destroy clears it.
     */
    public static FragmentController getController(AppCompatActivity activity){
        if(controller == null){
            controller = new FragmentController(activity);
        }
        return controller;
    }

    public static final int ANIMATION_DURATION = 300;

    private int fragmentSurface;

    public void setFragmentSurface(int fragment_surface) {
        this.fragmentSurface = fragment_surface;
    }

    public void add(BaseFragment fragment){
        // toString serves as the key for the name stack, the back-stack entry name and the
        // saved-state bundle, so two fragments that print alike share one state slot.
        String fragmentName = fragment.toString();
        fragmentNames.push(fragmentName);

        Log.d("TAG", "ADD: " + fragment.toString());

        transaction = activity.getSupportFragmentManager().beginTransaction();

        // Uses the container id from setFragmentSurface; if it was never set, the id is 0.
        transaction.replace(fragmentSurface, fragment);

        transaction.addToBackStack(fragment.toString());
        transaction.commit();

    }

    private int getId(String path){
        return activity.getResources().getIdentifier(path,"anim",activity.getPackageName());
    }

    public Bundle getSaveState(String fragme_name) {
        return saveState.getBundle(fragme_name);
    }

    public void setSaveState(String fragme_name) {
        saveState.putBundle(fragme_name, new Bundle());
    }

    /**
     * Clears the stored bundle before nulling the slot, so a caller still holding a reference from
     * getSaveState sees it empty.
     */
    private void removeSaveState(String fragme_name){
        Log.d("TAG" , "REMOVE: " + fragme_name);
        if (getSaveState(fragme_name) != null)
            getSaveState(fragme_name).clear();
        saveState.putBundle(fragme_name, null);
    }

    /**
     * The system pop is queued, while the name stack is popped at once. Calling this with nothing
     * added makes Stack.pop throw EmptyStackException.
     */
    public void pop(){
        fragmentManager.popBackStack();
        removeSaveState(fragmentNames.pop());
    }

    public int getSize(){
        return fragmentNames == null ? 0 : fragmentNames.size();
    }

    public static void destroy(){
        controller = null;
    }
}
