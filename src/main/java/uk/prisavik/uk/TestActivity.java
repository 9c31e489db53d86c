/*
 * Runs a timed multiple-choice quiz. onCreate loads the questions from a SQLite file through
 * DatabaseHelper2 and records the start time; onResume sets up the ad, wires the clickable views
 * and starts a countdown; updateUI redraws the question at currentIndex in the Qs array. Clicks
 * move between questions or record an answer in the question's useranswer, and then the screen is
 * redrawn with that choice highlighted. Submitting, by button or when the 45-minute countdown runs
 * out, passes the whole Qs array to ResultActivity. The countdown runs only between onResume and
 * onPause.
 */
package uk.prisavik.uk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.IOException;

public class TestActivity extends ActionBarActivity  implements View.OnClickListener
{
	public final static String EXTRA_MESSAGE = "Chapter";
	
	private DatabaseHelper2 dbHelper    = null;
	/**
	 * Position in Qs of the question on screen; the prev and next handlers keep it within 0 to
	 * Qs.length - 1, and it stays 0 when Qs is empty.
	 */
	private int currentIndex = 0;
	/**
	 * Increments on each tap whose chosen option equals the question's answer; submitTest does not
	 * send it, so the results screen gets only what is stored in Qs.
	 */
	private int currentScore = 0;
	private int totalQs = 0;
	/**
	 * Option numbers 1-4 that onClick computes for the wrong (red) and correct (green) choice of
	 * the latest tap; 0 means no option.
	 */
	int colorRed = 0;
	int colorGreen = 0;
	/**
	 * Each question object also carries the user's chosen option in useranswer, and this same
	 * array is handed to ResultActivity.
	 */
	private QuestionData[] Qs = new QuestionData[0];
	TextView timerTextView;
    long startTime = 0;

    /**
     * Created during instance setup on the main thread, so the runnable it posts runs there and
     * may update views.
     */
    Handler timerHandler = new Handler();
    

	
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // Remaining time is measured against the fixed startTime rather than by counting down,
            // so late ticks cause no drift: 44 min 30 s after startTime, millis is 30000, shown as
            // "0:30".
            long millis = (startTime + 45*60*1000) - System.currentTimeMillis();
            if(millis < 0 )
            	submitTest();
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds     = seconds % 60;

            timerTextView.setText(String.format("Time Remaining: %d:%02d", minutes, seconds));

