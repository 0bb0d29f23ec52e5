package com.rennevia.bkaudiosongsone.models;

/**
 * One song record. The class name is the backend table name, and the Backendless SDK fills the
 * public fields by name.
 */
public class BKAudioSongs {

    public String songName;
    public String songUrl;
    public String singers;
    public String songSNo;
    public String imageUrl;

    public BKAudioSongs() {
    }
}
