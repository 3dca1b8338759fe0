/*
 * Creates the pc table, which pairs an mc row with a pr row, and adds the pc_save_mc_id column to
 * older pc tables. createSchema swallows any failure, while upgradeSchema passes it to the caller.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class PlayerProvinceTable
{
    public final static void createSchema(SQLiteDatabase pDb)
    {
        String lStr;
        try
        {
            lStr = "CREATE TABLE IF NOT EXISTS pc ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "mc_id INTEGER NOT NULL,"
                    + "pr_id INTEGER NOT NULL,"
                    + "pc_save_mc_id INTEGER NOT NULL,"
                    + "FOREIGN KEY(mc_id) REFERENCES mc(_id), "
                    + "FOREIGN KEY(pr_id) REFERENCES pr(_id) "
                    + ");";
            // SQLite enforces the two foreign keys only when foreign key support is switched on
            // for the connection.
            pDb.execSQL(lStr);

            lStr = "CREATE INDEX idx_pc__mc_id ON pc (mc_id ASC)";
            pDb.execSQL(lStr);

            lStr = "CREATE INDEX idx_pc__pr_id ON pc (pr_id ASC)";
            pDb.execSQL(lStr);

            // Each pair of mc_id and pr_id may appear only once, so inserting a duplicate pair
            // fails.
            lStr = "CREATE UNIQUE INDEX idx_pc__unique ON pc (mc_id, pr_id ASC)";
            pDb.execSQL(lStr);
        }
        catch (Exception ex)
        {
        }
    }

    public final static void upgradeSchema(SQLiteDatabase pDb, int pOldVersion, int pNewVersion)
    {
        String lStr;
        if (pOldVersion <= 1)
        {
            // Existing rows get 0, since SQLite needs a default to add a NOT NULL column.
            lStr = "ALTER TABLE pc ADD COLUMN pc_save_mc_id INTEGER NOT NULL DEFAULT 0";
            pDb.execSQL(lStr);
        }
    }

}
