/*
 * Runs the app from its launcher entry under Robolectric and checks what splash does with 100 or
 * 10 free megabytes, with a file where its database folder should be, and with an older database
 * already present. Every check after TestSupport.launch relies on splash's background work having
 * finished, and each nextStarted call takes one started intent off the queue.
 */
package com.allania.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Reads the version from the first row of db_info in the installed file, so it is only called
	 * after an install has put that file in place.
	 */
	private int dbVersion() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("alquran.mp3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select version from db_info", null);
		c.moveToFirst();
		int version = c.getInt(0);
		c.close();
		db.close();
		return version;
	}

	@Test
	public void launcherIsSplashWhichInstallsTheDatabaseAndOpensTheHomeScreen() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.allania.quran");
		assertEquals(splash.class.getName(), launch.getComponent().getClassName());

		// 100 free megabytes is enough for splash to install, while the 10 used below is refused.
		Activity splashScreen = TestSupport.launch(100).get();

		assertEquals(11, dbVersion());
		// One title per sura, 114 in all, shows that the installed data can be read back through
		// Util.
		assertEquals(114, Util.ReadSuraTitle(context, 0).size());
		assertEquals(new ComponentName(context, StartActivity.class), TestSupport.nextStarted(splashScreen).getComponent());
		assertTrue(splashScreen.isFinishing());
	}

	@Test
	public void withTooLittleSpaceSplashToastsAndStays() {
		Activity splashScreen = TestSupport.launch(10).get();

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There is no enough internal disk space"));
		// A refused install leaves no database file behind, so a later launch starts from nothing.
		assertFalse(context.getDatabasePath("alquran.mp3").exists());
		assertNull(TestSupport.nextStarted(splashScreen));
		assertFalse(splashScreen.isFinishing());
	}

	@Test
	public void aDatabaseThatCannotBeWrittenKeepsTheSplashWithAMessage() throws IOException {
		// Putting a plain file where the databases folder should be makes creating the database
		// fail even though space is plentiful; the delete succeeds only while the folder is empty
		// or absent.
		File folder = context.getDatabasePath("alquran.mp3").getParentFile();
		folder.delete();
		assertTrue(folder.createNewFile());

		Activity splashScreen = TestSupport.launch(100).get();

		assertEquals("The database could not be installed. Please try again later.", ShadowToast.getTextOfLatestToast());
		assertNull(TestSupport.nextStarted(splashScreen));
		assertFalse(splashScreen.isFinishing());
	}

	@Test
	public void anOlderDatabaseIsReplacedAndItsFavouritesCarriedAcross() {
		File path = context.getDatabasePath("alquran.mp3");
		// A version 10 database with just the columns the upgrade reads: two liked verses (2:3 and
		// 114:2) and one that is not liked (1:1).
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("create table db_info (version integer)");
		old.execSQL("insert into db_info values (10)");
		old.execSQL("create table alquran (sura integer, ayah integer, liked integer)");
		old.execSQL("insert into alquran values (2, 3, 1), (114, 2, 1), (1, 1, 0)");
		old.close();

		TestSupport.installDatabase();

		assertEquals(11, dbVersion());
		// Only the two liked rows carry across, listed as "sura:ayah. " in sura order, so 2:3
		// comes before 114:2.
		assertEquals(2, Util.ReadFavourDtl(context).size());
		assertEquals("2:3. ", Util.BookmarkDtl(context).get(0).sno);
		assertEquals("114:2. ", Util.BookmarkDtl(context).get(1).sno);
	}

	@Test
	public void eachHomeRowAndTheSettingsItemOpenTheirScreens() {
		StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		ListView list = home.getListView();
		// The order must match the adapter's rows, because row i is expected to open screens[i].
		Class<?>[] screens = { MainActivity.class, dua.class, search.class, audioselection.class, download.class,
				downloadraheek.class, bookmarks.class };
		assertEquals(screens.length, list.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			shadowOf(list).performItemClick(i);
			// Checking right after each click takes that click's intent off the queue, so the next
			// row is judged only by its own intent.
			assertEquals(screens[i].getName(), TestSupport.nextStarted(home).getComponent().getClassName());
		}
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		assertEquals(about.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
	}
}
