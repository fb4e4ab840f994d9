/*
 * Provides a search screen with its own on-screen keyboard that types Meezan-font characters into
 * a field the system keyboard cannot open. The typed text is converted with
 * uniconvert.MeezanToUnicode and counted with Util.SearchSuraDtlCnt before searchResult is opened.
 * onCreate wires two button groups, ebutton (whose labels are not set here) and kbutton (labelled
 * from btxt1 or btxt2), to one ButtonClickListener, together with space, delete, reset and shift
 * keys. The shift flag records which label array kbutton currently shows. Radio buttons pick a
 * value from 1 to 3, stored under "searchtrans" in the MyPrefsFile preferences.
 */
package com.allania.quran;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class search extends SherlockActivity {
	EditText isearch; 
	Button[] kbutton, ebutton; 
	RadioButton radio_trans1, radio_trans2, radio_trans3;
	/**
	 * False means kbutton shows btxt1 and true means btxt2; only BShift changes it.
	 */
	Boolean shift = false;
	/**
	 * Holds 1, 2 or 3 for the chosen radio button, and is kept in preferences across launches.
	 */
	int searchtrans;
	public final static String PREFS_NAME = "MyPrefsFile";
	Typeface tf;
	private ButtonClickListener mClickListener;
	/**
	 * Normal-mode labels: entry i-1 goes to kbutton[i], so kbutton[1] shows "n"; btxt2 on the next
	 * line is aligned by index, so in shift mode the same key shows "@".
	 */
	String[] btxt1 = {"n", "N", "i", "p", "P", "+", "{", "}", ";", "m", ",", "c", "v", "x", "I", "]", "\\", "h", "f", "q", "r", "l", "z", "j", "e", "g", "k", "a", "u", "y", "t", "o", "s", "w", "d", "b", " "};
	String[] btxt2 = {"@", "#", "$", "%", "^", "&", "*", "=", ";", "M", "<", "C", "V", "X", "/", "[", "`", "h", "F", "Q", "R", "L", "Z", "J", "E", "G", "K", "A", "U", "Y", "T", "O", "S", "W", "D", "B", " "};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchsecond);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.suraactionbartitle, null);

		tf = Typeface.createFromAsset(getAssets(), "font/Meezan.ttf");

		((TextView) v.findViewById(R.id.title)).setText("FHMdpy; NjLq;fs;");
		((TextView) v.findViewById(R.id.title)).setTypeface(tf, Typeface.BOLD);
		((TextView) v.findViewById(R.id.title)).setTextSize(18);
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Falls back to 1 when nothing has been saved, so the first radio button is checked on
		// first launch.
		searchtrans = settings.getInt("searchtrans", 1);

		radio_trans1 = (RadioButton) findViewById(R.id.radioTrans1);
		radio_trans2 = (RadioButton) findViewById(R.id.radioTrans2);
		radio_trans3 = (RadioButton) findViewById(R.id.radioTrans3);
		radio_trans1.setTextColor(0xff006600);
		radio_trans1.setTextSize(24);
		radio_trans1.setTypeface(tf, Typeface.BOLD);
		radio_trans1.setText("K`k;kJ [hd;");
		radio_trans2.setTextColor(0xff006600);
		radio_trans2.setTextSize(24);
		radio_trans2.setTypeface(tf, Typeface.BOLD);
		radio_trans2.setText("mg;Jy; `kPJ ghftp");
		radio_trans3.setTextColor(0xff006600);
		radio_trans3.setTextSize(24);
		radio_trans3.setTypeface(tf, Typeface.BOLD);
		radio_trans3.setText(",];yhkpa epWtdk; bu];l;");

		// A stored value outside 1 to 3 leaves all three buttons unchecked.
		if (searchtrans == 1)
			radio_trans1.setChecked(true);

		if (searchtrans == 2)
			radio_trans2.setChecked(true);

		if (searchtrans == 3)
			radio_trans3.setChecked(true);
		
		getSupportActionBar().setCustomView(v);

		mClickListener = new ButtonClickListener();
		// Index 0 stays null; the buttons occupy slots 1 to 18, so the loop below starts at 1.
		ebutton = new Button[19];
		ebutton[1] = (Button) findViewById(R.id.B50);
		ebutton[2] = (Button) findViewById(R.id.B51);
		ebutton[3] = (Button) findViewById(R.id.B52);
		ebutton[4] = (Button) findViewById(R.id.B53);
		ebutton[5] = (Button) findViewById(R.id.B54);
		ebutton[6] = (Button) findViewById(R.id.B55);
		ebutton[7] = (Button) findViewById(R.id.B56);
		ebutton[8] = (Button) findViewById(R.id.B57);
		ebutton[9] = (Button) findViewById(R.id.B58);
		ebutton[10] = (Button) findViewById(R.id.B59);
		ebutton[11] = (Button) findViewById(R.id.B60);
		ebutton[12] = (Button) findViewById(R.id.B61);
		ebutton[13] = (Button) findViewById(R.id.B62);
		ebutton[14] = (Button) findViewById(R.id.B63);
		ebutton[15] = (Button) findViewById(R.id.B64);
		ebutton[16] = (Button) findViewById(R.id.B65);
		ebutton[17] = (Button) findViewById(R.id.B66);
		ebutton[18] = (Button) findViewById(R.id.B67);

		// Only the typeface, listener and size are set, so these keys keep their layout labels,
		// which the listener's default branch appends when pressed.
		for (int i = 1; i <= 18; i++) {
			ebutton[i].setTypeface(tf, Typeface.BOLD);
			ebutton[i].setOnClickListener(mClickListener);
			ebutton[i].setTextSize(16);
		}

		// kbutton is also indexed from 1, and slots 1 to 36 are filled.
		kbutton = new Button[41];
		kbutton[1] = (Button) findViewById(R.id.B1);
		kbutton[2] = (Button) findViewById(R.id.B2);
		kbutton[3] = (Button) findViewById(R.id.B3);
		kbutton[4] = (Button) findViewById(R.id.B4);
		kbutton[5] = (Button) findViewById(R.id.B5);
		kbutton[6] = (Button) findViewById(R.id.B6);
		kbutton[7] = (Button) findViewById(R.id.B7);
		kbutton[8] = (Button) findViewById(R.id.B8);
		kbutton[9] = (Button) findViewById(R.id.B9);
		kbutton[10] = (Button) findViewById(R.id.B10);
		kbutton[11] = (Button) findViewById(R.id.B11);
		kbutton[12] = (Button) findViewById(R.id.B12);
		kbutton[13] = (Button) findViewById(R.id.B13);
		kbutton[14] = (Button) findViewById(R.id.B14);
		kbutton[15] = (Button) findViewById(R.id.B15);
		kbutton[16] = (Button) findViewById(R.id.B16);
		kbutton[17] = (Button) findViewById(R.id.B17);
		kbutton[18] = (Button) findViewById(R.id.B18);
		kbutton[19] = (Button) findViewById(R.id.B19);
		kbutton[20] = (Button) findViewById(R.id.B20);
		kbutton[21] = (Button) findViewById(R.id.B21);
		kbutton[22] = (Button) findViewById(R.id.B22);
		kbutton[23] = (Button) findViewById(R.id.B23);
		kbutton[24] = (Button) findViewById(R.id.B24);
		kbutton[25] = (Button) findViewById(R.id.B25);
		kbutton[26] = (Button) findViewById(R.id.B26);
		kbutton[27] = (Button) findViewById(R.id.B27);
		kbutton[28] = (Button) findViewById(R.id.B28);
		kbutton[29] = (Button) findViewById(R.id.B29);
		kbutton[30] = (Button) findViewById(R.id.B30);
		kbutton[31] = (Button) findViewById(R.id.B31);
		kbutton[32] = (Button) findViewById(R.id.B32);
		kbutton[33] = (Button) findViewById(R.id.B33);
		kbutton[34] = (Button) findViewById(R.id.B34);
		kbutton[35] = (Button) findViewById(R.id.B35);
		kbutton[36] = (Button) findViewById(R.id.B36);

		// The first labels come from btxt1, which matches the starting value shift == false.
		for (int i = 1; i <= 36; i++) {
			kbutton[i].setTypeface(tf, Typeface.BOLD);
			kbutton[i].setOnClickListener(mClickListener);
			kbutton[i].setText(btxt1[i - 1]);
			kbutton[i].setTextSize(16);
		}

		Button BSpace = (Button) findViewById(R.id.BSpace);
		Button BReset = (Button) findViewById(R.id.BReset);
		Button BShift = (Button) findViewById(R.id.BShift);
		Button BDel = (Button) findViewById(R.id.BDel);

		BSpace.setTextColor(0xff006600);
		BReset.setTextColor(0xff006600);
		BShift.setTextColor(0xff006600);
		BDel.setTextColor(0xff006600);

		BSpace.setOnClickListener(mClickListener);
		BReset.setOnClickListener(mClickListener);
		BShift.setOnClickListener(mClickListener);
		BDel.setOnClickListener(mClickListener);

		isearch = (EditText) findViewById(R.id.isearch);
		isearch.setTypeface(tf, Typeface.BOLD);
		// TYPE_NULL keeps the system keyboard from opening, so text arrives only through the
		// buttons on this screen.
		isearch.setInputType(InputType.TYPE_NULL);

		Button fb = (Button) findViewById(R.id.BSearch);
		fb.setGravity(Gravity.CENTER);
		fb.setTextColor(0xff006600);
		fb.setTextSize(22);
		fb.setTypeface(tf, Typeface.BOLD);
		// The search button has its own listener, so its id never reaches ButtonClickListener.
		fb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is trimmed first, so a field holding only spaces counts as empty and
				// shows the error.
				if (isearch.getText().toString().trim().length() == 0)
					isearch.setError("Please enter search text.");
				else {
					// The field holds Meezan characters, which are converted to Unicode before
					// counting; the converted string is also what gets passed on.
					String searchString = uniconvert.MeezanToUnicode(isearch
							.getText().toString().trim());

					// The count is computed here so that an empty result shows a toast without
					// opening the result screen.
					int count = Util.SearchSuraDtlCnt(getBaseContext(),
							searchString);

					if (count == 0)
						Toast.makeText(search.this, "No record found.",
								Toast.LENGTH_LONG).show();
					else {
						// searchResult receives the converted string and its count under the keys
						// "searchString" and "count".
						Bundle bundle = new Bundle();
						bundle.putString("searchString", searchString);
						bundle.putInt("count", count);
						Intent intent = new Intent();
						intent.setClass(search.this, searchResult.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Saves searchtrans to preferences on every call; commit writes synchronously, and onCreate
	 * reads the value back on the next launch.
	 */
	public void onRadioTransClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();
		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.radioTrans1:
			if (checked)
				searchtrans = 1;
			break;
		case R.id.radioTrans2:
			if (checked)
				searchtrans = 2;
			break;
		case R.id.radioTrans3:
			if (checked)
				searchtrans = 3;
			break;
		}

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("searchtrans", searchtrans);
		editor.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP brings an existing StartActivity forward and finishes the activities above
			// it.
			Intent intent = new Intent(this, StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
			
		}
		// Returns true for every item, including items this switch does not handle.
		return true;
	}

	/**
	 * One listener is shared by all keyboard buttons; the space, delete, reset and shift ids have
	 * their own cases, and any other button appends its label.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.BSpace:
				// Rebuilds the whole string and calls setText, so the cursor is ignored and text
				// is always added at the end.
				isearch.setText(isearch.getText().toString() + " ");
				break;
			case R.id.BDel:
				// Removes the last character; on an empty field nothing happens, which keeps
				// substring from being called with an end of -1.
				if (isearch.getText().toString().length() > 0)
					isearch.setText(isearch.getText().toString().substring(0,
							isearch.getText().toString().length() - 1));
				break;
			case R.id.BReset:
				isearch.setText("");
				break;
			case R.id.BShift:
				// Relabels all 36 keys from the other array and flips shift; pressing it once
				// turns kbutton[1] from "n" to "@", and pressing it again turns it back.
				if (shift) {
					for (int i = 1; i <= 36; i++) {
						kbutton[i].setTypeface(tf, Typeface.BOLD);
						kbutton[i].setOnClickListener(mClickListener);
						kbutton[i].setText(btxt1[i - 1]);
					}
					shift = false;
				} else {
					for (int i = 1; i <= 36; i++) {
						kbutton[i].setTypeface(tf, Typeface.BOLD);
						kbutton[i].setOnClickListener(mClickListener);
						kbutton[i].setText(btxt2[i - 1]);
					}
					shift = true;
				}
				break;
			default:
				// Appends the pressed button's current label, so after shift the same key types
				// its btxt2 character.
				isearch.setText(isearch.getText().toString()
						+ ((Button) v).getText());
				break;
			}
		}
	}

}
