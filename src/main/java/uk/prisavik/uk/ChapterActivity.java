/*
 * Shows the quiz chapters as a grid and opens QuestionActivity for the one tapped. onCreate starts
 * loading an interstitial ad, opens DatabaseHelper2 on questiondb.sqlite, swaps the placeholder
 * letters for the chapter names it returns and gives that array to MyAdapter. The dbHelper field
 * is shared by onCreate, the adapter and onDestroy. It is opened before the adapter is attached
 * and closed only when the activity is destroyed.
 */
package uk.prisavik.uk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

@SuppressLint("ResourceAsColor") public class ChapterActivity extends ActionBarActivity {
	 /**
	  * MyAdapter.getView queries this for every cell it draws.
	  */
	 private DatabaseHelper2    dbHelper = null;
	   GridView gridView;
	   
	  
     public final static String EXTRA_MESSAGE = "Chapter";
	   String chapters[] = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	   InterstitialAd mInterstitialAd;
	   /**
	    * Starts an asynchronous load into mInterstitialAd. It runs once in onCreate and again
	    * after each ad is closed, so a new ad can be ready for a later show.
	    */
	   private void requestNewInterstitial() {
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mInterstitialAd.loadAd(adRequest);
		  }
	   
		private void showInterstitial() {
			SetAppPref setAppPref = new SetAppPref(this);
		    // All three tests must pass: isFull returns 0, SetAdCount returns 0 and an ad has
		    // loaded. Because && stops at the first false test, SetAdCount is not called when
		    // isFull is nonzero.
		    if ((SetAppPref.isFull(this) == 0) && (setAppPref.SetAdCount() == 0) && (mInterstitialAd.isLoaded())) {
		      mInterstitialAd.show();
		    }
		  }
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		 mInterstitialAd = new InterstitialAd(this);
		 mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		 mInterstitialAd.setAdListener(new AdListener()
		    {
		        @Override
		        public void onAdClosed()
		        {
		            requestNewInterstitial();
		        }
		    });

		 // The load is asynchronous, so the showInterstitial call at the end of onCreate shows an
		 // ad only if isLoaded already reports true by then.
		 requestNewInterstitial();
		 
		        //Open our Database Helper
		        if ( dbHelper == null ) {
		            dbHelper = new DatabaseHelper2(this.getBaseContext(), "questiondb.sqlite");
		            try {
		            	System.out.println(" nTests is " + dbHelper.getNoQuestions());
		            	// The database's chapter names replace the placeholder letters. If the call
		            	// throws, the letters stay, and the click handler and adapter use whichever
		            	// array is current.
		            	chapters = dbHelper.GetChapters();
                   } catch (IOException e) {
		    				e.printStackTrace();
		    		   }
             }
		        gridView = (GridView) findViewById(R.id.gridView1);          
	         
		        // getView inflates R.layout.itm itself, so the resource id given here only
		        // satisfies the ArrayAdapter constructor.
		        MyAdapter adapter = new MyAdapter(this, R.layout.itm, chapters);
		        gridView.setAdapter(adapter);
		        // click listener call back
		        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View v,
		                    int position, long id) {
		            	System.out.println(" Selected is " + ((TextView) v.findViewById(R.id.grid_text1)).getText());
		                Toast.makeText(getApplicationContext(),
		                        chapters[position], Toast.LENGTH_SHORT).show();
		                Intent intent = new Intent(ChapterActivity.this,QuestionActivity.class);
		                System.out.println("Position is " + position);
		                intent.putExtra(EXTRA_MESSAGE,((TextView) v.findViewById(R.id.grid_text1)).getText());
		                // This uses the same key as the line above, so this value replaces it.
		                // QuestionActivity receives chapters[position], the stored chapter name,
		                // not the upper-cased text on screen.
		                intent.putExtra(EXTRA_MESSAGE, chapters[position]);
		                    
		                startActivity(intent);
		            }
		        });
		        
		        showInterstitial();
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}
	
	/**
	 * Binds each chapter name to one itm cell, with the title in grid_text1 and the question count
	 * in grid_text2, reading the activity's dbHelper for the count.
	 */
	public class MyAdapter extends ArrayAdapter<String> {

	    Context context;
	    String[] objects; 

	    public MyAdapter(Context context, int textViewResourceId,
	            String[] objects) {
	        super(context, textViewResourceId, objects);
	        this.context = context;
	        this.objects = objects;

	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	    	  	View row;
	        TextView title;
	        TextView subtitle;

	        // A recycled row keeps its old texts and color until they are overwritten below.
	        if (convertView == null) {
	        	LayoutInflater inflater = (LayoutInflater) context
	                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    	   row = inflater.inflate(R.layout.itm, null);
	    	   title = (TextView) row.findViewById(R.id.grid_text1);
	    	   subtitle = (TextView) row.findViewById(R.id.grid_text2);
	        } else {       	
	        
	        row = convertView;
	        title = (TextView) row.findViewById(R.id.grid_text1);
	        subtitle = (TextView) row.findViewById(R.id.grid_text2);
	        }
	    
	    
	        title.setText(objects[position]);
	        // This replaces the text just set, so the cell shows the name upper-cased, e.g.
	        // "algebra" becomes "ALGEBRA".
	        title.setText(objects[position].toUpperCase());
	        try {
				// One count query runs each time a cell is drawn; a chapter with 12 rows shows "12
				// Questions". On IOException the subtitle is left as it was.
				subtitle.setText(dbHelper.getNoQuestions(objects[position])+" Questions");
			} catch (IOException e) {
				e.printStackTrace();
			}
	       
	        // position is never negative, so exactly one of the two tests sets the color: 0, 2 and
	        // 4 get the first, 1, 3 and 5 the second.
	        if (position%2 == 0)
		     {
	        	row.setBackgroundColor(Color.parseColor("#ba2646"));
	        	
		     }
	        if (position%2 == 1) {
	        	row.setBackgroundColor(Color.parseColor("#1a3d59"));
		        }
	        return row;
	    }
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu, then hide all of its items.
		getMenuInflater().inflate(R.menu.chapter, menu);
		int i = 0;
		for(i=0; i < menu.size(); i++)
		{
			menu.getItem(i).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigates back; the settings item does nothing.
		int id = item.getItemId();
		switch (id) {
        case android.R.id.home:
            // Up finishes this activity the way the Back key does.
            onBackPressed();
            return true;
		case R.id.action_settings:
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
