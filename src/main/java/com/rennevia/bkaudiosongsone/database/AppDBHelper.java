/*
 * Opens the local file bkAudioSongsDB.sqlite at schema version 1. When the file is first created,
 * onCreate builds the songs table with the CREATE statement from AudioSongsDBManager.
 */
package com.rennevia.bkaudiosongsone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDBHelper extends SQLiteOpenHelper {

    private static int DB_VERSION = 1;
    public static String DB_NAME = "bkAudioSongsDB.sqlite";
    private static String DB_PATH;
    protected SQLiteDatabase myDataBase;

    public AppDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();

        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase iDatabase) {
        // Only a helper that ran onCreate holds this reference, so only that helper closes it in
        // close.
        myDataBase = iDatabase;
        iDatabase.execSQL(AudioSongsDBManager.CREATE_TELUGU_AUDIO_SONGS_TABLE_QUERY);

    }

    @Override
    public void onUpgrade(SQLiteDatabase iDatabase, int oldVersion, int newVersion) {
        // Schema upgrades are not handled
    }
}
