/*
 * Runs the song list screen. The list is filled from the local database at once, re-queried from
 * the database on each edit of the search field, and reloaded from the database when the
 * background fetch reports success. Row taps and downloads both work the same way: they write the
 * adapter's public fields and then call notifyDataSetChanged, and the adapter draws the highlight
 * and the download state from those fields. downloadMp3File takes a song's URL, name and row
 * position and shows progress text while the download runs.
 */
package com.rennevia.bkaudiosongsone.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.backendless.Backendless;
import com.rennevia.bkaudiosongsone.R;
import com.rennevia.bkaudiosongsone.adapters.AudioSongsListAdapter;
import com.rennevia.bkaudiosongsone.apicalls.APIConstants;
import com.rennevia.bkaudiosongsone.apicalls.AudioSongsModelApiCalls;
import com.rennevia.bkaudiosongsone.apicalls.OnServiceCompleteListener;
import com.rennevia.bkaudiosongsone.asynctasks.DownloadFileFromServerAsync;
import com.rennevia.bkaudiosongsone.asynctasks.DownloadFileProgressListener;
import com.rennevia.bkaudiosongsone.asynctasks.DownloadSongsDataFromServerAsync;
import com.rennevia.bkaudiosongsone.database.AudioSongsDBManager;
import com.rennevia.bkaudiosongsone.utils.Constants;
import com.rennevia.bkaudiosongsone.utils.Logger;

/**
 * Song list. Shows the songs stored in the database at once, then fetches every page from the
 * backend and reloads the list after each stored page.
 */
public class AudioSongsListActivity extends Activity {

	private AudioSongsListAdapter audioSongsListAdapter;
	private TextView txtDownloadProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_songs_list);
		// Sets up the Backendless SDK for this app before the fetch at the end of onCreate starts.
		Backendless.initApp(this, APIConstants.API_KEY,
				APIConstants.SCECRET_KEY, APIConstants.APP_VERSION);

		txtDownloadProgress = findViewById(R.id.txtDownloadProgress);
		ListView listViewAudioSongs = findViewById(R.id.listViewAudioSongs);
		// The adapter starts with the songs already stored, so rows show before any network reply;
		// with an empty database the list starts empty.
		audioSongsListAdapter = new AudioSongsListAdapter(this,
				listViewAudioSongs, AudioSongsDBManager.getSongsList(this));
		listViewAudioSongs.setAdapter(audioSongsListAdapter);
		listViewAudioSongs
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The field holds a single position, so a new tap moves the mark; the
						// redraw lets the adapter colour the tapped row.
						audioSongsListAdapter.previouslySelectedRow = position;
						audioSongsListAdapter.notifyDataSetChanged();
					}
				});

		EditText edtSearchSong = findViewById(R.id.edtSearchSong);
		edtSearchSong.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit runs a new database query for the whole current text instead of
				// narrowing the rows shown, so deleting characters widens the result again.
				audioSongsListAdapter.setSongsList(AudioSongsDBManager
						.getSongsList(AudioSongsListActivity.this, s.toString()));
				audioSongsListAdapter.notifyDataSetChanged();
			}
		});

		new DownloadSongsDataFromServerAsync(new AudioSongsModelApiCalls(this,
				new OnServiceCompleteListener() {
					@Override
					public void onSuccess() {
						// Reloads from the database rather than from the reply, so the list shows
						// whatever the fetch has stored.
						audioSongsListAdapter.setSongsList(AudioSongsDBManager
								.getSongsList(AudioSongsListActivity.this));
						audioSongsListAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String code) {
						// On failure the rows already shown stay; the code is logged and a toast
						// is shown.
						Logger.error("AudioSongsListActivity", code);
						Toast.makeText(AudioSongsListActivity.this,
								"Fetching From Server failed", Toast.LENGTH_LONG).show();
					}
				})).execute();
	}

	/**
	 * Downloads the song to the songs folder, showing the progress under the search field. The
	 * adapter's fields mark the download as running until it completes.
	 */
	public void downloadMp3File(String songUrl, final String songName,
			final int position) {
		// onDownloadStart sets the in-progress flag and the row position. onDownloadCompleted
		// clears them to false and -1 and redraws; -1 means no row is downloading. The target path
		// is the songs folder plus the name and .mp3, e.g. "Morning Light.mp3".
		new DownloadFileFromServerAsync(new DownloadFileProgressListener() {
			@Override
			public void onDownloadStart() {
				audioSongsListAdapter.isFileDownloading = true;
				audioSongsListAdapter.songPositionInDownload = position;
				txtDownloadProgress.setText("Downloading " + songName);
				txtDownloadProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDownloadProgressUpdate(int percent) {
				txtDownloadProgress.setText("Downloading " + songName + " : "
						+ percent + "%");
			}

			@Override
			public void onDownloadCompleted() {
				audioSongsListAdapter.isFileDownloading = false;
				audioSongsListAdapter.songPositionInDownload = -1;
				// Hides the progress line but keeps its last text, such as "Downloading Morning
				// Light : 100%".
				txtDownloadProgress.setVisibility(View.GONE);
				audioSongsListAdapter.notifyDataSetChanged();
			}
		}).execute(songUrl, Constants.getFilePath(this) + songName + ".mp3");
	}
}
