/*
 * Lists the parts of an audio series and shows, for each one, whether its mp3 is already under
 * tamilquran/raheek on external storage. A file that is present is played by an outside player,
 * and a missing one is downloaded over HTTP. Tapping a missing row or long-pressing any row opens
 * a dialog whose Ok calls startDownload, which checks storage and network and then runs one
 * DownloadFileAsync. The task sends progress to a ProgressDialog, and its onPostExecute reports an
 * error, deletes a cancelled file, or in download-all mode finds the next missing part and calls
 * startDownload again. The steps coordinate through shared activity fields such as sura, suratext,
 * i, j, run and downloadall.
 */
package com.allania.quran;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class downloadraheek extends SherlockListActivity {

	QuranAdapter mAdapter;
	/**
	 * Row data for the list; a row's position doubles as the part number in file names, so row N
	 * maps to chapter-N, zero padded.
	 */
	private ArrayList<QuranHead> mQuran = new ArrayList<QuranHead>();
	String sura;
	String suratext;
	Typeface tf;
	String url;
	int idsurano;
	int surano;

	private LayoutInflater mInflater;
	/**
	 * Size in bytes of both stream buffers and of each chunk read in the download loop.
	 */
	private static final int DOWNLOAD_BUFFER_SIZE = 2048;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	/**
	 * The download in progress; startDownload replaces it and onPreExecute stores the running task
	 * here, so onPostExecute and onDestroy can reach it.
	 */
	private DownloadFileAsync currentTask;
	public static final String PREFS_NAME = "MyPrefsFile";

	/**
	 * Base directory for every path built here; each part is stored at
	 * rootDir/tamilquran/raheek/chapter-NNN.mp3.
	 */
	File rootDir = Environment.getExternalStorageDirectory();
	int start;
	int end;
	int i;
	int j;
	boolean single;
	/**
	 * True while a download-all chain is running; onPostExecute reads it to decide whether to
	 * start the next missing part.
	 */
	boolean downloadall;
	Typeface tfm;

	/**
	 * Takes the part number i and passes it to the task as a string, which doInBackground parses
	 * back into the shared field i.
	 */
	private void startDownload(int i) {

		// No download starts without mounted external storage, because the file is written there.
		if (!Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, "External SD card not mounted",
					Toast.LENGTH_LONG).show();
		} else {
			// ------------available storage space-----------

			StatFs stat_fs = new StatFs(Environment
					.getExternalStorageDirectory().getPath());

			double avail_sd_space = (double) stat_fs.getAvailableBlocks()
					* (double) stat_fs.getBlockSize();
			// gives how many MB
			double MB_Available = (avail_sd_space / 1048576);

			// mkdirs creates the whole path, so the FileOutputStream in doInBackground can open
			// the file.
			File new_dir = new File(rootDir + "/tamilquran/raheek");
			if (!new_dir.exists()) {
				new_dir.mkdirs();
			}

			// Reset before each task, so a cancel from the previous progress dialog does not stop
			// the new download at once.
			run = true;

			ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// A device without one of the radios reports null for it.
			NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Either Wi-Fi or mobile data counts as online; if both are null or disconnected, only
			// a toast is shown and no task starts.
			if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
				if (currentTask != null) {
					currentTask.cancel(true);
					currentTask = null;
					currentTask = new DownloadFileAsync();
				} else {
					currentTask = new DownloadFileAsync();
				}
				// An AsyncTask runs only once, so each call makes a fresh DownloadFileAsync, and
				// any previous one is cancelled first.
				currentTask.execute(Integer.toString(i));
			} else {
				Toast.makeText(this, "Internet connection is not available",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tfm = Typeface.createFromAsset(getAssets(), "font/Meezan.ttf");

		setContentView(R.layout.audio);

		// ------ Custom Title ----------
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.suraactionbartitle, null);
		((TextView) v.findViewById(R.id.title)).setText("K`k;kJ egp(]y;) tuyhW");
		((TextView) v.findViewById(R.id.title)).setTypeface(tfm);
		((TextView) v.findViewById(R.id.title)).setTextSize(20);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setCustomView(v);

		// -----End Custom Title ----------

		mQuran = Util.ReadRaheekTitle(this.getBaseContext(), 0);
		// The adapter reads mQuran directly, so the list must be loaded before the adapter is set.
		mAdapter = new QuranAdapter(downloadraheek.this);
		setListAdapter(mAdapter);

		ListView lv = getListView();
		lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
				Color.TRANSPARENT, Color.BLUE, Color.TRANSPARENT }));
		lv.setDividerHeight(1);
		getListView().setSelection(surano);

		// A long press offers download or re-download for any row, including one whose file
		// exists; opening the FileOutputStream with append false then overwrites that file.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
					long id) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						downloadraheek.this);
				// The position is stored in a field because the Ok listener runs later and reads
				// it from there.
				idsurano = pos;
				suratext = "Part  " + idsurano;
				builder.setTitle("Do you want to download/Re-download this file ?");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								downloadall = false;
								startDownload(idsurano);
							}
						});
				builder.setIcon(R.drawable.alert_dialog_icon);
				builder.setNegativeButton("Cancel", null);

				builder.show();
				return true;
			}
		});

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		single = true;
		idsurano = position;
		// For position 7, String.format("%3s","7") gives "  7", the spaces become zeros, and the
		// name is chapter-007.mp3; position 45 gives chapter-045.mp3.
		sura = "chapter-"
				+ String.format("%3s", Integer.toString(position)).replace(
						' ', '0') + ".mp3";

		suratext = "Part  " + idsurano;
		File new_file = new File(rootDir + "/tamilquran/raheek/" + sura);
		// A missing file offers a choice between this part and all parts; a present file is handed
		// to a player instead.
		if (!new_file.exists()) {
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(
					R.layout.raheek_alert_dialog_radio, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Download");
			builder.setView(textEntryView);
			builder.setIcon(R.drawable.alert_dialog_icon);
			builder.setNegativeButton("Cancel", null);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					RadioButton tv = (RadioButton) textEntryView
							.findViewById(R.id.RadioButton01);

					// RadioButton01 in the dialog layout selects downloading only the tapped part;
					// the other choice starts the download-all chain.
					if (tv.isChecked()) {
						downloadall = false;
						startDownload(idsurano);
					} else {
						// download all: start with the first part not yet on the card
						downloadall = true;
						// Scans parts 0 to 45 and stops at the first missing file, leaving j at
						// that part; if none is missing, filenotexist stays false and nothing
						// starts. For example, with parts 0 to 3 present, the loop breaks at j =
						// 4.
						for (j = 0; j <= 45; j++) {
							filenotexist = false;
							sura = "chapter-"
									+ String.format("%3s",
											Integer.toString(j)).replace(' ',
											'0') + ".mp3";
							suratext = "Part  " + j;
							File new_file = new File(rootDir
									+ "/tamilquran/raheek/" + sura);
							if (!new_file.exists()) {
								filenotexist = true;
								break;
							}
						}
						if (filenotexist) {
							startDownload(j);
						}

					}
				}
			});
			builder.show();
			return;
		} else {
			// Opens the file with ACTION_VIEW as audio/mp3, so an installed player handles it.
			Intent intent = new Intent(Intent.ACTION_VIEW);

			Uri data = Uri.parse("file:///"
					+ Environment.getExternalStorageDirectory().getPath()
					+ "/tamilquran/raheek/" + sura);
			String type = "audio/mp3";

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setDataAndType(data, type);
			startActivity(intent);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds rows from mQuran and checks the disk for each row, so the icon shows download or
	 * speaker; it reads the activity's fields, which is why it is an inner class.
	 */
	public class QuranAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		public QuranAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return mQuran.size();

		}

		/**
		 * Returns the position itself rather than the QuranHead; the code here uses only
		 * positions.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (convertView == null) {

				row = mInflater.inflate(R.layout.download_list_item, null);
			}

			QuranHead quran1 = mQuran.get(position);

			TextView textTitle = (TextView) row
					.findViewById(android.R.id.text1);
			textTitle.setText(quran1.getTname());
			textTitle.setTypeface(tfm);
			textTitle.setTextSize(Util.TamilFontSize(downloadraheek.this.getBaseContext()));
			textTitle.setTextColor(Color.BLACK);
			textTitle.setPadding(1, 5, 1, 5);

			ImageView imv1 = (ImageView) row.findViewById(R.id.ImageView01);
			String sura = "chapter-"
					+ String.format("%3s", Integer.toString(position)).replace(
							' ', '0') + ".mp3";
			File new_file = new File(rootDir + "/tamilquran/raheek/" + sura);
			imv1.setPadding(1, 5, 1, 5);
			// The existence check runs each time a row is bound, so after a download a call to
			// refresh() is enough to switch the icon.
			if (!new_file.exists()) {
				imv1.setImageResource(R.drawable.icondownload);
			} else {

				imv1.setImageResource(R.drawable.smallspeakericon);

			}
			return row;
		}

		public void clear() {
			mQuran.clear();
			notifyDataSetChanged();
		}

		/**
		 * Rebinds all rows so the icons match the files now on disk, then scrolls to the row
		 * before part i, the last part the task handled.
		 */
		public void refresh() {
			notifyDataSetChanged();
			downloadraheek.this.getListView().setSelection(i - 1);
		}

	}

	/**
	 * run is cleared by the progress dialog's cancel listener and checked by the read loop;
	 * errorconnection is set in doInBackground and read in onPostExecute.
	 */
	boolean run;
	Boolean errorconnection;
	boolean filenotexist;

	/**
	 * Downloads one part in the background; the string argument is the part number, progress is
	 * passed as a percent string, and the result is unused.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			currentTask = this;
			mProgressDialog = new ProgressDialog(downloadraheek.this);
			mProgressDialog.setMessage("Downloading " + suratext);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();

			// Cancelling the dialog does not stop the thread directly; it clears run, which the
			// read loop checks on each pass.
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
									run = false;

								}
							});
			mProgressDialog.setProgress(0);
			mProgressDialog.setMessage("Downloading " + suratext);
		}

		@Override
		protected String doInBackground(String... aurl) {
			errorconnection = false;
			// Sets the shared i, which onPostExecute and refresh() read after the task ends.
			i = Integer.parseInt(aurl[0]);
			OutputStream output = null;
			try {

				sura = "chapter-"
						+ String.format("%3s", Integer.toString(i)).replace(
								' ', '0') + ".mp3";

				suratext = "Part  " + i;
				String addr = "http://www.downloads.example/raheekaudio/" + sura;

				URL url = new URL(addr);
				URLConnection conn = url.openConnection();
				// The content length from this first connection is the divisor used for the
				// percent.
				int lenghtOfFile = conn.getContentLength();
				HttpURLConnection conexion = (HttpURLConnection) url
						.openConnection();
				conexion.setRequestMethod("GET");
				conexion.setDoOutput(false);
				conexion.connect();
				// Any status other than 200 sets errorconnection, and no file is created.
				if (conexion.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream input = new BufferedInputStream(url.openStream(),
							DOWNLOAD_BUFFER_SIZE);

					FileOutputStream file = new FileOutputStream(rootDir
							+ "/tamilquran/raheek/" + sura, false);

					output = new BufferedOutputStream(file,
							DOWNLOAD_BUFFER_SIZE);

					byte data[] = new byte[DOWNLOAD_BUFFER_SIZE];

					long total = 0;

					int count;
					// keep reading until end of stream or the dialog is cancelled
					while (((count = input.read(data, 0, DOWNLOAD_BUFFER_SIZE)) != -1) & run) {
						total += count;

						// The percent is bytes read so far times 100 divided by the content
						// length; for example, 1024 bytes of a 4096-byte file gives 25.
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
					}
					output.flush();

					output.close();
					input.close();

					conexion.disconnect();

				} else {
					conexion.disconnect();
					errorconnection = true;
				}

			} catch (Exception e) {
				// Any exception, such as a failed connection or a write error, sets
				// errorconnection, so onPostExecute shows the error toast.
				errorconnection = true;
				// A download that breaks off after the file was opened leaves a partial file, which
				// would show as present.
				if (output != null) {
					new File(rootDir + "/tamilquran/raheek/" + sura).delete();
				}
			}

			return null;

		}

		/**
		 * Runs on the UI thread with the percent string sent by publishProgress.
		 */
		protected void onProgressUpdate(String... progress) {
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			// An error ends a download-all chain, because the next part is started only from the
			// success branch.
			if (errorconnection) {
				Toast.makeText(
						downloadraheek.this,
						"Error connecting to downloads.example. Please try again later.",
						Toast.LENGTH_LONG).show();
				currentTask.cancel(true);
				mAdapter.refresh();
			} else {

				// When run is false the user cancelled, so no next part starts and downloadall is
				// cleared.
				if (!run) {
					// remove the partly downloaded file
					File file = new File(rootDir + "/tamilquran/raheek/"
							+ sura);
					if (file.exists()) {
						file.delete();
					}

					if (downloadall) {
						downloadall = false;
						mAdapter.refresh();
					}

					Toast.makeText(downloadraheek.this,
							"Download is cancelled", Toast.LENGTH_LONG).show();
					currentTask.cancel(true);
				} else {
					// In download-all mode the search resumes from i + 1, so earlier parts are not
					// checked again; when no part up to 45 is missing, no new task starts and the
					// chain ends.
					if (downloadall) {
						// continue with the next missing part
						if (i <= 45) {
							filenotexist = false;
							for (j = i + 1; j <= 45; j++) {
								sura = "chapter-"
										+ String.format("%3s",
												Integer.toString(j)).replace(
												' ', '0') + ".mp3";
								suratext = "Part  " + j;
								File new_file = new File(rootDir
										+ "/tamilquran/raheek/" + sura);
								if (!new_file.exists()) {
									filenotexist = true;
									break;
								}
							}
							if (filenotexist) {
								startDownload(j);
							}

						}
						mAdapter.refresh();
					} else {
						mAdapter.refresh();
					}

				}
			}
		}

	}

	/**
	 * Closes the dialog and cancels a running task when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (currentTask != null
				&& currentTask.getStatus() == DownloadFileAsync.Status.RUNNING) {
			currentTask.cancel(true);
		}
	}

}
