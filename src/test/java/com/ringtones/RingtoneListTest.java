/*
 * Robolectric tests of the launcher screen on three stored rows, with CallWS held back so that
 * only the stored lists show. They check the category order, which category opens first, and what
 * a click changes. items reads a ListView's adapter, so the tests compare plain lists of the shown
 * strings.
 */
package com.ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.database.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListTest {
    private RingtoneList activity;

    /** The items that a list shows, in order. */
    public static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        // Reads through the adapter rather than child views, so rows that are off screen count
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    @Before
    public void startOnStoredLists() {
        // CallWS waits in a paused executor, so the screen shows what is stored
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insert("1", "Melody", "Morning Raga", "210 KB", "Melody", "morning_raga.mp3");
        db.insert("2", "Devotional", "Temple Bells", "180 KB", "Devotional", "temple_bells.mp3");
        db.insert("3", "Melody", "Evening Flute", "250 KB", "Melody", "evening_flute.mp3");
        // setup runs the activity through onCreate and onResume, so both lists are filled before
        // any test body starts.
        activity = Robolectric.buildActivity(RingtoneList.class).setup().get();
    }

    @Test
    public void startShowsSortedCategoriesAndTheFirstOnesRingtones() {
        // Devotional sorts before Melody even though Melody was stored first, and only the first
        // category's ringtone shows.
        assertEquals(List.of("Devotional", "Melody"),
                items(activity.findViewById(R.id.list_slidermenu)));
        assertEquals(List.of("Temple Bells"), items(activity.findViewById(R.id.list_ringtones)));
        assertEquals("Devotional", activity.getTitle().toString());
        // CallWS has started: its progress dialog shows
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clickOnCategoryShowsItsRingtonesInIdOrder() {
        ListView categories = activity.findViewById(R.id.list_slidermenu);
        // performItemClick(1) fires the click listener for row 1, which is Melody in the sorted
        // list.
        shadowOf(categories).performItemClick(1);

        // Melody's rows have ids 1 and 3, and they show in that order, skipping the Devotional row
        // between them.
        assertEquals(List.of("Morning Raga", "Evening Flute"),
                items(activity.findViewById(R.id.list_ringtones)));
        assertEquals("Melody", activity.getTitle().toString());
        // The click also marks row 1 as checked, through setItemChecked.
        assertEquals(1, categories.getCheckedItemPosition());
    }
}
