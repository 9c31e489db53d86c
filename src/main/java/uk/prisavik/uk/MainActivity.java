/*
 * Home screen listing 25 study chapter titles, with buttons for practice, mock test and a store
 * listing, plus consent, ad and review prompts. Tapping list row n starts DetailActivity with the
 * String n+1 under EXTRA_MESSAGE1, so rows map to its 1-based page ids. On start a consent dialog
 * repeats until its button is pressed, onResume loads or hides the banner, and while SetAppPref's
 * never setting is "OFF" every fourth gain of window focus opens a review popup. Counters and
 * switches are read from and written to SetAppPref as Strings.
 */
package uk.prisavik.uk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class MainActivity extends ActionBarActivity {

	/**
	 * Must equal DetailActivity.EXTRA_MESSAGE1, which reads the page number under this key.
	 */
	public static final String EXTRA_MESSAGE1 = "com.MainActivity.NUMBER";
	
	// Show the cookie notice on first run
	@Override
	public void onStart() {
		super.onStart();
		final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);
	    if (settings.getBoolean("isFirstRun", true)) {
	        new AlertDialog.Builder(this)
	        .setTitle("Cookies")
	        .setMessage("We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our social media, advertising and analytics partners. By using this app you agree to the above")
	        .setNeutralButton("Close message", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                settings.edit().putBoolean("isFirstRun", false).commit();
	            }
	        })
	        .show();
	    }
	}

	InterstitialAd mInterstitialAd;
	/**
	 * Starts an asynchronous load; onAdClosed calls it again so a fresh ad is ready after each one
	 * shown.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	  }
	
	/**
	 * Shows the ad only when isFull returns 0, SetAdCount returns 0 and a load has finished.
	 */
	private void showInterstitial() {
	    // Show the ad if it's ready.
		 SetAppPref p = new SetAppPref(this);
		 
		 if ( (p.isFull(this)==0 ) && p.SetAdCount()==0 ) {
	    if (mInterstitialAd.isLoaded()) {
	      mInterstitialAd.show();
	    } 
		 }

	  }
	
	// Adding ads
	 @Override
    public void onResume() {
       // Loads the banner only when isFull returns 0; otherwise hides it with GONE.
       super.onResume();
       PublisherAdView adView = (PublisherAdView) this.findViewById(R.id.adView);
       PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
       // Load ads into Banner Ads
       if ( SetAppPref.isFull(this)==0) 
    	   adView.loadAd(adRequest);
       else adView.setVisibility(View.GONE);
      
    	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
	    mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.setAdListener(new AdListener() {
		  @Override
		  public void onAdClosed() {
		    requestNewInterstitial();
		  }
		});
		  requestNewInterstitial();

		
		ImageView linkapps = (ImageView) findViewById(R.id.linkapps);
		
		linkapps.setOnClickListener(new View.OnClickListener(){
			 
	         @Override
	         public void onClick(View view) {

	                // Opens a store listing through a market URI; startActivity throws
	                // ActivityNotFoundException if no installed app handles it.
	                Intent intent = new Intent(Intent.ACTION_VIEW);		
	        	    intent.setData(Uri.parse("market://details?id=com.prisavik.uk"));
	        	    startActivity(intent);
	  	         }
	        });			

		Button practice = (Button) findViewById(R.id.practice);
		
		practice.setOnClickListener(new View.OnClickListener(){
			 
	         @Override
	         public void onClick(View view) {

	                startActivity(new Intent(MainActivity.this, ChapterActivity.class));
	  	         }
	        });
		
		Button mocktest = (Button) findViewById(R.id.mocktest);
		
		mocktest.setOnClickListener(new View.OnClickListener(){
			 
	         @Override
	         public void onClick(View view) {

	                Intent intent = new Intent(MainActivity.this, TestActivity.class);
	                // NO_HISTORY keeps TestActivity off the back stack once the user leaves it, so
	                // back never returns to a finished test.
	                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
	                startActivity(intent);
	  	         }
	        });
		
		
		// Order matters: row index + 1 is the database page id, so entry k must describe page k+1,
		// and DetailActivity's 25-page bound assumes exactly these 25 entries.
		final String[] Tests = { "Chapter 1 - Overview : The values and principles of the UK" ,
				           "Chapter 1 : Section 1 : The values and principles of the UK" ,
				           "Chapter 1 : Section 2 : Becoming a permanent resident" ,
				           "Chapter 1 : Section 3 : Taking the Life in the UK test",            
				           "Chapter 2 : What is the UK",
				           "Chapter 3 : Section 1 : A long and illustrious history - Early Britain",
				           "Chapter 3 : Section 2 : A long and illustrious history - The Middle Ages",
				           "Chapter 3 : Section 3 : A long and illustrious history - The Tudors and Stuarts",
				           "Chapter 3 : Section 4 : A long and illustrious history - A Global Power",
				           "Chapter 3 : Section 5 : A long and illustrious history - The 20th Century",
				           "Chapter 3 : Section 6 : A long and illustrious history - Britain Since 1945",
				           "Chapter 4 : Section 1 : A modern, thriving society - The UK today",
				           "Chapter 4 : Section 2 : A modern, thriving society - Religion",
				           "Chapter 4 : Section 3 : A modern, thriving society - Customs and traditions",
				           "Chapter 4 : Section 4 : A modern, thriving society - Sport",
						   "Chapter 4 : Section 5 : A modern, thriving society - Arts and culture",
						   "Chapter 4 : Section 6 : A modern, thriving society - Leisure",
						   "Chapter 4 : Section 7 : A modern, thriving society - Places of interest",
				           "Chapter 5 : Section 1 : The development of British democracy",
				           "Chapter 5 : Section 2 : The British constitution",
				           "Chapter 5 : Section 3 : The government",
				           "Chapter 5 : Section 4 : The UK and international institutions",
				           "Chapter 5 : Section 5 : Respecting the law",
				           "Chapter 5 : Section 6 : Fundamental principles",
				           "Chapter 5 : Section 7 : Your role in the community"
		};
		
		
		
			
		ListView lv = (ListView) findViewById(R.id.listView);
		
		 
		SpecialAdapter SpAdapter = new SpecialAdapter(this,
        		R.layout.word_list,
	     	    Tests
		      );
			
		lv.setAdapter(SpAdapter);
		lv.invalidate();
		
     	// Add onitemclick listener
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				System.out.println("Inside OnItemClick: " + position);
				Intent intent = new Intent(MainActivity.this, DetailActivity.class);
				// Row index is 0-based and page ids are 1-based: row 0 sends "1", row 24 sends
				// "25".
				intent.putExtra(EXTRA_MESSAGE1,Integer.toString(position+1));        			
				startActivity(intent);
				
			}
	    });
		
		// Shows an interstitial only if one has already finished loading; the load started above
		// is asynchronous, and if it is not done nothing is shown.
		showInterstitial();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
        // Hide all items on the menu
	    for(int j=0;j<menu.size();j++) {
	          // Every inflated item is hidden, so the action bar shows none of them.
	          menu.getItem(j).setVisible(false);
	    }		 		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Adapter that fills each row's word TextView with a chapter title and leaves the meaning
	 * TextView blank.
	 */
	public class SpecialAdapter extends ArrayAdapter {
    	
        String[] objects; Context aContext;

        
        private Activity activity1; 
        
        // Private LayoutInflator for the list
        private LayoutInflater inflater1 = null;
       
        SpecialAdapter(Context context, int textViewResourceId,
        			String[] objects  ) { 
            super(context, textViewResourceId, objects); 
            this.objects = objects;
            aContext = context; 
            
            inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           
        	// Inflates a new row on every call and ignores convertView, so no views are recycled
        	// while scrolling.
        	View row = inflater1.inflate(R.layout.word_list, null); 
        	
        	// Set the minimum height of the row
        	row.setMinimumHeight(12);
        	
        	
        	// Define the TextViews for Word and Meaning
        	TextView tx1 = (TextView) row.findViewById(R.id.word);
        	TextView tx2 = (TextView) row.findViewById(R.id.meaning);
        	
        	System.out.println(" getView: " + position +"+"+objects[position]);
        	// position indexes the same array given to the constructor, so it stays within the 25
        	// titles.
        	tx1.setText(objects[position]);
        	tx2.setText("");
	         
        	tx1.setTextColor(Color.BLACK);
        	tx2.setTextColor(Color.BLACK);        	
        	
        	return row;
            
        } 
        
    }
		
	@Override
	public void onWindowFocusChanged(boolean focus){
		if (focus) {
			
			System.out.println(" onWindowFocusChanged" );
			
			SetAppPref p = new SetAppPref(this);
			
			if ("OFF".equals(p.GetNever())) {
				int times = Integer.valueOf(p.GetTimes());
				if ( times <3 ) {
					times=times +1;
					p.SetTimes(Integer.toString(times));
				} else {
					p.SetTimes(Integer.toString(0));
					System.out.println(" onWindowFocusChanged - calling review");
					showReviewPopUp();
				} 			
			}
		}
	}
	

	/**
	 * Popup is 80% of the screen width and 35% of its height, placed at 10% of the width and 30%
	 * of the height: on 1080×1920 that is 864×672 at (108,576).
	 */
	public void showReviewPopUp() {
		
		 Context context = this.getBaseContext();
		 final SetAppPref p = new SetAppPref(this);
		 
		 System.out.println("In showReviewPopUp");
			
		 Display display = getWindowManager().getDefaultDisplay();
		 int width = display.getWidth();
		 int height = display.getHeight();
		
		 int popupWidth = (int) (width * 0.80); // 80% of the screen width
		 int popupHeight = (int) (height * 0.35); // 35% of the screen height
		  
		 RelativeLayout viewGroup1 = (RelativeLayout) findViewById(R.id.container);		
		 RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.popupreview);

		 LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		 View layout = layoutInflater.inflate(R.layout.popup_review, viewGroup);
		
		 final PopupWindow popup = new PopupWindow(context);
		 popup.setContentView(layout);
        		
		// Set width and height
		 popup.setWidth(popupWidth);
		 popup.setHeight(popupHeight);

		 popup.setFocusable(true);

		 int OFFSET_X = (int) (width *0.1);
		 int OFFSET_Y = (int) (height *0.3);
		
		 popup.setBackgroundDrawable(new BitmapDrawable());
		
	 // If the container is missing, the popup is built but never shown and no buttons are wired.
	 if (viewGroup1 != null) { 
		 System.out.println("Viewgroup is not null, looking at review");
		 popup.showAtLocation(viewGroup1,Gravity.NO_GRAVITY,OFFSET_X,OFFSET_Y);
		
		// Never ask for a review again
				Button never = (Button) layout.findViewById(R.id.neverreview);
				never.setOnClickListener (new View.OnClickListener() {
				
					 @Override
					 public void onClick(View v) {
						 // Stores "ON"; onWindowFocusChanged counts and prompts only while
						 // GetNever returns "OFF".
						 p.SetNever("ON");
						 popup.dismiss();
					 }
				});
			
			
				// Dismiss for now
				Button notnow = (Button) layout.findViewById(R.id.notnowreview);
				notnow.setOnClickListener (new View.OnClickListener() {
						
					 @Override
					 public void onClick(View v) {
					   popup.dismiss(); }
					 }
				);
				
				// Open the store page to leave a review
				Button yesreview = (Button) layout.findViewById(R.id.yesreview);
				yesreview.setOnClickListener (new View.OnClickListener() {
						 @Override
						 public void onClick(View v) {
							   // The popup is dismissed before the store page opens so it doesn't
							   // remain over the activity on return.
							   popup.dismiss(); 
						 
							   Intent intent = new Intent(Intent.ACTION_VIEW);		
				        	   intent.setData(Uri.parse("market://details?id=uk.prisavik.uk"));
				        	   startActivity(intent);
				        	   			
				        	}
						}
				);						
        	}            
    	}

	
	
	
}
