/*
 * Shows a paged list of search matches. onCreate reads the search text and the total match count
 * from the launching intent, works out the page count, and loads the first page of up to 10 rows
 * into mQuran through Util.SearchSuraDtl. QuranAdapter draws straight from mQuran, so each page
 * change replaces mQuran and then calls refresh to redraw. The previous and next action items move
 * currpage and startRec together by limit, and enabledisable keeps their enabled state and the
 * custom title in step with currpage. A long press on a row offers marking it as a favourite or
 * sharing its text.
 */
package com.allania.quran;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class searchResult extends SherlockListActivity {

	/**
	 * Shared-preferences file name, the same one splash writes to; the search translation choice
	 * is read from it under "searchtrans".
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	
	private LayoutInflater mInflater;
	ImageView buttonNext;
	ImageView buttonPrev;
	QuranAdapter mAdapter;
	/**
	 * Rows of the page on display; it is replaced on every page change and read by the adapter by
	 * position.
	 */
	private ArrayList<Quran> mQuran = new ArrayList<Quran>();
	private ArrayList<QuranHead> quranHead = new ArrayList<QuranHead>();
	int dispayah;
	int ayahno;
	int surano;
	int payah;
    /**
     * Kept from onCreateOptionsMenu so that enabledisable can toggle the page items later.
     */
    Menu actionmenu;
	/**
	 * Rows per page, and also the step by which startRec moves.
	 */
	int limit=10;
	int totalpage;
	int cnt;
	/**
	 * 1-based page number shown in the title.
	 */
	int currpage;
	/**
	 * 0-based offset of the page's first row, which stays (currpage-1)*limit because both change
	 * together; for example, page 3 starts at 20.
	 */
	int startRec;
	/**
	 * Search text after uniconvert.UnicodeToMeezan, used to find matches in the converted
	 * translation text for highlighting.
	 */
	String msearchString;
	/**
	 * Search text as received, passed unchanged to the database search.
	 */
	String searchString;
 Typeface tfa;
 Typeface tft;
 Typeface tfm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Fonts are loaded once here and reused for every row the adapter draws.
		 tfa= Typeface.createFromAsset(getAssets(), "font/Amiri-Regular.ttf");
		 tfm=Typeface.createFromAsset(getAssets(), "font/Meezan.ttf");
		 Bundle b = getIntent().getExtras();
		 // The launching intent must carry extras holding "searchString" and "count".
		 searchString=b.getString("searchString");
		 
		
		 setContentView(R.layout.sura);
		 msearchString=uniconvert.UnicodeToMeezan(searchString);
		 
			cnt=b.getInt("count");
			
			// Rounds up to whole pages, e.g. cnt 25 gives 25/10 = 2 plus 1 for the remainder, so 3
			// pages. Zero results still count as one page, so the title reads "Page 1 of 1".
			totalpage=cnt/limit;
			if(cnt<limit){
				totalpage=1;
			}
			else if(cnt % limit>0){
				totalpage=totalpage+1;
			}
			     
				currpage=1;
			  
				startRec=0;
			
		
		  	 // First page: offset 0, at most limit rows.
		  	 mQuran = Util.SearchSuraDtl(getBaseContext(),searchString,startRec,limit);
			 
			
			
			 // The adapter reads the activity's mQuran field on each call, so a later reassignment
			 // appears once refresh is called.
			 mAdapter = new QuranAdapter(this);
	        setListAdapter(mAdapter);
	      
	        // Enables the long-press menu that is built in onCreateContextMenu and handled in
	        // onContextItemSelected.
	        registerForContextMenu(getListView());
	        
	        setTitle();
	       
	        
	        getListView().setSelection(ayahno);
	        
	        ListView lv=getListView();
			// Divider fades from transparent at both ends to opaque blue in the middle and is
			// drawn 1 pixel high.
			Drawable dr=new GradientDrawable(Orientation.RIGHT_LEFT,new int[]{0x00000000,0xff0000ff,0x000000000});
			lv.setDivider(dr);
		lv.setDividerHeight(1);
		
		//Global Search Toast
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		         // The translation choice defaults to 1 when unset; values other than 1, 2 or 3
		         // show no toast.
		         int trans = settings.getInt("searchtrans", 1);
		         
		         if(trans==1){
			        	Toast.makeText(this, "Mohamed John Translation.", Toast.LENGTH_SHORT).show();
			        }
			         if(trans==2){
			        	Toast.makeText(this, "Abdul Hameed Bagavi Translation.", Toast.LENGTH_SHORT).show(); 
			         }
				       if(trans==3){
				        	Toast.makeText(this, "Islamic Foundation Trust Translation.", Toast.LENGTH_SHORT).show(); 
				         }
		
	}
	
	  /**
	   * Runs after onCreate, so currpage and totalpage are already set; with a single page, both
	   * items start disabled.
	   */
	  public boolean onCreateOptionsMenu(Menu menu) {
		  
	        getSupportMenuInflater().inflate(R.menu.searchactionmenu, menu);
	       
	        actionmenu=menu;
	       
	       if(currpage==1){
	        	MenuItem item = actionmenu.findItem(R.id.menu_prev);
	        	item.setEnabled(false);
	        }
	       
	       if(currpage==totalpage){
	        	MenuItem item = actionmenu.findItem(R.id.menu_next);
	        	item.setEnabled(false);
	        }
	     
	        return true;
	    }
	  
	  /**
	   * Builds the long-press menu from searchresultmenu; the chosen item goes to
	   * onContextItemSelected.
	   */
	  public void onCreateContextMenu( ContextMenu menu , View v , ContextMenuInfo menuInfo )

	    {

	      super.onCreateContextMenu(menu, v, menuInfo);

	      MenuInflater inflater = getMenuInflater();
	   	  inflater.inflate(R.menu.searchresultmenu,menu);
	      menu.setHeaderTitle("Action");

	     
	    }
	  
	  public boolean onOptionsItemSelected(MenuItem item) {
    		   
    		  // Home closes the activity. The page items shift currpage and startRec by one page,
    		  // update the items and title, reload the rows for the new offset and redraw. For
    		  // example, next from page 2 gives currpage 3 and startRec 20.
    		  switch (item.getItemId()) {
              case android.R.id.home:
                  finish();
                  break;
    		  case R.id.menu_prev:
    			  currpage=currpage-1;
				  startRec=startRec-limit;
				  // Runs before the reload so the items match the new page; because the item is
				  // disabled on the first and last page, currpage stays within 1 to totalpage.
				  enabledisable();
				  mQuran = Util.SearchSuraDtl(getBaseContext(),searchString,startRec,limit);
				  mAdapter.refresh();
    			  
    			  break;
    		  case R.id.menu_next:
    			  
    			  currpage=currpage+1;
				  startRec=startRec+limit;
				  enabledisable();
				  mQuran = Util.SearchSuraDtl(getBaseContext(),searchString,startRec,limit);
				  mAdapter.refresh();
    			  
    			  break;
    		  }
    		   
    		   // Returns true for every item, including ones not handled above.
    		   return true;
    		   

    	}
	  @Override
	    public boolean onContextItemSelected(android.view.MenuItem item) {
	        
		  	AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
	        
	        
	        // Position within the current page, which indexes mQuran directly.
	        int click=info.position;
	        	    
	        Quran quran;
	 	    quran = mQuran.get(click);
	 	
	        switch (item.getItemId()) {
	            
	        	case R.id.Favourite:
	        		// Marks the row's sura and ayah as a favourite by passing flag value 1.
	        		Util.UpdateDtl(getBaseContext(), quran.sura,quran.ayah,1);
	            	Toast.makeText(searchResult.this, "Added to Favourites", Toast.LENGTH_SHORT).show();
	               
					return true;
	        	case R.id.Share:
	        		// The share text is read again from the database by sura and ayah instead of
	        		// being taken from the row.
	        		String copytext =Util.ReadSuraDtlCopy(getBaseContext(), quran.sura,quran.getAyah());
	    		 	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    	    	emailIntent.putExtra(Intent.EXTRA_TEXT,copytext);
	    	    	emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    	    	emailIntent.setType("text/plain");
	    	    	// The chooser lets the user pick any app that accepts plain text.
	    	    	startActivity(Intent.createChooser(emailIntent, "Share with"));
	    	    	   return true;
	   	     }
	        // Any other item falls back to the default handling.
	        return super.onContextItemSelected(item);
	       
	    }
	  /**
	   * A short tap only points the user to the long-press menu.
	   */
	  public void onListItemClick(ListView l, View v, int position, long id) {
		   Toast.makeText(this, "Press and hold on to the Ayah for more Options.", Toast.LENGTH_SHORT).show();
		  
	   }
	    
	    /**
	     * Draws each row as Arabic text plus the converted translation, with search matches
	     * highlighted; it holds no rows of its own and reads the enclosing activity's mQuran.
	     */
	    public class QuranAdapter extends BaseAdapter {
	        private Context mContext;
	        private LayoutInflater mInflater;

	        public QuranAdapter(Context c) {
	            mContext = c;
	            mInflater = LayoutInflater.from(c);
	        }

	        public int getCount() {
	            return mQuran.size();
	        }

	        /**
	         * Returns the position itself, not the row.
	         */
	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }
	        public void clear() {
	        	mQuran.clear();
	        	notifyDataSetChanged();
	           
	        }
	        public void refresh() {
	        	
	        	// Redraws from the current mQuran and scrolls back to the top, since the new page
	        	// starts at its first row.
	        	notifyDataSetChanged();
	            getListView().setSelection(0);
	           
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	            // A new row view is inflated only when no recycled view is passed in.
	            if (convertView == null) {
	              
	                convertView = mInflater.inflate(R.layout.listview_sura_dtl, null);
	            }
			Quran quran=mQuran.get(position);

	        TextView textTamil= (TextView)convertView.findViewById(R.id.txtTitle);
			TextView textArabic= (TextView)convertView.findViewById(R.id.txtArabic);


			String suraarabiccontent = quran.getAtext();
			String suratamilcontent = quran.getMeezanText();
			// Six Arabic marks; each one present in the Arabic text is coloured opaque orange at
			// its first occurrence only, because indexOf finds only the first.
			String sajthi = "\u06D8";
			String rukoo = "\u06D9";
			String itherkku = "\u06DA";
			String itherkkuliulla = "\u06D6";
			String salamnaartham = "\u06D7";
			String naabi="\u06DC";
			SpannableStringBuilder arabicStr = new SpannableStringBuilder(suraarabiccontent);
			SpannableStringBuilder tamilstr=new SpannableStringBuilder(suratamilcontent);

		     int indexStart = suraarabiccontent.indexOf(sajthi);

		     if (indexStart >= 0 ) 
                {
             arabicStr.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(sajthi), suraarabiccontent.indexOf(sajthi)+sajthi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


             }

		     if (suraarabiccontent.indexOf(rukoo) >= 0 ) 
             {
          arabicStr.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(rukoo), suraarabiccontent.indexOf(rukoo)+rukoo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

          
          }

		     if (suraarabiccontent.indexOf(itherkku) >= 0 ) 
             {
       	 arabicStr.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(itherkku), suraarabiccontent.indexOf(itherkku)+itherkku.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          
          }

		     if (suraarabiccontent.indexOf(itherkkuliulla) >= 0 ) 
	            {
	           arabicStr.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(itherkkuliulla), suraarabiccontent.indexOf(itherkkuliulla)+itherkkuliulla.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	           }

		     if (suraarabiccontent.indexOf(salamnaartham) >= 0) 
	            {
	          arabicStr.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(salamnaartham), suraarabiccontent.indexOf(salamnaartham)+salamnaartham.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	          }

		     if (suraarabiccontent.indexOf(naabi) >= 0) 
	            {
	         arabicStr.setSpan(new ForegroundColorSpan(0xFFFB7600), suraarabiccontent.indexOf(naabi), suraarabiccontent.indexOf(naabi)+naabi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	         }
		     
		    	 // Highlights every occurrence of the converted search text in yellow. The search
		    	 // resumes just past each match, so matches never overlap; for example, "aa" in
		    	 // "aaaa" is marked at 0 and 2.
		    	 int x=0;
		    	 int count=0;
		    	 while( (x=suratamilcontent.indexOf(msearchString, x)) != -1){
		            count++;
		           
		           tamilstr.setSpan(new BackgroundColorSpan(0xFFFFFF00), x, x+msearchString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		       
		            x+=msearchString.length();
		            
		        }
		    	
		      
 	textTamil.setTextColor(Color.BLACK);
 	textTamil.setGravity(Gravity.LEFT);
	
    textArabic.setTextColor(Color.BLACK);
 	textArabic.setGravity(Gravity.RIGHT);
	        // An empty translation shrinks the view to text size 1 so it takes almost no space in
	        // the row; the Arabic view below gets the same treatment.
	        if(quran.getTtext().length()!=0){
	    		
	    		textTamil.setText(tamilstr);
				
	    		textTamil.setTypeface(tfm);
	            // Sizes are read from Util on each draw, so a changed size setting shows at the
	            // next redraw.
	            textTamil.setTextSize(Util.TamilFontSize(getBaseContext()));
	    		}
	    		else{
	    			textTamil.setTextSize(1);
	    		}
	        if(arabicStr.length()!=0){
	    		
				textArabic.setText(arabicStr);
				
				textArabic.setTypeface(tfa);
	            textArabic.setTextSize(Util.ArabicFontSize(getBaseContext()));
	    		}
	    		else{
	    			textArabic.setTextSize(1);
	    		}
	    		
	    		textArabic.setPadding(10,5,10,5);
	    		
	    		textTamil.setPadding(10,5,10,5);
	     
	   
	     return convertView;
	    }
	    }

		 /**
		  * Needs actionmenu from onCreateOptionsMenu. Previous is off only on page 1 and next is
		  * off only on the last page, then the title is rewritten; with one page, both stay off.
		  */
		 public void enabledisable(){
			 if(currpage==1){
		        	MenuItem item = actionmenu.findItem(R.id.menu_prev);
		        	item.setEnabled(false);
		        }
			 else 		        	
			 {
				 MenuItem item = actionmenu.findItem(R.id.menu_prev);
		        	item.setEnabled(true);
			 }
		      
		       if(currpage==totalpage){
		        	actionmenu.findItem(R.id.menu_next).setEnabled(false);
		        }
		       else 		        	
				 {
					actionmenu.findItem(R.id.menu_next).setEnabled(true);
				 }
		       setTitle();
		     
		 }
	
      /**
       * Replaces the action bar title with a custom view showing the count and page, for example
       * "Found :25. Page 2 of 3". A new view is inflated on each call, and the home-as-up button
       * it enables is handled by finish in onOptionsItemSelected.
       */
      public void setTitle(){
    	  getSupportActionBar().setDisplayShowCustomEnabled(true);
          getSupportActionBar().setDisplayShowTitleEnabled(false);
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  		  LayoutInflater inflator = (LayoutInflater) this 
  		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		       View v = inflator.inflate(R.layout.suraactionbartitle, null);
  		       ((TextView) v.findViewById(R.id.title)).setText("Found :"+cnt+". Page "+currpage+" of "+totalpage);
  		       getSupportActionBar().setCustomView(v);
  	 
      }
	    
	   
}
