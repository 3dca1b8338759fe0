package eu.uvdb.game.europemap;

import android.app.Application;

import app.database.CacheDao;
import app.database.CacheDatabase;

/**
 * The game's application: it holds the one data-access object of the game.
 */
public class TMApplication extends Application
{
    private CacheDao mCacheDao;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mCacheDao = new CacheDatabase(this);
    }

    public CacheDao getCacheDao()
    {
        return mCacheDao;
    }
}
