/*
 * Shows a scrolling list of entries read by Util.ReadDuaDtl, each row pairing a translation line
 * with Arabic text. The user can share an entry or go back home. onCreate loads the two asset
 * typefaces and fills mQuran before attaching QuranAdapter. The adapter's getView reads both the
 * list and the typefaces from the enclosing activity. A long press opens the duamenu context menu,
 * and onContextItemSelected maps the pressed row back to mQuran by position and sends it as plain
 * text.
 */
package com.allania.quran;

import android.content.Context;
import android.content.Intent;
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
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class dua extends SherlockListActivity {

	private ArrayList<Quran> mQuran = new ArrayList<Quran>();
	private ArrayList<QuranHead> quranHead = new ArrayList<QuranHead>();
	QuranAdapter mAdapter;
	private LayoutInflater mInflater;
	Menu actionmenu;
	ImageView buttonPrev, buttonNext;
	int surano, payah, ayahno, dispayah;
	public final static String PREFS_NAME = "MyPrefsFile";
	Typeface tfa, tfm, tft;

	/**
	 * Adapter over the activity's own mQuran list; it keeps no copy, so changes to mQuran appear
	 * once notifyDataSetChanged is called.
	 */
	public class QuranAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public QuranAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return mQuran.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Quran object, so code that needs the entry
			// indexes mQuran directly, as onContextItemSelected does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convert, ViewGroup parent) {
			View vi = convert;

			// Rows are recycled, and a non-null convert view is reused as it is, which is why
			// every style below is set again for each row rather than only when inflating.
			if (convert == null) {
				vi = mInflater.inflate(R.layout.listview_sura_dtl, null);
			}
			final Quran quran = mQuran.get(position);

			TextView txtTitle = (TextView) vi.findViewById(R.id.txtTitle);
			TextView txtArabic = (TextView) vi.findViewById(R.id.txtArabic);

			// Highlight the first occurrence of each Quranic pause mark
			String str = quran.getAtext();
			String chstr = "\u06D8";
			SpannableStringBuilder text =  new SpannableStringBuilder(str);
			if(str.indexOf(chstr) >= 0)
				text.setSpan(new ForegroundColorSpan(0xfffb7600), str.indexOf(chstr), str.indexOf(chstr) + chstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			chstr = "\u06D9";
			if(str.indexOf(chstr) >= 0)
				text.setSpan(new ForegroundColorSpan(0xfffb7600), str.indexOf(chstr), str.indexOf(chstr) + chstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			chstr = "\u06DA";
			if(str.indexOf(chstr) >= 0)
				text.setSpan(new ForegroundColorSpan(0xfffb7600), str.indexOf(chstr), str.indexOf(chstr) + chstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			chstr = "\u06D6";
			if(str.indexOf(chstr) >= 0)
				text.setSpan(new ForegroundColorSpan(0xfffb7600), str.indexOf(chstr), str.indexOf(chstr) + chstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			chstr = "\u06D7";
			if(str.indexOf(chstr) >= 0)
				text.setSpan(new ForegroundColorSpan(0xfffb7600), str.indexOf(chstr), str.indexOf(chstr) + chstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			chstr = "\u06DC";
			if(str.indexOf(chstr) >= 0)
				text.setSpan(new ForegroundColorSpan(0xfffb7600), str.indexOf(chstr), str.indexOf(chstr) + chstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Resets colour and alignment before the position 0 check; without it a recycled view
			// that last showed row 0 would keep the centred heading style.
			txtTitle.setTextColor(Color.BLACK);
			txtTitle.setGravity(Gravity.LEFT);
			txtArabic.setTextColor(Color.BLACK);
			txtArabic.setGravity(Gravity.RIGHT);

			// The first row is styled as a heading, centred and in a separate colour.
			if (position == 0) {
				txtTitle.setTextColor(0xff800080);
				txtTitle.setGravity(Gravity.CENTER);
				txtArabic.setTextColor(0xff800080);
				txtArabic.setGravity(Gravity.CENTER);
			}

			// The test reads getTtext but the text shown is getMeezanText; when the translation is
			// empty the size drops to 1 so the line takes almost no height.
			if (quran.getTtext().length() != 0) {
				txtTitle.setText(quran.getMeezanText());
				txtTitle.setTypeface(tfm);
				txtTitle.setTextSize(Util.TamilFontSize(getBaseContext()));
			} else
				txtTitle.setTextSize(1);

			// The same collapse applies to rows with no Arabic text.
			if (text.length() != 0) {
				txtArabic.setText(text);
				txtArabic.setTypeface(tfa);
				txtArabic.setTextSize(Util.ArabicFontSize(getBaseContext()));					
			} else
				txtArabic.setTextSize(1);

			txtArabic.setPadding(10, 5, 10, 5);
			txtTitle.setPadding(10, 5, 10, 5);

			return vi;
		}

		/**
		 * Empties the shared mQuran list itself, not an adapter copy.
		 */
		public void clear() {
			mQuran.clear();
			notifyDataSetChanged();
		}

		/**
		 * Scrolls back to the first row after notifying, so a reloaded list opens at its top.
		 */
		public void refresh() {
			notifyDataSetChanged();
			getListView().setSelection(0);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both typefaces are loaded before the adapter is attached, because getView applies tfa
		// and tfm when rows are first drawn.
		tfa = Typeface.createFromAsset(getAssets(), "font/Amiri-Regular.ttf");
		tfm = Typeface.createFromAsset(getAssets(), "font/Meezan.ttf");

		this.setContentView(R.layout.sura);
		// Replaces the empty list from the field initializer; the adapter reads mQuran on each
		// call, so it sees this list.
		mQuran = Util.ReadDuaDtl(getBaseContext());
		mAdapter = new QuranAdapter(this);
		setListAdapter(mAdapter);

		// Makes a long press on a row call onCreateContextMenu.
		registerForContextMenu(this.getListView());

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.suraactionbartitle, null);
		((TextView) v.findViewById(R.id.title)).setText("FHMdpy; JMf;fs;");
		((TextView) v.findViewById(R.id.title)).setTypeface(tfm);
		((TextView) v.findViewById(R.id.title)).setTextSize(20);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setCustomView(v);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getListView().setSelection(ayahno);

		ListView lv = getListView();
		// Horizontal gradient that fades from transparent at both ends to opaque blue in the
		// middle, drawn one pixel high between rows.
		lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
				0, 0xFF0000FF, 0 }));
		lv.setDividerHeight(1);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.duamenu, menu);
		menu.setHeaderTitle("Action");

	}

	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.position is the row index, which matches mQuran's index because getView shows
		// mQuran.get(position) at each position.
		Quran quran = mQuran.get(info.position);
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.Share:
			Intent emailIntent2Tex = new Intent(Intent.ACTION_SEND);
			emailIntent2Tex.putExtra(Intent.EXTRA_SUBJECT, "இன்று ஒரு குர்ஆன் வசனம்");// Tamil
			// Joins the Arabic text and the translation with CRLF, and the chooser lets the user
			// pick the receiving app.
			emailIntent2Tex.putExtra(Intent.EXTRA_TEXT, quran.getAtext() + "\r\n" + quran.getTtext());
			emailIntent2Tex.putExtra(Intent.EXTRA_TITLE, "இன்று ஒரு குர்ஆன் வசனம்");
			emailIntent2Tex.setType("text/plain");
			// The chosen app's activity is dropped from this task if the task is later reset from
			// the launcher.
			emailIntent2Tex.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(Intent.createChooser(emailIntent2Tex, "Share with"));
			break;
		default:
			result = super.onContextItemSelected(item);
		}

		return result;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP brings an existing StartActivity forward and finishes the activities above
			// it, instead of stacking a new copy.
			Intent intent = new Intent(this, StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

}
