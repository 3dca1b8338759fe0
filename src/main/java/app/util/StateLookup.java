package app.util;

import app.database.MapState;

import eu.uvdb.game.europemap.TMApplication;

public abstract class StateLookup
{
    /**
     * @return the MapState of the given map, or null if it has none.
     */
    public static MapState findMapState(TMApplication pAppl, long pMapId)
    {
        return pAppl.getCacheDao().getEntryById(pMapId);
    }
}
