/*
 * Reads and writes the local BKAudioSongs table. insertRecords upserts a list of songs, keyed by
 * exact trimmed name, and the two getSongsList overloads return all rows or the rows whose name
 * contains a substring, both ordered by serial number. Each method opens its own database through
 * a new AppDBHelper.
 */
package com.rennevia.bkaudiosongsone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rennevia.bkaudiosongsone.models.BKAudioSongs;
import com.rennevia.bkaudiosongsone.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AudioSongsDBManager {

    protected static final String TAG = "AudioSongsDBManager";  // Log Tag


    public static final String BK_AUDIO_SONGS_TABLE_NAME = "BKAudioSongs";

    /**
     * These names are used in the CREATE statement, as ContentValues keys and in cursor lookups.
     * Renaming one changes all three uses, but a table already on the device keeps its old column,
     * because onCreate runs only once.
     */
    public static String SONG_URL = "songUrl",
                            SONG_SNO = "songSNo",
                            SINGERS = "singers",
                            IMAGE_URL = "imageUrl",
                            SONG_NAME = "songName";


    /**
     * songSNo has INTEGER affinity, so a trimmed numeric string is stored as a number and sorts
     * numerically. For example, "12" sorts after "9" rather than before it.
     */
    public static final String CREATE_TELUGU_AUDIO_SONGS_TABLE_QUERY =
            "CREATE TABLE "
                    +BK_AUDIO_SONGS_TABLE_NAME+"("
                    +SONG_URL+" TEXT,"
                    +SONG_SNO+" INTEGER,"
                    +SINGERS+" TEXT,"
                    +IMAGE_URL+" TEXT,"
                    +SONG_NAME+" TEXT)";


    /*
        * Method to insert Records of All Songs in to DB
        * */
    public static void insertRecords(Context iContext, List<BKAudioSongs> iSongsList) {

        // DB helper
        SQLiteDatabase aDBObj = new AppDBHelper(iContext).getWritableDatabase();

        try {
            for(int i=0; i<iSongsList.size(); i++){
                BKAudioSongs aSong = iSongsList.get(i);
                // prepareRecord trims songName on the song object itself before the existence
                // check, so the check, the update filter and the stored value all use the trimmed
                // name.
                ContentValues aRecordValues = prepareRecord(aSong);

                // The check and the update both match the exact name.
                if(ifSongExists(iContext, aSong.songName)){
                    // Rewrites every row whose name matches exactly.
                    aDBObj.update(BK_AUDIO_SONGS_TABLE_NAME, aRecordValues,
                            SONG_NAME + "=?", new String[]{aSong.songName});
                }else {
                    aDBObj.insert(BK_AUDIO_SONGS_TABLE_NAME, null, aRecordValues);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop: songs already written stay, and the rest of the list is
            // skipped.
            Logger.error(TAG, "Shows List DB insertion failed." + e.toString());
        }

        // Reached whether or not the loop failed, so the connection is closed in both cases.
        aDBObj.close();

    }



    // private method to prepare ContentValues to persist
    private static ContentValues prepareRecord(BKAudioSongs iSong){
        ContentValues aContentValues = new ContentValues();
        aContentValues.put(SONG_URL, iSong.songUrl);
        // A null songSNo or songName throws here, and insertRecords catches it and stops at that
        // song.
        aContentValues.put(SONG_SNO, iSong.songSNo.trim());
        aContentValues.put(SINGERS, iSong.singers);
        // The trimmed name is written back so later lookups by this object's name match the stored
        // row.
        iSong.songName = iSong.songName.trim();
        aContentValues.put(SONG_NAME, iSong.songName);
        aContentValues.put(IMAGE_URL, iSong.imageUrl);

        return aContentValues;
    }

    // private method to check whether an entry already exists or not
    private static boolean ifSongExists(Context iContext, String iSongName) {

        // Querying to check DB entry
        String aQuery = "SELECT * FROM " + BK_AUDIO_SONGS_TABLE_NAME
                + " WHERE " + SONG_NAME + " = ?";

        // DB helper
        SQLiteDatabase aDBObj = new AppDBHelper(iContext).getWritableDatabase();

        // Checking
        try {
            // Opens its own connection per check, separate from the one in insertRecords, and
            // closes it with the cursor.
            Cursor aCursor = aDBObj.rawQuery(aQuery, new String[]{iSongName});
            // Any matching row at all counts as existing; duplicates give the same answer.
            int aCount = aCursor.getCount();
            aCursor.close();
            aDBObj.close();

            if (aCount > 0) {
                return true;
            }
        } catch (SQLException e) {
            // A query error returns false, so insertRecords then inserts a new row.
            aDBObj.close();
            Logger.error(TAG, "Error in checking DB entry >>" + e.toString());
        }

        return false;
    }


    // Method to get All Songs
    public static ArrayList<BKAudioSongs> getSongsList(Context iContext) {
        ArrayList<BKAudioSongs> aSongsList = new ArrayList<>();

        // DB helper
        SQLiteDatabase aDBObj = new AppDBHelper(iContext).getWritableDatabase();

        try {
            // Querying to get the list
            String aQuery = "SELECT * FROM " + BK_AUDIO_SONGS_TABLE_NAME
                    +" ORDER BY "+SONG_SNO+" ASC";



            Cursor aCursor = aDBObj.rawQuery(aQuery, null);

            // Iterating and loading data
            if (aCursor.moveToFirst()) {
                while (!aCursor.isAfterLast()) {
                    BKAudioSongs aSong = new BKAudioSongs();
                    aSong.songUrl = aCursor.getString(aCursor.getColumnIndex(SONG_URL));
                    aSong.songSNo = aCursor.getString(aCursor.getColumnIndex(SONG_SNO));
                    aSong.singers = aCursor.getString(aCursor.getColumnIndex(SINGERS));
                    aSong.imageUrl = aCursor.getString(aCursor.getColumnIndex(IMAGE_URL));
                    aSong.songName = aCursor.getString(
                            aCursor.getColumnIndex(SONG_NAME)).trim();
                    aSongsList.add(aSong);
                    aCursor.moveToNext();
                }
            }


            aCursor.close();
            aDBObj.close();

        } catch (SQLException e) {
            // On a query error the list collected so far is returned, which may be empty.
            aDBObj.close();
            Logger.error(TAG, "Error in checking DB entry >>" + e.toString());
        }

        return aSongsList;

    }


    // Method to get All Songs matching to specified name
    public static ArrayList<BKAudioSongs> getSongsList(Context iContext, String iSongName) {
        ArrayList<BKAudioSongs> aSongsList = new ArrayList<>();

        // DB helper
        SQLiteDatabase aDBObj = new AppDBHelper(iContext).getWritableDatabase();

        try {
            // Querying to get the list
            String aQuery = "SELECT * FROM " + BK_AUDIO_SONGS_TABLE_NAME
                    +" WHERE "+SONG_NAME+" LIKE ?"
                    +" ORDER BY "+SONG_SNO+" ASC";

            // Wrapping the name in percent signs matches it anywhere in the stored name. SQLite
            // LIKE ignores ASCII case, so "ram" matches "Sri Rama". A percent sign or underscore
            // in the input also acts as a wildcard.
            Cursor aCursor = aDBObj.rawQuery(aQuery, new String[]{"%" + iSongName + "%"});

            // Iterating and loading data
            if (aCursor.moveToFirst()) {
                while (!aCursor.isAfterLast()) {
                    BKAudioSongs aSong = new BKAudioSongs();
                    aSong.songUrl = aCursor.getString(aCursor.getColumnIndex(SONG_URL));
                    aSong.songSNo = aCursor.getString(aCursor.getColumnIndex(SONG_SNO));
                    aSong.singers = aCursor.getString(aCursor.getColumnIndex(SINGERS));
                    aSong.imageUrl = aCursor.getString(aCursor.getColumnIndex(IMAGE_URL));
                    aSong.songName = aCursor.getString(
                            aCursor.getColumnIndex(SONG_NAME)).trim();
                    aSongsList.add(aSong);
                    aCursor.moveToNext();
                }
            }


            aCursor.close();
            aDBObj.close();

        } catch (SQLException e) {
            aDBObj.close();
            Logger.error(TAG, "Error in checking DB entry >>" + e.toString());
        }

        return aSongsList;

    }
}
