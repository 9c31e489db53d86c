/*
 * Shows the outcome of a quiz. onCreate reads the answered questions from the intent's "key"
 * Parcelable array, counts those whose useranswer equals answer, shows pass or fail with the
 * score, and fills a list with one row per question through SpecialAdapter. Each row marks its
 * question correct or incorrect and shows the question and the correct choice, plus the user's
 * choice when that pick was wrong. Any text or image marked "-999" is hidden. The restart button
 * starts TestActivity and the main-menu button goes back.
 */
package uk.prisavik.uk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ResultActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Rebuilt from the intent extra in onCreate; SpecialAdapter is given this same array.
     */
    QuestionData[] Qs;
    ListView listView;
    TextView result, resultscore;
    InterstitialAd mInterstitialAd;
    /**
     * Number of questions whose pick matches the answer, counted once in onCreate.
     */
    int score = 0;

    /**
     * Starts an asynchronous ad load; it runs at setup and again when a shown ad closes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Shows the ad only when isFull returns 0, SetAdCount returns 0 and the ad has finished
     * loading.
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

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });


        requestNewInterstitial();

        // Neither getExtras nor the array is checked for null, so the starting intent must carry a
        // Parcelable array under "key".
        Parcelable[] Ps = this.getIntent().getExtras().getParcelableArray("key");
        System.out.println(" Length is  " + Ps.length);
        Qs = new QuestionData[Ps.length];
        for (int i = 0; i < Ps.length; i++) {
            // Each element must be a QuestionData rebuilt through QuestionData.CREATOR, or the
            // cast throws.
            Qs[i] = (QuestionData) Ps[i];
            // An unanswered question keeps useranswer 0, so it scores only if its stored answer is
            // also 0.
            if (Qs[i].answer == Qs[i].useranswer) {
                score++;
            }
        }

        result = (TextView) findViewById(R.id.resulttext);
        resultscore = (TextView) findViewById(R.id.resultcount);
        // The pass mark is a fixed count, not a share of the total: 18 of 20 passes, 17 of 20
        // fails, and 18 of 30 also passes.
        if (score >= 18) {
            result.setText("You Passed!");
        } else {
            result.setText("You Failed! Please try again");
        }
        // For example, "You scored 18 out of 20!".
        resultscore.setText("You scored " + score + " out of " + Qs.length + "!");

        final int CLICKABLES[] = {R.id.restart, R.id.mainmenu};

        for (int i : CLICKABLES) {
            findViewById(i).setOnClickListener(this);
        }

        ListView listView = (ListView) findViewById(R.id.list);

        listView.setTextFilterEnabled(true);


        SpecialAdapter SpAdapter = new SpecialAdapter(getBaseContext(), R.layout.list_item, Qs);

        listView.setAdapter(SpAdapter);
        listView.invalidate();
        showInterstitial();
    }

    /**
     * Turns each QuestionData into a list_item row. Inside it, getResources, getPackageName and
     * getBaseContext resolve to the enclosing activity, because ArrayAdapter has none of them.
     */
    public class SpecialAdapter extends ArrayAdapter {
        Context aContext;
        private LayoutInflater inflater1 = null;
        QuestionData[] Qs;

        SpecialAdapter(Context context, int textViewResourceId, QuestionData[] QS) {
            super(context, textViewResourceId, QS);
            Qs = QS;
            aContext = context;
            inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println(" In Getview " + position);
            // A new row is inflated on every call and convertView is ignored, so a row never
            // inherits GONE settings made for another question.
            View view = inflater1.inflate(R.layout.list_item, null);
            view.setMinimumHeight(12);
            TextView tx1 = (TextView) view.findViewById(R.id.qcount);
            boolean correct = false;
            // Uses the same test as the score count in onCreate, so the row labels agree with the
            // score.
            if (Qs[position].answer == Qs[position].useranswer) {
                tx1.setText("Q" + (position + 1) + ": CORRECT");
                correct = true;
            } else {
                tx1.setText("Q" + (position + 1) + ": INCORRECT");
            }
            tx1 = (TextView) view.findViewById(R.id.qtext);
            tx1.setText(Qs[position].question);
            // "-999" marks missing text or image
            if (Qs[position].questionimage.toLowerCase().contains("-999")) {
                view.findViewById(R.id.qimage).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.qimage).setVisibility(View.VISIBLE);
                int resId = getResources().getIdentifier(Qs[position].questionimage.toLowerCase(), "drawable",
                        getPackageName());
                ImageView image = (ImageView) view.findViewById(R.id.qimage);
                Bitmap original = BitmapFactory.decodeResource(getBaseContext().getResources(), resId);
                // Scales to a width of 150 px with integer math: a 600x300 image becomes 150x75.
                Bitmap b = Bitmap.createScaledBitmap(original, 150, original.getHeight() * 150 / original.getWidth(), false);

                image.setImageResource(resId);

                image.setImageBitmap(b);
                System.out.println("IMAGE SIZE is " + image.getMeasuredHeight() + " " + image.getMeasuredWidth());
            }

            // The defaults are empty text and a "-999" image, so an answer number outside 1-4
            // leaves the text empty and the image hidden.
            String useranswerstr = "", answerstr = "";
            String useranswerimage = "-999", answerimage = "-999";
            switch (Qs[position].answer) {
                case 1:
                    answerstr = Qs[position].choice1;
                    answerimage = Qs[position].choice1image;
                    break;
                case 2:
                    answerstr = Qs[position].choice2;
                    answerimage = Qs[position].choice2image;
                    break;
                case 3:
                    answerstr = Qs[position].choice3;
                    answerimage = Qs[position].choice3image;
                    break;
                case 4:
                    answerstr = Qs[position].choice4;
                    answerimage = Qs[position].choice4image;
                    break;
            }

            switch (Qs[position].useranswer) {
                case 1:
                    useranswerstr = Qs[position].choice1;
                    useranswerimage = Qs[position].choice1image;
                    break;
                case 2:
                    useranswerstr = Qs[position].choice2;
                    useranswerimage = Qs[position].choice2image;
                    break;
                case 3:
                    useranswerstr = Qs[position].choice3;
                    useranswerimage = Qs[position].choice3image;
                    break;
                case 4:
                    useranswerstr = Qs[position].choice4;
                    useranswerimage = Qs[position].choice4image;
                    break;
            }
            tx1 = (TextView) view.findViewById(R.id.anstext);
            tx1.setText(answerstr);
            // The marker hides the text view itself, not just the image.
            if (answerstr.toLowerCase().contains("-999")) {
                tx1.setVisibility(View.GONE);
            }

            if (answerimage.toLowerCase().contains("-999")) {
                view.findViewById(R.id.ansimage).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.ansimage).setVisibility(View.VISIBLE);
                int resId = getResources().getIdentifier(answerimage.toLowerCase(), "drawable",
                        getPackageName());
                ImageView image = (ImageView) view.findViewById(R.id.ansimage);
                Bitmap original = BitmapFactory.decodeResource(getBaseContext().getResources(), resId);
                Bitmap b = Bitmap.createScaledBitmap(original, 150, original.getHeight() * 150 / original.getWidth(), false);

                image.setImageResource(resId);

                image.setImageBitmap(b);
                System.out.println("IMAGE SIZE is " + image.getMeasuredHeight() + " " + image.getMeasuredWidth());
            }

            // The user's pick is shown only when one was made (useranswer above 0) and it was
            // wrong. Rows that are correct or unanswered hide both user-answer views instead.
            if (Qs[position].useranswer > 0 && correct != true) {
                tx1 = (TextView) view.findViewById(R.id.useranstext);
                tx1.setText(useranswerstr);

                if (useranswerstr.toLowerCase().contains("-999")) {
                    tx1.setVisibility(View.GONE);
                }

                if (useranswerimage.toLowerCase().contains("-999")) {
                    view.findViewById(R.id.useransimage).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.useransimage).setVisibility(View.VISIBLE);
                    int resId = getResources().getIdentifier(useranswerimage.toLowerCase(), "drawable",
                            getPackageName());
                    ImageView image = (ImageView) view.findViewById(R.id.useransimage);
                    Bitmap original = BitmapFactory.decodeResource(getBaseContext().getResources(), resId);
                    Bitmap b = Bitmap.createScaledBitmap(original, 150, original.getHeight() * 150 / original.getWidth(), false);

                    image.setImageResource(resId);

                    image.setImageBitmap(b);
                    System.out.println("IMAGE SIZE is " + image.getMeasuredHeight() + " " + image.getMeasuredWidth());
                }
            } else {
                view.findViewById(R.id.useranswer).setVisibility(View.GONE);
                view.findViewById(R.id.useranswertop).setVisibility(View.GONE);
            }

            return view;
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

        if (id != R.id.action_settings) {
            if (id == android.R.id.home) {
                this.onBackPressed();
            } else {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restart:
                Intent i = new Intent(this, TestActivity.class);
                // With FLAG_ACTIVITY_NO_HISTORY, the started TestActivity is not kept in the back
                // stack once the user leaves it.
                i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                System.out.println("BTN1 Pressed");
                startActivity(i);
                break;

            case R.id.mainmenu:
                // The main-menu button behaves like the Back button.
                this.onBackPressed();
                break;
        }
    }
}
