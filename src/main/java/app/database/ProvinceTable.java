/*
 * Creates the pr table, in which each row points to a co row through co_id, and upgrades older pr
 * tables in blocks tested against pOldVersion. createSchema stops silently at a failing statement.
 * upgradeSchema has no catch, so an error ends it and reaches the caller.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class ProvinceTable
{
    public final static void createSchema(SQLiteDatabase pDb)
    {
        String lStr;
        try
        {
            lStr = "CREATE TABLE IF NOT EXISTS pr ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "pr_code TEXT UNIQUE NOT NULL,"
                    + "co_id INTEGER NOT NULL, "
                    + "pr_mode INTEGER NOT NULL, "
                    + "pr_name TEXT NOT NULL DEFAULT '',"
                    + "pr_continent INTEGER NOT NULL DEFAULT 0,"
                    + "pr_custom_name TEXT NOT NULL DEFAULT '',"
                    + " FOREIGN KEY(co_id) REFERENCES co(_id) "
                    + ");";
            pDb.execSQL(lStr);

            // indexes
            lStr = "CREATE UNIQUE INDEX idx_pr__pr_code ON pr (pr_code ASC)";
            // pr_code is already declared UNIQUE in the table. Without IF NOT EXISTS, this
            // statement throws when the index already exists.
            pDb.execSQL(lStr);
        }
        catch (Exception ex)
        {
        }
    }

    public final static void upgradeSchema(SQLiteDatabase pDb, int pOldVersion, int pNewVersion)
    {
        String lStr;
        // For pOldVersion 17 or 18 only the pr_custom_name block runs, and for 2 or lower all
        // three run.
        if (pOldVersion <= 2)
        {
            lStr = "ALTER TABLE pr "
                    + "ADD COLUMN "
                    + "pr_name"
                    + " TEXT NOT NULL DEFAULT ''";
            pDb.execSQL(lStr);
            // Copies pr_code into the new column so existing rows get a name instead of the ''
            // default. For example, a row with code X gets the name X.
            lStr = "UPDATE pr set pr_name = pr_code";
            pDb.execSQL(lStr);
        }
        if (pOldVersion <= 16)
        {
            lStr = "ALTER TABLE pr "
                    + "ADD COLUMN "
                    + "pr_continent"
                    + " INTEGER NOT NULL DEFAULT 0";
            pDb.execSQL(lStr);
        }
        if (pOldVersion <= 18)
        {
            lStr = "ALTER TABLE pr "
                    + "ADD COLUMN "
                    + "pr_custom_name"
                    + " TEXT NOT NULL DEFAULT ''";
            pDb.execSQL(lStr);
        }
    }

}
