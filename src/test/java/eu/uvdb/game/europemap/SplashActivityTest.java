/*
 * Launches the activity the manifest names as launcher, waits until the background loader has
 * opened the database and the splash has begun finishing, then prints and checks the database
 * version and the six game tables.
 */
package eu.uvdb.game.europemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import app.database.CacheDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, from the manifest's launcher activity; the README's start
 * command runs this test and shows what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    @Test
    public void launcherPreparesDatabaseAndCloses() throws Exception
    {
        Context lContext = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher, so the test follows the manifest instead of
        // naming SplashActivity.
        Intent lLaunch = lContext.getPackageManager().getLaunchIntentForPackage(lContext.getPackageName());
        Class<? extends Activity> lLauncher =
                Class.forName(lLaunch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume; onCreate starts the loader
        // thread.
        Activity lSplash = Robolectric.buildActivity(lLauncher, lLaunch).setup().get();
        // The loader thread tells the splash, which closes on the main thread.
        for (int i = 0; i < 1000 && !lSplash.isFinishing(); i++)
        {
            // Polls up to 1000 times at 10 ms each, about 10 seconds in all, before the checks
            // run.
            Thread.sleep(10);
            // finish is posted to the main looper, which Robolectric runs only when idle is
            // called.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // This call reuses the file the loader already opened and upgraded.
        SQLiteDatabase lDb = ((TMApplication) lSplash.getApplication()).getCacheDao().getDatabase();
        List<String> lTables = new ArrayList<>();
        try (Cursor lCursor = lDb.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' "
                + "AND name IN ('co', 'pr', 'ma', 'pc', 'ms', 'st') ORDER BY name", null))
        {
            while (lCursor.moveToNext())
            {
                lTables.add(lCursor.getString(0));
            }
        }
        System.out.println("Started " + lLauncher.getSimpleName() + ": database " + lDb.getPath()
                + " at version " + lDb.getVersion() + " with tables " + lTables
                + "; splash finished: " + lSplash.isFinishing());
        assertEquals(CacheDatabase.VERSION, lDb.getVersion());
        // Sorted by name, and limited by the query to the six game tables.
        assertEquals(Arrays.asList("co", "ma", "ms", "pc", "pr", "st"), lTables);
        // This holds only if the loader's notice reached the splash within the polling loop.
        assertTrue(lSplash.isFinishing());
    }
}
