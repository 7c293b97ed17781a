/*
 * Stateless helpers for a connectivity check, a share chooser and the date format used in
 * requests.
 */
package com.torvenia.lexuz.mobile.libs.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network, the device counts as offline.
        return info != null && info.isConnected();
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title lets the system use its default chooser title.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The dd.MM.yyyy form that the requests use, e.g. "16.12.2026".
     */
    public static String longDateTimeToString(long time) {
        // Locale.US keeps the digits ASCII whatever the device language is. The day is taken in
        // the device's time zone.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(time));
    }
}