            // Posts itself again every 500 ms, so the label changes at least once per displayed
            // second; onPause removes the pending post to end the loop.
            timerHandler.postDelayed(this, 500);
        }
    };


	/**
	 * Redraws the screen for Qs[currentIndex]: the counter, the question text and optional image,
	 * the four choice texts with their optional images, and then the highlight of the stored
	 * useranswer through setColor. A text or image field that contains "-999", in any letter case,
	 * hides the matching view instead of filling it.
	 */
	public void updateUI()
	{
	     
		TextView count = (TextView)findViewById(R.id.count);
		// If loading threw IOException in onCreate, Qs is still empty and the totalQs check below
		// shows the "no questions" screen.
		count.setText("" +(currentIndex +1) + " out of "+Qs.length);
        
		// With no questions loaded, all choice texts and images are hidden and an apology replaces
		// the question text.
		if(totalQs <= 0)
        {
        	TextView question = (TextView)findViewById(R.id.qtext);
        	question.setText(" Sorry! No Questions in this category yet");
        	
        	ImageView image = (ImageView)findViewById(R.id.qimage);
        	image.setVisibility(View.GONE);
        	ImageView a1image = (ImageView)findViewById(R.id.a1image);
        	a1image.setVisibility(View.GONE);
        	TextView a1 = (TextView)findViewById(R.id.a1text);
        	a1.setVisibility(View.GONE);
        	
        	ImageView a2image = (ImageView)findViewById(R.id.a2image);
        	a2image.setVisibility(View.GONE);
        	TextView a2 = (TextView)findViewById(R.id.a2text);
        	a2.setVisibility(View.GONE);
        	
        	ImageView a3image = (ImageView)findViewById(R.id.a3image);
        	a3image.setVisibility(View.GONE);
        	TextView a3 = (TextView)findViewById(R.id.a3text);
        	a3.setVisibility(View.GONE);
        	
        	ImageView a4image = (ImageView)findViewById(R.id.a4image);
        	a4image.setVisibility(View.GONE);
        	TextView a4 = (TextView)findViewById(R.id.a4text);
        	a4.setVisibility(View.GONE);
        	
        }
        else if(totalQs > 0)
        {
        	TextView question = (TextView)findViewById(R.id.qtext);
        	question.setText(Qs[currentIndex].question);
        	System.out.println(" Qs[currentIndex].question  is " + Qs[currentIndex].question);
        	
        	if(Qs[currentIndex].questionimage.toLowerCase().contains("-999"))
        		 findViewById(R.id.qimage).setVisibility(View.GONE);
        	else
        	 {
        		 findViewById(R.id.qimage).setVisibility(View.VISIBLE);
        		 // Image fields hold drawable resource names; getIdentifier resolves the
        		 // lower-cased name to an id in this package, and it returns 0 when no such
        		 // drawable exists.
        		 int resId = getResources().getIdentifier(Qs[currentIndex].questionimage.toLowerCase(), "drawable", getPackageName());

        	        ImageView image = (ImageView)findViewById(R.id.qimage);
        	        Bitmap b1 = BitmapFactory.decodeResource(this.getBaseContext().getResources(), resId);
        	        // Scales the bitmap to 350 px wide and keeps its aspect ratio, so a 700x500
        	        // drawable becomes 350x250. The scaled bitmap then replaces the resource set
        	        // on the next line.
        	        Bitmap b2 = Bitmap.createScaledBitmap(b1, 350, ((350*b1.getHeight())/(b1.getWidth())), false);
        	        image.setImageResource(resId);
        	        image.setImageBitmap(b2);
        	         System.out.println("IMAGE SIZE is " + image.getMeasuredHeight() + " "+ image.getMeasuredWidth());      
        	 }
        	
        	// The views are reused from one question to the next, so choices hidden for an earlier
        	// question must be shown again before this question's "-999" checks run.
        	findViewById(R.id.a1text).setVisibility(View.VISIBLE);
        	findViewById(R.id.a2text).setVisibility(View.VISIBLE);
        	findViewById(R.id.a3text).setVisibility(View.VISIBLE);
        	findViewById(R.id.a4text).setVisibility(View.VISIBLE);
        	// hide choices marked "-999"
        	if(Qs[currentIndex].choice1.toLowerCase().contains("-999"))
        		 findViewById(R.id.a1text).setVisibility(View.GONE);
        	
        	if(Qs[currentIndex].choice2.toLowerCase().contains("-999"))
       		 	this.findViewById(R.id.a2text).setVisibility(View.GONE);
        	
        	if(Qs[currentIndex].choice3.toLowerCase().contains("-999"))
       		 	this.findViewById(R.id.a3text).setVisibility(View.GONE);
        	
        	if(Qs[currentIndex].choice4.toLowerCase().contains("-999"))
       		 	this.findViewById(R.id.a4text).setVisibility(View.GONE);
        	
        	
            TextView answer1 = (TextView)findViewById(R.id.a1text);
            answer1.setText(Qs[currentIndex].choice1);
            System.out.println(" Qs[currentIndex].choice1 is " + Qs[currentIndex].choice1);
            if(Qs[currentIndex].choice1image.toLowerCase().contains("-999"))
	       		 findViewById(R.id.a1image).setVisibility(View.GONE);
            else
            {
	       		 findViewById(R.id.a1image).setVisibility(View.VISIBLE);
	             
	       		 // Choice images are set straight from the resource, with none of the scaling used
	       		 // for the question image.
	       		 int resId = getResources().getIdentifier(Qs[currentIndex].choice1image.toLowerCase(), "drawable", getPackageName());
	        	 ImageView image = (ImageView)findViewById(R.id.a1image);
	        	        	         
	        	 image.setImageResource(resId);
            }
        	TextView answer2 = (TextView)findViewById(R.id.a2text);
            answer2.setText(Qs[currentIndex].choice2);
            if(Qs[currentIndex].choice2image.toLowerCase().contains("-999"))
	       		 findViewById(R.id.a2image).setVisibility(View.GONE);
            else
            {
	       		 findViewById(R.id.a2image).setVisibility(View.VISIBLE);
	             
	       		 int resId = getResources().getIdentifier(Qs[currentIndex].choice2image.toLowerCase(), "drawable", getPackageName());
	        	 ImageView image = (ImageView)findViewById(R.id.a2image);
	        	        	         
	        	 image.setImageResource(resId);
            }
            
            TextView answer3 = (TextView)findViewById(R.id.a3text);
            answer3.setText(Qs[currentIndex].choice3);
            if(Qs[currentIndex].choice3image.toLowerCase().contains("-999"))
	       		 findViewById(R.id.a3image).setVisibility(View.GONE);
            else
            {
	       		 findViewById(R.id.a3image).setVisibility(View.VISIBLE);
	             
	       		 int resId = getResources().getIdentifier(Qs[currentIndex].choice3image.toLowerCase(), "drawable", getPackageName());
	        	 ImageView image = (ImageView)findViewById(R.id.a3image);
	        	        	         
	        	 image.setImageResource(resId);
            }
            
            TextView answer4 = (TextView)findViewById(R.id.a4text);
            answer4.setText(Qs[currentIndex].choice4);
            if(Qs[currentIndex].choice4image.toLowerCase().contains("-999"))
	       		 findViewById(R.id.a4image).setVisibility(View.GONE);
            else
            {
	       		 findViewById(R.id.a4image).setVisibility(View.VISIBLE);
	             
	       		 int resId = getResources().getIdentifier(Qs[currentIndex].choice4image.toLowerCase(), "drawable", getPackageName());
	        	 ImageView image = (ImageView)findViewById(R.id.a4image);
	        	        	         
	        	 image.setImageResource(resId);
            }
       	// Highlights the option stored for this question, so revisiting it shows the earlier
       	// choice; a value outside 1-4 leaves all four blue.
       	setColor(Qs[currentIndex].useranswer);
            System.out.println(" currentIndex  is " + currentIndex);
        }
	}
	
   
   
    
    @Override
    public void onResume() {
        super.onResume();

    	PublisherAdView adView = (PublisherAdView)findViewById(R.id.adView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        
        // Requests an ad only when SetAppPref.isFull returns 0; any other stored value hides the
        // ad view instead.
        if(SetAppPref.isFull(this)==0 )
        adView.loadAd(adRequest);
        else
        adView.setVisibility(View.GONE);
        	
        	
        
    	
        // The four option containers and the prev, next and submit buttons all go to onClick.
        int CLICKABLES[] = {R.id.ll1,R.id.ll2, R.id.ll3,R.id.ll4,R.id.prev,R.id.next,R.id.submit};
        
        for(int id : CLICKABLES)
        	this.findViewById(id).setOnClickListener(this);
        
      this.findViewById(R.id.ll1).setBackgroundResource(R.color.themeblue);
      this.findViewById(R.id.ll2).setBackgroundResource(R.color.themeblue);
      this.findViewById(R.id.ll3).setBackgroundResource(R.color.themeblue);
      this.findViewById(R.id.ll4).setBackgroundResource(R.color.themeblue);
      

        updateUI();
        // The first tick runs at once, so the label is filled before the first 500 ms delay.
        timerHandler.postDelayed(timerRunnable, 0);
    }
   
    /**
     * Resets all four option backgrounds to themeblue and then marks the option numbered 1-4 in
     * themered; any other value leaves none marked.
     */
    public void setColor(int item)
    {
    	this.findViewById(R.id.ll1).setBackgroundResource(R.color.themeblue);
    	this.findViewById(R.id.ll2).setBackgroundResource(R.color.themeblue);
    	this.findViewById(R.id.ll3).setBackgroundResource(R.color.themeblue);
    	this.findViewById(R.id.ll4).setBackgroundResource(R.color.themeblue);
    	
    	switch(item)
        {
        case 1:
        	this.findViewById(R.id.ll1).setBackgroundResource(R.color.themered);
        	break;
        case 2:
        	this.findViewById(R.id.ll2).setBackgroundResource(R.color.themered);
        	break;
        case 3:
        	this.findViewById(R.id.ll3).setBackgroundResource(R.color.themered);
        	break;
        case 4:
        	this.findViewById(R.id.ll4).setBackgroundResource(R.color.themered);
        	break;
        }
    	
    }
    
    /**
     * Puts the questions, with their useranswer values, under "key" in a Bundle;
     * putParcelableArray needs QuestionData to be Parcelable. FLAG_ACTIVITY_NO_HISTORY keeps
     * ResultActivity out of the back stack once the user leaves it.
     */
    public void submitTest()
    {
    	Intent intent = new Intent(this, ResultActivity.class);
    	Bundle b = new Bundle();
		b.putParcelableArray("key",Qs);
		intent.putExtras(b);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
		System.out.println("BTN1 Pressed");
		startActivity(intent);
    }

	/**
	 * Navigation buttons move currentIndex and clear the highlights. Option taps store 1-4 in the
	 * current question's useranswer and compare it with answer. In every case updateUI then
	 * redraws the screen, and its setColor call paints the stored choice.
	 */
	@Override
	public void onClick(View v) {
		
		int isOpt = 0;
		boolean prevnext = false;
		switch (v.getId())
	    {
		case R.id.next:
			// With 10 questions, next stops at index 9 and prev stops at 0; prevnext is set even
			// when the index did not change.
			if (currentIndex < Qs.length - 1) 
	        	currentIndex++;
        	prevnext = true;
			break;
		case R.id.prev:
			if (currentIndex > 0)
	            currentIndex--;
        	prevnext = true;
			break;
		case R.id.submit:
			submitTest();
			break;
		case R.id.ll1:
			Qs[currentIndex].useranswer = 1;
			isOpt = 1;
			break;
		case R.id.ll2:
			Qs[currentIndex].useranswer = 2;
			isOpt = 2;
			break;
		case R.id.ll3:
			Qs[currentIndex].useranswer = 3;
			isOpt = 3;
			break;
		case R.id.ll4:
			Qs[currentIndex].useranswer = 4;
			isOpt = 4;
			break;
	    }
		
		if(prevnext)
		{
		this.findViewById(R.id.ll1).setBackgroundResource(R.color.themeblue);
    	this.findViewById(R.id.ll2).setBackgroundResource(R.color.themeblue);
    	this.findViewById(R.id.ll3).setBackgroundResource(R.color.themeblue);
    	this.findViewById(R.id.ll4).setBackgroundResource(R.color.themeblue);
		}
		
		// Cleared on every click so they describe only this tap; navigation and submit clicks
		// leave both at 0.
		colorGreen = 0;
		colorRed = 0;
		
		if(isOpt > 0 )
		{
			// A correct tap sets colorGreen to the tapped option and adds one to currentScore. A
			// wrong tap marks both options: with answer 3 and tap 2, colorGreen becomes 3 and
			// colorRed becomes 2.
			if(Qs[currentIndex].useranswer == Qs[currentIndex].answer)
			{
				System.out.println("Answer is correct");
				colorGreen = isOpt;
				currentScore++;
			}
			else
			{
				colorGreen = Qs[currentIndex].answer;
				colorRed   = isOpt;
			}
		}
		
		updateUI();
	}
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The layout must be set before findViewById is used for the action bar setup and the
	        // timer label.
	        setContentView(R.layout.activity_test);

	        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        
	        if (dbHelper == null) 
	        {
				// Opens the question database file "questiondb.sqlite"; onDestroy closes this
				// helper.
				dbHelper = new DatabaseHelper2(this.getBaseContext(),"questiondb.sqlite");
			}
			try 
			{
				// On IOException, Qs stays empty and totalQs stays 0.
				Qs = dbHelper.GetQuestionsFromDataBase(1,"");
				totalQs = Qs.length;

			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
	        timerTextView = (TextView) findViewById(R.id.timerTextView);
			// The 45-minute window starts at creation. onResume posts the countdown, so after a
			// pause it picks up again, still measuring from this moment.
			startTime = System.currentTimeMillis();
	    }
	 @Override
	    public void onPause() {
	        super.onPause();
	        timerHandler.removeCallbacks(timerRunnable);
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Closes the database helper opened in onCreate.
	        dbHelper.close();
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu, then hide all of its items.
	        getMenuInflater().inflate(R.menu.chapter, menu);
	        for(int i =0; i<menu.size(); i++)
	        {
	        	menu.getItem(i).setVisible(false);
	        }
	        // Returning true keeps the menu in place even though every item in it is hidden.
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle action bar item clicks here; Home/Up goes back.
	        int id = item.getItemId();

	        //noinspection SimplifiableIfStatement
	        if (id == R.id.action_settings) {
	            // The settings item is handled here with no action.
	            return true;
	        }
	        else
	        {
	        	 // android.R.id.home is the Up arrow enabled in onCreate through
	        	 // setDisplayHomeAsUpEnabled.
	        	 if (id == android.R.id.home) {
	        		 onBackPressed();
			            return true;
			        }
	        }

	        // Any other item falls through to the default handling.
	        return super.onOptionsItemSelected(item);
	    }


}
