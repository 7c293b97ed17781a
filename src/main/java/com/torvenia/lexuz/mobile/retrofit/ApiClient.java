package com.torvenia.lexuz.mobile.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The server's address is the system property lexuz.server (with a closing slash), so that a run
 * can point the app at another server; it defaults to the real one. Callbacks run on the main
 * thread.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static String getBaseUrl() {
        return System.getProperty("lexuz.server", "https://lex.uz/");
    }

    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
        }
        return retrofit;
    }
}
