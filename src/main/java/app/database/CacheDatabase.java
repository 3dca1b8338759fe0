/*
 * Opens the game's SQLite file through SQLiteOpenHelper and serves the CacheDao calls that this
 * class backs: map-state rows in ms, stats rows in st and country flags in co. Every method that
 * touches data first calls getWritableDatabase, so whichever call comes first opens the file and
 * runs onCreate or onUpgrade before doing its own work. getDatabase opens the file the same way
 * and then tells each registered listener, which is how the splash loader learns the file is
 * ready. The remaining CacheDao methods throw UnsupportedOperationException.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import eu.uvdb.game.europemap.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's database and its one data-access object.
 */
public class CacheDatabase extends SQLiteOpenHelper implements CacheDao
{
    /**
     * File name inside the app's database directory; the tests reach the same file through
     * getDatabasePath with this name.
     */
    public static final String NAME = "europemap.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: an older file goes
     * through onUpgrade, and a newer one reaches SQLiteOpenHelper's default onDowngrade, which
     * throws because this class does not override it.
     */
    public static final int VERSION = 35;

    /**
     * Copy-on-write, so the loader thread can add or remove listeners while getDatabase walks the
     * list; the loop works over a snapshot.
     */
    private final List<SplashActivity.Loader.Listener> mListeners = new CopyOnWriteArrayList<>();

    public CacheDatabase(Context pContext)
    {
        // With a null cursor factory, default cursors are used; nothing is opened here, and the
        // file opens on the first getWritableDatabase call.
        super(pContext, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase pDb)
    {
        // Runs only when the file is new, with stored version 0.
        CountryTable.createSchema(pDb);
        ProvinceTable.createSchema(pDb);
        PlayerProvinceTable.createSchema(pDb);
        MapTable.createSchema(pDb);
        MapStateTable.createSchema(pDb);
        StatsTable.createSchema(pDb);
    }

    @Override
    public void onUpgrade(SQLiteDatabase pDb, int pOldVersion, int pNewVersion)
    {
        // These get both versions so each table can step forward from the old one;
        // SQLiteOpenHelper runs all of onUpgrade in one transaction, so if any step throws, the
        // file keeps its old version, as failedUpgradeStepKeepsOldVersion checks.
        CountryTable.upgradeSchema(pDb, pOldVersion, pNewVersion);
        ProvinceTable.upgradeSchema(pDb, pOldVersion, pNewVersion);
        PlayerProvinceTable.upgradeSchema(pDb, pOldVersion, pNewVersion);
        MapTable.upgradeSchema(pDb, pOldVersion, pNewVersion);
        // The two newer tables are created, not upgraded; IF NOT EXISTS leaves them as they are
        // when an older file already has them.
        MapStateTable.createSchema(pDb);
        StatsTable.createSchema(pDb);
    }

    @Override
    public void addListener(SplashActivity.Loader.Listener listener)
    {
        // The list does not check for duplicates: a listener added twice is told twice, and each
        // removeListener call takes away one of its copies.
        mListeners.add(listener);
    }

    @Override
    public void removeListener(SplashActivity.Loader.Listener listener)
    {
        mListeners.remove(listener);
    }

    @Override
    public SQLiteDatabase getDatabase()
    {
        // The file is opened first, so listeners hear only after onCreate or onUpgrade has
        // finished, and none is told if opening throws. They are told on every call, not only the
        // first, and on the caller's thread.
        SQLiteDatabase lDb = getWritableDatabase();
        for (SplashActivity.Loader.Listener lListener : mListeners)
        {
            lListener.onDatabaseReady();
        }
        return lDb;
    }

    @Override
    public MapState getEntryById(long id)
    {
        // A missing row gives null, not a default state; only ms_level is read, so the MapState
        // carries no max level or progress.
        try (Cursor lCursor = getWritableDatabase().rawQuery("SELECT ms_level FROM ms WHERE _id = ?",
                new String[]{Long.toString(id)}))
        {
            return lCursor.moveToFirst() ? new MapState(id, lCursor.getInt(0)) : null;
        }
    }

    @Override
    public long insertEntry(MapState entry)
    {
        ContentValues lValues = new ContentValues();
        lValues.put("_id", entry.getId());
        lValues.put("ms_level", entry.getLevel());
        // Returns the new row id, or -1 when the insert fails, for example when the _id is already
        // present; max level and progress take their column default of 0.
        return getWritableDatabase().insert("ms", null, lValues);
    }

    @Override
    public void updateEntry(MapState entry)
    {
        ContentValues lValues = new ContentValues();
        lValues.put("ms_level", entry.getLevel());
        // Changes only ms_level; if no row has this id, nothing is written and no row is created.
        getWritableDatabase().update("ms", lValues, "_id = ?", new String[]{Long.toString(entry.getId())});
    }

    /**
     * 02 (id, level) sets the max level of a map's state, 03 (id, value) its progress.
     */
    @Override
    public void updateEntries(String[] args)
    {
        // Any code other than 02 selects ms_progress. args[1] is the map id and args[2] the value,
        // so {"03", "7", "1"} sets ms_progress to 1 for map 7. The column name is put into the SQL
        // text, but it can only be one of these two fixed names.
        String lColumn = "02".equals(args[0]) ? "ms_max_level" : "ms_progress";
        // The binding order follows the placeholders: the value comes first, then the id.
        getWritableDatabase().execSQL("UPDATE ms SET " + lColumn + " = ? WHERE _id = ?", new Object[]{args[2], args[1]});
    }

    /**
     * 1031 (a, b) lists the states whose level lies between a and b, inclusive.
     */
    @Override
    public List queryEntries(String[] args)
    {
        // args[0] is not read. args[1] and args[2] are the low and high levels, bound as text,
        // which SQLite compares as numbers against the integer column. With bounds 2 and 9 over
        // levels 1, 5 and 9, the last two are kept, ordered by map id.
        List<MapState> lStates = new ArrayList<>();
        try (Cursor lCursor = getWritableDatabase().rawQuery(
                "SELECT _id, ms_level FROM ms WHERE ms_level BETWEEN ? AND ? ORDER BY _id", new String[]{args[1], args[2]}))
        {
            while (lCursor.moveToNext())
            {
                lStates.add(new MapState(lCursor.getLong(0), lCursor.getInt(1)));
            }
        }
        return lStates;
    }

    /**
     * Writes the stats event args[0] of a map, replacing its earlier row. The fields follow in
     * the order that MapEventRecorder gives for each code.
     */
    @Override
    public void updateSummaries(String[] args)
    {
        // code, map, dti, value, time, round, player
        String[] lRow;
        // Each branch maps args onto the seven columns. For 01, {code, map, a, b, c, d} becomes
        // dti c, value d, time a and round b. For 03 and 04, only args[2] is kept, as the value.
        // For 06, args[5] becomes the player and args[6] the round. Other codes take args[2..5] in
        // column order. The player is "0" except for 06.
        switch (args[0])
        {
            case "01":
                lRow = new String[]{args[0], args[1], args[4], args[5], args[2], args[3], "0"};
                break;
            case "03":
            case "04":
                lRow = new String[]{args[0], args[1], "0", args[2], "0", "0", "0"};
                break;
            case "06":
                lRow = new String[]{args[0], args[1], args[2], args[3], args[4], args[6], args[5]};
                break;
            default:
                lRow = new String[]{args[0], args[1], args[2], args[3], args[4], args[5], "0"};
                break;
        }
        // Because of the unique index on (st_code, ma_id), a second write with the same code and
        // map deletes the old row and inserts this one.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO st "
                + "(st_code, ma_id, st_dti, st_value, st_time, st_round, st_player) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)", lRow);
    }

