/*
 * Follows the quiz flows from the main screen. They cover the chapter grid, practice questions
 * with instant right/wrong colouring, and the timed 24-question mock test with its submission.
 * They also cover the result screen's score and per-question list. start() checks that each
 * launched Intent names the expected activity before building it, so each chain of screens is
 * followed as the app launched it. Answers travel between screens as a QuestionData array under
 * the extra "key".
 */
package uk.prisavik.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * This fails early if a click launched a different screen than the test expected.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The result is null if the click started no activity.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The cast assumes the answer row's background is a plain colour and fails on any other
     * drawable.
     */
    private static int colour(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * The colour resource is resolved to its int value so it can be compared with the drawable's
     * colour.
     */
    private static int res(int colour) {
        return RuntimeEnvironment.getApplication().getResources().getColor(colour);
    }

    private static Intent questionsFor(String chapter) {
        return new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("Chapter", chapter);
    }

    private static TestActivity mockTest() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent intent = click(main, R.id.mocktest);
        // The mock test is launched with FLAG_ACTIVITY_NO_HISTORY.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        return start(TestActivity.class, intent);
    }

    /**
     * The array extra comes back as Parcelable[], so each element is cast back to QuestionData one
     * by one.
     */
    private static QuestionData[] submitted(Intent result) {
        Parcelable[] ps = result.getParcelableArrayExtra("key");
        QuestionData[] qs = new QuestionData[ps.length];
        for (int i = 0; i < ps.length; i++) {
            qs[i] = (QuestionData) ps[i];
        }
        return qs;
    }

    @Test
    public void chapterGridListsChaptersAndOpensOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ChapterActivity chapters = start(ChapterActivity.class, click(main, R.id.practice));
        GridView grid = (GridView) chapters.findViewById(R.id.gridView1);
        assertEquals(5, grid.getAdapter().getCount());

        View first = grid.getAdapter().getView(0, null, grid);
        View second = grid.getAdapter().getView(1, null, grid);
        // The tile shows the chapter name in capitals and its question count. Here it is 10 for
        // the first chapter and 8 for the second, and neighbouring tiles use different colours.
        assertEquals("VALUES AND PRINCIPLES", text(first, R.id.grid_text1));
        assertEquals("10 Questions", text(first, R.id.grid_text2));
        assertEquals("8 Questions", text(second, R.id.grid_text2));
        assertNotEquals(((ColorDrawable) first.getBackground()).getColor(),
                ((ColorDrawable) second.getBackground()).getColor());

        // Tapping tile 1 opens QuestionActivity with that chapter's name under the "Chapter"
        // extra.
        grid.performItemClick(second, 1, 1);
        Intent intent = shadowOf(chapters).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("What is the UK", intent.getStringExtra("Chapter"));
    }

    @Test
    public void quizMenusAreHiddenAndUpGoesBack() {
        ChapterActivity chapters = Robolectric.setupActivity(ChapterActivity.class);
        Menu menu = new RoboMenu(chapters);
        chapters.onCreateOptionsMenu(menu);
        // The only menu item is hidden, and Home is handled by finishing the screen.
        assertFalse(menu.getItem(0).isVisible());
        assertTrue(chapters.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(chapters.isFinishing());
    }

    @Test
    public void practiceMarksChoicesAndStopsAtTheEnds() {
        // "A modern society" has 10 questions, and its first one shows an image 350 pixels wide.
        QuestionActivity quiz = start(QuestionActivity.class, questionsFor("A modern society"));
        assertEquals("1 out of 10", text(quiz.getWindow().getDecorView(), R.id.count));
        assertEquals("Which flower do people wear for Remembrance Day, shown here?",
                text(quiz.getWindow().getDecorView(), R.id.qtext));
        ImageView image = (ImageView) quiz.findViewById(R.id.qimage);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(350, image.getDrawable().getIntrinsicWidth());

        // In practice mode a choice is marked at once: choice 2 turns green as the right answer,
        // then choice 1 turns red as wrong.
        quiz.findViewById(R.id.ll2).performClick();
        assertEquals(res(R.color.green), colour(quiz, R.id.ll2));
        quiz.findViewById(R.id.ll1).performClick();
        assertEquals(res(R.color.red), colour(quiz, R.id.ll1));

        // On question 1, prev stays on question 1 but still resets the row colours to themeblue.
        quiz.findViewById(R.id.prev).performClick();
        assertEquals("1 out of 10", text(quiz.getWindow().getDecorView(), R.id.count));
        assertEquals(res(R.color.themeblue), colour(quiz, R.id.ll1));
        // Ten clicks from question 1 make nine moves and one click at the end, which stops at 10.
        // Question 10 has no image.
        for (int i = 0; i < 10; i++) {
            quiz.findViewById(R.id.next).performClick();
        }
        assertEquals("10 out of 10", text(quiz.getWindow().getDecorView(), R.id.count));
        assertEquals(View.GONE, image.getVisibility());

        // An unknown chapter and a missing extra both show the sorry message and hide the answer
        // text.
        quiz = start(QuestionActivity.class, questionsFor("No such chapter"));
        assertEquals(" Sorry! No Questions in this category yet", text(quiz.getWindow().getDecorView(), R.id.qtext));
        assertEquals(View.GONE, quiz.findViewById(R.id.a1text).getVisibility());
        quiz = Robolectric.setupActivity(QuestionActivity.class);
        assertEquals(" Sorry! No Questions in this category yet", text(quiz.getWindow().getDecorView(), R.id.qtext));
    }

    @Test
    public void mockTestMarksAnswersAndSubmitsThem() {
        TestActivity test = mockTest();
        View screen = test.getWindow().getDecorView();
        // The timer starts at 45:00. The pattern also allows 44:5x in case some seconds pass
        // before the read.
        assertTrue(text(screen, R.id.timerTextView).matches("Time Remaining: (45:00|44:5\\d)"));
        assertEquals("1 out of 24", text(screen, R.id.count));

        // In the mock test, themered marks the selected answer, not whether it is right.
        test.findViewById(R.id.ll2).performClick();
        assertEquals(res(R.color.themered), colour(test, R.id.ll2));
        test.findViewById(R.id.next).performClick();
        assertEquals("2 out of 24", text(screen, R.id.count));
        assertEquals(res(R.color.themeblue), colour(test, R.id.ll2));
        test.findViewById(R.id.prev).performClick();
        // Going back to question 1 restores its selection, so each question keeps the answer
        // chosen for it.
        assertEquals(res(R.color.themered), colour(test, R.id.ll2));

        Intent result = click(test, R.id.submit);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        QuestionData[] qs = submitted(result);
        Set<Integer> ids = new HashSet<>();
        for (QuestionData q : qs) {
            ids.add(q.id);
        }
        assertEquals(24, ids.size());
        // Clicking row ll2 is stored as useranswer 2, so the row number is the 1-based answer
        // number.
        assertEquals(2, qs[0].useranswer);
    }

    @Test
    public void mockTestSubmitsWhenTimeRunsOutAfterAPause() {
        // The screen is paused and resumed, then startTime is moved back 46 minutes, past the
        // 45-minute limit. Idling 500 ms lets the timer's next check run, and it submits by
        // itself.
        TestActivity test = Robolectric.buildActivity(TestActivity.class,
                click(Robolectric.setupActivity(MainActivity.class), R.id.mocktest)).setup().pause().resume().get();
        test.startTime -= 46 * 60 * 1000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(24, submitted(result).length);
    }

    private static ResultActivity resultWith(int right) {
        Intent intent = click(mockTest(), R.id.submit);
        QuestionData[] qs = submitted(intent);
        for (int i = 0; i < qs.length; i++) {
            // The first `right` answers are made correct and the rest wrong. answer % 4 + 1 maps
            // 1→2, 2→3, 3→4 and 4→1, so it never equals the answer.
            qs[i].useranswer = i < right ? qs[i].answer : qs[i].answer % 4 + 1;
        }
        intent.putExtra("key", qs);
        return start(ResultActivity.class, intent);
    }

    @Test
    public void resultsScoreAndListEachQuestion() {
        // 17 of 24 fails and 18 passes, so the pass mark is 18.
        ResultActivity failed = resultWith(17);
        assertEquals("You Failed! Please try again", text(failed.getWindow().getDecorView(), R.id.resulttext));
        assertEquals("You scored 17 out of 24!", text(failed.getWindow().getDecorView(), R.id.resultcount));

        ResultActivity passed = resultWith(18);
        assertEquals("You Passed!", text(passed.getWindow().getDecorView(), R.id.resulttext));
        ListView list = (ListView) passed.findViewById(R.id.list);
        // Row 0 is correct, and its user-answer line is hidden. Row 23 is wrong, because 23 is not
        // below 18, so it shows both answers.
        View right = list.getAdapter().getView(0, null, list);
        assertEquals("Q1: CORRECT", text(right, R.id.qcount));
        assertEquals(View.GONE, right.findViewById(R.id.useranswer).getVisibility());
        View wrong = list.getAdapter().getView(23, null, list);
        assertEquals("Q24: INCORRECT", text(wrong, R.id.qcount));
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.useranswer).getVisibility());
        QuestionData q = (QuestionData) list.getAdapter().getItem(23);
        String[] choices = {q.choice1, q.choice2, q.choice3, q.choice4};
        // Answers are 1-based indexes into choice1 to choice4.
        assertEquals(choices[q.answer - 1], text(wrong, R.id.anstext));
        assertEquals(choices[q.useranswer - 1], text(wrong, R.id.useranstext));

        // Restart opens a new mock test with NO_HISTORY, and the main-menu button finishes the
        // result screen.
        Intent restart = click(passed, R.id.restart);
        assertEquals(TestActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        passed.findViewById(R.id.mainmenu).performClick();
        assertTrue(passed.isFinishing());
    }
}
