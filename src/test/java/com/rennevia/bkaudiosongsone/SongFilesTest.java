/*
 * Robolectric tests of the file actions on each song row: download with progress, a download cut
 * off midway, delete with confirmation, share, and the permission and network checks made before a
 * download starts. Each test opens the list against the local backend, and row 0 is the song
 * "Morning Light", whose file is its name plus ".mp3" in the songs folder. assertRowShowsFile
 * reads the download icon's resource and the share icon's visibility to tell whether a row treats
 * its file as present.
 */
package com.rennevia.bkaudiosongsone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevia.bkaudiosongsone.activities.AudioSongsListActivity;
import com.rennevia.bkaudiosongsone.adapters.AudioSongsListAdapter;
import com.rennevia.bkaudiosongsone.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongFilesTest {

    private AudioSongsListActivity list;
    private File song01;

    @Before
    public void openTheList() throws Exception {
        AppRun.startBackend();
        list = AppRun.openSongList();
        // getFilePath ends in a separator, so appending the file name gives the full path.
        song01 = new File(Constants.getFilePath(list) + "Morning Light.mp3");
    }

    private void grantStorage() {
        // Granted in every test except the one that checks the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void tap(int position, int viewId) {
        AppRun.listView(list).getChildAt(position).findViewById(viewId).performClick();
    }

    private void assertRowShowsFile(int position, boolean downloaded) {
        View row = AppRun.listView(list).getChildAt(position);
        int icon = shadowOf(((ImageView) row.findViewById(R.id.imgDownloadSong)).getDrawable()).getCreatedFromResId();
        // A downloaded row shows the delete icon and a visible share icon; otherwise it shows the
        // download icon, and the share icon is INVISIBLE but keeps its space.
        assertEquals(downloaded ? R.drawable.ic_delete_white_36dp : R.drawable.ic_file_download_white_36dp, icon);
        assertEquals(downloaded ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.imgShareSong).getVisibility());
    }

    @Test
    public void downloadWritesTheSongWithProgressAndFlipsTheRow() throws Exception {
        grantStorage();
        AudioSongsListAdapter adapter = AppRun.adapter(list);
        tap(0, R.id.imgDownloadSong);
        // The flag and the position are already set right after the tap, before the main looper
        // runs.
        assertTrue(adapter.isFileDownloading);
        assertEquals(0, adapter.songPositionInDownload);

        // The completion waits for the main looper, so the download still runs for these taps
        tap(0, R.id.imgDownloadSong);
        // While the flag is set, a second tap on the same row and a tap on another row each give a
        // different toast.
        assertEquals("Song Download is already in progress...", ShadowToast.getTextOfLatestToast());
        tap(1, R.id.imgDownloadSong);
        assertEquals("Song Download is in progress.. Please try after some time", ShadowToast.getTextOfLatestToast());

        // Drives the main looper until onDownloadCompleted clears the flag.
        AppRun.idleUntil(() -> !adapter.isFileDownloading);
        // The written file matches the song file that the local backend serves from SONGS_FOLDER.
        assertArrayEquals(Files.readAllBytes(AppRun.SONGS_FOLDER.resolve("song01.mp3")), Files.readAllBytes(song01.toPath()));
        // The progress view is hidden at the end but keeps its last text, so it reads 100%.
        assertEquals("Downloading Morning Light : 100%", ((TextView) list.findViewById(R.id.txtDownloadProgress)).getText().toString());
        assertEquals(-1, adapter.songPositionInDownload);
        assertRowShowsFile(0, true);
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFileAndTheRowUndownloaded() throws Exception {
        grantStorage();
        // An HTTP server on a free local port sends 1000 bytes and then drops the connection by
        // throwing from its handler.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);      // chunked, so the cut shows as an error
            exchange.getResponseBody().write(new byte[1000]);
            exchange.getResponseBody().flush();
            throw new IOException("the connection drops");
        });
        server.start();
        try {
            // Calls the download directly with this server's address instead of tapping, so the
            // song URL from the backend is not used.
            list.downloadMp3File("http://127.0.0.1:" + server.getAddress().getPort() + "/song01.mp3", "Morning Light", 0);
            AppRun.idleUntil(() -> !AppRun.adapter(list).isFileDownloading);
        } finally {
            server.stop(0);
        }
        // No partial file remains, and the row still offers the download icon.
        assertFalse(song01.exists());
        assertRowShowsFile(0, false);
    }

    @Test
    public void deleteAsksThenRemovesTheFile() throws Exception {
        grantStorage();
        // Places the song file directly, then redraws so that row 0 picks up the file.
        Files.copy(AppRun.SONGS_FOLDER.resolve("song01.mp3"), song01.toPath());
        AppRun.adapter(list).notifyDataSetChanged();
        // Idling lets the list view lay out its rows again after the data change.
        shadowOf(Looper.getMainLooper()).idle();
        assertRowShowsFile(0, true);

        tap(0, R.id.imgDownloadSong);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Song!", shadowOf(dialog).getTitle().toString());
        // Confirming runs the delete; idling applies the redraw that follows it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(song01.exists());
        // The toast names the song, not the file.
        assertEquals("Morning Light deleted successfully", ShadowToast.getTextOfLatestToast());
        assertRowShowsFile(0, false);
    }

    @Test
    public void shareSendsTheSongFile() throws Exception {
        grantStorage();
        Files.copy(AppRun.SONGS_FOLDER.resolve("song01.mp3"), song01.toPath());

        // A freshly built row view reflects the file placed just above without a redraw of the
        // list.
        AppRun.row(list, 0).findViewById(R.id.imgShareSong).performClick();

        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file is sent as an audio stream with a file: URI that points to its exact path.
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        assertEquals(song01.getPath(), stream.getPath());
    }

    @Test
    public void downloadTapWithoutPermissionOnlyAsksForIt() {
        // No storage permission is granted here, so the tap requests it and starts nothing.
        tap(0, R.id.imgDownloadSong);

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(AppRun.adapter(list).isFileDownloading);
    }

    @Test
    public void downloadTapOfflineShowsTheNoNetworkDialog() {
        grantStorage();
        // A null active network makes NetworkUtils.isOnline return false.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        tap(0, R.id.imgDownloadSong);

        // The tap shows the no-network dialog, and no download starts.
        assertEquals("No Network!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(AppRun.adapter(list).isFileDownloading);
    }
}
