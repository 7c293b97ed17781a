/*
 * Holds one lazily created, process-wide controller that carries the current fragment controller
 * for screens to share and exposes the global settings object.
 */
package com.torvenia.lexuz.mobile.controllers;

import com.torvenia.lexuz.mobile.settings.Settings;

public class AppController {

    private static AppController controller;

    /**
     * Stays null until setFragmentManager is called, so getFragmentManager returns null before
     * then.
     */
    private FragmentController fragmentManager;

    public static AppController getController(){
        if (controller == null)
            controller = new AppController();
        return controller;
    }

    public FragmentController getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentController fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Delegates to the settings singleton, which LexUzApplication initialises at startup.
     */
    public Settings getSettings(){
        return Settings.getSettings();
    }
}
