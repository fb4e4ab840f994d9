/*
 * Static helpers that read and update the SQLite database file named "alquran.mp3" in the app's
 * database directory. Each database method opens its own handle, runs one query, copies the rows
 * into Quran or QuranHead objects or a String, then closes the cursor and database before
 * returning, so no connection state is kept between calls. The "MyPrefsFile" preferences
 * arabic_switch, tamil_switch, trans and searchtrans decide which text columns are selected and
 * which fields get filled. The liked column links UpdateDtl to ReadFavourDtl and BookmarkDtl: a
 * row written with like 1 then appears in both lists.
 */
package com.allania.quran;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Util {
	/**
	 * Sets liked to the given value on rows matching both sura and ayah, using the only read-write
	 * open in this class. The three ints are concatenated into the statement text. It returns 1
	 * whether or not any row matched, so callers cannot learn from the result that nothing
	 * changed.
	 */
	public static int UpdateDtl(Context context, int surano, int ayahno,int like) {

		String DB_NAME = "alquran.mp3";

		SQLiteDatabase db = SQLiteDatabase.openDatabase(context
				.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READWRITE);

		String sql = "update alquran set liked = " + like + " where sura = " + surano
				+ " and ayah =  " +ayahno+";";
		System.out.println(sql);
		db.execSQL(sql);
		
		// The handle is closed on every call; the next call reopens the file by path.
		db.close();

		return 1;

	}
	/**
	 * Lists every row with liked = 1, filling only sura and ayah on each Quran. It returns an
	 * empty list when nothing is liked. With no ORDER BY, the rows come in whatever order SQLite
	 * returns them.
	 */
	public static ArrayList<Quran> ReadFavourDtl(Context context) 
	{

		Quran quran;
		ArrayList<Quran> mQuran = new ArrayList<Quran>();		
		
		String DB_NAME = "alquran.mp3";
	
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY);

		String sql   = "select sura,ayah from alquran where liked = 1";
		
		Cursor c     =  db.rawQuery(sql, null);
		int iCount   =  c.getCount();

		while (c.moveToNext()) 
		{
			quran = new Quran();						
			quran.sura = c.getInt(c.getColumnIndex("sura"));
			quran.ayah = c.getInt(c.getColumnIndex("ayah"));
			mQuran.add(quran);
		}		
		// The cursor is closed before its database so it is not left open against a closed handle.
		c.deactivate();
		c.close();
		db.close();		
		return mQuran;
	}

	/**
	 * Builds the display list for one sura. The trans preference picks the translation column
	 * pair: 1 gives content/tcontent, 2 gives ncontent/tncontent, and 3 or any other value gives
	 * iftcontent/tiftcontent. Each pair is aliased to content and tcontent so the loop reads the
	 * same names in every case. Rows come back in _id order.
	 */
	public static ArrayList<Quran> ReadSuraDtl(Context context, int surano) 
	{

		Quran quran;
		ArrayList<Quran> mQuran = new ArrayList<Quran>();		
		SharedPreferences settings1 = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);			
		Boolean b_arabic_switch = settings1.getBoolean("arabic_switch", true);
		Boolean b_tamil_switch = settings1.getBoolean("tamil_switch", true);		
		int i_trans = settings1.getInt("trans", 1);
		
		String DB_NAME = "alquran.mp3";
	
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY);

		// This default is the one kept when trans is not 1, 2 or 3.
		String sql   = "select sura,ayah,iftcontent as content,tiftcontent as tcontent,acontent,ayah2 from alquran where sura = " + surano+" order by _id";
		if (i_trans == 1)
		{
			sql   = "select sura,ayah,content,tcontent,acontent,ayah2 from alquran where sura = " + surano+" order by _id";
		}		
		if (i_trans == 2)
		{
			sql   = "select sura,ayah,ncontent as content,tncontent as tcontent,acontent,ayah2 from alquran where sura = " + surano+" order by _id";
		}		
		if (i_trans == 3)
		{
			sql   = "select sura,ayah,iftcontent as content,tiftcontent as tcontent,acontent,ayah2 from alquran where sura = " + surano+" order by _id";
		}		
	
		Cursor c     =  db.rawQuery(sql, null);
		int iCount   =  c.getCount();
		
		// Suras 1 and 9 get no separate Bismillah row
		if (surano != 1 && surano !=9)
		{
			// A synthetic first entry with ayah 0 and sno set to a single space. Its texts are
			// fixed strings, each one blank when its switch is off.
			quran = new Quran();						
			quran.sura					= surano;
			quran.ayah					= 0;
			quran.sno					= " ";
			if (b_arabic_switch) quran.atext = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";	else quran.atext = "";
			if (b_tamil_switch) 
			{
				quran.ttext = "\u0b85\u0bb3\u0bb5\u0bb1\u0bcd\u0bb1 \u0b85\u0bb0\u0bc1\u0bb3\u0bbe\u0bb3\u0ba9\u0bc1\u0bae\u0bcd, \u0ba8\u0bbf\u0b95\u0bb0\u0bb1\u0bcd\u0bb1 \u0b85\u0ba9\u0bcd\u0baa\u0bc1\u0b9f\u0bc8\u0baf\u0bcb\u0ba9\u0bc1\u0bae\u0bbe\u0b95\u0bbf\u0baf \u0b85\u0bb2\u0bcd\u0bb2\u0bbe\u0bb9\u0bcd\u0bb5\u0bbf\u0ba9\u0bcd \u0ba4\u0bbf\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bbe\u0bb2\u0bcd(\u0ba4\u0bc1\u0bb5\u0b99\u0bcd\u0b95\u0bc1\u0b95\u0bbf\u0bb1\u0bc7\u0ba9\u0bcd)";	
				quran.meezanText = "mstw;w mUshsDk;> epfuw;w md;GilNahDkhfpa my;yh`;tpd; jpUg;ngauhy;(Jtq;FfpNwd;)";
			}
			else
			{
				quran.ttext = "";	
				quran.meezanText = "";					
			}
			mQuran.add(quran);
		}
			
		// Each ayah is prefixed with its reference, so sura 2, ayah 5 gives ttext "2:5. " followed
		// by the content.
		while (c.moveToNext()) 
		{
			quran = new Quran();						
			quran.sura = c.getInt(c.getColumnIndex("sura"));
			quran.ayah = c.getInt(c.getColumnIndex("ayah"));
			if (b_tamil_switch) 
			{
				quran.ttext = quran.sura +":"+quran.ayah+". "+ c.getString(c.getColumnIndex("content"));
				// Only for trans 2: a non-blank ayah2 turns both prefixes into a range. For
				// example, sura 2 with ayah2 3 and ayah 5 gives "2:3-5. ". Then, if tcontent trims
				// to "-", both texts are blanked.
				if (i_trans == 2)
				{
					if (c.getString(c.getColumnIndex("ayah2")).trim().length() == 0)
					{ 
						quran.meezanText = quran.sura +":"+quran.ayah+". "+ c.getString(c.getColumnIndex("tcontent")); 
					}				
					else 
					{
						quran.meezanText = quran.sura +":"+c.getInt(c.getColumnIndex("ayah2"))+"-"+quran.ayah+". "+ c.getString(c.getColumnIndex("tcontent")); 
						quran.ttext = quran.sura +":"+c.getInt(c.getColumnIndex("ayah2"))+"-"+quran.ayah+". "+ c.getString(c.getColumnIndex("content"));
					}
					if ((c.getString(c.getColumnIndex("tcontent")).trim().equals("-"))) {  quran.meezanText = ""; quran.ttext = "";}
				}
				else
					quran.meezanText = quran.sura +":"+quran.ayah+". "+ c.getString(c.getColumnIndex("tcontent")); 
			}
			else
			{
				quran.ttext = "";
				quran.meezanText = "";					
			}			
			// sno keeps the plain "sura:ayah. " form even when the texts show a range.
			quran.sno = quran.sura +":"+quran.ayah+". ";
			// The Arabic text gets two spaces and the reference in ornate brackets, for example "
			// ﴿2:5﴾".
			if (b_arabic_switch) quran.atext = c.getString(c.getColumnIndex("acontent"))+ "  ﴿"+ quran.sura +":"+ quran.ayah +"﴾"; else quran.atext = "";
			// A row is left out only when tcontent trims to "-" and arabic_switch is off. With
			// Arabic on, such a row is still added, with its Arabic text.
			if ( ! ((c.getString(c.getColumnIndex("tcontent")).trim().equals("-")) && (!b_arabic_switch))) mQuran.add(quran);
		}		
		c.deactivate();
		c.close();
		db.close();		
		return mQuran;
	}	
	/**
	 * Returns the text used to copy one ayah, choosing columns by trans exactly as ReadSuraDtl
	 * does. It returns "" when no row matches, except in the ayah-0 case below.
	 */
	public static String ReadSuraDtlCopy( Context context, int surano, int ayahno) 
	{

		Quran quran;
		ArrayList<Quran> mQuran = new ArrayList<Quran>();		
		SharedPreferences settings1 = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);			
		Boolean b_arabic_switch = settings1.getBoolean("arabic_switch", true);
		Boolean b_tamil_switch = settings1.getBoolean("tamil_switch", true);		
		int i_trans = settings1.getInt("trans", 1);
		String copytext = "";
		
		String DB_NAME = "alquran.mp3";		
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY);

		String sql   = "select sura,ayah,iftcontent as content,tiftcontent as tcontent,acontent,ayah2 from alquran where sura = " + surano + " and ayah = " + ayahno;
		if (i_trans == 1)
		{
			sql   = "select sura,ayah,content,tcontent,acontent,ayah2 from alquran where sura = " + surano + " and ayah = " + ayahno;
		}		
		if (i_trans == 2)
		{
			sql   = "select sura,ayah,ncontent as content,tncontent as tcontent,acontent,ayah2 from alquran where sura = " + surano + " and ayah = " + ayahno;
		}		
		if (i_trans == 3)
		{
			sql   = "select sura,ayah,iftcontent as content,tiftcontent as tcontent,acontent,ayah2 from alquran where sura = " + surano + " and ayah = " + ayahno;
		}		
	
		Cursor c     =  db.rawQuery(sql, null);
		int iCount   =  c.getCount();
			
		// ayah 0 stands for the Bismillah row
		if ( (surano != 1 && surano !=9) && (ayahno == 0))
		{
			// The order matters here. Each switch sets the text in turn, and the combined line
			// then overwrites both when both are on, joining Arabic and translation with "\r\n".
			// With both switches off, copytext stays "". For suras 1 and 9, ayah 0 takes the query
			// path instead.
			if (b_arabic_switch) copytext = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";	
			if (b_tamil_switch) copytext = "\u0b85\u0bb3\u0bb5\u0bb1\u0bcd\u0bb1 \u0b85\u0bb0\u0bc1\u0bb3\u0bbe\u0bb3\u0ba9\u0bc1\u0bae\u0bcd, \u0ba8\u0bbf\u0b95\u0bb0\u0bb1\u0bcd\u0bb1 \u0b85\u0ba9\u0bcd\u0baa\u0bc1\u0b9f\u0bc8\u0baf\u0bcb\u0ba9\u0bc1\u0bae\u0bbe\u0b95\u0bbf\u0baf \u0b85\u0bb2\u0bcd\u0bb2\u0bbe\u0bb9\u0bcd\u0bb5\u0bbf\u0ba9\u0bcd \u0ba4\u0bbf\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bbe\u0bb2\u0bcd(\u0ba4\u0bc1\u0bb5\u0b99\u0bcd\u0b95\u0bc1\u0b95\u0bbf\u0bb1\u0bc7\u0ba9\u0bcd)";	
			if (b_arabic_switch && b_tamil_switch) copytext = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650"+"\r\n"+"\u0b85\u0bb3\u0bb5\u0bb1\u0bcd\u0bb1 \u0b85\u0bb0\u0bc1\u0bb3\u0bbe\u0bb3\u0ba9\u0bc1\u0bae\u0bcd, \u0ba8\u0bbf\u0b95\u0bb0\u0bb1\u0bcd\u0bb1 \u0b85\u0ba9\u0bcd\u0baa\u0bc1\u0b9f\u0bc8\u0baf\u0bcb\u0ba9\u0bc1\u0bae\u0bbe\u0b95\u0bbf\u0baf \u0b85\u0bb2\u0bcd\u0bb2\u0bbe\u0bb9\u0bcd\u0bb5\u0bbf\u0ba9\u0bcd \u0ba4\u0bbf\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bbe\u0bb2\u0bcd(\u0ba4\u0bc1\u0bb5\u0b99\u0bcd\u0b95\u0bc1\u0b95\u0bbf\u0bb1\u0bc7\u0ba9\u0bcd)";
		}
		else while (c.moveToNext())
		{			
			// If several rows matched, each pass overwrites copytext, so the last row wins. The
			// layout is the Arabic text, CRLF, the translation, a bare LF, then a bracketed label
			// and the "sura:ayah" reference.
			if (b_tamil_switch && b_arabic_switch) 
			{
				copytext = 	c.getString(c.getColumnIndex("acontent")) + "\r\n"+
							c.getString(c.getColumnIndex("content")) + "\n"+
							"(" + "\u0b85\u0bb2\u0bcd\u0b95\u0bc1\u0bb0\u0bcd\u0b86\u0ba9\u0bcd" + " : "+
							c.getInt(c.getColumnIndex("sura")) +":"+c.getInt(c.getColumnIndex("ayah"))+")";
							
				// For trans 2 with a non-blank ayah2, the reference becomes "sura:ayah2-ayah", and
				// both breaks are CRLF.
				if( (i_trans == 2) && (c.getString(c.getColumnIndex("ayah2")).trim().length() != 0))
					copytext = 	c.getString(c.getColumnIndex("acontent")) + "\r\n"+
								c.getString(c.getColumnIndex("content")) + "\r\n"+
								"(" + "\u0b85\u0bb2\u0bcd\u0b95\u0bc1\u0bb0\u0bcd\u0b86\u0ba9\u0bcd" + " : "+
								c.getInt(c.getColumnIndex("sura")) +":"+c.getInt(c.getColumnIndex("ayah2"))+"-"+c.getInt(c.getColumnIndex("ayah"))+")";							
			}
			else if (b_arabic_switch) 
			{
				// The Arabic-only form has no ayah2 range variant, so it always shows the single
				// "sura:ayah" reference.
				copytext = 	c.getString(c.getColumnIndex("acontent")) + "\r\n"+
							"(" + "\u0b85\u0bb2\u0bcd\u0b95\u0bc1\u0bb0\u0bcd\u0b86\u0ba9\u0bcd" + " : "+
							c.getInt(c.getColumnIndex("sura")) +":"+c.getInt(c.getColumnIndex("ayah"))+")";
			}
			else 
			{
				// This branch runs whenever arabic_switch is off, including when tamil_switch is
				// also off, so the translation is returned either way.
				copytext = 	c.getString(c.getColumnIndex("content")) + "\r\n"+
							"(" + "\u0b85\u0bb2\u0bcd\u0b95\u0bc1\u0bb0\u0bcd\u0b86\u0ba9\u0bcd" + " : "+
							c.getInt(c.getColumnIndex("sura")) +":"+c.getInt(c.getColumnIndex("ayah"))+")";
				if( (i_trans == 2) && (c.getString(c.getColumnIndex("ayah2")).trim().length() != 0))
					copytext = 	c.getString(c.getColumnIndex("content")) + "\r\n"+
								"(" + "\u0b85\u0bb2\u0bcd\u0b95\u0bc1\u0bb0\u0bcd\u0b86\u0ba9\u0bcd" + " : "+
								c.getInt(c.getColumnIndex("sura")) +":"+c.getInt(c.getColumnIndex("ayah2"))+"-"+c.getInt(c.getColumnIndex("ayah"))+")";
			}
		}		
		c.deactivate();
		c.close();
		db.close();		
		return copytext;
	}	
	
	/**
	 * Builds the liked list with the same per-row text rules as ReadSuraDtl, ordered by _id. It
	 * adds no leading ayah-0 entry and applies no "-" filtering. Unlike ReadSuraDtl, any trans
	 * value other than 2 or 3 falls back to content/tcontent.
	 */
	public static ArrayList<Quran> BookmarkDtl(Context context) 
	{

		Quran quran;
		ArrayList<Quran> mQuran = new ArrayList<Quran>();		
		SharedPreferences settings1 = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);			
		Boolean b_arabic_switch = settings1.getBoolean("arabic_switch", true);
		Boolean b_tamil_switch = settings1.getBoolean("tamil_switch", true);		
		int i_trans = settings1.getInt("trans", 1);
		String DB_NAME = "alquran.mp3";
	
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY);

		String sql   = "select sura,ayah,content,tcontent,acontent,ayah2 from alquran where liked = 1 order by _id";
		if (i_trans == 1) sql   = "select sura,ayah,content,tcontent,acontent,ayah2 from alquran where liked = 1 order by _id";
		if (i_trans == 2) sql   = "select sura,ayah,ncontent as content,tncontent as tcontent,acontent,ayah2  from alquran where liked = 1 order by _id";
		if (i_trans == 3) sql   = "select sura,ayah,iftcontent as content,tiftcontent as tcontent,acontent,ayah2  from alquran where liked = 1 order by _id";
		
		Cursor c     =  db.rawQuery(sql, null);
		int iCount   =  c.getCount();

		while (c.moveToNext()) 
		{
			quran = new Quran();						
			quran.sura = c.getInt(c.getColumnIndex("sura"));
			quran.ayah = c.getInt(c.getColumnIndex("ayah"));
			if (b_tamil_switch) 
			{
				quran.ttext = quran.sura +":"+quran.ayah+". "+ c.getString(c.getColumnIndex("content"));
				if (i_trans == 2)
				{
					if (c.getString(c.getColumnIndex("ayah2")).trim().length() == 0)
						quran.meezanText = quran.sura +":"+quran.ayah+". "+ c.getString(c.getColumnIndex("tcontent"));
					else 
					{
						quran.meezanText = quran.sura +":"+c.getInt(c.getColumnIndex("ayah2"))+"-"+quran.ayah+". "+ c.getString(c.getColumnIndex("tcontent")); 
						quran.ttext = quran.sura +":"+c.getInt(c.getColumnIndex("ayah2"))+"-"+quran.ayah+". "+ c.getString(c.getColumnIndex("content"));
					}
				}
				else
					quran.meezanText = quran.sura +":"+quran.ayah+". "+ c.getString(c.getColumnIndex("tcontent")); 
			}
			else
			{
				quran.ttext = "";
				quran.meezanText = "";					
			}			
			quran.sno = quran.sura +":"+quran.ayah+". ";
			if (b_arabic_switch) quran.atext = c.getString(c.getColumnIndex("acontent"))+ "  ﴿"+ quran.sura +":"+ quran.ayah +"﴾"; else quran.atext = "";
			mQuran.add(quran);
		}		
		c.deactivate();
		c.close();
		db.close();		
		return mQuran;
	}	
	
	
	/**
	 * Counts rows whose search column, chosen by searchtrans (1 or other values: content, 2:
	 * ncontent, 3: iftcontent), contains SearchString. The pattern is bound as a query argument
	 * wrapped in %, so any % or _ the user types still act as LIKE wildcards.
	 */
	public static int  SearchSuraDtlCnt(Context context, String SearchString) 
	{

		Quran quran;
		int iCount = 0;
		ArrayList<Quran> mQuran = new ArrayList<Quran>();		
		
		SharedPreferences settings1 = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);			
		int searchtrans = settings1.getInt("searchtrans", 1);

		String DB_NAME = "alquran.mp3";
	
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY);

		String sql   = "select count(*) as count from alquran where content like ? order by sura,ayah";
		
		if (searchtrans == 1) sql   = "select count(*) as count from alquran where content like ? order by sura,ayah";
		if (searchtrans == 2) sql   = "select count(*) as count from alquran where ncontent like ? order by sura,ayah";
		if (searchtrans == 3) sql   = "select count(*) as count from alquran where iftcontent like ? order by sura,ayah";
		Cursor c     =  db.rawQuery(sql, new String[] { "%" + SearchString + "%" });
		
		// getCount gives the number of result rows, which is one for this aggregate. It is then
		// replaced by the count column, so the return value is the number of matches, and 0 when
		// none match.
		iCount = c.getCount();
		while (c.moveToNext()) 
		{
			iCount = c.getInt(c.getColumnIndex("count"));
		}		
		c.deactivate();
		c.close();
		db.close();		
		return iCount;
	}	

	
	/**
	 * Returns one page of search matches in sura/ayah order. SQLite's "limit offset,count" form
	 * means startRec 20 with limit 10 yields matches 21 to 30. It uses the same searchtrans column
	 * choice as SearchSuraDtlCnt, so the pages line up with that count.
	 */
	public static ArrayList<Quran> SearchSuraDtl(Context context, String SearchString, int startRec, int limit) 
	{

		Quran quran;
		ArrayList<Quran> mQuran = new ArrayList<Quran>();		
		SharedPreferences settings1 = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);			
		Boolean b_arabic_switch = settings1.getBoolean("arabic_switch", true);
		Boolean b_tamil_switch = settings1.getBoolean("tamil_switch", true);		
		int searchtrans = settings1.getInt("searchtrans", 1);

		String DB_NAME = "alquran.mp3";
	
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY);

		String sql   = "select sura,ayah,content,tcontent,acontent from alquran where content like ? order by sura,ayah limit " + startRec + "," + limit;
		
		if (searchtrans == 1) sql   = "select sura,ayah,content,tcontent,acontent from alquran where content like ? order by sura,ayah limit " + startRec + "," + limit;
		if (searchtrans == 2) sql   = "select sura,ayah,ncontent as content,tncontent as tcontent,acontent from alquran where ncontent like ? order by sura,ayah limit " + startRec + "," + limit;
		if (searchtrans == 3) sql   = "select sura,ayah,iftcontent as content,tiftcontent as tcontent,acontent from alquran where iftcontent like ? order by sura,ayah limit " + startRec + "," + limit;
		Cursor c     =  db.rawQuery(sql, new String[] { "%" + SearchString + "%" });
		int iCount   =  c.getCount();

		while (c.moveToNext()) 
		{
			quran = new Quran();						
			quran.sura		= c.getInt(c.getColumnIndex("sura"));
			quran.ayah		= c.getInt(c.getColumnIndex("ayah"));
			// Here tamil_switch is not consulted, so ttext and meezanText are always filled.
			quran.ttext		= quran.sura +":"+quran.ayah+". "+ c.getString(c.getColumnIndex("content"));
			quran.meezanText= quran.sura +":"+quran.ayah+". "+ c.getString(c.getColumnIndex("tcontent"));						
			quran.sno 		= quran.sura +":"+quran.ayah+". ";
			if (b_arabic_switch) quran.atext = c.getString(c.getColumnIndex("acontent"))+ "  ﴿"+ quran.sura +":"+ quran.ayah +"﴾"; else quran.atext = "";
			mQuran.add(quran);
		}		
		c.deactivate();
		c.close();
		db.close();		
		return mQuran;
	}	
	
	/**
	 * A surano of 0 returns every alquran_head row; any other value returns only that sura's row.
	 */
	public static ArrayList<QuranHead> ReadSuraTitle(Context context, int surano) 
	{
		ArrayList<QuranHead> mQuranHead = new ArrayList<QuranHead>();		
		
		QuranHead quranhead;

		String DB_NAME = "alquran.mp3";
	
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY);
		
		String sql;
		if (surano == 0) sql   = "select * from alquran_head order by surano";
		else sql   = "select * from alquran_head where surano = " + surano + " order by surano";
		Cursor c     =  db.rawQuery(sql, null);
		int iCount   =  c.getCount();
		
		while (c.moveToNext()) 
		{
			quranhead = new QuranHead();			
			quranhead.surano = c.getInt(c.getColumnIndex("surano"));;
			quranhead.name = c.getString(c.getColumnIndex("name"));
			// suratype is read from the tsuratype column.
			quranhead.suratype = c.getString(c.getColumnIndex("tsuratype"));
			quranhead.versecnt = c.getInt(c.getColumnIndex("versecnt"));
			quranhead.bismi = c.getString(c.getColumnIndex("bismi"));
			quranhead.bismi_arabic = c.getString(c.getColumnIndex("bismi_arabic"));
			quranhead.name_arabic = c.getString(c.getColumnIndex("name_arabic"));
			quranhead.tname = c.getString(c.getColumnIndex("tname"));
			mQuranHead.add(quranhead);
		}		
		c.deactivate();
		c.close();
		db.close();
		return mQuranHead;
	}

	/**
	 * Builds 46 QuranHead entries for surano 0 to 45 without opening the database; only surano and
	 * tname are set.
	 */
	public static ArrayList<QuranHead> ReadRaheekTitle(Context context, int surano) 
	{
		ArrayList<QuranHead> mQuranHead = new ArrayList<QuranHead>();		
		
		QuranHead quranhead;

		for(int i=0;i<=45;i++)
		{
			quranhead = new QuranHead();
			quranhead.surano = i;
			// Entry 0 gets a fixed label. Every other entry gets a fixed prefix plus its number,
			// so i = 3 gives "gFjp- 3".
			if( i== 0) quranhead.tname = "mwpKfk;";			
			else quranhead.tname = "gFjp- "+ i;
			mQuranHead.add(quranhead);			
		}
			
		return mQuranHead;
	}
	
	/**
	 * Lists the qurandua rows in sno order after a leading fixed entry. Unlike ReadSuraDtl, that
	 * entry's sno is empty rather than a space. The query rows set only text fields, not sura,
	 * ayah or sno.
	 */
	public static ArrayList<Quran> ReadDuaDtl(Context context) 
	{

		Quran quran;
		ArrayList<Quran> mQuran = new ArrayList<Quran>();		
		SharedPreferences settings1 = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);			
		Boolean b_arabic_switch = settings1.getBoolean("arabic_switch", true);
		Boolean b_tamil_switch = settings1.getBoolean("tamil_switch", true);		
		
		String DB_NAME = "alquran.mp3";
	
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY);

		String sql   = "select * from qurandua order by sno";
	
		Cursor c     =  db.rawQuery(sql, null);
		int iCount   =  c.getCount();
		
		// leading Bismillah row
		quran = new Quran();						
		quran.sura					= 0;
		quran.ayah					= 0;
		quran.sno					= "";
		if (b_arabic_switch) quran.atext = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";	else quran.atext = "";
		if (b_tamil_switch) 
		{
			quran.ttext = "\u0b85\u0bb3\u0bb5\u0bb1\u0bcd\u0bb1 \u0b85\u0bb0\u0bc1\u0bb3\u0bbe\u0bb3\u0ba9\u0bc1\u0bae\u0bcd, \u0ba8\u0bbf\u0b95\u0bb0\u0bb1\u0bcd\u0bb1 \u0b85\u0ba9\u0bcd\u0baa\u0bc1\u0b9f\u0bc8\u0baf\u0bcb\u0ba9\u0bc1\u0bae\u0bbe\u0b95\u0bbf\u0baf \u0b85\u0bb2\u0bcd\u0bb2\u0bbe\u0bb9\u0bcd\u0bb5\u0bbf\u0ba9\u0bcd \u0ba4\u0bbf\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bc6\u0baf\u0bb0\u0bbe\u0bb2\u0bcd(\u0ba4\u0bc1\u0bb5\u0b99\u0bcd\u0b95\u0bc1\u0b95\u0bbf\u0bb1\u0bc7\u0ba9\u0bcd)";	
			quran.meezanText = "mstw;w mUshsDk;> epfuw;w md;GilNahDkhfpa my;yh`;tpd; jpUg;ngauhy;(Jtq;FfpNwd;)";
		}
		else
		{
			quran.ttext = "";	
			quran.meezanText = "";					
		}
		mQuran.add(quran);		
		
		while (c.moveToNext()) 
		{
			quran = new Quran();						
			if (b_tamil_switch) 
			{
				quran.ttext = c.getString(c.getColumnIndex("content"));
				quran.meezanText = c.getString(c.getColumnIndex("tcontent"));
			}
			else
			{
				quran.ttext = "";
				quran.meezanText = "";					
			}			
			if (b_arabic_switch) quran.atext = c.getString(c.getColumnIndex("acontent")); else quran.atext = "";
			// With Arabic on and tamil_switch off, both text fields take the ayahtext column
			// instead of staying blank.
			if ( b_arabic_switch &&  (!b_tamil_switch) )
			{ 
				quran.meezanText = c.getString(c.getColumnIndex("ayahtext")); 
				quran.ttext = c.getString(c.getColumnIndex("ayahtext"));
			}
			mQuran.add(quran);
		}		
		c.deactivate();
		c.close();
		db.close();		
		return mQuran;
	}	
	/**
	 * Returns the stored tamil_font_size, or 24 when the key is absent; the first assignment of 24
	 * is always overwritten.
	 */
	public static int TamilFontSize(Context context)
	{
		Integer tamil_font_size = 24;
		SharedPreferences settings1 = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);			
		tamil_font_size = settings1.getInt("tamil_font_size", 24);		
		return tamil_font_size;
	}	
	/**
	 * Same lookup as TamilFontSize, but for the arabic_font_size key, also defaulting to 24.
	 */
	public static int ArabicFontSize(Context context)
	{
		Integer arabic_font_size = 24;
		SharedPreferences settings1 = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);			
		arabic_font_size = settings1.getInt("arabic_font_size", 24);		
		return arabic_font_size;
	}	



}
