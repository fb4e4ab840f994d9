/*
 * Lists sura titles, shows for each whether its MP3 is already on external storage, and downloads
 * missing files one at a time through an AsyncTask with a progress dialog. A tap plays a stored
 * sura or offers to fetch it or every missing sura, and a long press re-downloads that sura. Every
 * path goes through startDownload, which checks storage and network and then replaces any current
 * task. The task's onPostExecute refreshes the list and, in download-all mode, finds the next
 * missing file and calls startDownload again. The activity and the task pass values through shared
 * fields (sura, suratext, i, run, downloadall, errorconnection), so these are overwritten as each
 * step runs.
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

public class downloadqirath1 extends SherlockListActivity  {

    private LayoutInflater     mInflater;
    /**
     * Sura headings loaded in onCreate; getView pairs entry n's title with file number n+1, so the
     * list is read as sura order starting at 1.
     */
    private ArrayList<QuranHead> mQuran = new ArrayList<QuranHead>();
    QuranAdapter               mAdapter;
    Typeface tf,tfm;
    /**
     * idsurano is the 1-based sura picked in the list, i is the sura the task is fetching (set in
     * doInBackground and used by refresh to scroll), and j is the cursor used when scanning for
     * the next missing file.
     */
    int surano,idsurano,start, end, j, i;
    String url, sura, suratext;
    /**
     * run is set true by startDownload and false when the progress dialog is cancelled, which ends
     * the copy loop; downloadall keeps the chain of downloads going from onPostExecute.
     */
    boolean downloadall, filenotexist, single, run;
    /**
     * Downloads are saved in one fixed folder below this directory; the adapter, the click handler
     * and the task each rebuild the same path.
     */
    File rootDir = Environment.getExternalStorageDirectory();
    private ProgressDialog mProgressDialog;
    private DownloadFileAsync currentTask;
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Boxed, and first set in doInBackground, so it is read only after a task has run.
     */
    Boolean errorconnection;
           
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private static final int DOWNLOAD_BUFFER_SIZE = 2048; // This is 2 KB

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Loaded once and used both for the action bar title and for every list row.
       tfm=Typeface.createFromAsset(getAssets(), "font/Meezan.ttf");
        setContentView(R.layout.audio);

        
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.suraactionbartitle, null);
        ((TextView) v.findViewById(R.id.title)).setText("mg;Jy; ghrpj; mg;Jy; rkj;");
        ((TextView) v.findViewById(R.id.title)).setTypeface(tfm);
        ((TextView) v.findViewById(R.id.title)).setTextSize(20);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setCustomView(v);
          // Bind to our new adapter.
        
        mQuran = Util.ReadSuraTitle(getBaseContext(), 0);
        
        mAdapter = new QuranAdapter(this);
        setListAdapter(mAdapter); 
        
        ListView lv = getListView();
        lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,new int[] {Color.TRANSPARENT,Color.BLUE,Color.TRANSPARENT}));
        lv.setDividerHeight(1);
        getListView().setSelection(surano);
        
        lv.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> av, View v,
                    int pos, long id) {
           
                AlertDialog.Builder builder = new AlertDialog.Builder(downloadqirath1.this);
                
                // List positions are 0-based, so position 0 is sura 1.
                idsurano = pos+1;
                suratext="Sura "+idsurano;
                builder.setTitle("Do you want to download/Re-download this sura ?");
                      
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    	public void onClick(DialogInterface dialog, int whichButton) {
                    	   // Clearing download-all makes onPostExecute stop after this one sura.
                    	   downloadall=false;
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
 
  
    class DownloadFileAsync extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Recorded here as well as in startDownload, so onPostExecute and onDestroy reach the task
        // that is actually running.
        currentTask = this;
        mProgressDialog = new ProgressDialog(downloadqirath1.this);
        mProgressDialog.setMessage("Downloading " + suratext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    mProgressDialog.setCancelable(true);
	    mProgressDialog.setCanceledOnTouchOutside(false);
	    mProgressDialog.show();
	    // Back cancels the dialog; clearing run stops the copy loop in doInBackground, and
	    // onPostExecute then treats the download as cancelled and deletes the file.
	    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    
	    	@Override public void onCancel(DialogInterface dialog) {
	    		dialog.dismiss();
	    	    run=false;
	    	}
	    });
        mProgressDialog.setProgress(0);
        mProgressDialog.setMessage("Downloading " + suratext);
        }


 @Override
    protected String doInBackground(String... aurl) {
    	errorconnection=false;    
        i=Integer.parseInt (aurl[0]);
        OutputStream output = null;
        try {
        	 // Pads the number to three digits: 7 becomes "  7", then "007.mp3", while 114 stays
        	 // "114.mp3"; the adapter and the click handler use the same format to find files.
        	 sura = String.format("%3s",Integer.toString(i)).replace(' ', '0')+".mp3";
        	suratext="Sura "+i;
            String addr = "http://www.quranaudio.example/audio/AbdulBasetAbdulSamad[Mujawwad]/"+sura;
            URL url = new URL(addr);
            URLConnection conn = url.openConnection();
			// The length comes from a separate connection and is the divisor for the progress
			// percentage below.
			int lenghtOfFile = conn.getContentLength();
            HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
            conexion.setRequestMethod("GET");
            conexion.setDoOutput(false);
            conexion.connect();
            
            // Only a 200 reply is saved; any other code marks a connection error and nothing is
            // written.
            if(conexion.getResponseCode()==HttpURLConnection.HTTP_OK) {
	            InputStream input = new BufferedInputStream(url.openStream(), DOWNLOAD_BUFFER_SIZE);
	            // Opening the stream overwrites an existing file of the same name, which is how a
	            // re-download replaces a stored sura.
	            FileOutputStream file = new FileOutputStream(rootDir+"/tamilquran/AbdulBasetAbdulSamad[Mujawwad]/"+sura);
	            output = new BufferedOutputStream(file, DOWNLOAD_BUFFER_SIZE);
	
	            byte data[] = new byte[DOWNLOAD_BUFFER_SIZE];
	            
				long total = 0;
				int count;
	            // Copies in 2 KB chunks until end of stream or until run is cleared; because &
	            // evaluates both sides, one more chunk is read after a cancel but not written.
	            while (((count = input.read(data, 0, DOWNLOAD_BUFFER_SIZE)) != -1)
	            		&(run)) {
	                total += count;
	                // Percent done: 1,024,000 of 2,048,000 bytes gives 50, which onProgressUpdate
	                // passes to the dialog.
	                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
	
	                output.write(data, 0, count);
	            }
	
	            output.flush();
	            output.close();
	            input.close();
	            conexion.disconnect();
	            // Returns with errorconnection still false, so onPostExecute checks run next to
	            // tell a finished copy from a cancelled one.
	            return null;
	            }
            else {
            
            conexion.disconnect();
    		errorconnection=true;
            }
        } catch (Exception e) {
    		errorconnection=true;
    		// A download that breaks off after the file was opened leaves a partial file, which
    		// getView would show as downloaded.
    		if (output != null)
    			new File(rootDir+"/tamilquran/AbdulBasetAbdulSamad[Mujawwad]/"+sura).delete();
        }
        return null;

    }

    @Override
    protected void onProgressUpdate(String... progress) {
         // Runs on the UI thread with the string sent by publishProgress.
         mProgressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String unused) {
    	if (mProgressDialog != null && mProgressDialog.isShowing()) {
		        mProgressDialog.dismiss();
    	}
    	// Errors are checked first, so a failed download starts no further download and ends any
    	// download-all chain here.
    	if(errorconnection) {
    		Toast.makeText(downloadqirath1.this, "Error connecting to quranaudio.example. Please try again later.", Toast.LENGTH_LONG).show();
    		currentTask.cancel(true);
    		mAdapter.refresh();
    	}
    	else if(!run) {
    		// Removes the partial file left by a cancelled copy so the list shows that sura as
    		// missing again.
    		File file1 = new File(rootDir+"/tamilquran/AbdulBasetAbdulSamad[Mujawwad]/"+sura);
            
            if (file1.exists())
            	file1.delete();
            // A cancel also stops download-all, so the next tap starts fresh.
            if(downloadall) {
            	downloadall=false;
            	mAdapter.refresh();
            }
    		Toast.makeText(downloadqirath1.this, "Download is cancelled", Toast.LENGTH_LONG).show();
    		currentTask.cancel(true);
    	}
    		
    	else
    		if(downloadall) {
    	        // Sura 114 is the last, so after it there is nothing to scan; otherwise the loop
    	        // looks from i+1 for the first file not on storage, e.g. after sura 5, with 6 and
    	        // 7 stored, it stops at 8.
    	        if(i<=113) {
    	        	j=i+1;
    	            while (j<=114) {
    	    	    	filenotexist=false;
    	    	    	sura=String.format("%3s",Integer.toString(j)).replace(' ', '0')+".mp3";
    	    	    	suratext="Sura "+j;
    	    	    	File new_file = new File(rootDir+"/tamilquran/AbdulBasetAbdulSamad[Mujawwad]/"+sura);
    	    	        if (!new_file.exists()) {
    	    		    	filenotexist=true;
    	    		        break;
    	    	        }
    	    	        j++;
    	        	}
    	            if (filenotexist) {
    	               // Starts the next download, whose onPostExecute repeats this step, so the
    	               // whole set is fetched one file at a time; if every later file exists the
    	               // chain ends.
    	               startDownload(j);
    	           }

    	        }
            	mAdapter.refresh();
    		}
    		else
    	        mAdapter.refresh();
    } 
}

