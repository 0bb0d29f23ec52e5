package com.rennevia.bkaudiosongsone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.backendless.Backendless;
import com.rennevia.bkaudiosongsone.activities.AudioSongsListActivity;
import com.rennevia.bkaudiosongsone.activities.MainActivity;
import com.rennevia.bkaudiosongsone.adapters.AudioSongsListAdapter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.BackendlessStandIn;

/** Runs the app as a user does: the stand-in backend, MainActivity, a tap on the title. */
public class AppRun {

    public static final Path SONGS_FOLDER = Paths.get("stubs/data/songs");
    /** A copy of stubs/data/songs.json that the stand-in reads at every request. */
    public static Path dataFile;

    /** Starts the stand-in once per run (port: -Dstandin.port, else a free one) and points the SDK at it. */
    public static void startBackend() throws IOException {
        if (dataFile == null) {
            dataFile = Files.createTempFile("songs", ".json");
            Files.copy(Paths.get("stubs/data/songs.json"), dataFile, StandardCopyOption.REPLACE_EXISTING);
            Backendless.setUrl(BackendlessStandIn.start(Integer.getInteger("standin.port", 0), dataFile, SONGS_FOLDER));
        }
    }

    /** Starts MainActivity, taps the title and returns the intent that the tap started. */
    public static Intent tapTitle() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.txtAudioSongs).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the song list from the title tap and lets it fetch. */
    public static AudioSongsListActivity openSongList() throws InterruptedException {
        AudioSongsListActivity list = Robolectric.buildActivity(AudioSongsListActivity.class, tapTitle()).setup().get();
        idleUntilTasksEnd();
        return list;
    }

    /** Runs the main looper until the AsyncTasks started so far have ended (they run one at a time). */
    public static void idleUntilTasksEnd() throws InterruptedException {
        AtomicBoolean reached = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> reached.set(true));
        idleUntil(reached::get);
    }

    public static ListView listView(AudioSongsListActivity activity) {
        return activity.findViewById(R.id.listViewAudioSongs);
    }

    public static AudioSongsListAdapter adapter(AudioSongsListActivity activity) {
        return (AudioSongsListAdapter) listView(activity).getAdapter();
    }

    /** The row as the list shows it now. */
    public static View row(AudioSongsListActivity activity, int position) {
        return adapter(activity).getView(position, null, listView(activity));
    }

    public static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** Runs the main looper until done holds, while background threads work (10 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
