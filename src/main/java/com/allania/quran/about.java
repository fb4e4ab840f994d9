/*
 * Settings screen that lets the user pick the Tamil font size and one of three translations, and
 * links to two store pages. Each choice is written to the MyPrefsFile preferences at once with
 * commit, under "tamil_font_size" and "trans", so other code that reads those keys sees the change
 * on its next read. onCreate loads the saved values, defaulting to size 24 and translation 1, and
 * sets the controls to match; the SeekBar listener and the radio click handler then write changes
 * back. The two buttons open market: links and close this screen only when a handler was found.
 */
package com.allania.quran;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class about extends SherlockActivity implements SeekBar.OnSeekBarChangeListener  {

	TextView textView3;
	SeekBar mSeekBar;
	SeekBar mSeekBarArabic;
	TextView mProgressText;
	TextView mProgressTextArabic;
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Holds the size loaded at start; later slider moves write to preferences but do not update
	 * this field.
	 */
	Integer tamil_font_size;
	Integer arabic_font_size;
	Boolean b_tamil_switch;
	Boolean b_arabic_switch;
	Typeface tft;
	Typeface tfa;
	RadioButton radio_trans1;
	RadioButton radio_trans2;
	RadioButton radio_trans3;
	/**
	 * The current translation number, 1 to 3 when set from a radio button; onRadioTransClicked
	 * updates it before each save.
	 */
	Integer trans;
	Switch tamil_switch;
	Switch arabic_switch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listabout);
		setTitle("Settings");
		tft=Typeface.createFromAsset(getAssets(),"font/Meezan.ttf");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		// set progress bar for tamil
		mSeekBar = (SeekBar) findViewById(R.id.seek);
		// The listener is attached before the setProgress call below, so that call can also run
		// onProgressChanged and store the loaded size back.
		mSeekBar.setOnSeekBarChangeListener(this);
		mProgressText = (TextView) findViewById(R.id.progress);
		mProgressText.setText("jkpo;");
		mProgressText.setTypeface(tft);
	    // The default is 24 when no size has been saved yet.
	    tamil_font_size = settings.getInt("tamil_font_size", 24);
	    mProgressText.setTypeface(tft);
	    mProgressText.setGravity(Gravity.CENTER);
	    mProgressText.setTextColor(0xff800080);
	    mProgressText.setTextSize(tamil_font_size);
		// Places the thumb at the saved size, so the slider position and the text size use the
		// same unit.
		mSeekBar.setProgress(tamil_font_size);	


		// set radio trans for tamil
		radio_trans1=(RadioButton) findViewById(R.id.radioTrans1);
		radio_trans2=(RadioButton) findViewById(R.id.radioTrans2);
		radio_trans3=(RadioButton) findViewById(R.id.radioTrans3);
		 // set the properties for trans radio
	    radio_trans1.setTextColor(0xff006600);
	    radio_trans1.setTextSize(24);
	    radio_trans1.setTypeface(tft);
	    radio_trans1.setText("K`k;kJ [hd;"); 

	    radio_trans2.setTextColor(0xff006600);
	    radio_trans2.setTextSize(24);
	    radio_trans2.setTypeface(tft);
	    radio_trans2.setText("mg;Jy; `kPJ ghftp"); 
	    
	    radio_trans3.setTextColor(0xff006600);
	    radio_trans3.setTextSize(24);
	    radio_trans3.setTypeface(tft);
	    radio_trans3.setText(",];yhkpa epWtdk; bu];l;"); 

		// The default is 1; a stored value outside 1 to 3 leaves every radio button unchecked.
		trans= settings.getInt("trans", 1);
        if (trans == 1) radio_trans1.setChecked(true);
        if (trans == 2) radio_trans2.setChecked(true);
        if (trans == 3) radio_trans3.setChecked(true);

		TextView tv = (TextView) findViewById(R.id.TextView02);
		tv.setText("jkpohf;fk; 1: \nlhf;lu;. K`k;kJ [hd;> \n[hd; bu];l; epWtdk;> \nnrd;id. \njkpohf;fk; 2:\nmg;Jy; `kPj; ghftp>\njhUy; {`jh>\nnrd;id.\njkpohf;fk; 3 : \nFj;GjPd; m`;kj; ghftp>\nmg;Ju; uT+/g; ghftp> \n,];yhkpa epWtdk; bu];l;\nFu;Md; jkpOiu Fuy;: \nNguhrpupau; jPUit mg;Ju; u`khd;");	 
		tv.setTypeface(tft);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff800080);
		tv.setTextSize(20);
		tv.setTypeface(tft);

		TextView tv3 = (TextView) findViewById(R.id.textView3);
		tv3.setGravity(Gravity.CENTER);
		tv3.setTextColor(0xff006600);
		tv3.setTextSize(20);
		tv3.setText("jkpohf;fj;ij Nju;e;njLq;fs;:");
		tv3.setTypeface(tft);

		TextView tv2 = (TextView) findViewById(R.id.TextView03);
		tv2.setGravity(Gravity.CENTER);
		tv2.setTextColor(0xff006600);
		tv2.setTextSize(20);
		
		TextView tv4 = (TextView) findViewById(R.id.TextView04);
		tv4.setGravity(Gravity.CENTER);
		tv4.setTextColor(0xff006600);
		tv4.setTextSize(18);

		Button fb =(Button) findViewById(R.id.Button01);
		fb.setGravity(Gravity.CENTER);
		fb.setTextColor(0xff006600);
		fb.setTextSize(20);
		fb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        		// An installed store app handles market: URIs, and the id query names the store
        		// entry to show.
        		i.setData(Uri.parse("market://details?id=com.allania.quran"));
        		try {
        			startActivity(i);
        			// finish runs only after startActivity returns normally, so a failed launch
        			// keeps the settings screen open.
        			about.this.finish();
        		} catch (ActivityNotFoundException e) {
        			// Without a store app nothing handles market: links, and the screen stays.
        			Toast.makeText(about.this, "No app store is installed.", Toast.LENGTH_LONG).show();
        		}
            }});
		// open hadith
		Button fb1 =(Button) findViewById(R.id.Button02);
		fb1.setGravity(Gravity.CENTER);
		fb1.setTextColor(0xff006600);
		fb1.setTextSize(20);
		fb1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        		// Same flow as the first button, pointed at a different package id.
        		i.setData(Uri.parse("market://details?id=com.allania.hadith"));
        		try {
        			startActivity(i);
        			about.this.finish();
        		} catch (ActivityNotFoundException e) {
        			Toast.makeText(about.this, "No app store is installed.", Toast.LENGTH_LONG).show();
        		}
            }});
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
		switch (seekBar.getId()) {
		
		case R.id.seek:
			// Clamps to a minimum of 10: dragging to 4 moves the thumb back to 10 and stores 10.
			// The setProgress call can re-enter this method with 10, which passes the check and
			// saves again.
			if(progress < 10)     
			  {
				mSeekBar.setProgress(10);
			    progress = 10;
			  }
			
			mProgressText.setTextSize(progress);
		    // Saved on every change while dragging, not only when the drag stops, because the
		    // tracking callbacks below are empty.
		    editor.putInt("tamil_font_size", progress);
		    editor.commit();
			break;
		}
   }

	public void onStartTrackingTouch(SeekBar seekBar) {}
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	/**
	 * Stores the checked state of tamil_switch under "tamil_switch" and commits immediately.
	 */
	public void setSwitch() {
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("tamil_switch",tamil_switch.isChecked());
	    editor.commit();
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all of the possible menu actions.
		switch (item.getItemId()) {
    	case android.R.id.home:
		    // Up finishes this screen, returning to whatever screen started it.
		    finish();
	        break;
    	}
		return true;
	}

	/**
	 * Runs for any of the three radio buttons; a click that leaves the button unchecked keeps
	 * trans as it was, but that value is still written back.
	 */
	public void onRadioTransClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();

	    // Check which radio button was clicked
	    switch(view.getId()) {
	    case R.id.radioTrans1:
	        if (checked)trans =1;
	        break;
	    case R.id.radioTrans2:
	        if (checked) trans =2;
	        break;
	    case R.id.radioTrans3:
	        if (checked) trans =3;
	        break;
	    }
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
    	// commit writes synchronously, so the choice is on disk before this handler returns.
    	editor.putInt("trans",trans);
	    editor.commit();

	}
		

	}
