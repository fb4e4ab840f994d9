/*
 * Lists the 114 suras read by Util.ReadSuraTitle and lets the user play a sura's mp3 from the
 * tamilquran folder on external storage, or download it first. Tapping a missing sura or
 * long-pressing any sura leads to startDownload, which checks storage and network and then runs a
 * DownloadFileAsync. The task streams the file into the folder and reports percent to a progress
 * dialog. When it finishes it reports an error, deletes a cancelled partial file, or, in
 * download-all mode, finds the next missing sura and starts it. The fields sura, suratext, i, j,
 * run and downloadall are shared by the UI handlers and the task, so whichever of them wrote last
 * decides which file the completion code acts on.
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

public class download extends SherlockListActivity {

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Used for both buffered streams and the read chunk, so each read moves at most this many
	 * bytes.
	 */
	private static final int DOWNLOAD_BUFFER_SIZE = 2048;
	public static final String  PREFS_NAME ="MyPrefsFile"; 
	
	/**
	 * The download in flight; onPreExecute also stores itself here, and startDownload cancels any
	 * earlier task before replacing it.
	 */
	private DownloadFileAsync currentTask;
	
	private ProgressDialog  mProgressDialog;
	
	/**
	 * Base of every path; each sura lives at rootDir/tamilquran/tamilsura-NNN.mp3.
	 */
	File rootDir = Environment.getExternalStorageDirectory();
	String sura,suratext,url;

	boolean single;
	/**
	 * Cleared when the progress dialog is cancelled; the copy loop checks it each chunk and
	 * onPostExecute treats false as a user cancel.
	 */
	boolean run;
	/**
	 * True while missing suras are downloaded one after another, each finished task starting the
	 * next.
	 */
	boolean downloadall;
	boolean filenotexist;
	/**
	 * i is the sura number of the last started task, and refresh scrolls to row i-1; j is a loop
	 * index shared by the dialog handler and onPostExecute, and after a scan it holds the first
	 * missing sura number.
	 */
	int i,j,start,end,idsurano,surano;
	Boolean errorconnection;
	private LayoutInflater mInflater;
	QuranAdapter  mAdapter;
	private ArrayList<QuranHead> mQuran = new ArrayList<QuranHead>();
	
	/**
	 * Expects a sura number from 1 to 114; if storage is not mounted or no network is connected it
	 * only shows a toast and starts nothing.
	 */
	private void startDownload(int id) {
	    if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			Toast.makeText(this, "External SD card not mounted", Toast.LENGTH_LONG).show();
	    }
	    else {
	          // The folder must exist before the task opens its FileOutputStream there.
	          File new_dir = new File(rootDir+"/tamilquran"); 
	          if(!(new_dir.exists()))
	          {
	         	new_dir.mkdirs();
	          }
	          // Reset so that a cancel from an earlier download does not stop this one at its
	          // first chunk.
	          this.run = true;
	          ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	          NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	          NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	          // Devices without a mobile or wifi radio report null for that network type
	          if((wifi != null && wifi.isConnected())||(mobile != null && mobile.isConnected()))
	          {
	        	      if (currentTask != null) {
	        	    	    currentTask.cancel(true);
	        	    	    currentTask = null;	
                     	    currentTask = new DownloadFileAsync();    	    	     
	        	      }
	        	      else
	        	      {
	        	    	    currentTask = new DownloadFileAsync();    	    	   
                      }
			  	      // The sura number travels as a string and is parsed back in doInBackground.
			  	      currentTask.execute(Integer.toString(id));        	      
	          }
	          else
	          {
	      		Toast.makeText(this, "Internet connection is not available", Toast.LENGTH_LONG).show();
	          }
	   }
	 }

	Typeface tf,tfm;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tfm = Typeface.createFromAsset(getAssets(), "font/Meezan.ttf");
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v  = inflater.inflate(R.layout.suraactionbartitle, null);
		((TextView)v.findViewById(R.id.title)).setText("FHMd; jkpOiu");
		((TextView)v.findViewById(R.id.title)).setTypeface(tfm);
		((TextView)v.findViewById(R.id.title)).setTextSize(20);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getSupportActionBar().setCustomView(v);

		setContentView(R.layout.audio);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		mQuran = Util.ReadSuraTitle(getBaseContext(),0);
		mAdapter =  new QuranAdapter(this);
		setListAdapter(mAdapter);
		

		ListView lv = getListView();
	    lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0, 0xFF0000FF,0 }));
		lv.setDividerHeight(1);	
		getListView().setSelection(surano);
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
					long id) {

		        AlertDialog.Builder builder = new AlertDialog.Builder(download.this);
		        // List positions start at 0 and sura numbers at 1, so position 0 is sura 1.
		        idsurano=pos+1;
		        suratext = "Sura "+idsurano;
		        builder.setTitle("Do you want to download/Re-download this sura ?");
		        
		         builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int whichButton) {
		            	
		 		         // Keeps onPostExecute from chaining on to other suras after this one.
		 		         downloadall=false;
		 		         startDownload(idsurano); 
		        }
		     });
		
		         builder.setIcon(R.drawable.alert_dialog_icon);
		         builder.setNegativeButton("Cancel", null);
		         builder.show();

			      // Returning true consumes the long press, so onListItemClick does not also fire.
			      return true;	
			}
		});

	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {	
		single = true;
		idsurano=position+1;
		// Pads the number to three digits: position 8 gives "9", then "  9", then "009", so the
		// name is tamilsura-009.mp3.
		sura = "tamilsura-"+String.format("%3s",Integer.toString(position+1)).replace(' ', '0')+".mp3";			
		suratext = "Sura "+idsurano;
		
		File new_file = new File(rootDir+"/tamilquran/"+sura); 
		if (!(new_file.exists())) {	
			
			final View textEntryView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_radio, null);		
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Download");
			builder.setView(textEntryView);
			builder.setIcon(R.drawable.alert_dialog_icon);
			builder.setNegativeButton("Cancel", null);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
      	             RadioButton tv = (RadioButton) textEntryView.findViewById(R.id.RadioButton01);;
                     // RadioButton01 checked means only this sura; otherwise every missing sura is
                     // fetched in turn.
                     if (!tv.isChecked()) { 
                    	          downloadall=true; 
                    	          // Finds the lowest missing sura: if suras 1 to 4 exist and 5 is
                    	          // missing, j stops at 5. If all 114 exist, j ends at 115 with
                    	          // filenotexist false and nothing starts.
                    	          for (j=1;j<=114;j++) {
	   	             		           filenotexist = false;
	   	             		           sura = "tamilsura-"+String.format("%3s",Integer.toString(j)).replace(' ', '0')+".mp3";
		   	             	           suratext = "Sura "+j;
		   	             	           File new_file = new File(rootDir+"/tamilquran/"+sura);
					                   if (!(new_file.exists())) {
					                	    filenotexist = true;
					                	    break;
					                	   }
					            }
                    	          if (filenotexist)
                    	        	  startDownload(j);
                    	              
                      } else {
                    	           downloadall=false;
                    	           startDownload(idsurano);
                    	         }     
			          }
		           });
	        builder.show();
			   } else {

				  // The existing file is handed to any app that handles audio/mp3 through a file
				  // URI.
				  Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				  Uri data = Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/tamilquran/"+sura);

				  String type = "audio/mp3";
				  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				  intent.setDataAndType(data, type);				
				  startActivity(intent);
			     }
	}
	

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
	    switch (item.getItemId()) {
        case android.R.id.home: 
            // Closes the activity on the action bar's up button; the item still goes on to the
            // superclass.
            this.finish();
	        break;
        default:		                        
            break;
	   }	    
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    	
	    // Dismissing the dialog and cancelling a running task keeps the task from posting its
	    // result to a destroyed activity.
	    if(mProgressDialog!=null)
	    {
		    if (mProgressDialog.isShowing()) {
		        mProgressDialog.dismiss();
		    }
	    }
		if (currentTask !=null) {
			if (currentTask.getStatus() == AsyncTask.Status.RUNNING) { 
				currentTask.cancel(true);
			}	
		}
	}
	
	/**
	 * Shows one row per entry of mQuran; getItem and getItemId both return just the position.
	 */
	public class QuranAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	    private Context mContext;

	    public QuranAdapter(Context c) {
	        mContext = c;
		    mInflater = LayoutInflater.from(c) ;
	    }	
	
	    @Override
	    public int getCount() { 
	        return mQuran.size(); 
	    }
	
	    @Override
	    public Object getItem(int position) { 
	        return position; 
	    }
	
	    @Override
	    public long getItemId(int position) { 
	        return position; 
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View row = convertView;
	    	if (row == null)
				row = mInflater.inflate(R.layout.download_list_item, null);
	    	  
		    final QuranHead quran = mQuran.get(position);

			TextView textTitle = (TextView) row.findViewById(android.R.id.text1);
			textTitle.setText(quran.getSurano()+". "+quran.getTname());
			textTitle.setTypeface(tfm);
			textTitle.setTextSize(Util.TamilFontSize(getBaseContext()));
			textTitle.setTextColor(Color.BLACK);
			textTitle.setPadding(1, 0, 1, 0);
			
			ImageView imv1 = (ImageView) row.findViewById(R.id.ImageView01);
			// The icon is chosen by file existence each time a row is bound, so a refresh after a
			// download updates it.
			String sura = "tamilsura-"+String.format("%3s",Integer.toString(position+1)).replace(' ', '0')+".mp3";
			File new_file = new File(rootDir+"/tamilquran/"+sura);  		
	  		imv1.setPadding(1, 5, 1, 5);
			if (!(new_file.exists())){
				imv1.setImageResource(R.drawable.icondownload);
			} else {
				imv1.setImageResource(R.drawable.smallspeakericon);
			}	
	  		
	        return row;
	    }
	
	    public void clear() {
	        mQuran.clear();
	        this.notifyDataSetChanged();
	    }
	    
	    public void refresh() {
	        this.notifyDataSetChanged();
	        // i is a 1-based sura number, so row i-1 is the sura handled last.
	        getListView().setSelection(i-1);	
	       }
    }
	

	/**
	 * Takes the sura number as a string and reports its outcome through the shared fields
	 * errorconnection, run and sura, not through its result.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
	        currentTask = this;
    		mProgressDialog = new ProgressDialog(download.this);
    		mProgressDialog.setMessage("Downloading "+suratext);
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		mProgressDialog.setCancelable(true);
    		mProgressDialog.setCanceledOnTouchOutside(false);

	        mProgressDialog.show();
    		// Cancelling only clears run; the loop stops after its current chunk, and
    		// onPostExecute then deletes the file.
    		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

  				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					run= false;
				}
    		   });
    		mProgressDialog.setProgress(0);
    		mProgressDialog.setMessage("Downloading "+suratext);
	      }
	
		@Override
		protected String doInBackground(String... aurl) {
			errorconnection=false;
			// Rebuilds sura and suratext from the parameter, overwriting what the UI handlers set.
			i = Integer.parseInt(aurl[0]);
			OutputStream output = null;
			try {
				sura = "tamilsura-"+String.format("%3s",Integer.toString(i)).replace(' ', '0')+".mp3";			
				suratext = "Sura "+i;
				 
				String addr = "http://www.audio-files.example/tamilaudio/"+sura;
		        URL url = new URL(addr);
				URLConnection conn = url.openConnection();
				// Percent is total*100/length: after 512000 bytes of a 1024000-byte file that is
				// 50. total is a long, so total*100 does not overflow int.
				int lenghtOfFile = conn.getContentLength();
				
			   	HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
			    conexion.setRequestMethod("GET");
			    conexion.setDoOutput(false);
			    conexion.connect();
			    	
			    // Any status other than 200 sets errorconnection without creating a file.
			    if (conexion.getResponseCode()== HttpURLConnection.HTTP_OK)
			    {
				      InputStream input = new BufferedInputStream(url.openStream(), DOWNLOAD_BUFFER_SIZE);

				      // Opening with append false overwrites an existing file, which makes
				      // re-download replace it.
				      FileOutputStream file = new FileOutputStream(rootDir+"/tamilquran/"+sura,false);
						
				      output = new BufferedOutputStream(file, DOWNLOAD_BUFFER_SIZE);

				      byte data[] = new byte[DOWNLOAD_BUFFER_SIZE];

				      long total = 0;
				      int count;
						
				      // run is tested after each read, so the loop ends at end of stream or at the
				      // next chunk after a cancel.
				      while ((count = input.read(data, 0, DOWNLOAD_BUFFER_SIZE)) != -1 && run) {
				                  total += count;
				                  publishProgress(""+(int)((total*100)/lenghtOfFile));
				                  output.write(data, 0, count);
				      }
				    
				      /** flushing output */
				      output.flush();
					    
				      /** closing streams */
				      output.close();
				      input.close();
				      conexion.disconnect();
				    } else {
					 	      conexion.disconnect();
					 	      errorconnection=true;
					   	}			
			} catch (Exception e) {
				        // Any failure, from URL parsing through writing, ends up here.
				        errorconnection=true;
				        // A download that breaks off after the file was opened leaves a partial file,
				        // which would show as downloaded, so it is deleted.
				        if (output != null)
				        	new File(rootDir+"/tamilquran/"+sura).delete();
			} 
			
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			 // The percent was published as a string and is parsed back for the dialog.
			 mProgressDialog.setProgress(Integer.parseInt(progress[0]));	 
		}
		
		@Override
		protected void onPostExecute(String unused) {
			if (mProgressDialog!=null){
			    if (mProgressDialog.isShowing()) {
			        mProgressDialog.dismiss();		          
			    }
			}
			// On error no further sura is started, so a download-all run stops here.
			if(errorconnection){
				Toast.makeText(download.this, "Error connecting to audio-files.example. Please try again later.", Toast.LENGTH_LONG).show();	
				currentTask.cancel(true);
				mAdapter.refresh();
			}	else {
			      // A cancel deletes the partial file and ends download-all mode, so it does not
			      // chain on.
			      if (!run) {		    	
				             File file = new File(rootDir+"/tamilquran/"+sura);
				             if (file.exists()) {
				            	      file.delete();
				                 }
				             if (downloadall) {
					                 downloadall=false;
					                 mAdapter.refresh();
				                 }
				              Toast.makeText(download.this, "Download is cancelled", Toast.LENGTH_LONG).show();
 				              currentTask.cancel(true);
			             } else {      
			    	
						       if (downloadall) {
						    	  // After sura i completes, the search resumes at i+1: after sura
						    	  // 7 it looks from 8. At i = 114 there is nothing left to search.
						    	  if (i <= 113){
						    		            for (j=i+1;j<=114;j++) {
							       	             		filenotexist = false;
							       	             		sura = "tamilsura-"+String.format("%3s",Integer.toString(j)).replace(' ', '0')+".mp3";
									       	        suratext = "Sura "+j;
									       	             File new_file = new File(rootDir+"/tamilquran/"+sura);
										                 if (!(new_file.exists())) {
										                	    filenotexist = true;
										                	    break;
										                	   }
								                 }
						    		            if (filenotexist)
						    		            	      startDownload(j); 
						    		   }
						    	       // Both branches refresh so the finished sura's row changes
						    	       // its icon from download to speaker.
						    	       mAdapter.refresh();
								   } else {
									  mAdapter.refresh();
			                        }
					     }
		     }
		}
}
}
