/*
 * Shared constants for the backend calls: the key strings, the app version, the remote database
 * and collection names, and the field names of a song record.
 */
package com.rennevia.bkaudiosongsone.apicalls;

public class APIConstants {

    /*
    * Back end application constants
    * */

    // API_KEY
    public static final String API_KEY = "<API_KEY>";

    //SCECRET_KEY
    public static final String SCECRET_KEY = "<SECRET_KEY>";

    //APP_VERSION
    public static final String APP_VERSION = "v1";

    // Backend database name
    public static final String DB_NAME = "BKAudionSongs5000Part1";

    // TELUGU_AUDIO_SONGS_COLLECTION_NAME
    public static final String TELUGU_AUDIO_SONGS_COLLECTION_NAME = "BKAudioSongs";

    /**
     * These field names are mutable statics, unlike the final constants above, and they are
     * separate from the local column names in AudioSongsDBManager.
     */
    public static String SONG_NAME = "SongName";
    public static String SONG_SNO = "songSNo";
    public static String SONG_URL = "songUrl";
    public static String SONG_AUTHOR = "songAuthor";
    public static String IMG_URL = "imageUrl";
}
