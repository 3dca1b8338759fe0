/*
 * Robolectric tests of CacheDatabase on a real SQLite file. Two of them hand-build a version 1
 * file at the path SQLiteOpenHelper opens and check what a first open through the DAO makes of it;
 * the third checks how flags are decoded. The hand-built file is closed before the DAO opens it,
 * so the helper reads version 1 from it and runs onUpgrade from 1 to VERSION.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;

import eu.uvdb.game.europemap.TMApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheDatabaseTest
{
    private final TMApplication mAppl = (TMApplication) RuntimeEnvironment.getApplication();

    /**
     * The query must return at least one row; if it returns none, getString throws.
     */
    private static String readOne(SQLiteDatabase pDb, String pSql)
    {
        try (Cursor lCursor = pDb.rawQuery(pSql, null))
        {
            lCursor.moveToFirst();
            return lCursor.getString(0);
        }
    }

    private SQLiteDatabase createVersionOneDatabase()
    {
        // This is the file the application's helper opens, because it looks the name up with
        // getDatabasePath.
        File lFile = mAppl.getDatabasePath(CacheDatabase.NAME);
        // Makes sure the databases directory exists before openOrCreateDatabase creates the file
        // in it.
        lFile.getParentFile().mkdirs();
        SQLiteDatabase lOld = SQLiteDatabase.openOrCreateDatabase(lFile, null);
        lOld.execSQL("CREATE TABLE co (_id INTEGER PRIMARY KEY, co_code TEXT UNIQUE NOT NULL, "
                + "co_mode INTEGER NOT NULL, co_res_name TEXT NOT NULL)");
        lOld.execSQL("CREATE UNIQUE INDEX idx_co__co_code ON co (co_code ASC)");
        lOld.execSQL("CREATE TABLE pr (_id INTEGER PRIMARY KEY, pr_code TEXT UNIQUE NOT NULL, "
                + "co_id INTEGER NOT NULL, pr_mode INTEGER NOT NULL)");
        lOld.execSQL("CREATE UNIQUE INDEX idx_pr__pr_code ON pr (pr_code ASC)");
        lOld.execSQL("CREATE TABLE pc (_id INTEGER PRIMARY KEY, mc_id INTEGER NOT NULL, pr_id INTEGER NOT NULL)");
        lOld.execSQL("CREATE TABLE ma (_id INTEGER PRIMARY KEY, ma_name TEXT NOT NULL, ma_type INTEGER NOT NULL, "
                + "ma_dti DATETIME NOT NULL, ma_identyf INTEGER NOT NULL)");
        lOld.execSQL("CREATE UNIQUE INDEX idx_ma__ma_name ON ma (ma_name ASC)");
        // With this stored version, the next open through the helper counts as an upgrade from 1.
        lOld.setVersion(1);
        return lOld;
    }

    @Test
    public void opensVersionOneDatabaseAtVersion35()
    {
        SQLiteDatabase lOld = createVersionOneDatabase();
        lOld.execSQL("INSERT INTO co VALUES (1, 'L_MT', 0, 'd_malta')");
        lOld.execSQL("INSERT INTO pr VALUES (1, 'MT01', 1, 0)");
        lOld.execSQL("INSERT INTO pc VALUES (1, 2, 1)");
        lOld.execSQL("INSERT INTO ma VALUES (1, 'Europe', 3, '2020-01-01', 7)");
        lOld.close();

        // This first open through the DAO runs the whole upgrade.
        SQLiteDatabase lDb = mAppl.getCacheDao().getDatabase();

        assertEquals(CacheDatabase.VERSION, lDb.getVersion());
        // The upgrade is expected to turn res name d_malta into d_europe_malta, derive custom code
        // MT from L_MT and set ma_id to 0.
        assertEquals("d_europe_malta|MT|0", readOne(lDb, "SELECT co_res_name || '|' || co_custom_code || '|' || ma_id FROM co"));
        assertEquals("MT01", readOne(lDb, "SELECT pr_name FROM pr"));
        assertEquals("0", readOne(lDb, "SELECT pc_save_mc_id FROM pc"));
        assertEquals("1|0|0", readOne(lDb, "SELECT ma_mode || '|' || ma_round || '|' || ma_status FROM ma"));
        // ms and st are present because onUpgrade creates both tables.
        assertEquals("2", readOne(lDb, "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN ('ms', 'st')"));
    }

    @Test
    public void failedUpgradeStepKeepsOldVersion()
    {
        SQLiteDatabase lOld = createVersionOneDatabase();
        // Both codes give the custom code 'MT', so the unique index of the version 2 step fails.
        lOld.execSQL("INSERT INTO co VALUES (1, 'L_MT', 0, 'd_malta')");
        lOld.execSQL("INSERT INTO co VALUES (2, 'MT', 0, 'd_mt')");
        lOld.close();

        // The SQLiteException from the failing step reaches the caller of getDatabase, so no
        // listener is told.
        assertThrows(SQLiteException.class, () -> mAppl.getCacheDao().getDatabase());

        // Opening the file directly, read-only, bypasses the helper, so no new upgrade is
        // attempted.
        SQLiteDatabase lDb = SQLiteDatabase.openDatabase(mAppl.getDatabasePath(CacheDatabase.NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Still 1, because the helper writes the new version in the same transaction as the
        // upgrade steps.
        assertEquals(1, lDb.getVersion());
        lDb.close();
    }

    @Test
    public void getBitmapDecodesStoredFlag()
    {
        // A 4x2 image stored as PNG bytes becomes the flag blob of country 1.
        Bitmap lFlag = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream lPng = new ByteArrayOutputStream();
        lFlag.compress(Bitmap.CompressFormat.PNG, 100, lPng);
        SQLiteDatabase lDb = mAppl.getCacheDao().getDatabase();
        lDb.execSQL("INSERT INTO co (_id, co_code, co_mode, co_res_name, co_custom_name, co_custom_code, co_flag_file) "
                + "VALUES (1, 'L_MT', 0, 'm', 'MT', 'MT', ?)", new Object[]{lPng.toByteArray()});
        // Country 2 leaves co_flag_file out, and getBitmap is expected to return null for it.
        lDb.execSQL("INSERT INTO co (_id, co_code, co_mode, co_res_name, co_custom_name, co_custom_code) "
                + "VALUES (2, 'L_MK', 0, 'k', 'MK', 'MK')");
        CacheDao lDao = mAppl.getCacheDao();

        // Unscaled, the 8x8 request is ignored and the stored 4x2 size comes back.
        Bitmap lAsStored = lDao.getBitmap(1, 8, 8, false);
        Bitmap lScaled = lDao.getBitmap(1, 8, 8, true);

        assertEquals("4x2", lAsStored.getWidth() + "x" + lAsStored.getHeight());
        assertEquals("8x8", lScaled.getWidth() + "x" + lScaled.getHeight());
        assertNull(lDao.getBitmap(2, 8, 8, true));
        // Id 3 has no row at all, so the result is null.
        assertNull(lDao.getBitmap(3, 8, 8, true));
    }
}
