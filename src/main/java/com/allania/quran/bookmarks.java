/*
 * Lists bookmarked verses loaded by Util.BookmarkDtl, each row showing Arabic text with certain
 * character pairs coloured and a translation text in its own font. Bookmarks are added from a
 * dialog in the options menu, while deleting, sharing and opening a verse come from a long-press
 * context menu. After an add or delete the activity reloads mQuran from Util and calls refresh;
 * the inner adapter sees the new list because it reads the outer field directly. Display
 * preferences under PREFS_NAME are read in onCreate and again in onResume.
 */
package com.allania.quran;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class bookmarks extends SherlockListActivity
{
	public static final String PREFS_NAME = "MyPrefsFile";
	
	/**
	 * getCount and getView read the outer mQuran at call time, so assigning a freshly loaded list
	 * to mQuran and calling refresh is enough to redisplay it. getItem and getItemId both return
	 * the position itself, not the Quran entry.
	 */
	public class QuranAdapter extends BaseAdapter 
	{

		public QuranAdapter(Context c)
		{
			mContext = c; 
			mInflater = LayoutInflater.from(c);
		}
		public int getCount()
		{
			return mQuran.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row;
			if (null == convertView)
			{
				row = mInflater.inflate(R.layout.listview_sura_dtl, null);
			}
			else row = convertView;
			Quran quran = mQuran.get(position);

			TextView textTamil = (TextView) row.findViewById(R.id.txtTitle);
			TextView textArabic = (TextView) row.findViewById(R.id.txtArabic);


			//To display Arabic and Tamil text
			String suraarabiccontent = quran.getAtext();
			String aStopSymbol = "\u00db\u02dc";
			// The Arabic text is wrapped in a SpannableStringBuilder so the sequences checked
			// below can be coloured without altering the characters.
			SpannableStringBuilder arabicText = new SpannableStringBuilder(suraarabiccontent);

			
			// Six fixed two-character sequences are checked in turn; for each one present, indexOf
			// finds its first occurrence and an orange span covers exactly those two characters.
			// For example, a match starting at index 10 is coloured from 10 up to, but not
			// including, 12. Later occurrences of the same sequence stay uncoloured.
			if ((suraarabiccontent.indexOf(aStopSymbol)) >= 0)
			{
				arabicText.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(aStopSymbol),  (suraarabiccontent.indexOf(aStopSymbol) + aStopSymbol.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			aStopSymbol = "\u00db\u2122";
			if ((suraarabiccontent.indexOf(aStopSymbol)) >= 0)
			{
				arabicText.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(aStopSymbol),  (suraarabiccontent.indexOf(aStopSymbol) + aStopSymbol.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			aStopSymbol = "\u00db\u0161";
			if ((suraarabiccontent.indexOf(aStopSymbol)) >= 0)
			{
				arabicText.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(aStopSymbol),  (suraarabiccontent.indexOf(aStopSymbol) + aStopSymbol.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			aStopSymbol = "\u00db\u2013";
			if ((suraarabiccontent.indexOf(aStopSymbol)) >= 0)
			{
				arabicText.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(aStopSymbol),  (suraarabiccontent.indexOf(aStopSymbol) + aStopSymbol.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			aStopSymbol = "\u00db\u2014";
			if ((suraarabiccontent.indexOf(aStopSymbol)) >= 0)
			{
				arabicText.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(aStopSymbol),  (suraarabiccontent.indexOf(aStopSymbol) + aStopSymbol.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			aStopSymbol = "\u00db\u0153";
			if ((suraarabiccontent.indexOf(aStopSymbol)) >= 0)
			{
				arabicText.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(aStopSymbol),  (suraarabiccontent.indexOf(aStopSymbol) + aStopSymbol.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			textTamil.setTextColor(Color.BLACK);
			textTamil.setGravity(Gravity.LEFT);
			textArabic.setTextColor(Color.BLACK);
			textArabic.setGravity(Gravity.RIGHT);

			
			// Whether the translation view gets text is decided by getTtext, but the text shown is
			// getMeezanText. When it is empty no text is set and the size drops to 1, so the view
			// takes almost no height.
			if (quran.getTtext().length() != 0)
			{
				textTamil.setText(quran.getMeezanText());
				textTamil.setTypeface(tftm);
				// Sizes come from Util each time a row is drawn.
				textTamil.setTextSize(Util.TamilFontSize(getBaseContext()));
			}
			else
				textTamil.setTextSize(1.0f);
			
			// Same rule for the Arabic view: an empty string gets no text and a size of 1.
			if (arabicText.length() != 0)
			{
				textArabic.setText(arabicText);
				textArabic.setTypeface(tfa);
				textArabic.setTextSize(Util.ArabicFontSize(getBaseContext()));
			}
			else
				textArabic.setTextSize(1.0f);
			
			textArabic.setPadding(10, 0, 10, 0);
			textTamil.setPadding(5, 0, 5, 0);

			return row;
		}
		/**
		 * Empties the backing list in place and notifies the view.
		 */
		public void clear()
		{
			mQuran.clear();
			notifyDataSetChanged();
		}
		/**
		 * Redraws from whatever mQuran holds now and scrolls back to the first row.
		 */
		public void refresh()
		{
			notifyDataSetChanged();
			getListView().setSelection(0);
		}
		private Context mContext;
		private LayoutInflater mInflater;
	}

	QuranAdapter mAdapter;
	private LayoutInflater mInflater;
	Menu actionmenu;
	ImageView buttonNext;
	ImageView buttonPrev;
	Typeface tft;
	Typeface tfa;
	/**
	 * Backing list for the adapter, replaced by a new list from Util.BookmarkDtl after each add or
	 * delete rather than edited.
	 */
	private ArrayList<Quran> mQuran = new ArrayList<Quran>();
	private ArrayList<QuranHead> quranHead = new ArrayList<QuranHead>();
	int ayahno;
	int surano;
	int dispayah;
	int payah;
	int trans;
	Boolean show_arabic;
	Boolean show_trans;
	int tamil_font_size;
	int arabic_font_size;
	Boolean old_show_arabic;
	Boolean old_show_trans;
	int old_tamil_font_size;
	int old_arabic_font_size;
	int old_trans;
	Typeface tftm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SharedPreferences settings1 = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		
		// Snapshot of the display preferences at creation, using the same keys and defaults that
		// onResume reads.
		old_trans = settings1.getInt("trans",1);
		old_show_arabic = settings1.getBoolean("arabic_switch",true);
		old_show_trans = settings1.getBoolean("tamil_switch",true);
		old_tamil_font_size = settings1.getInt("tamil_font_size",2);
		old_arabic_font_size = settings1.getInt("arabic_font_size",2);

		// API level 18 or higher gets one Arabic font asset, older levels another.
		if(android.os.Build.VERSION.SDK_INT >= 18)
			tfa = Typeface.createFromAsset(getAssets(),"font/Al_Qalam_Quran_Majeed.ttf");
		else
			tfa = Typeface.createFromAsset(getAssets(),"font/Amiri-Regular.ttf");
		
		tftm = Typeface.createFromAsset(getAssets(),"font/Meezan.ttf");
		setContentView(R.layout.sura);

		// Loaded before the adapter is created, since getCount reads mQuran.
		mQuran = Util.BookmarkDtl(getBaseContext());
		mAdapter = new QuranAdapter(this);
		setListAdapter(mAdapter);
		// A long press opens the context menu handled by onContextItemSelected; a plain tap only
		// shows a hint toast.
		registerForContextMenu(getListView());
		setTitle();

		ListView lv = getListView();
		lv.setDivider(new  android.graphics.drawable.GradientDrawable(
				android.graphics.drawable.GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] {0x00000000,0xFF0000FF,0x00000000}));
		lv.setDividerHeight(1);

		// This local trans shadows the field. It names the translation the list shows. Only values 1
		// to 3 show a toast.
		int trans = settings1.getInt("trans",1);
		if (trans == 1)
			Toast.makeText(this, "Mohamed John Translation.",Toast.LENGTH_SHORT).show();
		if (trans == 2)
			Toast.makeText(this, "Abdul Hameed Bagavi Translation.",Toast.LENGTH_SHORT).show();
		if (trans == 3)
			Toast.makeText(this, "Islamic Foundation Trust Translation.",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResume()
	{
		super.onResume();  // Always call the superclass method first
		SharedPreferences settings1 = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		// Re-read on every return to the foreground, so values changed by another screen are
		// picked up here.
		trans = settings1.getInt("trans",1);
		show_arabic = settings1.getBoolean("arabic_switch",true);
		show_trans = settings1.getBoolean("tamil_switch",true);
		tamil_font_size = settings1.getInt("tamil_font_size",2);
		arabic_font_size = settings1.getInt("arabic_font_size",2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuinflator = getSupportMenuInflater();
		menuinflator.inflate(R.menu.bookmarksmenu, menu);
		actionmenu = menu;
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		android.view.MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.bookmarkcontextmenu, menu);
		menu.setHeaderTitle("Action");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AlertDialog.Builder alert;
		switch (item.getItemId())
		{
			case android.R.id.home:
				// app icon in action bar clicked; go home
				Intent intent = new Intent(this, StartActivity.class);
				// CLEAR_TOP brings an existing StartActivity forward and removes activities above
				// it in the task instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.menu_add:
				final View textEntryView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text_entry, null);
				alert = new AlertDialog.Builder(this);
				alert.setTitle("Enter Sura & Ayah No.");
				alert.setView(textEntryView);
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText edtsurano = (EditText)textEntryView.findViewById(R.id.surano);
						EditText edtayahno = (EditText)textEntryView.findViewById(R.id.ayahno);
						Bundle b = new Bundle();
						int surano;
						int ayahno;
						// An empty sura field becomes 0, which fails the range check below without
						// a toast; a typed value outside 1 to 114 shows the toast and is rejected
						// too. An empty ayah field defaults to 1. For example, sura 2 with a blank
						// ayah adds sura 2 ayah 1, while sura 115 only toasts.
						if(edtsurano.getText().length() == 0) surano = 0;
						else
						{
							surano = Integer.parseInt(edtsurano.getText().toString());
							if ((surano >114) | (surano <=0))
								Toast.makeText(bookmarks.this, "Sura No. must be from 1 to 114.",Toast.LENGTH_SHORT).show();
						}
						if(edtayahno.getText().length() == 0) ayahno = 1;
						else ayahno = Integer.parseInt(edtayahno.getText().toString());
						if ((surano <=114) & (surano >=1))
						{
							// Passes 1 as the last argument where Delete passes 0, then reloads
							// mQuran and refreshes the adapter.
							Util.UpdateDtl(getBaseContext(), surano, ayahno, 1);
							Toast.makeText(bookmarks.this, "Added to Favourites",Toast.LENGTH_SHORT).show();
							mQuran = Util.BookmarkDtl(getBaseContext());
							mAdapter.refresh();
							}

					}
				});
				alert.setIcon(R.drawable.alert_dialog_icon);
				alert.setNegativeButton("Cancel", null);
				alert.show();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		Toast.makeText(this, "Press and hold on to the Ayah for more Options.",Toast.LENGTH_SHORT  ).show();
	}
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.position indexes mQuran directly because the adapter draws rows in mQuran order.
		Quran quran = mQuran.get(info.position);
		Boolean rc = true;
		Intent emailIntent;
		switch (item.getItemId()) {
			case R.id.Delete:
				// Calls UpdateDtl with 0 for this verse, then reloads the list and scrolls to the
				// top.
				Util.UpdateDtl(getBaseContext(), quran.sura, quran.ayah, 0);
				Toast.makeText(this, "Deleted",Toast.LENGTH_SHORT  ).show();
				mQuran = Util.BookmarkDtl(getBaseContext());
				mAdapter.refresh();
				break;
			case R.id.Share:
				// Shares the getTtext text as plain text through a chooser, with the same fixed
				// Tamil string as subject and title.
				emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"இன்று ஒரு குர்ஆன் வசனம்");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, quran.getTtext());
				emailIntent.putExtra(android.content.Intent.EXTRA_TITLE,"இன்று ஒரு குர்ஆன் வசனம்");
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				emailIntent.setType("text/plain");
				startActivity(Intent.createChooser(emailIntent, "Share with"));
				break;
			case R.id.GoTo:
				Bundle b = new Bundle();
				b.putInt("surano", quran.sura);
				// For sura 1 and 9 the ayah number handed on is one less than the stored one, e.g.
				// sura 9 ayah 5 is sent as ayahno 4; other suras pass it unchanged.
				b.putInt("ayahno", (quran.sura == 1 | quran.sura == 9) ? quran.ayah - 1 : quran.ayah);
				Intent myIntent = new Intent();
				myIntent.setClass(this, sura.class);
				myIntent.putExtras(b);
				startActivity(myIntent);
				mAdapter.refresh();
				break;
			default:
				// Unhandled items go to the superclass and its result is returned; every handled
				// case returns true.
				rc = super.onContextItemSelected(item);
				break;
		}
		return rc;
	}

	/**
	 * Replaces the default action bar title with an inflated view in the tftm font, so tftm must
	 * already be loaded when this runs; onCreate calls it after loading.
	 */
	public void setTitle()
	{
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.suraactionbartitle, null);
		((TextView)v.findViewById(R.id.title)).setText("gpbj;jit");
		((TextView)v.findViewById(R.id.title)).setTypeface(tftm);
		((TextView)v.findViewById(R.id.title)).setTextSize(20.0f);
		getSupportActionBar().setCustomView(v);
	}
}
