/*
 * Splash screen that gets the bundled database ready before opening StartActivity. onCreate resets
 * two preferences, then does one of two things. If no database file exists, it checks free
 * internal space and returns with a toast when under 20 MB, so the task never starts. Otherwise it
 * reads the stored version, and on a mismatch keeps the favourites of databases above version 7
 * and deletes the file. LoadViewTask then extracts the zipped asset when the file is missing,
 * reapplies the kept favourites, pauses, and opens StartActivity only if the file now exists.
 */
package com.allania.quran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

public class splash extends Activity {
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Database file name under the app's database directory; it is opened as a SQLite database.
	 */
	private static String dbName="alquran.mp3";
	/**
	 * Asset whose first zip entry holds the database.
	 */
	private static String zipdbName="alquran.zip";
	/**
	 * Version the installed database must report in db_info; any other value causes a reinstall.
	 */
	private static final Integer buildversion = 11;
	private ProgressDialog progressDialog;
	/**
	 * Stays 0 when no file exists, so restoring favourites is skipped after a fresh install.
	 */
	int version=0;
	/**
	 * Favourites carried from the old database across a reinstall.
	 */
	private ArrayList<Quran> mQuran = new ArrayList<Quran>();
public void onCreate(Bundle icicle) {
     super.onCreate(icicle);
     requestWindowFeature(Window.FEATURE_NO_TITLE);
     setContentView(R.layout.splash);
   Typeface tf= Typeface.createFromAsset(getAssets(), "font/Meezan.ttf");

     
     TextView tv = (TextView) findViewById(R.id.TextView01);
     tv.setText("\n\nm];]yhK miyf;Fk;. \n");
    
     tv.setTypeface(tf, Typeface.BOLD);
     tv.setGravity(Gravity.CENTER);
     tv.setTextColor(0xFF800080);
     tv.setTextSize(24);
    
 	TextView tv1= (TextView)findViewById(R.id.TextView03);
 	
	tv1.setTextColor(0xFF006600);
	tv1.setTextSize(24);
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    // These defaults are written on every launch, so both settings reset each time.
    editor.putBoolean("arabic_switch",false);
	editor.putInt("trans",1);
      // Commit the edits!
      editor.commit();
      
      //Initialize Database
      
      File dbFile = getBaseContext().getDatabasePath(dbName);
		
		if(!dbFile.exists()){
		
		StatFs stat_fs = new StatFs(Environment.getDataDirectory().getPath()); 
		double  avail_sd_space = (double)stat_fs.getAvailableBlocks() 
		* (double)stat_fs.getBlockSize();
		
		// Bytes to megabytes; for example, 52428800 bytes gives 50 MB.
		double MB_Available=(avail_sd_space/1048576.00);
		
		if(MB_Available < 20){
		  Toast.makeText(this, "There is no enough internal disk space available. Requires at least 20 MB", Toast.LENGTH_LONG).show();
		  return;
		}
	}
		else{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabasePath(dbName).toString(), null,SQLiteDatabase.OPEN_READONLY);
		String versionQuery="select version from db_info";
		Cursor cursor = db.rawQuery(versionQuery, null);
		 cursor.getCount();
		
			while (cursor.moveToNext()) {
				// If db_info holds several rows, the last one read wins.
				version = cursor.getInt(cursor.getColumnIndex("version"));
				
		             
		}
			 cursor.deactivate();
			 cursor.close();
			    db.close();
			 // Favourites are read only from databases above version 7; deleting the file makes
			 // LoadViewTask extract a fresh copy.
			 if(buildversion!=version && dbFile.exists()){
				 if(version>7){
				 mQuran = Util.ReadFavourDtl(getBaseContext());
				 }
			dbFile.delete();
			
			}
			 if(buildversion!=version && dbFile.exists()){
                 try
                 {
                  if(version>7){

					  
                 mQuran = Util.ReadFavourDtl(getBaseContext());

					 
                  }
                 }
                  catch (Exception e) {
                  }
				 
				 dbFile.delete();
			}
			
			}
		new LoadViewTask().execute();
	
  
}
private class LoadViewTask extends AsyncTask<Void, Integer, Void>
{
	//Before running code in separate thread
	@Override
	protected void onPreExecute()
	{

// Non-cancelable spinner shown while extraction runs.
progressDialog = new ProgressDialog(splash.this);
       progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
       progressDialog.setMessage("Loading...Please wait...");
       progressDialog.setCancelable(false);
       progressDialog.setIndeterminate(false);
       progressDialog.show();

}

//Init a new thread for heavy lifting

protected Void doInBackground(Void...params)
	{
	synchronized(this) {

File dbFile = getBaseContext().getDatabasePath(dbName);
		String dbFilestr=getBaseContext().getDatabasePath(dbName).toString();
		// Cuts the directory from the full path so it can be created when missing before the
		// output stream opens the file.
		int y=dbFilestr.indexOf(dbName)-1;
		String dbDir=dbFilestr.substring(1, y);
		 File new_dir = new File(dbDir);  
		 if(!new_dir.exists())//check if target dir exists
		 new_dir.mkdirs();
		
		if(!dbFile.exists()){
			
			try {
	InputStream is=getBaseContext().getAssets().open(zipdbName);
    ZipInputStream zin  = new ZipInputStream(is);
   
            // Only the first zip entry is read; the stream then yields that entry's bytes until it
            // is exhausted.
            zin.getNextEntry();
    
		 OutputStream o=new FileOutputStream(dbFilestr);
	    	 byte b[]=new byte[1024];
	    	 int n;
	    	 while((n=zin.read(b))>0)
	    	 {
	    	     o.write(b,0,n);
	    	 }
	    	// after copying data closing open streams
	    	o.flush();
	    	o.close();
	    
	    	is.close();
	    	 
	  
		 
		    zin.closeEntry();
		    zin.close();
		    // Writes the favourites kept in onCreate into the fresh copy; version is above 7 only
		    // when an old database was found.
		    if(version>7){
			   for (int i=0; i<=mQuran.size()-1;i++) {
				   System.out.println("favourite");
		           Quran quran=mQuran.get(i);     
		        Util.UpdateDtl(getBaseContext(), quran.sura,quran.ayah,1);
		        
		       }
			   
		   }
			
			
		} catch(IOException io) {
			// A copy that fails partway leaves a partial database, which would block the next
			// extraction, so it is deleted; onPostExecute then keeps the splash with a message.
			dbFile.delete();
	          try {
			throw new IOException("trying to copy the database - ERROR: " + io.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
			
		}
		try {
			// Holds the splash for at least 1.2 seconds; wait needs the monitor that the
			// synchronized block takes.
			wait(1200);
	} catch (InterruptedException e) {
			e.printStackTrace();
	}

return null;
	}
}

//update the main UI

protected void onProgressUpdate(Integer... progress)
	{
progressDialog.setProgress(progress[0]);

}

//after executing the code in the thread

protected void onPostExecute(Void voids)
	{
//close progress dialog
progressDialog.dismiss();
// Checks again so that a failed extraction keeps the user on the splash instead of opening
// StartActivity.
if (!getDatabasePath(dbName).exists()) {
	Toast.makeText(splash.this, "The database could not be installed. Please try again later.", Toast.LENGTH_LONG).show();
	return;
}

Intent mainIntent = new Intent(splash.this, StartActivity.class);
splash.this.startActivity(mainIntent);
// Finishing removes the splash, so Back from StartActivity does not return to it.
splash.this.finish();

}
}

}
