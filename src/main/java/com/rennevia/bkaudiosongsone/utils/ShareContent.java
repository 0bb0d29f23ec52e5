/*
 * Opens the share picker with a plain-text message holding this app's store address, built from
 * RateMyApplication's prefix and the package name.
 */
package com.rennevia.bkaudiosongsone.utils;

import android.app.Activity;
import android.content.Intent;

import com.rennevia.bkaudiosongsone.R;

public class ShareContent {

    // Shares this app's store link as text
    public static void shareContent(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "Listen to the songs with this app: "
                + RateMyApplication.PLAY_STORE_APP_URL + activity.getPackageName());
        // createChooser shows the picker every time instead of reusing a default app.
        activity.startActivity(Intent.createChooser(share, "Share App"));
    }
}
