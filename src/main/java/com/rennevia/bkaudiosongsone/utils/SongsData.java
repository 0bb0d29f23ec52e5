package com.rennevia.bkaudiosongsone.utils;

/**
 * Song count shared between the backend fetch and the list screen.
 */
public class SongsData {

    // Total records on the backend, as reported by the first page
    public static int totalSongs;
}
