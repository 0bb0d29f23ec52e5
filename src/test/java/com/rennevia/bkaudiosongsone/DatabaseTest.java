/*
 * Robolectric tests of the local song database: storing fetched records and copying the database
 * file to external storage. The first test also checks that insertRecords closes every database it
 * opens, by comparing SQLite's list of active databases before and after the inserts.
 */
package com.rennevia.bkaudiosongsone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.rennevia.bkaudiosongsone.database.AppDBCopyUtils;
import com.rennevia.bkaudiosongsone.database.AppDBHelper;
import com.rennevia.bkaudiosongsone.database.AudioSongsDBManager;
import com.rennevia.bkaudiosongsone.models.BKAudioSongs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private static BKAudioSongs song(String sNo, String name, String url) {
        BKAudioSongs song = new BKAudioSongs();
        song.songSNo = sNo;
        song.songName = name;
        song.songUrl = url;
        return song;
    }

    @Test
    public void insertRecordsUpsertsByTrimmedNameAndListsInNumericOrder() {
        // getActiveDatabases is a non-public static method reached by reflection; the snapshot
        // lets the test ignore databases opened before it.
        List<SQLiteDatabase> before = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        // The number " 10" and the name " Golden Age " are padded, and they are stored trimmed, so
        // the later insert of "Golden Age" updates that row instead of adding one.
        AudioSongsDBManager.insertRecords(context, Arrays.asList(
                song(" 10", " Golden Age ", "old"), song("2", "Morning Light", "a")));
        AudioSongsDBManager.insertRecords(context, Arrays.asList(song("10", "Golden Age", "new")));

        List<SQLiteDatabase> leftOpen = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        leftOpen.removeAll(before);
        // Databases that were opened and then closed during the inserts don't count.
        leftOpen.removeIf(db -> !db.isOpen());
        assertEquals(0, leftOpen.size());

        List<BKAudioSongs> songs = AudioSongsDBManager.getSongsList(context);
        // Two rows, not three, because the record keyed by the trimmed name was updated in place.
        assertEquals(2, songs.size());
        // Numeric order puts 2 before 10, where a text sort would put "10" first.
        assertEquals("Morning Light", songs.get(0).songName);
        assertEquals("Golden Age", songs.get(1).songName);
        assertEquals("new", songs.get(1).songUrl);
    }

    @Test
    public void copyDBToDeviceCopiesTheDatabaseOrToastsTheFailure() throws Exception {
        // The copy goes to the Download folder on external storage under a fixed file name.
        File copy = new File(Environment.getExternalStorageDirectory(), "Download/shows.sqlite");
        // The copy reads the device's path, which a run here has to fill first
        Path devicePath = Paths.get("/data/data/" + context.getPackageName() + "/databases/" + AppDBHelper.DB_NAME);
        // Nothing exists at the device path yet, so the copy fails and reports it by toast.
        AppDBCopyUtils.copyDBToDevice(context, AppDBHelper.DB_NAME);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(" Database Copy failed."));

        // Inserting creates the database file, which is then placed at the device path that the
        // copy routine reads.
        AudioSongsDBManager.insertRecords(context, Arrays.asList(song("1", "Morning Light", "a")));
        Files.createDirectories(devicePath.getParent());
        try {
            Files.copy(context.getDatabasePath(AppDBHelper.DB_NAME).toPath(), devicePath);
            AppDBCopyUtils.copyDBToDevice(context, AppDBHelper.DB_NAME);
            // The copy must match the source byte for byte, and the toast names the absolute
            // destination.
            assertArrayEquals(Files.readAllBytes(devicePath), Files.readAllBytes(copy.toPath()));
            assertEquals(" Database Copied to : " + copy.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        } finally {
            // The device path lies outside Robolectric's per-test folders, so the file would
            // otherwise stay for later tests and runs.
            Files.delete(devicePath);
        }
    }
}
