/*
 * Static helpers that start activities and act on lists and dialogs as a user would. launch makes
 * AsyncTask work run inline and then drains the main looper, so by the time it returns splash has
 * finished and posted everything. row lays a list out before reading a child, and longPress and
 * enterSuraAndAyah act on the latest alert dialog, so that dialog must already be showing.
 */
package com.allania.quran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/** Starts the app as its launcher does and drives its screens the way a person would. */
final class TestSupport {
	private TestSupport() {}

	/** Registers free internal space and runs the launcher activity, splash, to its end. */
	static ActivityController<splash> launch(int freeMegabytes) {
		// ShadowStatFs counts 4096-byte blocks, so 256 blocks make one megabyte: 100 MB becomes
		// 25600 free and available blocks out of 100000.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, freeMegabytes * 256, freeMegabytes * 256);
		// doInBackground now runs on the thread that executes the task, but its results are still
		// posted to the main looper, so idle is needed next.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<splash> controller = Robolectric.buildActivity(splash.class).setup();
		idle();
		return controller;
	}

	/** Installs the bundled database through splash, and takes the home screen it opens. */
	static void installDatabase() {
		// Taking the intent that splash started keeps it from being mistaken for one started later
		// in the test.
		nextStarted(launch(100).get());
	}

	static void idle() {
		// Runs every task already posted to the paused main looper, such as onPostExecute, toasts
		// and the activity starts they trigger.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** The row of a list at a position, laid out so that it can be tapped or long-pressed. */
	static View row(ListView list, int position) {
		// A list has no child views until it is measured and laid out; with a height of 100000
		// pixels, every row of a list this size gets a child.
		list.measure(0, 0);
		list.layout(0, 0, 480, 100000);
		// Children are indexed from the first visible row, so position 3 with first visible row 0
		// is child 3; a row that was not laid out gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A text view of a list's row, after the row is laid out anew. */
	static TextView text(ListView list, int position, int id) {
		return (TextView) row(list, position).findViewById(id);
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Long-presses a row and picks an item of the context menu that opens. */
	static void longPress(ListView list, int position, int menuIndex) {
		list.showContextMenuForChild(row(list, position));
		// The context menu is read back as the latest alert dialog, and menuIndex picks its item
		// by position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuIndex);
		idle();
	}

	/** Fills the sura and ayah dialog that is showing and presses its OK. */
	static void enterSuraAndAyah(String surano, String ayahno) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.surano)).setText(surano);
		((EditText) dialog.findViewById(R.id.ayahno)).setText(ayahno);
		// Clicking OK runs the dialog's listener, and idle then runs whatever that listener
		// posted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
