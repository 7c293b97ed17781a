package com.torvenia.lexuz.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvenia.lexuz.mobile.settings.Settings;

/**
 * Launcher: applies the saved language, then opens MainActivity and closes itself.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.getSettings().changeLanguage();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
