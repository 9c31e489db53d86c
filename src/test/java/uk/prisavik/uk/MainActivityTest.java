/*
 * Tests the main screen: the list of 25 sections and how a row opens its section, the banner that
 * hides once the full-version flag is set, and the hidden menu item. It also covers the cookie
 * notice, the review prompt driven by window-focus gains, and the link to more apps in the store.
 * reviewAfterFourFocusGains feeds focus changes through the ActivityController and returns the
 * latest popup.
 */
package uk.prisavik.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each row view is built straight from the adapter with no layout pass, and its title is read
     * from R.id.word.
     */
    private static String rowTitle(ListView lv, int position) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.word)).getText().toString();
    }

    @Test
    public void listShowsSectionsAndOpensTheTappedOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView lv = (ListView) activity.findViewById(R.id.listView);
        ListAdapter adapter = lv.getAdapter();

        // Positions run from 0 to 24, for the overview of chapter 1 through section 7 of chapter
        // 5.
        assertEquals(25, adapter.getCount());
        assertEquals("Chapter 1 - Overview : The values and principles of the UK", rowTitle(lv, 0));
        assertEquals("Chapter 5 : Section 7 : Your role in the community", rowTitle(lv, 24));

        // Tapping position 2 sends "3": the extra is the position plus one, as a string, which
        // matches DetailActivity's section numbers.
        lv.performItemClick(adapter.getView(2, null, lv), 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra(MainActivity.EXTRA_MESSAGE1));
    }

    @Test
    public void bannerShowsUntilTheFullVersionFlagIsSet() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // The activity already shown keeps its banner. Only an activity created after setFull
        // hides R.id.adView.
        SetAppPref.setFull(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void mainMenuInflatesWithItsItemsHidden() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        assertEquals(1, menu.size());
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
        // The only item is action_settings, and it is inflated hidden.
        assertFalse(menu.getItem(0).isVisible());
    }

    @Test
    public void cookieNoticeShowsOnEachStartUntilClosed() {
        Robolectric.setupActivity(MainActivity.class);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertEquals("Cookies", shadowOf(first).getTitle().toString());
        // dismiss() on its own does not stop the notice, so the next start shows a new dialog.
        first.dismiss();

        Robolectric.setupActivity(MainActivity.class);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first && second.isShowing());
        // The neutral button is what stops the notice. Idling the main looper lets the dismissal
        // finish before visibility is checked.
        second.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());

        // reset() clears the shadow's record of the last dialog, so null shows that the third
        // start opened no dialog at all.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Each of the four loop passes loses and then regains window focus, which counts as one gain.
     */
    private static PopupWindow reviewAfterFourFocusGains(ActivityController<MainActivity> controller) {
        for (int i = 0; i < 4; i++) {
            controller.windowFocusChanged(false).windowFocusChanged(true);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void reviewPromptCountsFocusGainsAndStopsAfterNever() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SetAppPref prefs = new SetAppPref(activity);
        // The counter starts at "0" and is "0" again once the popup shows, so reaching the prompt
        // resets it.
        prefs.SetTimes("0");

        PopupWindow popup = reviewAfterFourFocusGains(controller);
        assertTrue(popup.isShowing());
        assertEquals("0", prefs.GetTimes());
        // Yes closes the popup and opens this app's store page with a market: URI.
        popup.getContentView().findViewById(R.id.yesreview).performClick();
        assertFalse(popup.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=uk.prisavik.uk"), market.getData());

        // Four more gains bring the prompt back, so a yes answer does not stop future prompts.
        popup = reviewAfterFourFocusGains(controller);
        popup.getContentView().findViewById(R.id.neverreview).performClick();
        assertFalse(popup.isShowing());
        // Never stores "ON", and after that a further focus gain no longer moves the counter off
        // "0".
        assertEquals("ON", prefs.GetNever());
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals("0", prefs.GetTimes());
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.linkapps).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The more-apps link opens a different store id from the app's own.
        assertEquals(Uri.parse("market://details?id=com.prisavik.uk"), market.getData());
    }
}
