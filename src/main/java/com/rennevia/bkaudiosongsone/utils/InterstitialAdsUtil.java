/*
 * Wraps one Google Mobile Ads interstitial. The constructor binds it to the activity and to the ad
 * unit id from resources, and each call of loadInterstitalAd sends a fresh ad request.
 */
package com.rennevia.bkaudiosongsone.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rennevia.bkaudiosongsone.R;

public class InterstitialAdsUtil {

    InterstitialAd interstitialAd;

    public InterstitialAdsUtil(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
    }

    public void loadInterstitalAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