/**
 * Rows show a title and an icon that reflects whether the sura's file exists, checked again on
 * every getView call.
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
    
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
    		return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	View row;
    	// Reuses a recycled row when the list offers one.
    	if(convertView==null) {
    	    row = mInflater.inflate(R.layout.download_list_item, null);
    	}
    	else {
    		row=convertView;
    	}
        QuranHead quran1 = mQuran.get(position);
        TextView textTitle =(TextView) row.findViewById(android.R.id.text1);
        textTitle.setText(quran1.getSurano()+". "+ quran1.getTname());
        textTitle.setTypeface(tfm);
        textTitle.setTextSize(Util.TamilFontSize(getBaseContext()));
        textTitle.setTextColor(Color.BLACK);
        textTitle.setPadding(1, 5, 1, 5);
    	ImageView imv1=(ImageView) row.findViewById(R.id.ImageView01);
    	
    	String sura=String.format("%3s", Integer.toString(position+1)).replace(' ', '0')+".mp3";
    	File new_file = new File(rootDir+"/tamilquran/AbdulBasetAbdulSamad[Mujawwad]/"+sura);
    	imv1.setPadding(1, 5, 1, 5);
        // Download icon for a missing file, speaker icon for a stored one; notifyDataSetChanged in
        // refresh reruns this check after each download.
        if (!new_file.exists()) {
        	imv1.setImageResource(R.drawable.icondownload);
        }
        else
        	imv1.setImageResource(R.drawable.smallspeakericon);
  
        return row;
    }
   
    
    public void clear() {
        mQuran.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
    	notifyDataSetChanged();
		// Scrolls to the row of the sura the task last handled, since i is 1-based and rows are
		// 0-based.
		getListView().setSelection(i-1);
    }

 }

@Override
public void onListItemClick(ListView parent, View v, int position, long id) {
	single = true;
	    idsurano = position+1;
	    sura=String.format("%3s", Integer.toString(position+1)).replace(' ', '0')+".mp3";
    	suratext="Sura "+idsurano;
	           File new_file = new File(rootDir+"/tamilquran/AbdulBasetAbdulSamad[Mujawwad]/"+sura);
	            // A missing file opens the choice dialog; a stored file is handed to an audio
	            // player.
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
		        			RadioButton tv = (RadioButton) textEntryView.findViewById(R.id.RadioButton01);
	                		// RadioButton01 checked means this sura only; unchecked means every
	                		// missing sura, starting from the lowest-numbered one not on storage.
	                		if(!tv.isChecked()) {
	                			downloadall=true;
		                    	j=1;
		        	    	    while (j<=114) {
		        	    	    	filenotexist=false;
		        	    	    	sura=String.format("%3s",Integer.toString(j)).replace(' ', '0')+".mp3";
		        	    	    	suratext="Sura "+j;
		        	    	    	File new_file = new File(rootDir+"/tamilquran/AbdulBasetAbdulSamad[Mujawwad]/"+sura);
		        	    	        if (!new_file.exists()) {
		        	    		    	filenotexist=true;
		        	    		        break;
		        	    	        }
		        	    	        j++;
		        	    	    }
		        	    	    // If every sura from 1 to 114 is stored, nothing starts.
		        	    	    if(filenotexist) {
	                    	   startDownload(j);
		        	    	    }
		                    return;
	                		}
                    	   downloadall=false;
                    	   startDownload(idsurano);
	                    }
	                });
	            builder.show();

	            } else {
	            	
	            	// Opens the stored file through a file URI in whatever app handles audio/mp3.
	            	Intent intent = new Intent(android.content.Intent.ACTION_VIEW); 
	                Uri data = Uri.parse("file:///"+android.os.Environment.getExternalStorageDirectory().getPath()+"/tamilquran/AbdulBasetAbdulSamad[Mujawwad]/" + sura); 
	                String type = "audio/mp3"; 
	                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
	                intent.setDataAndType(data, type); 
	                startActivity(intent); 
	            }
	}
/**
 * The action bar's up button closes the screen.
 */
