/*
 * Lists the 114 suras, marks each row by whether that sura's MP3 is already in the tamilquran
 * folder on external storage, plays a stored file in an outside audio app and downloads missing
 * ones. A tap or long press leads to startDownload, which checks storage and network and then runs
 * one DownloadFileAsync. The task streams the file while publishing percent progress. When it
 * finishes, it either starts the next missing sura (download-all mode) or refreshes the list. The
 * UI handlers and the task share the fields sura, suratext, i, j, run, downloadall and
 * errorconnection, so each new download is started only from a handler or from the previous task's
 * onPostExecute.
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

public class downloadqirath extends SherlockListActivity {
	private ProgressDialog mProgressDialog;
	private LayoutInflater mInflater;
	/**
	 * Rows of the list, filled in onCreate from Util.ReadSuraTitle; the adapter indexes it by row
	 * position, so row 0 is Sura 1.
	 */
	private ArrayList<QuranHead> mQuran = new ArrayList<QuranHead>();
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * The one live download; startDownload replaces it, onPreExecute sets it to itself and
	 * onDestroy cancels it if still running.
	 */
	private DownloadFileAsync currentTask;
	File rootDir = Environment.getExternalStorageDirectory();
	QuranAdapter mAdapter;
	private static final int DOWNLOAD_BUFFER_SIZE = 2048;
	boolean single;
	int j;
	int idsurano;
	Typeface tf,tfm;
	/**
	 * Set true at the start of every download; the progress dialog's cancel listener sets it
	 * false, which ends the copy loop and makes onPostExecute treat the result as a user
	 * cancellation.
	 */
	boolean run;
	String suratext;
	String sura;
	/**
	 * One-based number of the sura being downloaded, set in doInBackground; refresh scrolls to row
	 * i-1 and download-all mode continues from i+1.
	 */
	int i;
	public static final String PREFS_NAME = "MyPrefsFile";
	int surano;
	int start;
	int end;
	/**
	 * Reset to false at the start of each doInBackground and set true on a non-200 reply or any
	 * exception; onPostExecute reads it only after that reset.
	 */
	Boolean errorconnection;
	boolean filenotexist;
	/**
	 * True only while every missing sura is being fetched in turn; onPostExecute checks it to
	 * decide whether to chain another download.
	 */
	boolean downloadall;
	String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tfm 	= Typeface.createFromAsset(getAssets(),"font/Meezan.ttf");
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);View v = inflater.inflate(R.layout.suraactionbartitle, null);((TextView) v.findViewById(R.id.title)).setText("mg;Jy;u`;khd; m];-]{il];");
		((TextView) v.findViewById(R.id.title)).setTypeface(tfm);
		((TextView) v.findViewById(R.id.title)).setTextSize(20);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setCustomView(v);
		setContentView(R.layout.audio);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The list must be loaded before the adapter is attached, because getCount and getView
		// read mQuran directly.
		mQuran 	= Util.ReadSuraTitle(getBaseContext(),0);
		mAdapter = new QuranAdapter(this);
		setListAdapter(mAdapter);
		ListView lv = getListView();
		// Gives a one-pixel divider that fades from transparent to blue and back across the row.
		lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,new int[] {0,0xFF0000FF,0}));lv.setDividerHeight(1);
		getListView().setSelection(surano);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
		public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(downloadqirath.this);
            // List positions start at 0 and suras at 1, so a long press on position 0 targets Sura
            // 1.
            idsurano = pos + 1;                                       
            suratext = "Sura " + idsurano;
                     builder.setTitle("Do you want to download/Re-download this sura ?");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	// A long press always downloads the single sura, even if the file
                            	// exists; the task opens the file without append, so the old copy
                            	// is overwritten.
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
	public class QuranAdapter extends BaseAdapter {
	private Context mContext;private LayoutInflater mInflater;
	public QuranAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(c);
		}
	public int getCount() {return mQuran.size();}
	/**
	 * Returns the position itself; row data is read straight from mQuran instead of through
	 * getItem.
	 */
	public Object getItem(int position) {return position;}
	public long getItemId(int position) {return position;}
	public void clear() {mQuran.clear();notifyDataSetChanged();}
	public void refresh() {
			this.notifyDataSetChanged();
	        // Because i is one-based, i-1 is the row of the sura just downloaded, so the list
	        // scrolls back to it after the icons refresh.
	        getListView().setSelection(i-1);
	        }
	public View getView(int position, View convertView, ViewGroup parent) {
			View row;
			if (convertView == null) {row = mInflater.inflate(R.layout.download_list_item, null);} else {row = convertView;}
			QuranHead quran1 = mQuran.get(position);
			TextView textTitle = (TextView) row.findViewById(android.R.id.text1);
			textTitle.setText(quran1.getSurano() + ". " + quran1.getTname());
			textTitle.setTypeface(tfm);
			textTitle.setTextSize(Util.TamilFontSize(getBaseContext()));
			textTitle.setTextColor(Color.BLACK);
			textTitle.setPadding(1, 0, 1, 0);			
			ImageView imv1 = (ImageView) row.findViewById(R.id.ImageView01);
			// Pads the number to three digits: position 6 gives "7", then "  7", then "007", so
			// the name is sura-007.mp3.
			String sura = "sura-"+String.format("%3s", Integer.toString(position+ 1)).replace(' ', '0')+".mp3";
			File new_file = new File(rootDir+"/tamilquran/"+ sura);
			imv1.setPadding(1, 5, 1,5);
			// The file is checked on every getView call, so a notifyDataSetChanged after a
			// download is enough to switch a row to the speaker icon.
			if (!new_file.exists()) {imv1.setImageResource(R.drawable.icondownload);} else {imv1.setImageResource(R.drawable.smallspeakericon);}
			return row;
		}
	}
	/**
	 * A tap on a missing sura asks whether to download it or all missing suras; a tap on a stored
	 * sura opens it in a player.
	 */
	public void onListItemClick(ListView parent, View v, int position, long id) {
		single = true;
		idsurano = position + 1;
        sura="sura-"+String.format("%3s", Integer.toString(position+1)).replace(' ', '0')+".mp3";
        suratext = "Sura " + idsurano;
        File new_file = new File(rootDir+"/tamilquran/"+ sura);
        if (!new_file.exists()) {
        	LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.alert_dialog_radio, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle("Download");
	            builder.setView(textEntryView);
	            builder.setIcon(R.drawable.alert_dialog_icon);
	            builder.setNegativeButton("Cancel", null);
	            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	RadioButton tv = (RadioButton)textEntryView.findViewById(R.id.RadioButton01); 
		            // RadioButton01 checked means only the tapped sura; any other choice starts
		            // download-all mode.
		            if (!tv.isChecked()) {
		            	downloadall = true;
		            	j=1;
		            	// Finds the lowest-numbered missing file: if suras 1 and 2 exist but 3
		            	// does not, j stops at 3 and Sura 3 is downloaded first. If all 114 exist,
		            	// nothing starts.
		            	while(j<=114) {
		            	filenotexist = false;
		            	sura="sura-"+String.format("%3s", Integer.toString(j)).replace(' ', '0')+".mp3";
		            	suratext = "Sura " + j;
		            	File new_file = new File(rootDir+"/tamilquran/"+sura);
		            	if (!new_file.exists()) {
		            		filenotexist = true;
		            		break;
		            	}
		            	j++;
		            	}
		            	if (filenotexist) {
		            		startDownload(j);
		            	}
		            }
		            else {
		            	downloadall = false;
		            	startDownload(idsurano);
		            }
	            }});
	            builder.show();
	        } else {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            Uri data = Uri.parse("file:///" 
                                                + Environment.getExternalStorageDirectory().getPath() +"/tamilquran/"+sura);
            String type = "audio/mp3";
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setDataAndType(data, type);
            startActivity(intent);
        	}
	}
	private void startDownload(int id){
	    		// Without mounted external storage no folder or file can be written, so the
	    		// request ends with a toast.
	    		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	    			Toast.makeText(this, "External SD card not mounted", Toast.LENGTH_LONG).show();
	    			}
	    		else {
	    			StatFs stat_fs = new StatFs(
	    			Environment.getExternalStorageDirectory().getPath());
	    			double avail_sd_space =  (double) stat_fs.getAvailableBlocks()*
	    			(double) stat_fs.getBlockSize()/(1024*1024);
	    			// The folder is created before the network check so that the task's
	    			// FileOutputStream has a parent directory.
	    			File new_dir = new File(rootDir+"/tamilquran");
	    			if (!new_dir.exists()) {
	    			new_dir.mkdirs();
	    			}
	    			// Resetting run here keeps an earlier cancellation from stopping the new
	    			// download at once.
	    			run =true;ConnectivityManager connec =  
	    			(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    			NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    			NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    			if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
	    		// An AsyncTask instance can execute only once, so a fresh task is always created;
	    		// any earlier one is cancelled with interruption first.
	    		if (currentTask != null) {
	    					currentTask.cancel(true);
	    					currentTask = null;
	    					currentTask = new DownloadFileAsync();
	    					}
	    				else {
	    					currentTask = new DownloadFileAsync();
	    	}
	    	// The sura number travels as a string because the task's parameter type is String.
	    	currentTask.execute(Integer.toString(id));
	    				}
	    			else {
	    				Toast.makeText(this, "Internet connection is not available", Toast.LENGTH_LONG).show();
	    			}
	    		}
	    	}	
