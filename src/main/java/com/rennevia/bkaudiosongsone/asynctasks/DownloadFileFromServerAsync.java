package com.rennevia.bkaudiosongsone.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.rennevia.bkaudiosongsone.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL to a local file and reports percent progress to an optional listener.
 */
public class DownloadFileFromServerAsync extends AsyncTask<String, Integer, String> {

    private static final String LOG_TAG = "DownloadFileFromServerAsync";

    DownloadFileProgressListener downloadFileProgressListener;

    public DownloadFileFromServerAsync(
            DownloadFileProgressListener downloadFileProgressListener) {
        this.downloadFileProgressListener = downloadFileProgressListener;
    }

    public void setDownloadFileProgressListener(DownloadFileProgressListener downloadFileProgressListener) {
        this.downloadFileProgressListener = downloadFileProgressListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (downloadFileProgressListener != null)
            downloadFileProgressListener.onDownloadStart();
    }

    /**
     * Expects f_url[0] as the source URL and f_url[1] as the destination path. Exceptions are
     * logged, the streams closed and a partly written file deleted, and the task still completes
     * with null.
     */
    @Override
    protected String doInBackground(String... f_url) {
        int count;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(f_url[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getting file length
            int lenghtOfFile = connection.getContentLength();

            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

            // input stream to read file - with 8k buffer
            input = new BufferedInputStream(connection.getInputStream());

            // Output stream to write file
            output = new FileOutputStream(f_url[1]);

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called; with no length there is no percent
                if (lenghtOfFile > 0)
                    publishProgress((int) ((total * 100) / lenghtOfFile));

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException ignored) {
            }
            // A partly written file would show as downloaded
            if (output != null) new File(f_url[1]).delete();
        }

        return null;
    }

    int progressUpdated = 0;

    /**
     * Forwards the progress to the listener at every new multiple of 5 percent
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {

        // setting progress percentage
        Log.d(LOG_TAG, progress[0] + "");

        // Only new multiples of 5 are forwarded, so several chunks at the same percent give one
        // callback; 5, 5, 6, 10 forwards 5 and 10.
        if ((progress[0] % 5) == 0 && progress[0] != progressUpdated) {
            progressUpdated = progress[0];
            if (downloadFileProgressListener != null)
                downloadFileProgressListener.onDownloadProgressUpdate(progress[0]);
        }

    }

    /**
     * Notifies the listener once the background task has finished
     **/
    @Override
    protected void onPostExecute(String file_url) {

        // Runs after success and after a caught exception alike, since doInBackground always
        // returns null; a failed download has left no file.
        if (downloadFileProgressListener != null)
            downloadFileProgressListener.onDownloadCompleted();
    }


}
