/*
 * Drives the page screen, which is opened with a section number in an Intent extra. The tests
 * check the title and text it loads and step through the book with the next/previous pairs. They
 * also cover the page flag and the info, share and handbook-link actions. open() builds and sets
 * up a new activity on each call, so reopening shows whatever flag state was saved.
 */
package uk.prisavik.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The section travels as a string under MainActivity.EXTRA_MESSAGE1. setup() runs the activity
     * through create, start and resume before it is returned.
     */
    private static DetailActivity open(String section) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(MainActivity.EXTRA_MESSAGE1, section);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This clicks a button and returns the title that is shown afterwards, so each step checks
     * where navigation landed.
     */
    private static String titleAfter(DetailActivity activity, int button) {
        activity.findViewById(button).performClick();
        return text(activity, R.id.title);
    }

    @Test
    public void sectionShowsItsTextAndStepsWithinTheBook() {
        DetailActivity activity = open("2");
        assertEquals("Chapter 1 : Section 1 : The values and principles of the UK", text(activity, R.id.title));
        String page = text(activity, R.id.page);
        assertTrue(page.startsWith("The fundamental principles of British life"));
        // The shown text must contain real line breaks and no backslash character. Section 21 must
        // also contain a tab.
        assertTrue(page.contains("\n") && !page.contains("\\"));
        assertTrue(text(open("21"), R.id.page).contains("\t"));

        // From section 2, bnext and next each move one section on (to 3, then 4), and previous and
        // bprev each move one back. At section 1, the overview page, one more bprev stays put.
        assertEquals("Chapter 1 : Section 2 : Becoming a permanent resident", titleAfter(activity, R.id.bnext));
        assertEquals("Chapter 1 : Section 3 : Taking the Life in the UK test", titleAfter(activity, R.id.next));
        assertEquals("Chapter 1 : Section 2 : Becoming a permanent resident", titleAfter(activity, R.id.previous));
        assertEquals("Chapter 1 : Section 1 : The values and principles of the UK", titleAfter(activity, R.id.bprev));
        assertEquals("Chapter 1 - Overview : The values and principles of the UK", titleAfter(activity, R.id.previous));
        assertEquals("Chapter 1 - Overview : The values and principles of the UK", titleAfter(activity, R.id.bprev));

        activity = open("25");
        // Section 25 is the last one, so next and bnext both stay on it.
        assertEquals("Chapter 5 : Section 7 : Your role in the community", titleAfter(activity, R.id.next));
        assertEquals("Chapter 5 : Section 7 : Your role in the community", titleAfter(activity, R.id.bnext));
    }

    @Test
    public void flagIsSavedAndReadBack() {
        DetailActivity activity = open("7");
        // An unflagged page shows the green flag, and clicking it swaps to the red one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gflag).getVisibility());
        activity.findViewById(R.id.gflag).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rflag).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gflag).getVisibility());

        // Reopening section 7 shows red, which proves the flag was stored rather than only drawn.
        activity = open("7");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rflag).getVisibility());
        activity.findViewById(R.id.rflag).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gflag).getVisibility());
        // After the red flag is cleared, a fresh screen for section 7 hides the red flag again.
        assertEquals(View.GONE, open("7").findViewById(R.id.rflag).getVisibility());
    }

    @Test
    public void infoShareAndHandbookLink() {
        DetailActivity activity = open("1");
        activity.findViewById(R.id.binfo).performClick();
        // The info window is a PopupWindow, so it is found through the application shadow's latest
        // popup.
        PopupWindow info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(info.isShowing());
        info.getContentView().findViewById(R.id.closeinfo).performClick();
        assertFalse(info.isShowing());

        activity.findViewById(R.id.bshare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must contain the app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=uk.prisavik.uk"));

        activity.findViewById(R.id.title2).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Tapping the second title opens the handbook's web page with ACTION_VIEW.
        assertEquals(Uri.parse("http://www.tsoshop.co.uk/bookstore.asp?FO=1240167"), link.getData());
    }
}