    /**
     * @return the event args[0] of map args[1], or null if there is none.
     */
    @Override
    public StatsRow querySummary(String[] args)
    {
        // The unique index on code and map lets at most one row match; if none matches, the result
        // is null.
        try (Cursor lCursor = getWritableDatabase().rawQuery(
                "SELECT st_value FROM st WHERE st_code = ? AND ma_id = ?", new String[]{args[0], args[1]}))
        {
            if (!lCursor.moveToFirst())
            {
                return null;
            }
            StatsRow lRow = new StatsRow();
            lRow.value = lCursor.getInt(0);
            return lRow;
        }
    }

    /**
     * Decodes the stored flag of country id, scaled to width x height when scale is true.
     */
    @Override
    public Bitmap getBitmap(long id, int width, int height, boolean scale)
    {
        byte[] lFile;
        try (Cursor lCursor = getWritableDatabase().rawQuery("SELECT co_flag_file FROM co WHERE _id = ?",
                new String[]{Long.toString(id)}))
        {
            // A missing country row and a row without a flag both give null.
            if (!lCursor.moveToFirst() || lCursor.isNull(0))
            {
                return null;
            }
            lFile = lCursor.getBlob(0);
        }
        // decodeByteArray gives null for bytes it cannot decode; the result is then null and no
        // scaling is tried.
        Bitmap lBitmap = BitmapFactory.decodeByteArray(lFile, 0, lFile.length);
        // With scale false, width and height are ignored and the stored size is kept. With scale
        // true, the aspect ratio is not kept: a 4x2 flag asked for at 8x8 comes back 8x8.
        return scale && lBitmap != null ? Bitmap.createScaledBitmap(lBitmap, width, height, true) : lBitmap;
    }

    /**
     * Lookups by key and the change, item, record, resource and log families are backed by no
     * table here; each of them throws.
     */
    @Override
    public MapState getEntryByKey(String key)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public List querySummaries(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateChange(Change change)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long insertChange(Change change)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateChanges(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public List queryChanges(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Item getItemByKey(String key)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Item getItemById(long id)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateItems(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public List queryItems(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateItem(Item item)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long insertItem(Item item)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Record getRecordByKey(String key)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateRecords(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public List queryRecords(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long insertRecord(Record record)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Resource getResourceByKey(String key)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateResources(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public List queryResources(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateLogEntries(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public List queryLogEntries(String[] args)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long insertLogEntry(LogEntry logEntry)
    {
        throw new UnsupportedOperationException();
    }
}
