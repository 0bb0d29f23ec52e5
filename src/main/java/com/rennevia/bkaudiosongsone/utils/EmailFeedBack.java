/*
 * Opens an email app with a feedback subject built from the app name; a bare mailto: URI with
 * ACTION_SENDTO leaves the recipient for the user to fill in.
 */
package com.rennevia.bkaudiosongsone.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rennevia.bkaudiosongsone.R;

public class EmailFeedBack {

    public static void emailFeedBack(Activity activity) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + activity.getString(R.string.app_name));
        activity.startActivity(email);
    }
}
