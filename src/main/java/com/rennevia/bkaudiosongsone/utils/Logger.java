package com.rennevia.bkaudiosongsone.utils;

import android.util.Log;

public class Logger {

    // Callers pass exception messages, which may be null; Log rejects a null message.
    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