class DownloadFileAsync extends AsyncTask<String, String, String> {
		        @Override
		        protected void onPreExecute() {
		            super.onPreExecute();currentTask = this;
		            mProgressDialog = new ProgressDialog(downloadqirath.this);
		            mProgressDialog.setMessage("Downloading " + suratext);
		            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		            mProgressDialog.setCancelable(true);
		            mProgressDialog.setCanceledOnTouchOutside(false);mProgressDialog.show();
		            // Because touches outside the dialog are ignored, this fires on the back key.
		            // It only clears run, and the background copy stops at its next loop check.
		            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		                public void onCancel(DialogInterface dialog) {dialog.dismiss();run = false;}
		            });
		            mProgressDialog.setProgress(0);mProgressDialog.setMessage("Downloading " + suratext);
		        }

			    @Override
			    protected String doInBackground(String... aurl) {
			        // The shared field i is overwritten here, on the background thread, and
			        // onPostExecute and refresh read it later.
			        int count;i= Integer.parseInt(aurl[0]);OutputStream output = null;
        			errorconnection = false;
			        try {
			            	// sura and suratext are rebuilt from the argument, so the file name
			            	// always matches the requested number.
			            	sura="sura-"+String.format("%3s", Integer.toString(i)).replace(' ', '0')+".mp3";
			            	suratext = "Sura " + i;
			            	String addr = "http://www.audio-source.example/tamilaudio/"+sura;
			            	// The length comes from a separate connection and is used only to turn
			            	// bytes read into a percentage.
			            	URL url = new URL(addr);URLConnection conn = url.openConnection();int lenghtOfFile = conn.getContentLength();
			            	HttpURLConnection conexion = (HttpURLConnection) url.openConnection();conexion.setRequestMethod("GET");conexion.setDoOutput(false);conexion.connect();
			                if(conexion.getResponseCode()==HttpURLConnection.HTTP_OK)
			                {
					            // The body is read through url.openStream, while conexion served
					            // only to check the response code; the output file is opened
					            // without append, so it starts empty.
					            InputStream input = new BufferedInputStream(url.openStream(),DOWNLOAD_BUFFER_SIZE);FileOutputStream file = new FileOutputStream(rootDir+"/tamilquran/"+sura,false);output = new BufferedOutputStream(file, DOWNLOAD_BUFFER_SIZE);
					            byte data[] = new byte[DOWNLOAD_BUFFER_SIZE];long total = 0;
					            // Stops at end of stream or when the user cancels the progress dialog
					            while ((count = input.read(data, 0, DOWNLOAD_BUFFER_SIZE)) != -1 & run) {
					                total += count;
					                // The percentage is computed from the running total: 512000 of
					                // 1024000 bytes gives 50.
					                publishProgress(""+(int)((total*100)/lenghtOfFile));
					                output.write(data, 0, count);
					            }output.flush();output.close();input.close();conexion.disconnect();
			                }
			                else {conexion.disconnect();errorconnection = true;}
			            
			            }	 catch (Exception e) {
			            	// Any failure, from URL parsing to a write error, is reported in
			            	// onPostExecute as a connection error.
			            	errorconnection = true;
			            	// A download that breaks off after the file was opened leaves a partial file
			            	if (output != null) new File(rootDir+"/tamilquran/"+sura).delete();
			            }
			        return null;
			    }
			  
			    @Override
			    protected void onProgressUpdate(String... progress) {
			        // Progress arrives as the string built in doInBackground and is parsed back to
			        // an int for the bar.
			        mProgressDialog.setProgress(Integer.parseInt(progress[0]));
			    }

		        @Override
		        protected void onPostExecute(String unused) {
		        	// The dialog may already be gone if the user cancelled it, hence the isShowing
		        	// check.
		        	if(mProgressDialog != null && mProgressDialog.isShowing()) {
		        	mProgressDialog.dismiss();	
		        	}
		        	if (errorconnection) {
		        	Toast.makeText(downloadqirath.this, "Error connecting to audio-source.example. Please try again later.", Toast.LENGTH_LONG).show();
		        	currentTask.cancel(true);
		        	mAdapter.refresh();
		        	}
		        	else {
		        		// run is false only after the user cancelled. The partial file is deleted,
		        		// and download-all mode is switched off so that no further sura starts.
		        		if(!run){
		        		File file = new File(rootDir+"/tamilquran/"+ sura);
		        		if (file.exists()) {
		        		file.delete();
			        	}
		        		if (downloadall) {
		        		downloadall = false;
		        		mAdapter.refresh();
		        		}
		        		Toast.makeText(downloadqirath.this, "Download is cancelled", Toast.LENGTH_LONG).show();currentTask.cancel(true);
		        		}
		        		else {
		        		if(downloadall) {
		        			// After Sura 114 there is no next sura, so only the list is refreshed.
		        			if(i<=113) {
		        				// The scan resumes after the sura just finished: with i = 5, if
		        				// sura 6 exists but 7 does not, startDownload(7) runs next.
		        				j=i+1;
		        				while(j<=114) {
		        				filenotexist = false;
		        				sura="sura-"+String.format("%3s", Integer.toString(j)).replace(' ', '0')+".mp3";
		        				suratext = "Sura " + j;
		        				File new_file = new File(rootDir+"/tamilquran/"+sura);
		        				if (!new_file.exists()) {
		        					filenotexist = true;
		        					break;
		        				}
		        				j++;	
		        				}
		        				if (filenotexist) {
		        					startDownload(j);
		        				}					
		        			}
		        			// Refreshing after each step updates that row's icon and scrolls to
		        			// the sura just finished.
		        			mAdapter.refresh();
		        		}
		        		else {
		        		mAdapter.refresh();
		        		}					
		        	}
		        	}
			       } 	
	}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
		    // The up arrow enabled in onCreate closes this screen.
		    case android.R.id.home:
		        finish();
		        return true;
		    default:
		        return super.onOptionsItemSelected(item);
		    }
		}
		/**
		 * Dismissing the dialog keeps its window from outliving the activity. A cancelled
		 * AsyncTask skips onPostExecute, so no chained download starts after the screen is gone.
		 */
		protected void onDestroy() {
		    super.onDestroy();
		    if (mProgressDialog!=null && mProgressDialog.isShowing()) {
		    	mProgressDialog.dismiss();
		    }
		    if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
		    	currentTask.cancel(true);
		    }
		}

}
