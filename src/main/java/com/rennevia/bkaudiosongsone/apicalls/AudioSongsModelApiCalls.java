/*
 * Fetches every BKAudioSongs record from Backendless, sorted by songSNo, one page at a time, and
 * writes each page into the local SQLite table through AudioSongsDBManager. fetchingSongsList
 * blocks its calling thread on a latch until an empty page arrives or a fault occurs, which is why
 * DownloadSongsDataFromServerAsync calls it from a background thread. The first response stores
 * the total record count in SongsData.totalSongs. The listener gets onSuccess once for each
 * non-empty page and onFailure once on a fault.
 */
package com.rennevia.bkaudiosongsone.apicalls;

import android.content.Context;
import android.util.Log;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.rennevia.bkaudiosongsone.database.AudioSongsDBManager;
import com.rennevia.bkaudiosongsone.models.BKAudioSongs;
import com.rennevia.bkaudiosongsone.utils.SongsData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AudioSongsModelApiCalls {

    /**
     * Used only to open the local database when a page is persisted.
     */
    Context context;

    private static String LOG_TAG = "AudioSongsModelApiCalls";

    public AudioSongsModelApiCalls(Context context, OnServiceCompleteListener onServiceCompleteListener) {
        this.context = context;
        this.onServiceCompleteListener = onServiceCompleteListener;
    }

    OnServiceCompleteListener listener;

    /**
     * Set in the constructor and called without a null check, so it must not be null.
     */
    OnServiceCompleteListener onServiceCompleteListener;

    List<BKAudioSongs> songsDataList;

    int noOfRecordsFetched = 0;
    int RECORDS_PER_CALL = 100;

    public void fetchingSongsList() {
        songsDataList = new ArrayList<>();

        BackendlessDataQuery dataQuery = new BackendlessDataQuery();

        QueryOptions queryOptions = new QueryOptions();
        // Server-side ascending order by serial number, so pages arrive in songSNo order.
        queryOptions.addSortByOption("songSNo ASC");
        dataQuery.setQueryOptions(queryOptions);

        long initTime = System.currentTimeMillis();
        // Count of one: it is released either by the empty page that ends paging or by a fault.
        final CountDownLatch latch = new CountDownLatch(1);

        // Pages through the whole collection, persisting each page until an empty one arrives
        AsyncCallback<BackendlessCollection<BKAudioSongs>> audioSongsCallback = new AsyncCallback<BackendlessCollection<BKAudioSongs>>() {
            // The same callback instance handles every page, so this flag keeps the total from
            // being read again after the first response.
            private boolean firstResponse = true;

            @Override
            public void handleResponse(BackendlessCollection<BKAudioSongs> response) {
                if(firstResponse) {
                    SongsData.totalSongs = response.getTotalObjects();
                    Log.d("server Response", "Total records - " + SongsData.totalSongs);
                    firstResponse = false;
                }


                // The next page is requested with this same callback before the current one is
                // stored. For example, three non-empty pages and then an empty one give three
                // inserts and three onSuccess calls, and then the latch is released.
                if (response.getCurrentPage().size() > 0) {
                    response.nextPage(this);
                    persistSongsDataInDB(response.getData());
                    onServiceCompleteListener.onSuccess();
                } else {
                    // The empty page stores nothing and sends no onSuccess.
                    latch.countDown();
                }
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                Log.e("Suma", backendlessFault.getMessage());
                // A fault ends paging, and the listener hears of it.
                onServiceCompleteListener.onFailure(backendlessFault.getCode());
                latch.countDown();
            }
        };

        Backendless.Data.of(BKAudioSongs.class).find(dataQuery, audioSongsCallback);

        try {
            // If the thread is interrupted, the stack trace is printed and the method returns
            // without waiting for paging to finish.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The elapsed time covers every page and every database write.
        System.out.println("Total time (ms) - " + (System.currentTimeMillis() - initTime));
    }


    // Method to persist Songs data in DB
    private void persistSongsDataInDB(List<BKAudioSongs> iSongsList) {
        // Each song is updated if a row with the same trimmed name exists, and inserted otherwise.
        AudioSongsDBManager.insertRecords(context, iSongsList);
    }

}
