/*
 * Process-wide singleton over the default SharedPreferences that stores the app language, a
 * separate ru/uz model language, a first-run flag and a last codec id. init must run before
 * getSettings, which otherwise returns null. Later init calls are ignored, so the first Context
 * passed is the one kept. Writes use apply, which updates the in-memory values at once and saves
 * them to disk later.
 */
package com.torvenia.lexuz.mobile.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class Settings {

    private static Settings settings = null;
    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private String mLang;

    private String Log_TAG = "test: ";

    private Settings(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }


    public static void init(Context context) {
        if (settings == null) {
            settings = new Settings(context);

        }
    }

    public static Settings getSettings() {
        return settings;
    }


    // get app language
    public String getLanguage() {
        // Cached in memory. The first call reads the stored LANGUAGE value, or the device locale
        // when none is stored.
        if (mLang == null) {
            mLang = preferences.getString("LANGUAGE", Locale.getDefault().getLanguage());
        }
        return mLang;
    }

    // set app language
    public String setLanguage(String Lang) {
        editor = preferences.edit();
        editor.putString("LANGUAGE", Lang);
        editor.apply();
        // apply has already changed the in-memory map, so this read returns Lang and refreshes the
        // cache that getLanguage reads.
        return mLang = preferences.getString("LANGUAGE", Lang);
    }


    // get model language (Russian, Uzbek)
    public String getModelLanguage() {
        // Defaults to uz when unset. Any other stored value, including what setModelLanguage
        // writes for unknown input, comes back as the string "null", not a null reference.
        String Lang = preferences.getString("LANGUAGEMODEL", "uz");
        if (Lang.equals("uz") || Lang.equals("ru")) {
            return Lang;
        }
        return "null";
    }


    // set model language (rus, uzb)
    public void setModelLanguage(String Lang) {
        editor = preferences.edit();
        if (Lang.equals("ru") || Lang.equals("uz")) {
            editor.putString("LANGUAGEMODEL", Lang);
        } else {
            editor.putString("LANGUAGEMODEL", "null");
        }
        editor.apply();
    }


    // change app language
    public void changeLanguage() {
        String lang = getLanguage();
        // Reads the cached language, so a new choice must go through setLanguage first; the
        // updated configuration affects resources loaded afterwards.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getApplicationContext().getResources().updateConfiguration(config, null);
    }

    public boolean getFirstRun() {
        // Stays true until setFirstRun stores false, and no method here sets it back to true.
        return preferences.getBoolean("RUN", true);
    }

    public void setFirstRun() {
        editor = preferences.edit();
        editor.putBoolean("RUN", false);
        editor.apply();
    }

    public int getLastCodecId() {
        return preferences.getInt("CODEC_ID", 1);
    }

    public void setLastCodecId(int id) {
        editor = preferences.edit();
        editor.putInt("CODEC_ID", id);
        editor.apply();
    }
}
