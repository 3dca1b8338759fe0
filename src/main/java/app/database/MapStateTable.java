package app.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class MapStateTable
{
    /**
     * _id is the map's id; a new row starts at level, max level and progress 0.
     */
    public final static void createSchema(SQLiteDatabase pDb)
    {
        String lStr;
        try
        {
            lStr = "CREATE TABLE IF NOT EXISTS ms ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "ms_level INTEGER NOT NULL DEFAULT 0,"
                    + "ms_max_level INTEGER NOT NULL DEFAULT 0,"
                    + "ms_progress INTEGER NOT NULL DEFAULT 0"
                    + ");";
            pDb.execSQL(lStr);
        }
        catch (Exception ex)
        {
        }
    }

}
