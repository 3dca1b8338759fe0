/*
 * Creates table st, which holds stats events of maps, together with a unique index on event code
 * and map id; that index is what lets the INSERT OR REPLACE in CacheDatabase.updateSummaries
 * overwrite a row instead of adding one.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class StatsTable
{
    /**
     * One row per event code and map: the unique index lets a new write replace the old row.
     */
    public final static void createSchema(SQLiteDatabase pDb)
    {
        String lStr;
        try
        {
            lStr = "CREATE TABLE IF NOT EXISTS st ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "st_code TEXT NOT NULL,"
                    + "ma_id INTEGER NOT NULL,"
                    + "st_dti INTEGER NOT NULL DEFAULT 0,"
                    + "st_value INTEGER NOT NULL DEFAULT 0,"
                    + "st_time INTEGER NOT NULL DEFAULT 0,"
                    + "st_round INTEGER NOT NULL DEFAULT 0,"
                    + "st_player INTEGER NOT NULL DEFAULT 0"
                    + ");";
            pDb.execSQL(lStr);

            // This statement has no IF NOT EXISTS, so when the index is already there, as on a
            // later onUpgrade, it throws and the empty catch keeps the existing index.
            lStr = "CREATE UNIQUE INDEX idx_st__st_code ON st (st_code ASC, ma_id ASC)";
            pDb.execSQL(lStr);
        }
        catch (Exception ex)
        {
        }
    }

}
