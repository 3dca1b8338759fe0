/*
 * Declares the data-access operations for the app's database. Single objects are fetched by
 * numeric id or by string key, and inserted through methods that return a long. Groups of rows are
 * read and updated through methods that take a String[] of arguments. The interface also exposes
 * the underlying SQLiteDatabase, a scaled Bitmap lookup, and paired methods to add and remove
 * splash-loader listeners.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import eu.uvdb.game.europemap.SplashActivity;

import java.util.List;

public interface CacheDao {

    void addListener(SplashActivity.Loader.Listener listener);

    SQLiteDatabase getDatabase();

    MapState getEntryById(long id);

    void updateChange(Change change);

    long insertEntry(MapState entry);

    Item getItemByKey(String key);

    void updateEntries(String[] args);

    /**
     * The List is a raw type, so callers must cast its elements themselves.
     */
    List queryEntries(String[] args);

    void updateItems(String[] args);

    Record getRecordByKey(String key);

    Resource getResourceByKey(String key);

    void updateEntry(MapState entry);

    List queryItems(String[] args);

    void updateRecords(String[] args);

    long insertChange(Change change);

    List queryRecords(String[] args);

    long insertRecord(Record record);

    void updateItem(Item item);

    void updateChanges(String[] args);

    List queryChanges(String[] args);

    void updateResources(String[] args);

    void updateLogEntries(String[] args);

    MapState getEntryByKey(String key);

    List queryResources(String[] args);

    List queryLogEntries(String[] args);

    long insertItem(Item item);

    Item getItemById(long id);

    Bitmap getBitmap(long id, int width, int height, boolean scale);

    void removeListener(SplashActivity.Loader.Listener listener);

    void updateSummaries(String[] args);

    List querySummaries(String[] args);

    long insertLogEntry(LogEntry logEntry);

    StatsRow querySummary(String[] args);
}
