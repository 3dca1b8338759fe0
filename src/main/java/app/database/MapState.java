package app.database;

/**
 * The saved state of one map (a row of table ms).
 */
public class MapState
{
    private final long mId;
    private int mLevel;

    public MapState(long pId, int pLevel)
    {
        mId = pId;
        mLevel = pLevel;
    }

    public long getId()
    {
        return mId;
    }

    public int getLevel()
    {
        return mLevel;
    }

    public void setLevel(int pLevel)
    {
        mLevel = pLevel;
    }
}
