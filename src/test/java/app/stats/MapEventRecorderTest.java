/*
 * Robolectric tests that drive MapEventRecorder against the application's CacheDao and then check
 * the ms rows it leaves and the events it reads back. readState reads a map's level, max level and
 * progress straight from ms, so the checks see stored columns rather than the recorder's own view.
 * The assertions expect a recorder to see only the events of its own map id, and expect a map with
 * no ms row to stay without one.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import app.database.CacheDao;
import app.database.MapState;

import eu.uvdb.game.europemap.TMApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapEventRecorderTest
{
    private final TMApplication mAppl = (TMApplication) RuntimeEnvironment.getApplication();
    private final CacheDao mDao = mAppl.getCacheDao();

    /**
     * Returns "level|max|progress", for example "1|1|0", or null when the map has no row.
     */
    private String readState(long pMapId)
    {
        try (Cursor lCursor = mDao.getDatabase().rawQuery(
                "SELECT ms_level || '|' || ms_max_level || '|' || ms_progress FROM ms WHERE _id = ?",
                new String[]{Long.toString(pMapId)}))
        {
            return lCursor.moveToFirst() ? lCursor.getString(0) : null;
        }
    }

    @Test
    public void eventsAreWrittenAndReadBack()
    {
        // The third constructor argument matters to syncProgress, as the last test shows.
        MapEventRecorder lRecorder = new MapEventRecorder(mAppl, 7, 3);
        lRecorder.logEvent01(7, 100, 1);
        lRecorder.logEvent01(7, 200, 2);
        // Two 01 events on map 7 give a count of 2.
        assertEquals(2, lRecorder.countEvents());

        lRecorder.logEvent02(300, 7, 3);
        lRecorder.logEvent05(300, 7, 3);
        lRecorder.logEvent06(7, 300, 9, 3);
        lRecorder.logEvent03(7, 11);
        lRecorder.logEvent04(7, 12);
        assertEquals(3, lRecorder.findEvent02().value);
        assertEquals(3, lRecorder.findEvent05().value);
        assertEquals(11, lRecorder.findEvent03().value);
        assertEquals(12, lRecorder.findEvent04().value);
        // The count stays 2 after events with codes 02 to 06, so those events are not counted.
        assertEquals(2, lRecorder.countEvents());

        MapEventRecorder lOther = new MapEventRecorder(mAppl, 8, 3);
        // A recorder for map 8 sees none of map 7's events: its count is 0 and its lookup gives
        // null.
        assertEquals(0, lOther.countEvents());
        assertNull(lOther.findEvent02());
    }

    @Test
    public void levelIsRaisedReplacedAndLowered()
    {
        // From a stored level of 4, setLevel(0) reads back 5, advanceLevel(9) gives 9 and
        // decrementLevel(0) gives 8.
        mDao.insertEntry(new MapState(7, 4));
        MapEventRecorder lRecorder = new MapEventRecorder(mAppl, 7, 3);
        List<Integer> lLevels = new ArrayList<>();
        lRecorder.setLevel(0);
        lLevels.add(lRecorder.getCurrentLevel());
        lRecorder.advanceLevel(9);
        lLevels.add(lRecorder.getCurrentLevel());
        lRecorder.decrementLevel(0);
        lLevels.add(lRecorder.getCurrentLevel());
        assertEquals(Arrays.asList(5, 9, 8), lLevels);

        mDao.insertEntry(new MapState(8, 0));
        // A stored level of 0 stays at 0 after decrementLevel.
        new MapEventRecorder(mAppl, 8, 3).decrementLevel(0);
        assertEquals(0, mDao.getEntryById(8).getLevel());

        // Map 9 has no ms row, so none of these calls changes anything: the current level reads 0
        // and no row is created.
        MapEventRecorder lNoState = new MapEventRecorder(mAppl, 9, 3);
        lNoState.setLevel(3);
        lNoState.advanceLevel(3);
        lNoState.decrementLevel(3);
        assertEquals(0, lNoState.getCurrentLevel());
        assertNull(mDao.getEntryById(9));
    }

    @Test
    public void syncWritesOnlyPastThresholdsAndRangeListsLevels()
    {
        mDao.insertEntry(new MapState(7, 1));
        mDao.insertEntry(new MapState(8, 5));
        mDao.insertEntry(new MapState(9, 9));
        for (long lMapId = 7; lMapId <= 8; lMapId++)
        {
            MapEventRecorder lRecorder = new MapEventRecorder(mAppl, lMapId, 3);
            lRecorder.logEvent01(lMapId, 100, 1);
            lRecorder.logEvent01(lMapId, 200, 2);
            // After the same two 01 events, map 7 gets max level 1 while map 8 keeps 0, as the
            // next two checks show.
            lRecorder.syncMaxLevel();
        }
        assertEquals("1|1|0", readState(7));
        assertEquals("5|0|0", readState(8));
        // Without a 05 event on map 8, syncProgress leaves its progress at 0.
        new MapEventRecorder(mAppl, 8, 3).syncProgress();
        assertEquals("5|0|0", readState(8));

        new MapEventRecorder(mAppl, 7, 3).logEvent05(300, 7, 3);
        // With 4 as the third argument, nothing is written; with 3, as at 882, progress becomes 1.
        new MapEventRecorder(mAppl, 7, 4).syncProgress();
        assertEquals("1|1|0", readState(7));
        new MapEventRecorder(mAppl, 7, 3).syncProgress();
        assertEquals("1|1|1", readState(7));

        // Levels 1, 5 and 9 against the range 2 to 9 keep maps 8 and 9, in id order, and the level
        // of 9 shows that the upper bound is inclusive.
        List lStates = new MapEventRecorder(mAppl, 7, 3).listRange(2, 9);
        assertEquals(2, lStates.size());
        assertEquals(8, ((MapState) lStates.get(0)).getId());
        assertEquals(9, ((MapState) lStates.get(1)).getId());
    }
}
