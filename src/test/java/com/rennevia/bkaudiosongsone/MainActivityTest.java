/*
 * Robolectric tests of the main menu screen. Each button or image is tapped and the intent it
 * starts is checked, along with the banner ad request, the promotion strip and the interstitial
 * helper. A fresh activity is set up before each test, and tap() returns the next intent that
 * Robolectric recorded as started.
 */
package com.rennevia.bkaudiosongsone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rennevia.bkaudiosongsone.activities.AudioSongsListActivity;
import com.rennevia.bkaudiosongsone.activities.MainActivity;
import com.rennevia.bkaudiosongsone.utils.InterstitialAdsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store listing address for this app's package, the same address RateMyApplication builds
     * from its prefix.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.rennevia.bkaudiosongsone";

    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private Intent tap(int viewId) {
        main.findViewById(viewId).performClick();
        // Each call takes one recorded intent off Robolectric's queue, and gives null if the click
        // started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startRequestsTheBannerAd() {
        // isLoading turns true once the activity has requested the banner ad.
        assertTrue(((AdView) main.findViewById(R.id.adView)).isLoading());
    }

    @Test
    public void titleAndLogoOpenTheSongList() {
        // Both the title and the logo lead to the list screen.
        assertEquals(AudioSongsListActivity.class.getName(), tap(R.id.txtAudioSongs).getComponent().getClassName());
        assertEquals(AudioSongsListActivity.class.getName(), tap(R.id.menuLogo).getComponent().getClassName());
    }

    @Test
    public void rateUsOpensThisAppsStorePage() {
        Intent intent = tap(R.id.btnRateUs);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE_LINK, intent.getDataString());
    }

    @Test
    public void moreAppsOpensTheMakersStorePage() {
        Intent intent = tap(R.id.btnMoreApp);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Rennevia", intent.getDataString());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        Intent chooser = tap(R.id.btnShare);
        // Share wraps the send intent in a chooser, so the inner intent is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // endsWith allows for the message text that comes before the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));
    }

    @Test
    public void feedbackOpensAnEmailWithASubject() {
        Intent email = tap(R.id.btnFeedback);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // The subject uses the app name resource, which here reads "Audio Songs".
        assertEquals("Feedback on Audio Songs", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void promotionStripShowsOnlyWhenThePackageIsMissing() {
        // In the default setup the checked package is present, so the strip is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.newAppAdd).getVisibility());

        // Building the activity registers the package, so it is removed after that
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removePackage("com.rennevia.bkaudiosongsone");
        // setup() runs create, start and resume after the removal, so the activity's install check
        // finds the package missing.
        main = controller.setup().get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.newAppAdd).getVisibility());
        TextView scrolling = main.findViewById(R.id.txtScrollView);
        // The scrolling text is selected, which a marquee TextView needs before it will scroll.
        assertTrue(scrolling.isSelected());
        // The typeface is read through Robolectric's legacy shadow to get the asset path it was
        // loaded from.
        assertEquals("fonts/CarterOne.ttf", ((ShadowLegacyTypeface) Shadow.extract(scrolling.getTypeface()))
                .getFontDescription().getFamilyName());
        // Tapping the wallpaper image opens the store page for the same package.
        Intent store = tap(R.id.imgWallPaperView);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK, store.getDataString());
    }

    @Test
    public void interstitialIsRequested() {
        InterstitialAdsUtil interstitial = new InterstitialAdsUtil(main);
        interstitial.loadInterstitalAd();
        // The wrapped ad is a package-private field in another package, so it is read by
        // reflection to check that a request went out.
        InterstitialAd ad = ReflectionHelpers.getField(interstitial, "interstitialAd");
        assertTrue(ad.isLoading());
    }
}
