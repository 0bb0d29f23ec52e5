package com.rennevia.bkaudiosongsone.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Constants {

    /**
     * Folder on external storage where the songs are downloaded, ending in a separator.
     */
    public static String getFilePath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                + File.separator;
    }
}
