package app.database;

/**
 * One stats event of a map (a row of table st).
 */
public class StatsRow
{
    public int value;
}
