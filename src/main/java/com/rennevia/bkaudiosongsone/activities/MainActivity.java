/*
 * Main menu screen: on creation it loads a banner ad, wires six views to one click handler, and
 * may reveal a scrolling promotional strip. The activity itself is the listener for the song-list
 * title, the logo and the four action buttons, so onClick picks the action by view id. The strip's
 * image button has its own listener, which opens a store page through an ACTION_VIEW intent. Ads
 * are loaded before the views are wired, and the strip is set up last.
 */
package com.rennevia.bkaudiosongsone.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevia.bkaudiosongsone.R;
import com.rennevia.bkaudiosongsone.utils.AppHelper;
import com.rennevia.bkaudiosongsone.utils.EmailFeedBack;
import com.rennevia.bkaudiosongsone.utils.InterstitialAdsUtil;
import com.rennevia.bkaudiosongsone.utils.MoreApplication;
import com.rennevia.bkaudiosongsone.utils.RateMyApplication;
import com.rennevia.bkaudiosongsone.utils.ShareContent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements
		android.view.View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initAds();
		initViews();
		// The strip keeps its layout's default visibility unless AppHelper.isAppInstalled returns
		// false for this package name; only then does initNewAppAdd make it visible.
		if (!AppHelper.isAppInstalled(this, "com.rennevia.bkaudiosongsone")) {
			initNewAppAdd();
		}
	}

	/**
	 * Initilize the views
	 */
	private void initViews() {
		TextView txtAudioSongs = findViewById(R.id.txtAudioSongs);
		ImageView menuLogo = findViewById(R.id.menuLogo);
		Button btnRateUs = findViewById(R.id.btnRateUs);
		Button btnMoreApp = findViewById(R.id.btnMoreApp);
		Button btnShare = findViewById(R.id.btnShare);
		Button btnFeedback = findViewById(R.id.btnFeedback);

		txtAudioSongs.setOnClickListener(this);
		menuLogo.setOnClickListener(this);
		btnRateUs.setOnClickListener(this);
		btnMoreApp.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
	}

	private void initNewAppAdd() {

		findViewById(R.id.newAppAdd).setVisibility(View.VISIBLE);
		// The font file name comes from a string resource and is loaded from assets each time the
		// strip is shown.
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				getString(R.string.font_carter_one));
		TextView txtScrollView = findViewById(R.id.txtScrollView);
		// A TextView runs marquee scrolling only while it is selected, so this and single-line
		// mode let a marquee set on it scroll the long message.
		txtScrollView.setSelected(true);
		txtScrollView
				.setText("    Brahma Kumaris Audio Songs Part-1 is available in play store with 200+ songs. Tap on Left side icon to download & install. Om shanti");
		txtScrollView.setSingleLine(true);
		txtScrollView.setTypeface(typeface);

		ImageButton imgWallPaperView = findViewById(R.id.imgWallPaperView);
		imgWallPaperView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id=com.rennevia.bkaudiosongsone")));
			}
		});

	}

	/**
	 * Initilize the banner Ad on the Main screen.
	 */
	private void initAds() {
		// Ad for Test Device
		AdView mAdView = findViewById(R.id.adView);
		// addTestDevice makes the listed device receive test ads; other devices get ordinary ads
		// from the same request.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("24DEE48F48DEF8D3BA3E012BF0491F6F").build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Loads the Interstitial Ads
	 */
	private void loadInterstitialAds() {
		// Each call builds a new helper bound to this activity and asks it to load an
		// interstitial.
		InterstitialAdsUtil mInterstitial = new InterstitialAdsUtil(this);
		mInterstitial.loadInterstitalAd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title text and the logo both open the song list, so the two ids fall through to one
		// case.
		case R.id.txtAudioSongs:
		case R.id.menuLogo:
			startActivity(new Intent(MainActivity.this,
					AudioSongsListActivity.class));
			break;
		// Rate, more apps, share and feedback each pass this activity to a static helper that does
		// the work.
		case R.id.btnRateUs:
			RateMyApplication.rateMyApplication(MainActivity.this);
			break;
		case R.id.btnMoreApp:
			MoreApplication.morePlayStoreApplication(MainActivity.this);
			break;
		case R.id.btnShare:
			ShareContent.shareContent(MainActivity.this);
			break;
		case R.id.btnFeedback:
			EmailFeedBack.emailFeedBack(MainActivity.this);
			break;
		}
	}
}
