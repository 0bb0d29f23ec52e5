/*
 * List adapter that draws one row per BKAudioSongs entry, with the name, the singers, a
 * download-or-delete button and a share button. Rows are recycled through a MyViewHolder kept in
 * the view's tag, and setContentOnUI refills every field on each bind because a recycled row still
 * shows the previous song. Taps on a row's buttons go through downloadFile, deleteFile and
 * shareMp3File. The public fields isFileDownloading, songPositionInDownload and
 * previouslySelectedRow decide between a toast, a delete dialog or a new download, and which row
 * is highlighted. The context must be an AudioSongsListActivity, because downloads start by
 * casting to it and permission requests need an Activity.
 */
package com.rennevia.bkaudiosongsone.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennevia.bkaudiosongsone.R;
import com.rennevia.bkaudiosongsone.activities.AudioSongsListActivity;
import com.rennevia.bkaudiosongsone.models.BKAudioSongs;
import com.rennevia.bkaudiosongsone.utils.AlertDialogUtils;
import com.rennevia.bkaudiosongsone.utils.Constants;
import com.rennevia.bkaudiosongsone.utils.NetworkUtils;
import com.rennevia.bkaudiosongsone.utils.SongsData;

import java.io.File;
import java.util.ArrayList;

public class AudioSongsListAdapter extends BaseAdapter {

	private String LOG_TAG = AudioSongsListAdapter.class.getSimpleName();
	/**
	 * getCount and getItem index this list directly, so it must not be null; setSongsList only
	 * swaps the reference, and the list redraws on its next layout or when the adapter is
	 * notified.
	 */
	private ArrayList<BKAudioSongs> songsList;
	private Context context;

	/**
	 * @param context
	 */
	public AudioSongsListAdapter(Context context, ListView listView,
			ArrayList<BKAudioSongs> songsList) {
		super();
		this.context = context;
		this.songsList = songsList;
		// Kept so deleteFile can find the on-screen row for a position.
		this.listViewAudioSongs = listView;
	}

	public void setSongsList(ArrayList<BKAudioSongs> songsList) {
		this.songsList = songsList;
	}

	@Override
	public int getCount() {
		return songsList.size();
	}

	@Override
	public Object getItem(int position) {
		return songsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

		MyViewHolder myViewHolder;
		// A null rowView means there is no recycled row, so one is inflated and its holder built
		// once.
		if (rowView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = layoutInflater.inflate(
					R.layout.telugu_audio_songs_list_item_layout, null, false);
			myViewHolder = new MyViewHolder();
			myViewHolder.txtSongName = rowView
					.findViewById(R.id.txtSongName);

			myViewHolder.txtSongAuthor = rowView
					.findViewById(R.id.txtSongAuthor);
			myViewHolder.imgTitle = rowView
					.findViewById(R.id.imgTitle);
			myViewHolder.imgDownloadSong = rowView
					.findViewById(R.id.imgDownloadSong);
			myViewHolder.imgShareSong = rowView
					.findViewById(R.id.imgShareSong);

			myViewHolder.endTextView = rowView
					.findViewById(R.id.endTextView);

			// Setting the font for Heading of the item
			Typeface typeface = Typeface.createFromAsset(context.getAssets(),
					context.getString(R.string.Trebuchet));
			myViewHolder.txtSongName.setTypeface(typeface);
			myViewHolder.txtSongAuthor.setTypeface(typeface);

			rowView.setTag(myViewHolder);
		} else {
			myViewHolder = (MyViewHolder) rowView.getTag();
		}

		setContentOnUI(myViewHolder, position);
		return rowView;
	}

	/**
	 * isFileDownloading is true while a download runs and songPositionInDownload is that song's
	 * row; -1 in either int field means no such row.
	 */
	public boolean isFileDownloading = false;
	public int songPositionInDownload = -1;
	public int previouslySelectedRow = -1;

