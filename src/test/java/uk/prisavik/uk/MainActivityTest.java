package uk.prisavik.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String rowTitle(ListView lv, int position) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.word)).getText().toString();
    }

    @Test
    public void listShowsSectionsAndOpensTheTappedOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView lv = (ListView) activity.findViewById(R.id.listView);
        ListAdapter adapter = lv.getAdapter();

        assertEquals(25, adapter.getCount());
        assertEquals("Chapter 1 - Overview : The values and principles of the UK", rowTitle(lv, 0));
        assertEquals("Chapter 5 : Section 7 : Your role in the community", rowTitle(lv, 24));

        lv.performItemClick(adapter.getView(2, null, lv), 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra(MainActivity.EXTRA_MESSAGE1));
    }

    @Test
    public void bannerShowsUntilTheFullVersionFlagIsSet() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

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
        assertFalse(menu.getItem(0).isVisible());
    }
}
