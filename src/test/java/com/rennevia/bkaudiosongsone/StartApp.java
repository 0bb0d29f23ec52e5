package com.rennevia.bkaudiosongsone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.rennevia.bkaudiosongsone.activities.AudioSongsListActivity;
import com.rennevia.bkaudiosongsone.adapters.AudioSongsListAdapter;
import com.rennevia.bkaudiosongsone.models.BKAudioSongs;
import com.rennevia.bkaudiosongsone.utils.Constants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not a test; the test run leaves it out): runs the app as a user on
 * the device does, with the stand-in backend, and prints what the song list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppRun.startBackend();
        AudioSongsListActivity list = AppRun.openSongList();
        AudioSongsListAdapter adapter = AppRun.adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = AppRun.row(list, i);
            System.out.println((i + 1) + ". " + AppRun.text(row, R.id.txtSongName) + " | " + AppRun.text(row, R.id.txtSongAuthor));
        }
        System.out.println(AppRun.text(AppRun.row(list, adapter.getCount() - 1), R.id.endTextView));

        // The user allows storage and taps the first song's download icon
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.listView(list).getChildAt(0).findViewById(R.id.imgDownloadSong).performClick();
        AppRun.idleUntil(() -> !adapter.isFileDownloading);
        System.out.println(((TextView) list.findViewById(R.id.txtDownloadProgress)).getText());
        File song = new File(Constants.getFilePath(list) + ((BKAudioSongs) adapter.getItem(0)).songName + ".mp3");
        System.out.println("Wrote " + song + " (" + song.length() + " bytes)");
    }
}