	private void setContentOnUI(MyViewHolder listItemViewHolder, int position) {
		BKAudioSongs bkAudioSongs = songsList.get(position);

		final String songName = bkAudioSongs.songName;
		final String songUrl = bkAudioSongs.songUrl;

		String singers = bkAudioSongs.singers;
		// With no singers the name gets the whole row, so the limit is 51 characters; a
		// 60-character name shows its first 49 plus "..", which is 51 in all. With singers the
		// limit is 21, and 19 characters plus ".." are shown.
		if (TextUtils.isEmpty(singers)) {
			if (bkAudioSongs.songName.length() > 51) {
				listItemViewHolder.txtSongName.setText(songName.substring(0, 49)
						+ "..");
			} else {
				listItemViewHolder.txtSongName.setText(songName);
			}
			listItemViewHolder.txtSongAuthor.setVisibility(View.GONE);
		} else {
			if (bkAudioSongs.songName.length() > 21) {
				listItemViewHolder.txtSongName.setText(songName.substring(0, 19)
						+ "..");
			} else {
				listItemViewHolder.txtSongName.setText(songName);
			}
			listItemViewHolder.txtSongAuthor.setVisibility(View.VISIBLE);
		}
		// The text is set even when the view is hidden, so a recycled row never keeps the previous
		// song's singers.
		listItemViewHolder.txtSongAuthor.setText(singers);
		initButtonsOnRow(listItemViewHolder, songName, songUrl, position);
		initHightLightOption(listItemViewHolder, position);
		// Only the last row shows the end marker. Its text tells whether more songs are still
		// expected.
		listItemViewHolder.endTextView
				.setVisibility(isLastItem(position) ? View.VISIBLE : View.GONE);
		listItemViewHolder.endTextView
				.setText(isFetchingFromServer() ? "Fetching From Server..."
						: "End Of The Songs");
	}

	private boolean isFetchingFromServer() {
		Log.e("--", "getCount()-->" + getCount() + "-->" + SongsData.totalSongs);
		// For example, 40 loaded of 200 total returns true and shows "Fetching From Server...".
		// Equal counts show "End Of The Songs". Each call also logs both counts.
		return getCount() < SongsData.totalSongs;
	}

