/*
 * Runs one multiple-choice quiz for a chapter. onCreate loads that chapter's questions into Qs
 * through DatabaseHelper2. onResume sets up the ads, draws the current question with updateUI and
 * routes taps on the four answer rows and the prev/next buttons to onClick. onClick either moves
 * currentIndex or records the tapped option in that question's useranswer, paints the tapped row
 * green or red, and redraws. Each QuestionData object keeps the user's pick, so a choice stays
 * with its question while the user moves back and forth.
 */
package uk.prisavik.uk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.IOException;

public class QuestionActivity extends ActionBarActivity implements View.OnClickListener
{
    /**
     * Created only in onCreate, and only when the intent carries extras; onDestroy closes it only
     * if it was created.
     */
    private DatabaseHelper2 dbHelper = null;
    /**
     * Intent extra key under which the caller passes the chapter value that selects which
     * questions are loaded.
     */
    public static final String EXTRA_MESSAGE = "Chapter";
    /**
     * Stays empty when onCreate gets no extras or the database read throws, so updateUI shows the
     * "no questions" screen.
     */
    private QuestionData[] Qs = new QuestionData[0];
    /**
     * Index into Qs of the question on screen; prev and next keep it between 0 and Qs.length - 1.
     */
    private int currentIndex=0;
    /**
     * Grows by one for each tap on a row that matches the stored answer, so tapping the right row
     * twice on one question adds two.
     */
    private int currentScore=0;
    /**
     * Copied from Qs.length only after a successful load; updateUI treats zero or less as having
     * no questions.
     */
    private int totalQs = 0;
    InterstitialAd mInterstitialAd;
    /**
     * Reset on every tap, then set to the wrongly tapped option number (1-4), or left at 0 when
     * the tap was right or was prev/next.
     */
    int colorRed = 0;
    /**
     * Reset on every tap, then set to the tapped option when it was right, to the stored answer
     * when it was wrong, or left at 0 for prev/next.
     */
    int colorGreen = 0;
    /**
     * Starts an asynchronous load of an interstitial; it runs at setup and again after each shown
     * ad closes, so a fresh one can be ready for the next showInterstitial.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Shows the interstitial only when SetAppPref.isFull returns 0, SetAdCount returns 0 and the
     * ad has finished loading; otherwise it does nothing.
     */
    private void showInterstitial() {

        SetAppPref p = new SetAppPref(this);
        if (p.isFull(this) == 0) {
            if (p.SetAdCount() == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }
    }


    /**
     * Redraws the counter, question and four choices for Qs[currentIndex]. It never touches the
     * row backgrounds, so colors set by onClick survive the redraw. The counter is one-based:
     * index 2 of 10 questions shows "3 out of 10".
     */
    public void updateUI() {
        TextView TV = (TextView)findViewById(R.id.count);
        TV.setText(""+(currentIndex+1)+" out of "+Qs.length);
        // With no questions, every image and choice view is hidden and only the message is left.
        if(totalQs<=0) {
            TextView question = (TextView)findViewById(R.id.qtext);
            question.setText(" Sorry! No Questions in this category yet");
            findViewById(R.id.qimage).setVisibility(View.GONE);
            findViewById(R.id.a1image).setVisibility(View.GONE);
            findViewById(R.id.a1text).setVisibility(View.GONE);
            findViewById(R.id.a2image).setVisibility(View.GONE);
            findViewById(R.id.a2text).setVisibility(View.GONE);
            findViewById(R.id.a3image).setVisibility(View.GONE);
            findViewById(R.id.a3text).setVisibility(View.GONE);
            findViewById(R.id.a4image).setVisibility(View.GONE);
            findViewById(R.id.a4text).setVisibility(View.GONE);
        }
        else if(totalQs>0) {
            TextView question = (TextView)findViewById(R.id.qtext);
            question.setText(Qs[currentIndex].question);
            System.out.println(" Qs[currentIndex].question  is "+Qs[currentIndex].question);
            // "-999" marks a question or choice without an image
            if(Qs[currentIndex].questionimage.toLowerCase().contains("-999")) {
                findViewById(R.id.qimage).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.qimage).setVisibility(View.VISIBLE);
                // The name is lowercased and then looked up as a drawable resource of this
                // package.
                int resId = getResources().getIdentifier(Qs[currentIndex].questionimage.toLowerCase(), "drawable",
                        getPackageName());
                ImageView image = (ImageView) findViewById(R.id.qimage);
                Bitmap original = BitmapFactory.decodeResource(getBaseContext().getResources(), resId);
                // Scales to a fixed width of 350 px and keeps the aspect ratio with integer math:
                // a 700x400 image becomes 350x200.
                Bitmap b = Bitmap.createScaledBitmap(original, 350, original.getHeight() * 350 / original.getWidth(), false);

                image.setImageResource(resId);

                // Because it is set after setImageResource, the scaled bitmap is what the view
                // ends up showing.
                image.setImageBitmap(b);
                System.out.println("IMAGE SIZE is " + image.getMeasuredHeight() + " " + image.getMeasuredWidth());
            }
            TextView answer = (TextView)findViewById(R.id.a1text);
            answer.setText(Qs[currentIndex].choice1);
            System.out.println(" Qs[currentIndex].choice1 is "+Qs[currentIndex].choice1);
            // Choice images go in through setImageResource at their resource size, without the
            // scaling used for the question image.
            if(Qs[currentIndex].choice1image.toLowerCase().contains("-999")) {
                findViewById(R.id.a1image).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.a1image).setVisibility(View.VISIBLE);
                int resId = getResources().getIdentifier(Qs[currentIndex].choice1image.toLowerCase(), "drawable",
                        getPackageName());
                ImageView image = (ImageView) findViewById(R.id.a1image);
                image.setImageResource(resId);
            }
            answer = (TextView)findViewById(R.id.a2text);
            answer.setText(Qs[currentIndex].choice2);
            if(Qs[currentIndex].choice2image.toLowerCase().contains("-999")) {
                findViewById(R.id.a2image).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.a2image).setVisibility(View.VISIBLE);
                int resId = getResources().getIdentifier(Qs[currentIndex].choice2image.toLowerCase(), "drawable",
                        getPackageName());
                ImageView image = (ImageView) findViewById(R.id.a2image);
                image.setImageResource(resId);
            }
            answer = (TextView)findViewById(R.id.a3text);
            answer.setText(Qs[currentIndex].choice3);
            if(Qs[currentIndex].choice3image.toLowerCase().contains("-999")) {
                findViewById(R.id.a3image).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.a3image).setVisibility(View.VISIBLE);
                int resId = getResources().getIdentifier(Qs[currentIndex].choice3image.toLowerCase(), "drawable",
                        getPackageName());
                ImageView image = (ImageView) findViewById(R.id.a3image);
                image.setImageResource(resId);
            }
            answer = (TextView)findViewById(R.id.a4text);
            answer.setText(Qs[currentIndex].choice4);
            if(Qs[currentIndex].choice4image.toLowerCase().contains("-999")) {
                findViewById(R.id.a4image).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.a4image).setVisibility(View.VISIBLE);
                int resId = getResources().getIdentifier(Qs[currentIndex].choice4image.toLowerCase(), "drawable",
                        getPackageName());
                ImageView image = (ImageView) findViewById(R.id.a4image);
                image.setImageResource(resId);
            }
            System.out.println(" currentIndex  is "+currentIndex);
        }
    }



    /**
     * Rebuilds the interstitial and the banner each time the activity comes to the foreground,
     * then redraws and rewires the screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        // The banner is loaded only when isFull returns 0; otherwise it is hidden.
        PublisherAdView mPublisherAdView = (PublisherAdView)findViewById(R.id.adView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        if (SetAppPref.isFull(this) == 0) {
            mPublisherAdView.loadAd(adRequest);
        } else {
            mPublisherAdView.setVisibility(View.GONE);
        }
        // Drawing here rather than in onCreate means the current question is redrawn whenever the
        // activity returns.
        updateUI();

        // All six views share this activity as their listener; onClick tells them apart by view
        // id.
        final int CLICKABLES[] = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4,
                R.id.prev, R.id.next};

        for (int i : CLICKABLES) {
            findViewById(i).setOnClickListener(this);
        }

        // Resets every row to the theme color, clearing any red or green left from before the
        // pause.
        findViewById(R.id.ll1).setBackgroundResource(R.color.themeblue);
        findViewById(R.id.ll2).setBackgroundResource(R.color.themeblue);
        findViewById(R.id.ll3).setBackgroundResource(R.color.themeblue);
        findViewById(R.id.ll4).setBackgroundResource(R.color.themeblue);

        // The load requested above may not have finished yet; in that case isLoaded is false and
        // no ad shows.
        showInterstitial();
    }

    /**
     * Maps option 1-4 to rows ll1-ll4. Color 0 paints red and any other value paints green; an
     * item outside 1-4 changes nothing.
     */
    public void setColor(int item, int color) {
        switch (item) {
            case 1:
                if (color == 0) {
                    findViewById(R.id.ll1).setBackgroundResource(R.color.red);
                } else {
                    findViewById(R.id.ll1).setBackgroundResource(R.color.green);
                }
                break;

            case 2:
                if (color == 0) {
                    findViewById(R.id.ll2).setBackgroundResource(R.color.red);
                } else {
                    findViewById(R.id.ll2).setBackgroundResource(R.color.green);
                }
                break;

            case 3:
                if (color == 0) {
                    findViewById(R.id.ll3).setBackgroundResource(R.color.red);
                } else {
                    findViewById(R.id.ll3).setBackgroundResource(R.color.green);
                }
                break;

            case 4:
                if (color == 0) {
                    findViewById(R.id.ll4).setBackgroundResource(R.color.red);
                } else {
                    findViewById(R.id.ll4).setBackgroundResource(R.color.green);
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // isOpt takes the tapped option number 1-4 and stays 0 for prev/next; prevnext becomes 1
        // for either navigation button.
        int isOpt = 0;
        int prevnext=0;

        switch (view.getId())
        {
            case R.id.prev:
                // On the first question prev leaves the index at 0 but still counts as navigation,
                // so the row colors are cleared.
                if(currentIndex>0) {
                    --currentIndex;
                }
                prevnext=1;
                break;
            case R.id.next:
                // With 10 questions, next at index 9 stays at 9.
                if(currentIndex<Qs.length-1) {
                    ++currentIndex;
                }
                prevnext=1;
                break;
            case R.id.ll1:
                // Stored on the question object, so it overwrites any earlier pick and is still
                // there after navigating away and back.
                Qs[currentIndex].useranswer=1;
                isOpt = 1;
                break;
            case R.id.ll2:
                Qs[currentIndex].useranswer=2;
                isOpt = 2;
                break;
            case R.id.ll3:
                Qs[currentIndex].useranswer=3;
                isOpt = 3;
                break;
            case R.id.ll4:
                Qs[currentIndex].useranswer=4;
                isOpt = 4;
                break;

        }
        // Only navigation clears the colors. Further taps on the same question add to the colored
        // rows, so a wrong tap followed by a right one leaves one red row and one green row.
        if (prevnext == 1) {
            findViewById(R.id.ll1).setBackgroundResource(R.color.themeblue);
            findViewById(R.id.ll2).setBackgroundResource(R.color.themeblue);
            findViewById(R.id.ll3).setBackgroundResource(R.color.themeblue);
            findViewById(R.id.ll4).setBackgroundResource(R.color.themeblue);
        }
        colorGreen = 0;
        colorRed = 0;
        if(isOpt>0) {
            // Both values use the 1-4 numbering that matches rows ll1-ll4.
            if (Qs[currentIndex].useranswer == Qs[currentIndex].answer) {
                System.out.println("Answer is correct");
                colorGreen = isOpt;
                setColor(isOpt, 1);
                currentScore++;
            } else {
                // Only the tapped row is painted; the correct row is not colored, though its
                // number is kept in colorGreen.
                colorGreen = Qs[currentIndex].answer;
                colorRed = isOpt;
                setColor(isOpt, 0);
            }
        }

        updateUI();
    }


    /**
     * Runs before onResume, so Qs and totalQs are already in place when updateUI first draws.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();

        Bundle b = intent.getExtras();
        if(b!=null) {
            // The extra is cast to String and passed, together with 0, to
            // GetQuestionsFromDataBase.
            String j =(String) b.get(EXTRA_MESSAGE);
            System.out.println("Test Chapter " + j);
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper2(getBaseContext(), "questiondb.sqlite");
            }

            try {
                Qs = dbHelper.GetQuestionsFromDataBase(0,j);
                // Runs only when the read succeeds, so totalQs stays 0 after an IOException.
                totalQs = Qs.length;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, then hide all of its items.
        getMenuInflater().inflate(R.menu.chapter, menu);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button goes back.
        int id = item.getItemId();

        // action_settings is consumed without doing anything; the Home id goes back and every
        // other id is passed to the superclass.
        if (id != R.id.action_settings) {
            if (id == android.R.id.home) {
                this.onBackPressed();
            } else {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

}
