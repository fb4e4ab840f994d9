/*
 * Shows one sura as a scrolling list, with each verse's Arabic text (its pause marks coloured)
 * above its translation. onCreate takes the sura and verse from the launching intent, loads the
 * verses through Util.ReadSuraDtl into mQuran and attaches the inner adapter. The adapter reads
 * that outer field directly, so replacing mQuran and then calling refresh() redraws the list. The
 * previous and next action items step the sura number, and onResume reloads when the stored
 * translation or Tamil font size has changed. A long press on a row opens a menu to add a
 * favourite, save a bookmark or share the verse.
 */
package com.allania.quran;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class sura extends SherlockListActivity {

	private LayoutInflater mInflater;
	/**
	 * Verses of the current sura, one per list row. It is replaced, not edited, on every reload,
	 * and the adapter reads it by row position.
	 */
	private ArrayList < Quran > mQuran = new ArrayList < Quran > ();
	private ArrayList < QuranHead > quranHead = new ArrayList < QuranHead > ();

	/**
	 * The old_ values hold the settings the list was last built with, so onResume can tell when a
	 * reload is needed.
	 */
	int surano, ayahno, dispayah, payah, tamil_font_size, arabic_font_size, trans, old_trans,
	old_tamil_font_size, old_arabic_font_size;
	
	QuranAdapter mAdapter;
	/**
	 * Name of the private SharedPreferences file where settings and the bookmark are kept.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	ImageView buttonPrev, buttonNext;
	/**
	 * Set in onCreateOptionsMenu. enabledisable needs it, so it must not run before the menu
	 * exists.
	 */
	com.actionbarsherlock.view.Menu actionmenu;

	Typeface tft, tfa, tftm;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tfa = Typeface.createFromAsset(getAssets(), "font/Amiri-Regular.ttf");
		tftm = Typeface.createFromAsset(getAssets(), "font/Meezan.ttf"); 
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.old_trans = settings.getInt("trans", 1);
		this.old_tamil_font_size = settings.getInt("tamil_font_size", 2);
		this.old_arabic_font_size = settings.getInt("arabic_font_size", 2);

		Bundle bundle = getIntent().getExtras();
		// A sura number outside 1..114 falls back to 1, and a verse number below 1 becomes 0, the
		// first row.
		this.surano = bundle.getInt("surano");
		this.ayahno = bundle.getInt("ayahno");
		if (this.surano < 1 | this.surano > 114)
			this.surano = 1;
		if (this.ayahno < 1)
			this.ayahno = 0;
		
		setContentView(R.layout.sura);

		// getSupportActionBar and the fonts are ready by now. setTitle, called below, relies on
		// surano already being clamped.
		mQuran = Util.ReadSuraDtl(getBaseContext(), this.surano);

		mAdapter = new QuranAdapter(this);
		setListAdapter(mAdapter);
		
		registerForContextMenu(getListView());
		setTitle();		
		
		// The verse number is used directly as a list position.
		getListView().setSelection(this.ayahno);
		ListView lv = getListView();
		// A one-pixel divider that is blue in the middle and fades to transparent at both ends.
		GradientDrawable grad = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, new int[] { Color.TRANSPARENT, Color.BLUE, Color.TRANSPARENT });
		lv.setDivider(grad);
		lv.setDividerHeight(1);
		
		// Values 1 to 3 each name a translation in a toast. Any other value shows nothing.
		trans = settings.getInt("trans", 1);
		if(trans == 1){
			Toast.makeText(this, "Mohamed John Translation.", Toast.LENGTH_SHORT).show();
		}	
		if(trans == 2){
			Toast.makeText(this, "Abdul Hameed Bagavi Translation.", Toast.LENGTH_SHORT).show();
		}
		if(trans == 3){
			Toast.makeText(this, "Islamic Foundation Trust Translation.", Toast.LENGTH_SHORT).show();
		}		
	
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.trans = settings.getInt("trans", 1);
		this.tamil_font_size = settings.getInt("tamil_font_size", 2);
		
		// Because onCreate seeded the old_ values from the same preferences, the first onResume
		// after creation skips this reload. Only a settings change made while away, for example
		// through the about screen, triggers it.
		if ((this.old_trans != this.trans) || (this.old_tamil_font_size != this.tamil_font_size)) {
			
			mQuran = Util.ReadSuraDtl(getBaseContext(), this.surano);	
			// refresh also scrolls back to the top.
			mAdapter.refresh();
			this.old_trans = this.trans;
			this.old_tamil_font_size = this.tamil_font_size;
			
			int trans = settings.getInt("trans", 1);
			if(trans == 1){
				Toast.makeText(this, "Mohamed John Translation.", Toast.LENGTH_SHORT).show();
			}	
			if(trans == 2){
				Toast.makeText(this, "Abdul Hameed Bagavi Translation.", Toast.LENGTH_SHORT).show();
			}
			if(trans == 3){
				Toast.makeText(this, "Islamic Foundation Trust Translation.", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.suraactionmenu, menu);
		actionmenu = menu;

		// Disabling at the ends keeps prev/next navigation within suras 1..114.
		if (this.surano == 1) {
			MenuItem item = actionmenu.findItem(R.id.menu_prev);
			item.setEnabled(false);
		}
		if (this.surano == 114) {
			MenuItem item = actionmenu.findItem(R.id.menu_next);
			item.setEnabled(false);
		}

		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		android.view.MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.suramenu, menu);
		menu.setHeaderTitle("Action");
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Toast.makeText(this, "Press and hold on to the Ayah for more Options.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		// The home item works because setTitle turns on home-as-up.
		case android.R.id.home:
			finish(); // close this activity and return to previous activity (if
						// any)
			break;
		case R.id.menu_prev:
			this.surano--;
			// surano changes first, so enabledisable and the reload both see the new sura.
			// enabledisable also rebuilds the title.
			enabledisable();
			mQuran = Util.ReadSuraDtl(getBaseContext(), this.surano);
			mAdapter.refresh();
			break;
		case R.id.menu_next:
			this.surano++;
			enabledisable();
			mQuran = Util.ReadSuraDtl(getBaseContext(), this.surano);
			mAdapter.refresh();
			break;
		case R.id.menu_settings:
			intent.setClass(this, about.class);
			startActivity(intent);
			break;
		default:

		}

		// Returns true for every item, including ids that are not handled here.
		return true;
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row position indexes mQuran directly, since the adapter maps each position to the
		// same list element.
		Quran quran = mQuran.get(info.position);

		switch (item.getItemId()) {
		case R.id.Favourite:
			// Passes the verse's own ayah value, not the row position, with flag 1.
			Util.UpdateDtl(getBaseContext(), this.surano, quran.ayah, 1);
			Toast.makeText(this, "Added to Favourites", Toast.LENGTH_SHORT).show();
			break;

		case R.id.BookMark:
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("surano", this.surano);
			// Stores the row position, not quran.ayah, together with the sura under the same
			// preference file.
			editor.putInt("ayahno", info.position);
			editor.commit();
			Toast.makeText(this, "Bookmark saved", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.Share:
			// Util builds the share text for this sura and verse, and it is sent as plain text
			// through the system chooser.
			String copytext = Util.ReadSuraDtlCopy(getBaseContext(), this.surano, quran.getAyah());			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);	    	
	    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, copytext);
	    	// With this flag, the share target is removed from the task when the task is reset.
	    	emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    	emailIntent.setType("text/plain");
	    	startActivity(Intent.createChooser(emailIntent, "Share with"));				
		break;

		default:
			// Unhandled ids go to the superclass, and its result is returned instead of true.
			return super.onContextItemSelected(item);
		}
		
		return true;
	}

	/**
	 * Re-evaluates both ends on each call, so an item disabled at sura 1 is enabled again after
	 * moving to sura 2.
	 */
	public void enabledisable() {

		if (this.surano == 1) {
			MenuItem item = actionmenu.findItem(R.id.menu_prev);
			item.setEnabled(false);
		} else {
			MenuItem item = actionmenu.findItem(R.id.menu_prev);
			item.setEnabled(true);
		}

		if (this.surano == 114) {
			MenuItem item = actionmenu.findItem(R.id.menu_next);
			item.setEnabled(false);
		} else {
			MenuItem item = actionmenu.findItem(R.id.menu_next);
			item.setEnabled(true);
		}
		setTitle();
	}

	public void setTitle() {
		// Only the first title row is used, so ReadSuraTitle must return at least one entry.
		quranHead =  Util.ReadSuraTitle(getBaseContext(), this.surano);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A new custom view is inflated on every call and replaces the previous one, showing the
		// sura name in the Meezan font at size 20.
		View v = inflater.inflate(R.layout.suraactionbartitle, null);

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(quranHead.get(0).getTname());
		title.setTypeface(tftm);
		title.setTextSize(20);
		getSupportActionBar().setCustomView(v);
	}

	public class QuranAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;

		public QuranAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mQuran.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Quran object. Callers use mQuran directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row;

			if (convertView == null) {
				// Rows are recycled, so every attribute set below must be set on each call, or a
				// reused row keeps the last verse's styling.
				row = mInflater.inflate(R.layout.listview_sura_dtl, null);
			} else {
				row = convertView;
			}

			Quran quran = mQuran.get(position);

			TextView textTamil = (TextView) row.findViewById(R.id.txtTitle);
			TextView textArabic = (TextView) row.findViewById(R.id.txtArabic);
			String suraarabiccontent = quran.getAtext();

			// Colour the first occurrence of each Quranic pause mark
			String markerdata = "\u06d8";
			SpannableStringBuilder textspan = new SpannableStringBuilder(suraarabiccontent);
			// Each block colours only the first occurrence of its mark in orange (ARGB
			// 0xFFFB7600). For example, if a mark sits at index 3, the span covers 3..4, and later
			// copies of that mark stay uncoloured.
			if (suraarabiccontent.indexOf(markerdata) >= 0) {

				textspan.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(markerdata),
						suraarabiccontent.indexOf(markerdata) + markerdata.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			markerdata = "\u06d9";
			if (suraarabiccontent.indexOf(markerdata) >= 0) {

				textspan.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(markerdata),
						suraarabiccontent.indexOf(markerdata) + markerdata.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			markerdata = "\u06da";
			if (suraarabiccontent.indexOf(markerdata) >= 0) {

				textspan.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(markerdata),
						suraarabiccontent.indexOf(markerdata) + markerdata.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			markerdata = "\u06d6";
			if (suraarabiccontent.indexOf(markerdata) >= 0) {

				textspan.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(markerdata),
						suraarabiccontent.indexOf(markerdata) + markerdata.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			markerdata = "\u06d7";
			if (suraarabiccontent.indexOf(markerdata) >= 0) {

				textspan.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(markerdata),
						suraarabiccontent.indexOf(markerdata) + markerdata.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			markerdata = "\u06dc";
			if (suraarabiccontent.indexOf(markerdata) >= 0) {

				textspan.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(markerdata),
						suraarabiccontent.indexOf(markerdata) + markerdata.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}		

			// These defaults reset recycled rows before the first-row special case below can
			// override them.
			textTamil.setTextColor(Color.BLACK);
			textTamil.setGravity(Gravity.LEFT);

			textArabic.setTextColor(Color.BLACK);
			textArabic.setGravity(Gravity.RIGHT);

			// In every sura except 1 and 9, row 0 is centred and drawn in purple.
			if (quran.getSura() != 1 && quran.getSura() != 9) {
				if (position == 0) {
					textTamil.setTextColor(Color.rgb(128, 0, 128));
					textTamil.setGravity(Gravity.CENTER);
					textArabic.setTextColor(Color.rgb(128, 0, 128));
					textArabic.setGravity(Gravity.CENTER);
				}
			}

			// An empty translation gets text size 1, which collapses that line instead of leaving
			// a full-height blank.
			if (quran.getTtext().length() != 0) {
				textTamil.setText(quran.getMeezanText());
				textTamil.setTypeface(tftm);				
				// Font sizes are read through Util on every bind, so a settings change takes
				// effect as soon as rows are redrawn.
				textTamil.setTextSize(Util.TamilFontSize(getBaseContext()));			
			} else
			{
				textTamil.setTextSize(1);
			}

			if (textspan.length() != 0) {
				textArabic.setText(textspan);
				textArabic.setTypeface(tfa);
				textArabic.setTextSize(Util.ArabicFontSize(getBaseContext()));
			} else {
				textArabic.setTextSize(1);
			}
			textArabic.setPadding(10, 5, 10, 5);
			textTamil.setPadding(10, 5, 10, 5);
			
			return row;
		}

		public void clear() {
			// Empties the list it shares with the activity, so the activity sees the list as empty
			// too.
			mQuran.clear();
			this.notifyDataSetChanged();
		}

		public void refresh() {
			this.notifyDataSetChanged();
			
			// Runs after notifyDataSetChanged, so a newly loaded sura always opens at its first
			// row.
			getListView().setSelection(0);
		}

	}

}
