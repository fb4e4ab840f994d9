/*
 * Runs the reading screens under Robolectric over the installed database: the sura list and its
 * go-to dialog, the sura reader with its paging, translation settings and long-press menu, the
 * settings screen, favourites and duas. Tests share the app's preference file through prefs. They
 * write keys such as trans, arabic_switch and tamil_font_size before a screen reads them, and
 * check bookmark and favourite state through Util afterwards. Row titles are Meezan text, while
 * shared text is Unicode.
 */
package com.allania.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;

	@Before
	public void install() {
		TestSupport.installDatabase();
		// Mode 0 opens the same private preference file the screens use, so values written here
		// reach them and theirs can be read back.
		prefs = context.getSharedPreferences("MyPrefsFile", 0);
	}

	private static Intent sura(int surano, int ayahno) {
		return new Intent(RuntimeEnvironment.getApplication(), sura.class).putExtra("surano", surano).putExtra("ayahno", ayahno);
	}

	private static String tamil(ListView list, int position) {
		return TestSupport.text(list, position, R.id.txtTitle).getText().toString();
	}

	private static void assertOpensSura(Intent intent, int surano, int ayahno) {
		// A default of -1 makes a missing extra fail the comparison instead of passing as 0.
		assertEquals(sura.class.getName(), intent.getComponent().getClassName());
		assertEquals(surano, intent.getIntExtra("surano", -1));
		assertEquals(ayahno, intent.getIntExtra("ayahno", -1));
	}

	@Test
	public void suraListShowsEverySuraAndOpensTheTappedOne() {
		MainActivity list = TestSupport.start(MainActivity.class);
		ListView view = list.getListView();
		assertEquals(114, view.getAdapter().getCount());
		assertEquals("2. my;gfuh", tamil(view, 1));
		assertEquals("kjPdh> trdq;fs;:286", TestSupport.text(view, 1, R.id.txtDtl).getText().toString());

		// Tapping row 1 opens sura 2 at ayah row 0.
		shadowOf(view).performItemClick(1);
		assertOpensSura(TestSupport.nextStarted(list), 2, 0);

		shadowOf(list).clickMenuItem(android.R.id.home);
		Intent home = TestSupport.nextStarted(list);
		assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP is required so that going home drops the screens above StartActivity.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void goToDialogChecksTheSuraAndTurnsTheAyahIntoARow() {
		MainActivity list = TestSupport.start(MainActivity.class);
		String[][] entries = { { "112", "3" }, { "9", "5" }, { "1", "" }, { "", "4" }, { "115", "1" }, { "0", "1" } };
		// null marks an entry that must start nothing. An empty ayah gives row 0, and sura 112
		// keeps ayah 3 as row 3 because its row 0 is the bismillah. Sura 9 opens ayah 5 at row 4.
		int[][] opened = { { 112, 3 }, { 9, 4 }, { 1, 0 }, null, null, null };
		for (int i = 0; i < entries.length; i++) {
			// Toasts are reset every round, so the final check sees the toast from the last entry,
			// sura 0.
			ShadowToast.reset();
			shadowOf(list).clickMenuItem(R.id.menu_goto);
			TestSupport.enterSuraAndAyah(entries[i][0], entries[i][1]);
			Intent intent = TestSupport.nextStarted(list);
			if (opened[i] == null) {
				assertNull(intent);
			} else {
				assertOpensSura(intent, opened[i][0], opened[i][1]);
			}
		}
		assertEquals("Sura No. must be from 1 to 114.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readerShowsTheSuraWithItsBismillahAndPagesThroughSuras() {
		sura reader = TestSupport.start(sura.class, sura(112, 0));
		ListView list = reader.getListView();
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("mstw;w mUshsDk;> epfuw;w md;GilNahDkhfpa my;yh`;tpd; jpUg;ngauhy;(Jtq;FfpNwd;)", tamil(list, 0));
		assertEquals("112:1. (egpNa!) $WtPuhf: my;yh`; xUtNd.", tamil(list, 1));
		assertTrue(reader.actionmenu.findItem(R.id.menu_prev).isEnabled());

		// Sura 112 has the bismillah row plus four ayahs. menu_next moves to 113 and then 114,
		// with 6 and 7 rows, and it is disabled on the last sura, just as menu_prev is on sura 1.
		shadowOf(reader).clickMenuItem(R.id.menu_next);
		assertEquals(6, list.getAdapter().getCount());
		shadowOf(reader).clickMenuItem(R.id.menu_next);
		assertEquals(7, list.getAdapter().getCount());
		assertFalse(reader.actionmenu.findItem(R.id.menu_next).isEnabled());

		shadowOf(reader).clickMenuItem(R.id.menu_settings);
		assertEquals(about.class.getName(), TestSupport.nextStarted(reader).getComponent().getClassName());

		sura first = TestSupport.start(sura.class, sura(1, 0));
		assertEquals(7, first.getListView().getAdapter().getCount());
		assertFalse(first.actionmenu.findItem(R.id.menu_prev).isEnabled());
		assertEquals(4, TestSupport.start(sura.class, sura(9, 0)).getListView().getAdapter().getCount());
	}

	@Test
	public void readerShowsTheChosenTranslationAndReloadsWhenItChanges() {
		// setup brings the activity to resumed, so the same instance can be paused and resumed
		// after each preference change.
		ActivityController<sura> controller = Robolectric.buildActivity(sura.class, sura(113, 0)).setup();
		ListView list = controller.get().getListView();
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(tamil(list, 1).startsWith("113:1. (egpNa!) $WtPuhf: mjpfhiyapd;"));

		prefs.edit().putInt("trans", 2).commit();
		// The reader picks up the new translation only across this pause and resume. commit writes
		// synchronously, so the value is already there.
		controller.pause().resume();
		// the span 1-2 shows once, and its "-" row is left out while Arabic is off
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(tamil(list, 1).startsWith("113:1-2. (egpNa!) ePu; $Wk;"));

		prefs.edit().putBoolean("arabic_switch", true).putInt("trans", 3).commit();
		controller.pause().resume();
		assertTrue(tamil(list, 1).startsWith("113:1. nrhy;tPuhf: itfiwapd;"));
		prefs.edit().putInt("trans", 2).putInt("tamil_font_size", 30).commit();
		controller.pause().resume();
		assertEquals(6, list.getAdapter().getCount());
		// with Arabic on, the "-" row stays with its Tamil line shrunk away
		assertEquals(1f, TestSupport.text(list, 1, R.id.txtTitle).getTextSize(), 0.01f);
		assertEquals(30f, TestSupport.text(list, 2, R.id.txtTitle).getTextSize(), 0.01f);
	}

	@Test
	public void readerLongPressFavouritesBookmarksAndShares() {
		sura reader = TestSupport.start(sura.class, sura(114, 0));
		ListView list = reader.getListView();

		// The last argument picks the long-press entry: 0 adds a favourite, 1 bookmarks and 2
		// shares. Row n is ayah n here because row 0 is the bismillah.
		TestSupport.longPress(list, 2, 0);
		assertEquals(114, Util.ReadFavourDtl(context).get(0).sura);
		assertEquals(2, Util.ReadFavourDtl(context).get(0).ayah);

		TestSupport.longPress(list, 3, 1);
		// The bookmark is stored as surano and ayahno, which menu_gotobookmark on the sura list
		// reads back.
		assertEquals(114, prefs.getInt("surano", 0));
		assertEquals(3, prefs.getInt("ayahno", 0));
		MainActivity main = TestSupport.start(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.menu_gotobookmark);
		assertOpensSura(TestSupport.nextStarted(main), 114, 3);

		TestSupport.longPress(list, 1, 2);
		Intent chooser = TestSupport.nextStarted(reader);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the Unicode text from Util.ReadSuraDtlCopy, not the Meezan text shown
		// in the row.
		assertEquals(Util.ReadSuraDtlCopy(context, 114, 1), share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("(நபியே!) கூறுவீராக: மனிதர்களின்"));
	}

	@Test
	public void goToBookmarkWithoutOneToasts() {
		MainActivity main = TestSupport.start(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.menu_gotobookmark);
		// Fresh preferences hold no bookmark, so nothing starts and a toast explains why.
		assertNull(TestSupport.nextStarted(main));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Bookmark available."));
	}

	@Test
	public void settingsSaveTheFontSizeWithItsFloorAndTheTranslation() {
		about settings = TestSupport.start(about.class);
		SeekBar seek = (SeekBar) settings.findViewById(R.id.seek);
		// With no saved size the bar starts at 24. Each change is saved at once, and a value below
		// 10 is saved and shown as 10, so 4 becomes 10.
		assertEquals(24, seek.getProgress());
		seek.setProgress(30);
		assertEquals(30, prefs.getInt("tamil_font_size", 0));
		seek.setProgress(4);
		assertEquals(10, prefs.getInt("tamil_font_size", 0));
		assertEquals(10, seek.getProgress());

		((RadioButton) settings.findViewById(R.id.radioTrans3)).performClick();
		assertEquals(3, prefs.getInt("trans", 0));
		// A new settings screen reads the saved translation back into its checked radio button.
		assertTrue(((RadioButton) TestSupport.start(about.class).findViewById(R.id.radioTrans3)).isChecked());

		settings.findViewById(R.id.Button01).performClick();
		assertEquals(Uri.parse("market://details?id=com.allania.quran"), TestSupport.nextStarted(settings).getData());
		settings = TestSupport.start(about.class);
		settings.findViewById(R.id.Button02).performClick();
		assertEquals(Uri.parse("market://details?id=com.allania.hadith"), TestSupport.nextStarted(settings).getData());

		// With checkActivities on, Robolectric throws when no activity can handle a started
		// intent, and the screen must toast and stay open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (int button : new int[] { R.id.Button01, R.id.Button02 }) {
			settings = TestSupport.start(about.class);
			settings.findViewById(button).performClick();
			assertEquals("No app store is installed.", ShadowToast.getTextOfLatestToast());
			assertFalse(settings.isFinishing());
		}
	}

	@Test
	public void favouritesAddChecksTheSuraAndDeleteSharesAndGoToWork() {
		// Trans 2 is set first so that the favourites screen opens with the toast naming that
		// translation.
		prefs.edit().putInt("trans", 2).commit();
		bookmarks favourites = TestSupport.start(bookmarks.class);
		assertEquals("Abdul Hameed Bagavi Translation.", ShadowToast.getTextOfLatestToast());
		ListView list = favourites.getListView();
		assertEquals(0, list.getAdapter().getCount());

		// Sura 9 ayah 2 is added, and so is sura 112 with no ayah, which is stored as 112:1. A
		// missing sura and sura 115 are refused, the latter with the range toast.
		String[][] entries = { { "9", "2" }, { "112", "" }, { "", "3" }, { "115", "1" } };
		for (String[] entry : entries) {
			shadowOf(favourites).clickMenuItem(R.id.menu_add);
			TestSupport.enterSuraAndAyah(entry[0], entry[1]);
		}
		assertEquals("Sura No. must be from 1 to 114.", ShadowToast.getTextOfLatestToast());
		ArrayList<Quran> liked = Util.ReadFavourDtl(context);
		assertEquals(2, liked.size());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("9:2. ", Util.BookmarkDtl(context).get(0).sno);
		assertEquals("112:1. ", Util.BookmarkDtl(context).get(1).sno);

		// Here the long-press entries are 0 delete, 1 share and 2 open. The favourite 9:2 opens at
		// row 1, just as the go-to dialog maps sura 9's ayahs.
		TestSupport.longPress(list, 1, 1);
		Intent share = TestSupport.nextStarted(favourites).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("112:1. (நபியே!) நீர் கூறும்: அவன் அல்லாஹ், ஒருவன்.", share.getStringExtra(Intent.EXTRA_TEXT));

		TestSupport.longPress(list, 0, 2);
		assertOpensSura(TestSupport.nextStarted(favourites), 9, 1);

		TestSupport.longPress(list, 0, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(112, Util.ReadFavourDtl(context).get(0).sura);
	}

	@Test
	public void duasFollowABismillahRowAndShareTheirText() {
		dua duas = TestSupport.start(dua.class);
		ListView list = duas.getListView();
		// A bismillah row comes first, so the 4 rows hold three duas and row 2 is the second of
		// them.
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(tamil(list, 2).startsWith("vd; ,iwtNd! vdf;Ff; fy;tpia"));

		TestSupport.longPress(list, 2, 0);
		Intent share = TestSupport.nextStarted(duas).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is Unicode and starts with a line break before the dua and its sura:ayah
		// reference.
		assertEquals("\r\nஎன் இறைவனே! எனக்குக் கல்வியை அதிகப்படுத்துவாயாக. (20:114)", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
