/*
 * Android service whose every start command launches an AsyncTask that calls the optional
 * listener's onStarted and then onFinished, and reports true. onBind returns null, so the service
 * can be started but not bound.
 */
package com.torvenia.lexuz.mobile.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.net.URL;

public class DownloadService extends Service {

    private OnDownloadListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new DownloaderTask().execute();
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class DownloaderTask extends AsyncTask<URL, Void, Boolean> {

        @Override
        protected Boolean doInBackground(URL... urls) {
            if(hasListener()) {
                listener.onStarted();
            }

             if(hasListener()) {
                 listener.onFinished();
             }

            return true;
        }
    }

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    public boolean hasListener() {
        return listener != null;
    }

    public interface OnDownloadListener {
        void onStarted();
        void onFailure();
        void onFinished();
    }
}
