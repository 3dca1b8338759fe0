package eu.uvdb.game.europemap;

import android.app.Activity;
import android.os.Bundle;

import app.database.CacheDao;

/**
 * Launcher screen: prepares the database in the background, then closes; the game's other
 * screens are not part of this code.
 */
public class SplashActivity extends Activity
{
    @Override
    protected void onCreate(Bundle pSavedInstanceState)
    {
        super.onCreate(pSavedInstanceState);
        new Loader(this).start();
    }

    /**
     * Called on the loader's thread when the database is ready.
     */
    void onDatabaseReady()
    {
        runOnUiThread(this::finish);
    }

    /**
     * Background thread that opens the database through the application's DAO.
     */
    public static class Loader extends Thread
    {
        /**
         * Told by the DAO that the database is ready.
         */
        public interface Listener
        {
            void onDatabaseReady();
        }

        private final SplashActivity mActivity;

        public Loader(SplashActivity pActivity)
        {
            mActivity = pActivity;
        }

        @Override
        public void run()
        {
            CacheDao lDb = ((TMApplication) mActivity.getApplication()).getCacheDao();
            // The splash stands for itself here: a class cannot implement a type nested in it.
            Listener lListener = mActivity::onDatabaseReady;
            lDb.addListener(lListener);
            lDb.getDatabase();
            lDb.removeListener(lListener);
        }
    }
}
