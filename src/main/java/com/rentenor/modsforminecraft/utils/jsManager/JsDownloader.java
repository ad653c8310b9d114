/*
 * Downloads one file from a URL into games/<app_name> on public external storage, named name plus
 * extension, while a horizontal progress dialog tracks it. DownloadJs runs in AsyncTask order:
 * onPreExecute shows the dialog, doInBackground copies the stream and publishes a percentage,
 * onProgressUpdate moves the bar, and onPostExecute closes the dialog and shows a toast. The
 * caller may pass the dialog in, and isZIP decides whether success is announced.
 */
package com.rentenor.modsforminecraft.utils.jsManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.utils.notifications.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads a map's file into the app's folder games/<app_name> on external storage while a
 * progress dialog shows, then tells the user whether it worked.
 */
public class JsDownloader {

    protected Activity activity;
    protected Context context;
    protected ProgressDialog pDialog;
    protected String name;
    protected String extension;
    protected boolean isZIP;

    /**
     * @param isZIP a zip download of the same map follows, and its message tells the end
     */
    public JsDownloader(Activity activity, Context context, ProgressDialog pDialog, String name, String extension, boolean isZIP) {
        this.activity = activity;
        this.context = context;
        this.pDialog = pDialog;
        this.name = name;
        this.extension = extension;
        this.isZIP = isZIP;
    }

    protected File downloadedFile() {
        // The folder is not created here, so it must exist before doInBackground opens the file.
        File folder = Environment.getExternalStoragePublicDirectory("/games/" + context.getString(R.string.app_name));
        return new File(folder, name + extension);
    }

    public class DownloadJs extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // A dialog passed to the constructor is shown as it is. Only when none was passed is
            // one built here, with the downloading message, a 0 to 100 bar and no cancelling.
            if (pDialog == null) {
                pDialog = new ProgressDialog(activity);
                pDialog.setMessage(context.getString(R.string.downloading));
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setMax(100);
                pDialog.setCancelable(false);
            }
            pDialog.show();
        }

        /**
         * @return whether the file was saved whole; a failed download leaves no file
         */
        @Override
        protected Boolean doInBackground(String... urls) {
            File file = downloadedFile();
            try {
                URLConnection connection = new URL(urls[0]).openConnection();
                // getContentLength gives -1 when the server sends no length.
                int length = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long total = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        total += n;
                        // With no known length, no progress is published and the bar stays at 0.
                        if (length > 0) {
                            // total is a long, so total * 100 does not overflow on large files;
                            // 2,500 of 10,000 bytes gives 25.
                            publishProgress((int) (total * 100 / length));
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
                return true;
            } catch (IOException e) {
                // A failure to connect, read or write lands here.
                file.delete();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            pDialog.dismiss();
            if (!done) {
                new Toast(context).addToast(context.getString(R.string.download_failed));
            } else if (!isZIP) {
                new Toast(context).addToast(context.getString(R.string.download_done));
            }
        }
    }
}
