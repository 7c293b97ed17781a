/*
 * Runs once at process start to create the shared controller singleton and to set up the database
 * helper and the settings with the application context, before any screen uses them.
 */
package com.torvenia.lexuz.mobile.app;

import android.app.Application;

import com.torvenia.lexuz.mobile.controllers.AppController;
import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.settings.Settings;

public class LexUzApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        AppController.getController();
        DBHelper.init(getApplicationContext());
        Settings.init(getApplicationContext());
    }
}
