/*
 * Creates the ma table and its two unique indexes, and upgrades older ma tables by adding columns
 * and rebuilding the name index. createSchema swallows a failure and stops at it. upgradeSchema
 * has no catch, so a failing statement ends the upgrade and its exception reaches the caller.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class MapTable
{
    public final static void createSchema(SQLiteDatabase pDb)
    {
        String lStr;
        try
        {
            lStr = "CREATE TABLE IF NOT EXISTS ma ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "ma_name TEXT NOT NULL,"
                    + "ma_type INTEGER NOT NULL,"
                    + "ma_dti DATETIME NOT NULL,"
                    + "ma_identyf INTEGER NOT NULL,"
                    + "ma_mode INTEGER NOT NULL,"
                    + "ma_round INTEGER NOT NULL,"
                    + "ma_status INTEGER NOT NULL"
                    + ");";
            pDb.execSQL(lStr);

            // The pair is unique, so the same ma_name may repeat as long as each copy has a
            // different ma_status.
            lStr = "CREATE UNIQUE INDEX idx_ma__ma_name ON ma (ma_name ASC, ma_status ASC)";
            pDb.execSQL(lStr);

            lStr = "CREATE UNIQUE INDEX idx_ma__ma_identyf ON ma (ma_identyf ASC)";
            pDb.execSQL(lStr);
        }
        catch (Exception ex)
        {
        }
    }

    public final static void upgradeSchema(SQLiteDatabase pDb, int pOldVersion, int pNewVersion)
    {
        String lStr;
        if (pOldVersion <= 27)
        {
            lStr = "ALTER TABLE ma ADD COLUMN ma_mode INTEGER NOT NULL DEFAULT 0";
            pDb.execSQL(lStr);
            // The new column gives every existing row ma_mode 0, and only rows with ma_type 3 are
            // then set to 1.
            lStr = "UPDATE ma SET ma_mode = 1 WHERE ma_type = 3";
            pDb.execSQL(lStr);
        }
        if (pOldVersion <= 28)
        {
            lStr = "ALTER TABLE ma ADD COLUMN ma_round INTEGER NOT NULL DEFAULT 0";
            pDb.execSQL(lStr);
        }
        if (pOldVersion <= 34)
        {
            lStr = "ALTER TABLE ma ADD COLUMN ma_status INTEGER NOT NULL DEFAULT 0";
            pDb.execSQL(lStr);

            // This expects the old index to exist. Dropping it first frees the name, so the index
            // can be rebuilt below with ma_status included.
            lStr = "DROP INDEX idx_ma__ma_name";
            pDb.execSQL(lStr);

            lStr = "CREATE UNIQUE INDEX idx_ma__ma_name ON ma (ma_name ASC, ma_status ASC)";
            pDb.execSQL(lStr);
        }
    }

}
