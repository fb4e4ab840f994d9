/*
 * Shows the list of suras as the reading index and sends the user into the sura screen. onCreate
 * loads the sura headers through Util.ReadSuraTitle into mQuran, and the inner QuranAdapter reads
 * that list for both its row count and its rows. Three paths open sura.class, and each passes a
 * Bundle with int keys "surano" and "ayahno": tapping a row, the go-to dialog, and the saved
 * bookmark. The bookmark is read from the private preferences file named by PREFS_NAME, and the
 * home button returns to StartActivity.
 */
package com.allania.quran;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class MainActivity extends SherlockListActivity {
	QuranAdapter mAdapter;
	int surano, ayahno;
	private LayoutInflater mInflater;
	/**
	 * Shared with QuranAdapter, which reads it through the enclosing instance in getCount and
	 * getView; index i holds the header shown in row i.
	 */
	private ArrayList<QuranHead> mQuran = new ArrayList<QuranHead>();
	int dispayah;
	int payah;
	/**
	 * StartActivity and about use the same file name, so all three screens read and write one
	 * preferences store.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	Typeface tfa;
	Typeface tft;
	Typeface tftm;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tfa=Typeface.createFromAsset(getAssets(),"font/Amiri-Regular.ttf");
		tftm=Typeface.createFromAsset(getAssets(),"font/Meezan.ttf");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This view replaces the standard title, so custom display must be enabled and the default
		// title hidden for it to appear in place of the activity label.
		View v =inflater.inflate(R.layout.suraactionbartitle, null);
        ((TextView) v.findViewById(R.id.title)).setText("]{uh ml;ltid");
        ((TextView) v.findViewById(R.id.title)).setTypeface(tftm);
        ((TextView) v.findViewById(R.id.title)).setTextSize(20);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
		getSupportActionBar().setCustomView(v);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.surahead);
	 		
		// The list is replaced before the adapter is created, so the first layout pass already has
		// every header.
		mQuran = Util.ReadSuraTitle(getBaseContext(), 0);
		mAdapter = new QuranAdapter(this);
		setListAdapter(mAdapter);
		// ayahno is never assigned before this point, so it holds its default 0 and the list opens
		// at its first row.
		getListView().setSelection(ayahno);
				
		// gradient divider between the list rows
    	ListView lv = getListView();
    	// The three colours run from transparent at both ends to opaque blue in the middle, drawn
    	// 1 pixel high by the next line.
    	lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0, 0xFF0000FF ,0}));  
    	lv.setDividerHeight(1);

	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.mainactivitymenu, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all of the possible menu actions.
		switch (item.getItemId()) {
		case R.id.menu_goto:
			LayoutInflater factory = LayoutInflater.from(this);
			// The dialog layout is inflated first so the OK listener can find both EditTexts
			// through this captured final view.
			final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Enter Sura & Ayah No.");
			builder.setView(textEntryView);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					EditText tv;
					EditText tv1;

					tv = (EditText) textEntryView.findViewById(R.id.surano);
					tv1 = (EditText) textEntryView.findViewById(R.id.ayahno);
					Bundle bundle = new Bundle();
					int surano1 = 0;
					// An empty sura field leaves 0, which fails the range test below, so nothing
					// opens and no toast appears.
					if (tv.getText().length() == 0) {
						surano1 = 0;
					} else {
						surano1= Integer.parseInt(tv.getText().toString());
						// An out-of-range value only raises a toast here; the range test further
						// down is what holds back the navigation.
						if (surano1 > 114 | surano1 <=0) Toast.makeText(MainActivity.this, "Sura No. must be from 1 to 114.", Toast.LENGTH_SHORT).show();
					}
					// An empty ayah field defaults to 1.
					int ayahno1 = 1;
					if (tv1.getText().length() == 0) {
						ayahno1 = 1;
					} else {
						ayahno1= Integer.parseInt(tv1.getText().toString());
					}
					
					// For suras 1 and 9 only, the ayah is sent one lower: sura 1 ayah 5 opens with
					// ayahno 4, while sura 2 ayah 5 stays 5.
					if (surano1 == 1 | surano1 == 9) ayahno1=ayahno1-1;
					
					// Only a sura from 1 to 114 starts the sura screen; the ayah is passed on
					// without a bound check.
					if (surano1 <= 114 & surano1 >=1) {
						bundle.putInt("surano", surano1);
						bundle.putInt("ayahno", ayahno1);
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, sura.class);
						intent.putExtras(bundle);
						startActivity(intent);
	        			}

					}
			});
            builder.setIcon(R.drawable.alert_dialog_icon);
            // Cancel has no listener, so it only closes the dialog.
            builder.setNegativeButton("Cancel",null);
            
            builder.show();
			break;
		case R.id.menu_gotobookmark:
			SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// Both values default to 0; a stored sura of 0, or no key at all, counts as no
			// bookmark.
			int surabk = settings1.getInt("surano", 0);
			int ayahbk = settings1.getInt("ayahno", 0);
			if (surabk == 0) {
				Toast.makeText(this, "No Bookmark available. Press and hold on Ayah to save Bookmark.", Toast.LENGTH_LONG).show();
			} else {
				Bundle bundle = new Bundle();
	        	bundle.putInt("surano", surabk);
	        	bundle.putInt("ayahno", ayahbk);
	        	Intent intent = new Intent();
	        	intent.setClass(this, sura.class);
	        	intent.putExtras(bundle);
	        	startActivity(intent);
			}
			break;
		case android.R.id.home:
		    Intent intent = new Intent(this, StartActivity.class);
		    // CLEAR_TOP brings an existing StartActivity to the front and removes the activities
		    // above it, instead of stacking a new copy.
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
		    break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Intent myIntent = new Intent(this, sura.class);
	    Bundle bundle = new Bundle();
	    // getItemId returns the position, so row 0 opens sura 1 and row 113 opens sura 114; a
	    // plain row tap always passes ayahno 0.
	    bundle.putInt("surano", (int) (1+id));
	    bundle.putInt("ayahno", 0);
	    myIntent.putExtras(bundle);
	    startActivity(myIntent);

		}
	
	/**
	 * Binds mQuran to rows of listview_suratitle, one row per header in list order.
	 */
	public class QuranAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public QuranAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return mQuran.size();
		}

		/**
		 * Returns the position rather than the header; getView reads the header from mQuran
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row;
			// A recycled row is reused as it is; every text, font and size is set again below, so
			// nothing stale carries over.
			if (convertView == null) {
				row = mInflater.inflate(R.layout.listview_suratitle, null); // ignore
																			// warnings
			} else
				row = convertView;
			QuranHead quran1 = mQuran.get(position);
			TextView textTitle = (TextView) row.findViewById(R.id.txtTitle);
			TextView textDtl = (TextView) row.findViewById(R.id.txtDtl);
			// The title reads as the sura number, a dot and a space, then tname.
			textTitle.setText(quran1.getSurano() + ". " + quran1.getTname());
		    textTitle.setTypeface(tftm);
		    textTitle.setTextSize(Util.TamilFontSize(getBaseContext())); 
			textDtl.setText(quran1.getSuratype() + "> "	+ "trdq;fs;:"
							+ quran1.getVersecnt());
		    textDtl.setTypeface(tftm);
		    // The detail line is drawn 6 units smaller than the title; both sizes come from
		    // Util.TamilFontSize.
		    textDtl.setTextSize(Util.TamilFontSize(getBaseContext())-6); 
		    textTitle.setPadding(10,5,10,5); // left, top, right and bottom;
		    textDtl.setPadding(10,5,10,5);
			return row;
		}
		
		private Context mContext;
		/**
		 * Empties the shared list itself, not a copy, then tells the ListView to redraw with zero
		 * rows.
		 */
		public void clear() {
			mQuran.clear();
			this.notifyDataSetChanged();
		}

		/**
		 * Redraws from the current list and scrolls back to the first row.
		 */
		public void refresh() {
			this.notifyDataSetChanged();
			getListView().setSelection(0);}
		}
	}
