/*
 * Robolectric tests of the song list screen against the local backend that AppRun starts. They
 * cover page-by-page loading, search, row highlighting, shortening of row text and the fault path.
 * Most tests open the screen through AppRun.openSongList, which waits until the background fetch
 * has ended, so the assertions see the final list.
 */
package com.rennevia.bkaudiosongsone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevia.bkaudiosongsone.activities.AudioSongsListActivity;
import com.rennevia.bkaudiosongsone.adapters.AudioSongsListAdapter;
import com.rennevia.bkaudiosongsone.models.BKAudioSongs;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioSongsListActivityTest {

    @Before
    public void backend() throws Exception {
        // The server starts only once per run, so calling this before every test adds no cost; all
        // tests read the same data file.
        AppRun.startBackend();
    }

    @Test
    public void listFillsPageByPageFromTheBackend() throws Exception {
        // Only create() runs here, and the fetch results reach the adapter through the main
        // looper, which idleUntilTasksEnd drives, so the observer is registered before the first
        // reload.
        AudioSongsListActivity list = Robolectric.buildActivity(AudioSongsListActivity.class, AppRun.tapTitle()).create().get();
        List<String> reloads = new ArrayList<>();
        AppRun.adapter(list).registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Each reload records the row count and the footer text of the last row, which
                // tells whether more pages are expected.
                int count = AppRun.adapter(list).getCount();
                reloads.add(count + " " + AppRun.text(AppRun.row(list, count - 1), R.id.endTextView));
            }
        });

        AppRun.idleUntilTasksEnd();

        // Two reloads for two pages. The first brings 10 rows and its last row reads "Fetching
        // From Server..."; the second brings the total to 12 and its last row reads "End Of The
        // Songs".
        assertEquals(Arrays.asList("10 Fetching From Server...", "12 End Of The Songs"), reloads);
        assertEquals("Morning Light", AppRun.text(AppRun.row(list, 0), R.id.txtSongName));
        assertEquals("Return Home", AppRun.text(AppRun.row(list, 11), R.id.txtSongName));
    }

    @Test
    public void searchNarrowsTheListAndEmptyTextRestoresIt() throws Exception {
        AudioSongsListActivity list = AppRun.openSongList();
        EditText search = list.findViewById(R.id.edtSearchSong);

        // setText runs afterTextChanged at once, so the count can be checked straight away;
        // "silence" matching "River Of Silence" shows that case is ignored.
        search.setText("silence");
        assertEquals(2, AppRun.adapter(list).getCount());
        assertEquals("River Of Silence", AppRun.text(AppRun.row(list, 0), R.id.txtSongName));

        // Empty text brings back all 12 songs.
        search.setText("");
        assertEquals(12, AppRun.adapter(list).getCount());
    }

    @Test
    public void tappingARowHighlightsIt() throws Exception {
        AudioSongsListActivity list = AppRun.openSongList();
        ListView listView = AppRun.listView(list);

        // performItemClick calls the activity's item listener for position 1 directly, without a
        // touch event.
        listView.performItemClick(listView.getChildAt(1), 1, 1);

        assertEquals(1, AppRun.adapter(list).previouslySelectedRow);
        int selected = list.getColor(R.color.row_selected_color);
        int other = list.getColor(R.color.row_default_color);
        // The selected row colours both the name and the singers, while row 0 keeps the default
        // colour.
        assertEquals(selected, ((TextView) AppRun.row(list, 1).findViewById(R.id.txtSongName)).getCurrentTextColor());
        assertEquals(selected, ((TextView) AppRun.row(list, 1).findViewById(R.id.txtSongAuthor)).getCurrentTextColor());
        assertEquals(other, ((TextView) AppRun.row(list, 0).findViewById(R.id.txtSongName)).getCurrentTextColor());
    }

    private static BKAudioSongs song(String name, String singers) {
        BKAudioSongs song = new BKAudioSongs();
        song.songName = name;
        song.singers = singers;
        return song;
    }

    @Test
    public void rowsShortenLongNamesAndHideEmptySingers() {
        // Sixty characters, with lengths chosen at the cutoffs. Without singers a name longer than
        // 51 becomes its first 49 characters plus "..", while 51 stays whole. With singers a name
        // longer than 21 becomes its first 19 plus "..", while 21 stays whole.
        String sixty = "123456789012345678901234567890123456789012345678901234567890";
        ArrayList<BKAudioSongs> songs = new ArrayList<>(Arrays.asList(
                song(sixty, ""), song(sixty.substring(0, 51), null),
                song(sixty.substring(0, 22), "Asha"), song(sixty.substring(0, 21), "Asha")));
        Application context = RuntimeEnvironment.getApplication();
        // The adapter is built directly on a plain list view, with no activity or backend, so only
        // its row drawing is tested.
        AudioSongsListAdapter adapter = new AudioSongsListAdapter(context, new ListView(context), songs);

        String[] names = new String[4];
        for (int i = 0; i < 4; i++) names[i] = AppRun.text(adapter.getView(i, null, null), R.id.txtSongName);

        assertArrayEquals(new String[]{sixty.substring(0, 49) + "..", sixty.substring(0, 51),
                sixty.substring(0, 19) + "..", sixty.substring(0, 21)}, names);
        // A null singers value hides the author view; row 0 shows that an empty string also takes
        // the no-singers cutoff, 60 becoming 49 plus "..".
        assertEquals(View.GONE, adapter.getView(1, null, null).findViewById(R.id.txtSongAuthor).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(2, null, null).findViewById(R.id.txtSongAuthor).getVisibility());
    }

    @Test
    public void aBackendFaultEndsTheFetchAndIsToasted() throws Exception {
        byte[] data = Files.readAllBytes(AppRun.dataFile);
        Files.write(AppRun.dataFile, "{}".getBytes());       // the songs table is gone: a fault
        // The finally block restores the data file because every test in the run shares it.
        try {
            // Robolectric gives each test a fresh database, so with the fetch failed the list is
            // empty.
            assertEquals(0, AppRun.adapter(AppRun.openSongList()).getCount());
            assertEquals("Fetching From Server failed", ShadowToast.getTextOfLatestToast());
        } finally {
            Files.write(AppRun.dataFile, data);
        }
    }
}
