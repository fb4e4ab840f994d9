/*
 * Shows the audioTitles string array as a list in a font loaded from assets, under a custom action
 * bar title, and opens one of two download activities depending on the tapped row. onCreate loads
 * the font into tfm and sets mInflater before the adapter is attached, because getView uses both
 * for every row. The up button closes the activity.
 */
package com.allania.quran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

public class audioselection extends SherlockListActivity
{
	 public static final String PREFS_NAME = "MyPrefsFile";
	 Typeface tfm;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tfm = Typeface.createFromAsset(getAssets(),"font/Meezan.ttf");
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The title view is installed with setCustomView, so the custom view is switched on and
		// the default title off; home-as-up makes the icon send android.R.id.home to
		// onOptionsItemSelected.
		View v = inflator.inflate(R.layout.suraactionbartitle, null);
		((TextView)v.findViewById(R.id.title)).setText("Fu;Md; fpuhmj;");
		((TextView)v.findViewById(R.id.title)).setTypeface(tfm);
		((TextView)v.findViewById(R.id.title)).setTextSize(20.0f);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setCustomView(v);
		
		setContentView(R.layout.activity_start);
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String[] mTitles = getResources().getStringArray(R.array.audioTitles);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.startactivity_list_item, mTitles)
		{
			// Reuses convertView when offered and inflates a row otherwise; styling is applied on
			// every call so new and recycled rows look alike.
			public View getView(int position, View convertView, ViewGroup parent) {

				View row;
				if (null == convertView)
				{
					row = mInflater.inflate(R.layout.startactivity_list_item, null);
				}
				else{
					row = convertView;
				}
				TextView tv = (TextView)row.findViewById(android.R.id.text1);
				tv.setText(getItem(position));
				tv.setTypeface(tfm);
				tv.setTextSize(24.0f);
				tv.setTextColor(Color.BLACK);
				tv.setPadding(1,0,1,0);
				return row;
			}
		});
		ListView lv = getListView();
		// Divider fades from transparent through opaque blue back to transparent, one pixel high.
		lv.setDivider(new  android.graphics.drawable.GradientDrawable(
				android.graphics.drawable.GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] {0x00000000,0xFF0000FF,0x00000000}));
		lv.setDividerHeight(1);
	}

	

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		}
		// True is returned for every item, handled or not.
		return true;
	}



	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// position is zero-based: row 0 opens downloadqirath, row 1 opens downloadqirath1, and any
		// other row starts nothing.
		if (position+1 == 1)
		{
			Intent myIntent = new Intent(this, downloadqirath.class);
			this.startActivity(myIntent);
		}
		if (position+1 == 2)
		{
			Intent myIntent = new Intent(this, downloadqirath1.class);
			this.startActivity(myIntent);
		}
		
	}

	private LayoutInflater mInflater;
}
