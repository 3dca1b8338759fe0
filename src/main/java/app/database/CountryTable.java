/*
 * Creates the co table and its unique indexes on a fresh database, and brings an older co table up
 * to date on upgrade. upgradeSchema runs every block whose threshold is at or above the old
 * version, in rising order, so an old database passes through each later change and ends with the
 * columns createSchema declares. Both methods work on the handle the caller passes in, and neither
 * opens a transaction of its own.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds and migrates table co. createSchema catches every exception, so a failing statement
 * silently skips all statements after it; upgradeSchema passes a failure on to the caller.
 */
public abstract class CountryTable
{
    public final static void createSchema(SQLiteDatabase pDb)
    {
        String lStr;
        try
        {
            // countries table
            lStr = "CREATE TABLE IF NOT EXISTS co ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "co_code TEXT UNIQUE NOT NULL,"
                    + "co_mode INTEGER NOT NULL,"
                    + "co_res_name TEXT NOT NULL,"
                    + "co_type INTEGER NOT NULL DEFAULT 0,"
                    + "co_res_flag INTEGER NOT NULL DEFAULT 0,"
                    + "co_custom_name TEXT NOT NULL DEFAULT '',"
                    + "co_custom_flag TEXT NOT NULL DEFAULT '',"
                    + "co_custom_color TEXT NOT NULL DEFAULT '',"
                    + "co_custom_code TEXT NOT NULL DEFAULT '',"
                    + "co_neighbors TEXT NOT NULL DEFAULT '',"
                    + "co_province_central TEXT NOT NULL DEFAULT '',"
                    + "co_continent INTEGER NOT NULL DEFAULT 0,"
                    + "co_flag_file BLOB NULL DEFAULT NULL,"
                    + "co_res_draw_flag_name TEXT NOT NULL DEFAULT '',"
                    + "co_capital TEXT NOT NULL DEFAULT '',"
                    + "co_name_capital TEXT NOT NULL DEFAULT '',"
                    + "ma_id INTEGER NOT NULL DEFAULT 0,"
                    + "co_status INTEGER NOT NULL DEFAULT 0"
                    + ");";
            // IF NOT EXISTS lets this step pass on a table that already exists, and the index
            // statements below then run against that table.
            pDb.execSQL(lStr);

            // indexes
            lStr = "CREATE UNIQUE INDEX idx_co__co_code ON co (co_code ASC)";
            // This has no IF NOT EXISTS, so it throws when the index already exists, for example
            // when createSchema runs a second time on the same database.
            pDb.execSQL(lStr);

            // indexes
            lStr = "CREATE UNIQUE INDEX idx_co__co_custom_name ON co (co_custom_name ASC)";
            // Because this index is unique, only one row may keep the default '' custom name, and
            // each further row needs a value of its own.
            pDb.execSQL(lStr);

            // indexes
            lStr = "CREATE UNIQUE INDEX idx_co__co_custom_code ON co (co_custom_code ASC)";
            pDb.execSQL(lStr);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Each block tests only pOldVersion, so for pOldVersion 17 the blocks for 18, 19, both 28
     * blocks and 34 run, while those for 1, 2 and 16 are skipped.
     */
    public final static void upgradeSchema(SQLiteDatabase pDb, int pOldVersion, int pNewVersion)
    {
        String lStr;
        try
        {
            if (pOldVersion <= 1)
            {
                // Only rows with these codes change, and an UPDATE that matches no row raises no
                // error.
                lStr = "UPDATE co SET co_res_name = 'd_europe_malta' WHERE co_code = 'L_MT'";
                pDb.execSQL(lStr);
                lStr = "UPDATE co SET co_res_name = 'd_europe_republic_of_macedonia' WHERE co_code = 'L_MK'";
                pDb.execSQL(lStr);
            }
            if (pOldVersion <= 2)
            {
                // SQLite requires a default when ADD COLUMN adds a NOT NULL column, and every
                // existing row takes that default (0 or '').
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_type"
                        + " INTEGER NOT NULL DEFAULT 0";
                pDb.execSQL(lStr);
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_res_flag"
                        + " INTEGER NOT NULL DEFAULT 0";
                pDb.execSQL(lStr);
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_custom_name"
                        + " TEXT NOT NULL DEFAULT ''";
                pDb.execSQL(lStr);
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_custom_flag"
                        + " TEXT NOT NULL DEFAULT ''";
                pDb.execSQL(lStr);
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_custom_color"
                        + " TEXT NOT NULL DEFAULT ''";
                pDb.execSQL(lStr);
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_custom_code"
                        + " TEXT NOT NULL DEFAULT ''";
                pDb.execSQL(lStr);
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_neighbors"
                        + " TEXT NOT NULL DEFAULT ''";
                pDb.execSQL(lStr);
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_province_central"
                        + " TEXT NOT NULL DEFAULT ''";
                pDb.execSQL(lStr);
                // Derives the custom code by removing 'L_' from co_code, so 'L_MT' becomes 'MT'.
                // replace removes every occurrence, not only a leading one.
                lStr = "UPDATE co set co_custom_code = replace (co_code, 'L_','')";
                pDb.execSQL(lStr);
                // Prefixes co_code with a fixed marker, and since co_code is unique, every row
                // gets a distinct custom name.
                lStr = "UPDATE co set co_custom_name = '<@$%*%$@>' || co_code";
                pDb.execSQL(lStr);
                // indexes
                lStr = "CREATE UNIQUE INDEX idx_co__co_custom_name ON co (co_custom_name ASC)";
                pDb.execSQL(lStr);
                // indexes
                lStr = "CREATE UNIQUE INDEX idx_co__co_custom_code ON co (co_custom_code ASC)";
                pDb.execSQL(lStr);
            }
            if (pOldVersion <= 16)
            {
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_continent"
                        + " INTEGER NOT NULL DEFAULT 0";
                pDb.execSQL(lStr);
            }
            if (pOldVersion <= 18)
            {
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_flag_file"
                        + " BLOB NULL DEFAULT NULL";
                pDb.execSQL(lStr);
            }
            if (pOldVersion <= 19)
            {
                // Unlike createSchema, which declares this column, co_capital and co_name_capital
                // NOT NULL, the upgrade adds all three as nullable, each with default ''.
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_res_draw_flag_name"
                        + " TEXT NULL DEFAULT ''";
                pDb.execSQL(lStr);
            }
            if (pOldVersion <= 28)
            {
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_capital"
                        + " TEXT NULL DEFAULT ''";
                pDb.execSQL(lStr);
            }
            // This block has the same threshold as the one before, so both run together for any
            // pOldVersion up to 28.
            if (pOldVersion <= 28)
            {
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_name_capital"
                        + " TEXT NULL DEFAULT ''";
                pDb.execSQL(lStr);
            }
            if (pOldVersion <= 34)
            {
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "ma_id"
                        + " INTEGER NOT NULL DEFAULT 0";
                pDb.execSQL(lStr);
                lStr = "ALTER TABLE co "
                        + "ADD COLUMN "
                        + "co_status"
                        + " INTEGER NOT NULL DEFAULT 0";
                pDb.execSQL(lStr);
            }
        }
        catch (Exception ex)
        {
            // Rethrowing the caught Exception compiles without a throws clause because the try
            // block throws only unchecked exceptions, which Java's precise rethrow allows.
            throw ex;
        }
    }

}
