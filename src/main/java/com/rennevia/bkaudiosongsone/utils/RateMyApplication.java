/*
 * Builds this app's store listing address from a fixed prefix plus the running package name and
 * opens it with a view intent; ShareContent reuses the same prefix.
 */
package com.rennevia.bkaudiosongsone.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateMyApplication {

    public static final String PLAY_STORE_APP_URL = "https://play.google.com/store/apps/details?id=";

    // Opens this app's page in the store
    public static void rateMyApplication(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(PLAY_STORE_APP_URL + activity.getPackageName())));
    }
}