public boolean onOptionsItemSelected(MenuItem item) {
    
    switch (item.getItemId()) {
    case android.R.id.home:
        this.finish();
        return true;
    default:
        return super.onOptionsItemSelected(item);
    }
}
private void startDownload(int id) {
    // Nothing is downloaded unless external storage is mounted.
    String status = Environment.getExternalStorageState();
    if (!Environment.MEDIA_MOUNTED.equals(status)) {
        Toast.makeText(this, "External SD card not mounted", Toast.LENGTH_LONG).show();
    } else {
    	StatFs stat_fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	double avail_sd_space = (double)stat_fs.getAvailableBlocks()
    	               *(double)stat_fs.getBlockSize()/(1024 * 1024);

        File new_dir = new File(rootDir+"/tamilquran/AbdulBasetAbdulSamad[Mujawwad]/");
        // Creates the folder on first use, since FileOutputStream does not create parent
        // directories.
        if(!new_dir.exists())
        	new_dir.mkdirs();

        // Reset before the network check so that an earlier cancel does not stop the new download.
        run=true;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
 	    NetworkInfo wifi= connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
 	    NetworkInfo mobile= connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
 	    // Stops here unless Wi-Fi or mobile data reports a connection. A device without one of the
 	    // radios reports null for it.
 	    if(!(wifi != null && wifi.isConnected()) && !(mobile != null && mobile.isConnected())) {
 	    Toast.makeText(this, "Internet connection is not available", Toast.LENGTH_LONG).show();
 	        }
 	    else {
        // Each start replaces the previous task; cancel(true) makes AsyncTask call onCancelled
        // instead of onPostExecute for the old task, so it does not start another chain step.
        if (currentTask != null) {
        	currentTask.cancel(true);
            currentTask = null;
            currentTask=new DownloadFileAsync();
        } else {
            currentTask=new DownloadFileAsync();
        }
        // The sura number travels as a string and is parsed back in doInBackground.
        currentTask.execute(Integer.toString(id));
 	    }
     }
}	   
@Override
protected void onDestroy() {
    super.onDestroy();
    // Dismisses the dialog so it is not left attached to a destroyed window.
    if (mProgressDialog != null) {
        if (mProgressDialog.isShowing()) {
        	mProgressDialog.dismiss();
        }
    }
    // A running task is cancelled, so its onPostExecute does not run and no toast or refresh
    // targets the closed screen.
    if(currentTask!=null) {
    	if(currentTask.getStatus()==AsyncTask.Status.RUNNING) {
    		currentTask.cancel(true);
    	}
    }
}
}
