/*
 * doInBackground either returns the saved File or returns null, and onPostExecute turns that
 * single value into a toast. Every failure path therefore ends in null and the failure message.
 */
package com.torvenia.lexuz.mobile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into the device's downloads folder as name plus the extension of the file's
 * type. A toast tells where the file went, or that the download failed.
 */
public class DownloadTask extends AsyncTask<String, Void, File> {

    private Context context;
    private String name;

    public DownloadTask(Context context, String name) {
        // The application context outlives the caller's activity, so the toast can still show
        // after that activity has closed.
        this.context = context.getApplicationContext();
        this.name = name;
    }

    @Override
    protected File doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // A non-200 answer ends here with null, the same result as an exception.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            String type = connection.getContentType();
            String extension = type == null ? null
                    : MimeTypeMap.getSingleton().getExtensionFromMimeType(type.split(";")[0].trim());
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            folder.mkdirs();
            // An existing file with the same name is overwritten.
            File file = new File(folder, extension == null ? name : name + "." + extension);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        Toast.makeText(context, file == null ? context.getString(R.string.download_failed)
                : context.getString(R.string.download_saved, file.getPath()), Toast.LENGTH_LONG).show();
    }
}