	@SuppressLint("NewApi")
	private void initHightLightOption(MyViewHolder listItemViewHolder,
			int position) {
		int textColor = 0;
		// From M onward getColor takes the theme; older versions use the single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			textColor = context.getResources().getColor(
					(position == previouslySelectedRow) ? R.color.row_selected_color
							: R.color.row_default_color, context.getTheme());
		} else {
			textColor = context.getResources().getColor(
					(position == previouslySelectedRow) ? R.color.row_selected_color
							: R.color.row_default_color);
		}

		listItemViewHolder.txtSongName.setTextColor(textColor);
		listItemViewHolder.txtSongAuthor.setTextColor(textColor);
	}

	private void initButtonsOnRow(MyViewHolder listItemViewHolder,
			final String songName, final String songUrl, final int position) {

		// A song counts as downloaded only if a file with this exact name exists, and that sets
		// the icon: delete when present, download when absent. Share shows only for a present
		// file; INVISIBLE keeps its space in the row.
		final String sharePath = Constants.getFilePath(context) + songName
				+ ".mp3";
		final File file = new File(sharePath);
		if (file.exists()) {
			listItemViewHolder.imgDownloadSong
					.setImageResource(R.drawable.ic_delete_white_36dp);
			listItemViewHolder.imgShareSong.setVisibility(View.VISIBLE);
		} else {
			listItemViewHolder.imgDownloadSong
					.setImageResource(R.drawable.ic_file_download_white_36dp);
			listItemViewHolder.imgShareSong.setVisibility(View.INVISIBLE);
		}

		listItemViewHolder.imgDownloadSong
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Below M the permission is granted at install. From M onward
						// checkPermissionsGranted may start a request and return false, so the tap
						// is dropped and the user must tap again.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
								|| checkPermissionsGranted()) {
							downloadFile(file, songUrl, songName, position);
						}
					}
				});

		listItemViewHolder.imgShareSong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkPermissionsGranted()) {
					shareMp3File(sharePath);
				}
			}
		});
	}

	private boolean isLastItem(int position) {
		return (songsList.size() == (position + 1)) ? true : false;
	}

	ListView listViewAudioSongs;

	private void downloadFile(final File file, final String songUrl,
			final String songName, final int position) {
		// While a download runs: the same row gets a toast; another row whose file exists gets the
		// delete dialog; another row without a file is told to wait. The return stops a second
		// download from starting.
		if (isFileDownloading) {
			if (songPositionInDownload == position) {
				Toast.makeText(context,
						"Song Download is already in progress...",
						Toast.LENGTH_LONG).show();
			} else {
				if (file.exists()) {
					AlertDialogUtils.displayAlertDialog(context,
							"Delete Song!", "Do you want to delete "
									+ songName + " Song from Phone", "OK",
							"Cancel", null,
							new AlertDialogUtils.AlertDialogListener() {
								@Override
								public void onPositiveBtnClick() {
									deleteFile(file, songName, position);
								}
							});
				} else {
					Toast.makeText(
							context,
							"Song Download is in progress.. Please try after some time",
							Toast.LENGTH_LONG).show();
				}
			}
			return;
		}

		// No download running: a missing file is downloaded through the activity if the device is
		// online, or a no-network dialog is shown; an existing file gets a delete confirmation.
		if (!file.exists()) {
			if (NetworkUtils.isOnline(context)) {
				((AudioSongsListActivity) context).downloadMp3File(songUrl,
						songName, position);
			} else {
				AlertDialogUtils.displayNoNetWorkAlertDialog(context);
			}
		} else {
			isFileDownloading = false;
			AlertDialogUtils.displayAlertDialog(context, "Delete Song!",
					"Do you want to delete " + songName + " Song from Phone",
					"OK", "Cancel", null,
					new AlertDialogUtils.AlertDialogListener() {
						@Override
						public void onPositiveBtnClick() {
							deleteFile(file, songName, position);
						}
					});
		}
	}

	private void deleteFile(final File file, final String songName,
			final int position) {

		// Permission is checked again at delete time; if it is missing, a request starts and
		// nothing is deleted.
		if (!checkPermissionsGranted()) {
			return;
		}

		file.delete();
		Toast.makeText(context, songName + " deleted successfully",
				Toast.LENGTH_SHORT).show();

		// Index of the row among the visible children of the list
		final int childIndex = position
				- (listViewAudioSongs.getFirstVisiblePosition() - listViewAudioSongs
						.getHeaderViewsCount());
		View view = listViewAudioSongs.getChildAt(childIndex);
		if (view != null) {
			ImageView imgDownloadSong = view
					.findViewById(R.id.imgDownloadSong);
			imgDownloadSong
					.setImageResource(R.drawable.ic_file_download_white_36dp);
			view.findViewById(R.id.imgShareSong).setVisibility(
					View.INVISIBLE);
		}
	}

	protected void shareMp3File(String filePath) {

		// Sends the file through an ACTION_SEND chooser, with the audio type and the file URI as
		// the stream extra.
		Uri uri = Uri.fromFile(new File(filePath));

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("audio/*");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		context.startActivity(Intent.createChooser(share, "Share Sound File"));
	}

	/**
	 * The request code travels with the permission request, and the result comes back to the
	 * activity's permission callback.
	 */
	private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;

	/**
	 * Returns true only if the permission is already granted. Otherwise it starts an asynchronous
	 * request and returns false, so the caller's action must be retried after the user answers.
	 */
	private boolean checkPermissionsGranted() {
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							(Activity) context,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
			return false;
		}
		return true;
	}

	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById lookups.
	 */
	class MyViewHolder {
		TextView txtSongName;
		TextView txtSongtimeSpan;
		TextView txtSongAuthor;
		ImageView imgTitle;
		ImageView imgDownloadSong;
		ImageView imgShareSong;
		TextView endTextView;

	}
}
