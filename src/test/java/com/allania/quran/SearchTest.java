/*
 * Runs the search screen under Robolectric. It covers the on-screen keyboard that types Meezan
 * characters into the field, and the search button, which opens searchResult with the term in
 * Unicode and its match count. It also covers the results screen with its paging, highlights,
 * translation choice and long-press menu. The last test checks uniconvert.UnicodeToMeezan against
 * every pair of Unicode and Meezan columns in the installed database.
 */
package com.allania.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private search screen;
	private EditText field;

	@Before
	public void openSearch() {
		TestSupport.installDatabase();
		screen = TestSupport.start(search.class);
		field = (EditText) screen.findViewById(R.id.isearch);
	}

	private void press(int id) {
		screen.findViewById(id).performClick();
	}

	/** Searches for a term as typed in the Meezan encoding and returns the results screen it opens. */
	private searchResult searchFor(String meezan) {
		field.setText(meezan);
		press(R.id.BSearch);
		Intent intent = TestSupport.nextStarted(screen);
		assertEquals(searchResult.class.getName(), intent.getComponent().getClassName());
		return TestSupport.start(searchResult.class, intent);
	}

	private static String title(searchResult results) {
		return ((TextView) results.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void keyboardTypesMeezanWithShiftSpaceDeleteAndReset() {
		press(R.id.B28);
		press(R.id.B24);
		press(R.id.BShift);
		assertEquals("A", ((Button) screen.findViewById(R.id.B28)).getText().toString());
		press(R.id.B1);
		press(R.id.BShift);
		press(R.id.B9);
		press(R.id.BSpace);
		press(R.id.B50);
		press(R.id.B51);
		assertEquals("aj@; H>", field.getText().toString());
		// Each BDel removes one character. A BDel on the field left empty by BReset keeps it empty
		// rather than failing.
		press(R.id.BDel);
		press(R.id.BDel);
		assertEquals("aj@; ", field.getText().toString());
		press(R.id.BReset);
		assertEquals("", field.getText().toString());
		press(R.id.BDel);
		assertEquals("", field.getText().toString());
	}

	@Test
	public void emptyTextSetsAnErrorAndNoMatchToasts() {
		// Text of only spaces counts as empty: the field shows an error and nothing opens. A term
		// with no match gives a toast instead.
		field.setText("   ");
		press(R.id.BSearch);
		assertEquals("Please enter search text.", field.getError().toString());
		assertNull(TestSupport.nextStarted(screen));

		field.setText("[[[");
		press(R.id.BSearch);
		assertEquals("No record found.", ShadowToast.getTextOfLatestToast());
		assertNull(TestSupport.nextStarted(screen));
	}

	@Test
	public void aMatchOpensTheResultsWithTheUnicodeTermAndItsCount() {
		// The spaces around the term are trimmed before it is converted to Unicode and counted.
		field.setText(" kdpju;fs ");
		press(R.id.BSearch);
		Intent intent = TestSupport.nextStarted(screen);
		assertEquals("மனிதர்கள", intent.getStringExtra("searchString"));
		assertEquals(5, intent.getIntExtra("count", 0));

		searchResult results = TestSupport.start(searchResult.class, intent);
		assertEquals("Found :5. Page 1 of 1", title(results));
		assertEquals(5, results.getListView().getAdapter().getCount());
		assertFalse(results.actionmenu.findItem(R.id.menu_prev).isEnabled());
		assertFalse(results.actionmenu.findItem(R.id.menu_next).isEnabled());
	}

	@Test
	public void resultsPageTenRowsAtATime() {
		searchResult results = searchFor("mt");
		ListView list = results.getListView();
		// Results come ten to a page, so 14 matches give pages of 10 and 4 rows, with menu_next
		// disabled on page 2 and menu_prev enabled there.
		assertEquals("Found :14. Page 1 of 2", title(results));
		assertEquals(10, list.getAdapter().getCount());

		shadowOf(results).clickMenuItem(R.id.menu_next);
		assertEquals("Found :14. Page 2 of 2", title(results));
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(results.actionmenu.findItem(R.id.menu_prev).isEnabled());
		assertFalse(results.actionmenu.findItem(R.id.menu_next).isEnabled());

		shadowOf(results).clickMenuItem(R.id.menu_prev);
		assertEquals("Found :14. Page 1 of 2", title(results));
		// Going back shows page 1 again from its first row, 1:3.
		assertTrue(TestSupport.text(list, 0, R.id.txtTitle).getText().toString().startsWith("1:3. "));
	}

	@Test
	public void eachRowHighlightsTheTermInItsMeezanText() {
		searchResult results = searchFor("kdpju;fs");
		TextView row = TestSupport.text(results.getListView(), 4, R.id.txtTitle);
		Spanned text = (Spanned) row.getText();
		assertEquals("114:6. [pd;fspYk; kdpju;fspYk; cs;s (mtdpd; jPq;if tpl;Lk;).", text.toString());
		// A single span covers only the typed term, even where the term is the start of a longer
		// word.
		BackgroundColorSpan[] marks = text.getSpans(0, text.length(), BackgroundColorSpan.class);
		assertEquals(1, marks.length);
		assertEquals("kdpju;fs", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());
	}

	@Test
	public void theChosenTranslationIsSearchedAndKept() {
		((RadioButton) screen.findViewById(R.id.radioTrans3)).performClick();
		// Search keeps its own key, searchtrans, separate from the reader's trans.
		assertEquals(3, context.getSharedPreferences("MyPrefsFile", 0).getInt("searchtrans", 0));
		searchResult results = searchFor("top");
		assertEquals("Islamic Foundation Trust Translation.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, results.getListView().getAdapter().getCount());
		assertTrue(TestSupport.text(results.getListView(), 0, R.id.txtTitle).getText().toString()
				.startsWith("2:2. "));
		assertTrue(((RadioButton) TestSupport.start(search.class).findViewById(R.id.radioTrans3)).isChecked());
	}

	@Test
	public void resultsLongPressFavouritesAndShares() {
		searchResult results = searchFor("kdpju;fs");
		// In results, long-press entry 0 adds a favourite and entry 1 shares: row 1 adds ayah 2,
		// and row 2 shares 114:3.
		TestSupport.longPress(results.getListView(), 1, 0);
		assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Util.ReadFavourDtl(context).get(0).ayah);

		TestSupport.longPress(results.getListView(), 2, 1);
		Intent share = TestSupport.nextStarted(results).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Util.ReadSuraDtlCopy(context, 114, 3), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void everyMeezanColumnIsTheConversionOfItsUnicodeTwin() {
		// Opens the installed database file read-only by its path: its name ends in .mp3, but it
		// is read as SQLite.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("alquran.mp3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		String[] queries = { "select content, tcontent, ncontent, tncontent, iftcontent, tiftcontent from alquran",
				"select content, tcontent from qurandua" };
		for (String query : queries) {
			Cursor c = db.rawQuery(query, null);
			while (c.moveToNext()) {
				// Columns come in pairs of Unicode then Meezan, so i steps by 2 and column i, once
				// converted, must equal column i + 1.
				for (int i = 0; i < c.getColumnCount(); i += 2) {
					assertEquals(uniconvert.UnicodeToMeezan(c.getString(i)), c.getString(i + 1));
				}
			}
			c.close();
		}
		db.close();
	}
}
