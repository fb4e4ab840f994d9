/*
 * Presents the app's home menu: a list of titles read from the Titles string array, each drawn in
 * the Meezan font, under a custom action bar title. Tapping a row starts the activity matching its
 * position, and the menu's settings item opens the about screen. On devices reporting API level 16
 * or higher, each creation also shows a long toast.
 */
package com.allania.quran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class StartActivity extends SherlockListActivity {
 
	Typeface tf;
	private LayoutInflater mInflater;
	/**
	 * MainActivity and about use the same file name, so all three screens share one preferences
	 * store.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	        tf=Typeface.createFromAsset(getAssets(),"font/Meezan.ttf");

	        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v =inflater.inflate(R.layout.suraactionbartitle, null);
	        ((TextView) v.findViewById(R.id.title)).setText("jkpo; FHMd;");
	        ((TextView) v.findViewById(R.id.title)).setTypeface(tf);
	        ((TextView) v.findViewById(R.id.title)).setTextSize(20);
	        getSupportActionBar().setDisplayShowCustomEnabled(true);
	        getSupportActionBar().setDisplayShowTitleEnabled(false);
	        getSupportActionBar().setCustomView(v);

	        setContentView(R.layout.activity_start);
	        // Kept in a field because the anonymous adapter below inflates its rows with it.
	        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        String[] mTitles=getResources().getStringArray(R.array.Titles);
	        
	        // The base ArrayAdapter supplies the layout and the titles array, but getView is
	        // overridden so each row gets the custom typeface, size and colour.
	        setListAdapter(new ArrayAdapter<String>(this, R.layout.startactivity_list_item, mTitles) {
	        	
	            public View getView(int position, View convertView, ViewGroup parent) {
	            View row;
	                if (convertView == null) {
	                  row = mInflater.inflate(R.layout.startactivity_list_item, null);
	                } else {
	                	row = convertView;
	                    }

	                // startactivity_list_item must contain android.R.id.text1, since the view is
	                // cast and written without a null check.
	                TextView tv = (TextView) row.findViewById(android.R.id.text1);
	                // getItem returns the string from mTitles at this position.
	                tv.setText(getItem(position));
	                tv.setTypeface(tf);
	            	tv.setTextSize(24);
	            	tv.setTextColor(0xff000000);
	                tv.setPadding(1,0,1,0);
	                return row;
	            }});
	         
	    	ListView lv = getListView();
	    	lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0, 0xFF0000FF ,0}));  
	    	lv.setDividerHeight(1);
 
	        
	        // API level 16 is Jelly Bean; devices on lower versions see no toast.
	        if (Build.VERSION.SDK_INT >= 16) {
	            Toast.makeText(this,"Our new App 'Tamil Quran and Dua' compatible for your Android version is available in Play Store. Please download.", Toast.LENGTH_LONG).show();
	        }
	    }

		  public boolean onCreateOptionsMenu(Menu menu) {
		        MenuInflater inflater = getSupportMenuInflater();
		        inflater.inflate(R.menu.startactivitymenu, menu);
		        return true;
		    }
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle all of the possible menu actions.
	        switch (item.getItemId()) {
	        case R.id.menu_settings:
	    		Intent myIntent = new Intent(this, about.class);
	    		startActivity(myIntent);
	    		break;
	        
	        }
	        // Returns true even for items not handled above.
	        return true;
	    }

		/**
		 * Row positions 0 to 6 map in order to MainActivity, dua, search, audioselection,
		 * download, downloadraheek and bookmarks. position+1 gives the 1-based row number, so
		 * position 2 opens search. Each test compares a different number, so at most one branch
		 * runs, and any row after the seventh does nothing.
		 */
		public void onListItemClick(ListView parent, View v, int position, long id) {
			 


			if (position+1 == 1) {
			Intent myIntent = new Intent(this, MainActivity.class);
    		startActivity(myIntent);	
			}
			if (position+1 == 2) {
				Intent myIntent = new Intent(this, dua.class);
	    		startActivity(myIntent);	
				}
			if (position+1 == 3) {
				Intent myIntent = new Intent(this, search.class);
	    		startActivity(myIntent);	
				}
			if (position+1 == 4) {
				Intent myIntent = new Intent(this, audioselection.class);
	    		startActivity(myIntent);	
				}
			if (position+1 == 5) {
				Intent myIntent = new Intent(this, download.class);
	    		startActivity(myIntent);	
				}
			if (position+1 == 6) {
				Intent myIntent = new Intent(this, downloadraheek.class);
	    		startActivity(myIntent);	
				}
			if (position+1 == 7) {
				Intent myIntent = new Intent(this, bookmarks.class);
	    		startActivity(myIntent);	
				}
			}

}
