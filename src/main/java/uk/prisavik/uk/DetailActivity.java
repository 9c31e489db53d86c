/*
 * Shows one numbered study page from the ukbook.sqlite database and lets the user step between
 * pages, toggle a per-page flag, share the app or open an info popup. onCreate reads the page
 * number from the launching intent and wires the listeners. onResume loads the banner ad and calls
 * updateUI, which every click and flag toggle also calls. updateUI is the single render path: it
 * may show an interstitial, advances a stored page counter, then reads title, text and flag for
 * currentTest into the views. currentTest and flag are the state these methods share.
 */
package uk.prisavik.uk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.IOException;

public class DetailActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Same key string as MainActivity.EXTRA_MESSAGE1; the value is the page number as a decimal
	 * String.
	 */
	public static final String EXTRA_MESSAGE1 = "com.MainActivity.NUMBER";
	private DatabaseHelper dbHelper = null;
	/**
	 * 1-based page id handed to DatabaseHelper; the navigation buttons keep it within 1..25, but
	 * the value taken from the intent is not range-checked.
	 */
	private int currentTest = 1;
	String title;
	String page;
	/**
	 * Last flag read for the current page: 0 shows the gflag image, any other value shows rflag.
	 */
	private int flag=0;

	
	InterstitialAd mInterstitialAd;
	/**
	 * Starts a fresh asynchronous load; it runs once in onCreate and again after every close,
	 * because an interstitial that has been shown cannot be shown again.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	  }
	
	
	private int start=0,end=0;
	private int length=600;
	
	/**
	 * Shows the ad only when isFull returns 0, SetAdCount returns 0 and a load has finished;
	 * otherwise it does nothing, so it can be called on every render.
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

	
	// Turn escaped newline and tab sequences into real ones
	private String unescape(String description) {

	    // The pattern matches a literal backslash followed by n (or t), and the replacement yields
	    // the real control character, so stored text like a\nb renders on two lines.
	    description = description.replaceAll("\\\\n", "\\\n");
	    description = description.replaceAll("\\\\t", "\\\t");

	    return description;
	}
	
	
	// Method to update page
	// This assumes currentTest has been set
	void updateUI() {
		
		// Runs on every render, including the first one after onResume.
		showInterstitial();
		
		SetAppPref p = new SetAppPref(this);
		// The counter is stored as a String and must parse as an integer, or valueOf throws
		// NumberFormatException. Stored 0..19 is incremented and 20 resets to 0, so one cycle is
		// 21 renders: "19" becomes "20", the next call writes "0".
		int times = Integer.valueOf(p.GetPageCount());
		if ( times <20 ) {
		 times=times +1;
		 p.SetPageCount(Integer.toString(times));
		
		} else {
			p.SetPageCount(Integer.toString(0));
			System.out.println(" Interstitial");
		}
		
		// Created once and kept for the activity's life; invertANDsaveFlag skips saving while this
		// is still null.
		if ( dbHelper == null)  
			dbHelper = new DatabaseHelper(getBaseContext(), "ukbook.sqlite");         
		
    	
    	// If any read throws IOException, the later reads and all view updates are skipped and the
    	// previous page stays on screen.
    	try {
    		title=	dbHelper.GetTitle(currentTest);
    		page =  dbHelper.GetPage(currentTest);	
    		flag =  dbHelper.GetFlag(currentTest);
		
    		TextView tx1 = (TextView) findViewById(R.id.title);
		    TextView tx2 = (TextView) findViewById(R.id.page);
		    TextView tx3 = (TextView) findViewById(R.id.title2);
		    
		    // Multi-line, up to 200 lines, with ScrollingMovementMethod so long text scrolls
		    // inside the TextView itself.
		    tx2.setTextSize(20);
		    tx2.setSingleLine(false);
		    tx2.setMaxLines(200);
		    tx2.setMovementMethod(new ScrollingMovementMethod());

		    if (start < 0 ) start = 0;
		    
			tx2.setText(unescape(page));
			
    		
	        tx1.setText(title);
	        tx3.setTextColor(Color.RED);
	        
	        
	        ImageView rflag = (ImageView) findViewById(R.id.rflag);
	        ImageView gflag = (ImageView) findViewById(R.id.gflag);
	        
	        // Exactly one of the two flag images is visible at a time, and both share the same
	        // click handler.
	        if (flag==0 ) {
	        	rflag.setVisibility(View.GONE); 
	        	gflag.setVisibility(View.VISIBLE); }
	        else {
	        	rflag.setVisibility(View.VISIBLE); 
	        	gflag.setVisibility(View.GONE); }
	        	
	        
    	
    	} catch (IOException e) {
 		e.printStackTrace();
 	}
         
	    
	}
    
	

	
	
	/**
	 * Toggles 0↔1 and saves it, then updateUI reads the flag back from the database, so the image
	 * shows the stored value; if the save throws, the re-read value replaces the local toggle.
	 */
	public void invertANDsaveFlag() {
	
		if (flag==0) flag=1;
		else flag=0;
		
		if(dbHelper!=null)
			try {
				dbHelper.updateFlag(currentTest, flag);
				
			} catch (IOException e) {
				e.printStackTrace();
			};

		updateUI();
		
	}
	
    @Override
    public void onResume() {
       super.onResume();
       PublisherAdView adView = (PublisherAdView) this.findViewById(R.id.adView);
       PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
       // Load ads into Banner Ads
       if ( SetAppPref.isFull(this)==0 ) 
    	   adView.loadAd(adRequest);
       else adView.setVisibility(View.GONE);
       
       updateUI();
    } 	
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.setAdListener(new AdListener() {
		  @Override
		  public void onAdClosed() {
		    requestNewInterstitial();
		  }
		});
		  requestNewInterstitial();		
		
		Intent intent = getIntent();
	    Bundle b = intent.getExtras();
	    // Defaults to page 1 when the intent carries no extras.
	    this.currentTest =1;
	    start=0;
		
	    if(b!=null) {
	    	String j =(String) b.get(EXTRA_MESSAGE1);
	    	System.out.println("Test Number "+ j);	    	
	    	// The extra must be a String of digits; if extras exist without this key, j is null
	    	// and parseInt throws NumberFormatException.
	    	this.currentTest = Integer.parseInt(j);       
	    }
	    
	    
	    
	    // All five ids are dispatched by id in this activity's onClick.
	    final int CLICKABLES[] = { R.id.title2,
	    		                 R.id.bprev,
	    		                 R.id.bnext,
	    		                 R.id.previous,
	    		                 R.id.next };
	    		    
	    // Set onClick listener
	    for (final int i : CLICKABLES) {		                         
	    	findViewById(i).setOnClickListener(this);
	    }
	    
	    
	    // Setup info popup
		     ImageView binfo = (ImageView) findViewById(R.id.binfo);
			 // Opens the info popup sized relative to the screen.
			 binfo.setOnClickListener(new View.OnClickListener (){		 
				 @Override
				 public void onClick(View v) {
		      	 	// Pop up the information PopUp
					showInfoPopUp(); 
					}
				 }
		    );

			
			// Setup share 
		     ImageView bshare = (ImageView) findViewById(R.id.bshare);
			 // Sends a plain-text message through ACTION_SEND; the system lets the user choose the
			 // receiving app.
			 bshare.setOnClickListener(new View.OnClickListener (){		 
				 @Override
				 public void onClick(View v) {
      	 	      System.out.println(" Share clicked");
      	 	      // Pop up the share dialog

      	 	      	
      	 	      Intent sendIntent = new Intent(); 
      	 	      sendIntent.setAction(Intent.ACTION_SEND);
      	 	      String msg = "Hey .. Are you also preparing for Life in the UK Test? You might like this ... Check this out https://play.google.com/store/apps/details?id=uk.prisavik.uk";
      	 	      sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
      	 	      sendIntent.setType("text/plain");
	          	  startActivity(sendIntent);
		     	 
				 }
				
		     }
		    );

			 
		    // Setup flag on off
		     ImageView rflag = (ImageView) findViewById(R.id.rflag);
		     ImageView gflag = (ImageView) findViewById(R.id.gflag);
		     
		     // rflag and gflag both toggle the same stored flag.
		     rflag.setOnClickListener(new View.OnClickListener(){
		     @Override
		     public void onClick(View view) {
		   	 invertANDsaveFlag();
		     }
		    });
		     
		     gflag.setOnClickListener(new View.OnClickListener(){
		      @Override
			 public void onClick(View view) {
			 invertANDsaveFlag();
			}
		    }); 		    
	}


	@SuppressWarnings("null")
	@Override
	public void onClick(View view) {
		System.out.println("OnClick "+ currentTest);

		
    switch (view.getId()) {
       case R.id.title2 :
            Uri uri = Uri.parse("http://www.tsoshop.co.uk/bookstore.asp?FO=1240167");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            break;
            
        case R.id.bprev : 
        	if (currentTest>1 ) {
        		currentTest--;
        		start=0;
        	}
			break;
			
        case R.id.bnext :
        	if (currentTest < 25) {
        		currentTest++;
        		start=0;
        	}
			break;   
			
        case R.id.previous :
        	if(currentTest>1) {
        		currentTest--;
        		start=0;
        	}
			break;
			
        case R.id.next :
        	if(currentTest<25) {
        		currentTest++;
        		start=0;
        	}
			break;
    }
    System.out.println("OnClick "+ currentTest);
	 
    updateUI();
	
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Popup is 80% of the screen in each direction and offset by 10% of the screen width on both
	 * axes: on 1080×1920 it is 864×1536 placed at (108,108). The empty BitmapDrawable background
	 * lets the focusable popup close on an outside touch or back press, and the close button is
	 * looked up in the inflated layout.
	 */
	public void showInfoPopUp() {
		
		System.out.println(" Inside showHelpPopUp");
        
		 Context context = this.getBaseContext();
		 Display display = getWindowManager().getDefaultDisplay();
		 int width = display.getWidth();
		 int height = display.getHeight();
		 int popupWidth = (int) (width * 0.8); // 80% of the screen width
		 int popupHeight = (int) (height * 0.8); // 80% of the screen height
		

		RelativeLayout viewGroup1 = (RelativeLayout) findViewById(R.id.mainlayout);
		
		RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.popupinfo);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = layoutInflater.inflate(R.layout.popup_info, viewGroup);
		
		final PopupWindow popup = new PopupWindow(context);
		
		popup.setContentView(layout);
        		
		// Set width and height
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);

		popup.setFocusable(true);

		int OFFSET_X = (int) (width *0.1);
		int OFFSET_Y = (int) (width *0.1);

		popup.setBackgroundDrawable(new BitmapDrawable());

		popup.showAtLocation(viewGroup1,Gravity.NO_GRAVITY,OFFSET_X,OFFSET_Y);

		
		Button close = (Button) layout.findViewById(R.id.closeinfo);
		close.setOnClickListener (new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		
		
	}
	
	
	
}
