package app.stats;

import android.database.sqlite.SQLiteException;

import app.database.CacheDao;
import app.database.MapState;
import app.database.StatsRow;

import eu.uvdb.game.europemap.TMApplication;

import app.util.Clock;
import app.util.StateLookup;
import app.util.ValueFormatter;

import java.util.List;

/**
 * Records and reads the stats events of one map and updates the level of its MapState.
 */
public class MapEventRecorder
{

    private long mMapId;
    /**
     * Margin that event 05's value must reach in syncProgress.
     */
    private int mMarg;
    private TMApplication mAppl;

    /**
     * Constructor of class.
     *
     * @param pAppl  the application.
     * @param pMapId the studied map.
     * @param pMarg  the statistic margin.
     */
    public MapEventRecorder(TMApplication pAppl, long pMapId, int pMarg)
    {
        mAppl = pAppl;
        mMapId = pMapId;
        mMarg = pMarg;
    }

    /**
     * Records an event 02 to database.
     *
     * @param pTime        time value of event.
     * @param pMapId       map id value.
     * @param pRoundNumber map round number.
     */
    public void logEvent02(long pTime, long pMapId, long pRoundNumber)
    {
        // All failures are swallowed; the event is then simply not written.
        try
        {
            // The event number is the stored count plus one. countEvents gives 0 when there is no
            // 01 row or the query fails, so the first event gets 1.
            int lEventNumber = countEvents() + 1;
            CacheDao lDb = mAppl.getCacheDao();
            lDb.updateSummaries(new String[]{"02",
                    ValueFormatter.longToString(pMapId),
                    ValueFormatter.longToString(Clock.now()),
                    ValueFormatter.intToString(lEventNumber),
                    ValueFormatter.longToString(pTime),
                    ValueFormatter.longToString(pRoundNumber)});
        }
        catch (SQLiteException lEx)
        {
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Records an event 05 to database.
     *
     * @param pTime        time value of event.
     * @param pMapId       map id value.
     * @param pRoundNumber map round number.
     */
    public void logEvent05(long pTime, long pMapId, long pRoundNumber)
    {
        try
        {
            int lEventNumber = countEvents() + 1;
            CacheDao lDb = mAppl.getCacheDao();
            lDb.updateSummaries(new String[]{"05",
                    ValueFormatter.longToString(pMapId),
                    ValueFormatter.longToString(Clock.now()),
                    ValueFormatter.intToString(lEventNumber),
                    ValueFormatter.longToString(pTime),
                    ValueFormatter.longToString(pRoundNumber)});
        }
        catch (SQLiteException lEx)
        {
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Records an event 06 to database.
     *
     * @param pMapId       map id value.
     * @param pTime        time value of event.
     * @param pPlayerId    player id value.
     * @param pRoundNumber map round number.
     */
    public void logEvent06(long pMapId, long pTime, long pPlayerId, long pRoundNumber)
    {
        try
        {
            int lEventNumber = countEvents() + 1;
            CacheDao lDb = mAppl.getCacheDao();
            // Event 06 adds the player id before the round number.
            lDb.updateSummaries(new String[]{"06",
                    ValueFormatter.longToString(pMapId),
                    ValueFormatter.longToString(Clock.now()),
                    ValueFormatter.intToString(lEventNumber),
                    ValueFormatter.longToString(pTime),
                    ValueFormatter.longToString(pPlayerId),
                    ValueFormatter.longToString(pRoundNumber)});
        }
        catch (SQLiteException lEx)
        {
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Records an event 01 to database.
     *
     * @param pMapId       map id value.
     * @param pTime        time value of event.
     * @param pRoundNumber map round number.
     */
    public void logEvent01(long pMapId, long pTime, long pRoundNumber)
    {
        try
        {
            int lEventNumber = countEvents() + 1;
            CacheDao lDb = mAppl.getCacheDao();
            // The field order differs from events 02, 05 and 06: the given time and round come
            // before the clock value and the event number.
            lDb.updateSummaries(new String[]{"01",
                    ValueFormatter.longToString(pMapId),
                    ValueFormatter.longToString(pTime),
                    ValueFormatter.longToString(pRoundNumber),
                    ValueFormatter.longToString(Clock.now()),
                    ValueFormatter.intToString(lEventNumber)});
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Returns the level of the MapState of current map.
     *
     * @return the level, or 0 if there is no MapState.
     */
    public int getCurrentLevel()
    {
        MapState lSavedState = StateLookup.findMapState(mAppl, mMapId);
        // 0 stands both for a missing state and for a level of 0.
        return lSavedState != null ? lSavedState.getLevel() : 0;
    }

    /**
     * Find Event05 of current map.
     *
     * @return the event if it exists, otherwise returns null.
     */
    public StatsRow findEvent05()
    {
        // Also null when the query throws.
        StatsRow lEvent05 = null;
        try
        {
            CacheDao lDb = mAppl.getCacheDao();
            lEvent05 = lDb.querySummary(new String[]{"05", // fetch event 05
                    ValueFormatter.longToString(mMapId)
            });
        }
        catch (SQLiteException ex)
        {
        }
        catch (Exception ex)
        {
        }
        return lEvent05;
    }

    /**
     * Counts and returns the number of saved events of current map.
     *
     * @return number value.
     */
    public int countEvents()
    {
        try
        {
            CacheDao lDb = mAppl.getCacheDao();
            // The count is the value of this map's event 01 row. With no row, reading value
            // throws, and the method returns 0.
            StatsRow lEvent01 = lDb.querySummary(new String[]{"01", ValueFormatter.longToString(mMapId)});
            return lEvent01.value;
        }
        catch (SQLiteException ex)
        {
        }
        catch (Exception ex)
        {
        }
        return 0;
    }

    /**
     * Runs update 02 for the MapState when more events are saved than its level.
     */
    public void syncMaxLevel()
    {
        int lEventCount = countEvents();
        MapState lSavedState = StateLookup.findMapState(mAppl, mMapId);
        if (lSavedState != null)
        {
            // Runs only when the count exceeds the saved level; the update gets the state's id and
            // its current level.
            if (lEventCount > lSavedState.getLevel())
            {
                CacheDao lDb = mAppl.getCacheDao();
                lDb.updateEntries(new String[]{"02", ValueFormatter.longToString(lSavedState.getId()), ValueFormatter.intToString(lSavedState.getLevel())});
            }
        }
    }

    /**
     * Runs update 03 for the state when the value of Event05 has reached the statistic margin.
     */
    public void syncProgress()
    {
        int lEventCount = countEvents();
        findEvent03();
        StatsRow lEvent05 = findEvent05();
        // Nothing is updated when the map has no state.
        MapState lSavedState = StateLookup.findMapState(mAppl, mMapId);
        if (lSavedState != null)
        {
            if (lEvent05 != null && lEvent05.value >= mMarg)
            {
                CacheDao lDb = mAppl.getCacheDao();
                // The new value is count minus margin plus 2; e.g. 10 events with margin 3 give 10
                // - 3 + 2 = 9.
                lDb.updateEntries(new String[]{"03",
                        ValueFormatter.longToString(lSavedState.getId()),
                        ValueFormatter.intToString(lEventCount - mMarg + 2)
                });
            }
        }
    }

    /**
     * Records an event 04 with the given values.
     *
     * @param pMapId map id value.
     * @param pValue the value to log.
     */
    public void logEvent04(long pMapId, long pValue)
    {
        try
        {
            countEvents();
            CacheDao lDb = mAppl.getCacheDao();
            // Events 03 and 04 carry only the map id and the value, with no event number.
            lDb.updateSummaries(new String[]{"04", ValueFormatter.longToString(pMapId), ValueFormatter.longToString(pValue)});
        }
        catch (SQLiteException ex)
        {
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Records an event 03 with the given values.
     *
     * @param pMapId map id value.
     * @param pValue the value to log.
     */
    public void logEvent03(long pMapId, long pValue)
    {
        try
        {
            countEvents();
            CacheDao lDb = mAppl.getCacheDao();
            lDb.updateSummaries(new String[]{"03", ValueFormatter.longToString(pMapId), ValueFormatter.longToString(pValue)});
        }
        catch (SQLiteException ex)
        {
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Changes value of MapState level of current map.
     *
     * @param pValue the new level value of MapState; 0 raises the level by one.
     */
    public void setLevel(int pValue)
    {
        try
        {
            MapState lSavedState = StateLookup.findMapState(mAppl, mMapId);
            // Nothing happens when the map has no state.
            if (lSavedState != null)
            {
                // 0 means one above the current level, e.g. 4 becomes 5; any other value,
                // including a negative one, replaces the level.
                int lLev = pValue;
                if (lLev == 0)
                {
                    lLev = lSavedState.getLevel() + 1;
                }
                lSavedState.setLevel(lLev);
                CacheDao lDb = mAppl.getCacheDao();
                lDb.updateEntry(lSavedState);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Advances the level of current map.
     *
     * @param pValue the new level value of MapState; 0 raises the level by one.
     */
    public void advanceLevel(int pValue)
    {
        // Same steps as setLevel.
        try
        {
            MapState lSavedState = StateLookup.findMapState(mAppl, mMapId);
            if (lSavedState != null)
            {
                int lLev = pValue;
                if (lLev == 0)
                {
                    lLev = lSavedState.getLevel() + 1;
                }
                lSavedState.setLevel(lLev);
                CacheDao lDb = mAppl.getCacheDao();
                lDb.updateEntry(lSavedState);
            }
        }
        catch (Exception ex)
        {
        }

    }

    /**
     * Find Event03 of current map.
     *
     * @return the event if it exists, otherwise returns null.
     */
    public StatsRow findEvent03()
    {
        StatsRow lEvent03 = null;
        try
        {
            CacheDao lDb = mAppl.getCacheDao();
            lEvent03 = lDb.querySummary(new String[]{"03", // fetch event 03
                    ValueFormatter.longToString(mMapId)
            });
        }
        catch (SQLiteException ex)
        {
        }
        catch (Exception ex)
        {
        }
        return lEvent03;
    }

    /**
     * Decrement level of current map.
     *
     * @param pValue the new level value of MapState; 0 lowers the level by one, not under 0.
     */
    public void decrementLevel(int pValue)
    {
        try
        {
            MapState lSavedState = StateLookup.findMapState(mAppl, mMapId);
            if (lSavedState != null)
            {
                int lLev = pValue;
                if (lLev == 0)
                {
                    // Lowering stops at 0: level 3 becomes 2, and level 0 stays 0.
                    lLev = (lSavedState.getLevel() > 0) ? (lSavedState.getLevel() - 1) : 0;
                }
                lSavedState.setLevel(lLev);
                CacheDao lDb = mAppl.getCacheDao();
                lDb.updateEntry(lSavedState);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Find Event02 of current map.
     *
     * @return the event if it exists, otherwise returns null.
     */
    public StatsRow findEvent02()
    {
        StatsRow lEvent02 = null;
        try
        {
            CacheDao lDb = mAppl.getCacheDao();
            lEvent02 = lDb.querySummary(new String[]{"02", // fetch event 02
                    ValueFormatter.longToString(mMapId)
            });
        }
        catch (SQLiteException ex)
        {
        }
        catch (Exception ex)
        {
        }
        return lEvent02;
    }

    /**
     * Lists the MapStates of query 1031, whose level lies between the two given levels.
     *
     * @param pMinLevel the lowest level.
     * @param pMaxLevel the highest level.
     * @return the list of MapStates, or null if the query failed.
     */
    public List listRange(long pMinLevel, long pMaxLevel)
    {
        // Stays null when the query throws.
        List lRes = null;
        try
        {
            CacheDao lDb = mAppl.getCacheDao();
            lRes = lDb.queryEntries(
                    new String[]{
                            "1031",
                            ValueFormatter.longToString(pMinLevel),
                            ValueFormatter.longToString(pMaxLevel)
                    }
            );
        }
        catch (Exception ex)
        {
        }
        return lRes;
    }

    /**
     * Find Event04 of current map.
     *
     * @return the event if it exists, otherwise returns null.
     */
    public StatsRow findEvent04()
    {
        StatsRow lEvent04 = null;
        try
        {
            CacheDao lDb = mAppl.getCacheDao();
            lEvent04 = lDb.querySummary(new String[]{"04", // fetch event 04
                    ValueFormatter.longToString(mMapId)
            });
        }
        catch (SQLiteException ex)
        {
        }
        catch (Exception ex)
        {
        }
        return lEvent04;
    }

    /**
     * Description of object.
     *
     * @return String.
     */
    @Override
    public String toString()
    {
        return "MapId=" + mMapId;
    }


}
