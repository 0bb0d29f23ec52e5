/*
 * Runs the blocking fetchingSongsList on the AsyncTask worker thread, so its latch wait never
 * holds up the caller.
 */
package com.rennevia.bkaudiosongsone.asynctasks;

import android.os.AsyncTask;

import com.rennevia.bkaudiosongsone.apicalls.AudioSongsModelApiCalls;

public class DownloadSongsDataFromServerAsync extends AsyncTask<String, String, String>{

    AudioSongsModelApiCalls audioSongsModelApiCalls;

    public DownloadSongsDataFromServerAsync(AudioSongsModelApiCalls audioSongsModelApiCalls) {
        this.audioSongsModelApiCalls = audioSongsModelApiCalls;
    }

    @Override
    protected String doInBackground(String... params) {
        // Returns only once all pages are stored or a fault has occurred; the parameters are
        // ignored.
        audioSongsModelApiCalls.fetchingSongsList();
        return null;
    }
}
