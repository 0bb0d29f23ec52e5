/*
 * Starts a view intent for a fixed store address, and the system picks whichever app handles that
 * link.
 */
package com.rennevia.bkaudiosongsone.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MoreApplication {

    // Opens the maker's page in the store
    public static void morePlayStoreApplication(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Rennevia")));
    }
}
