/*
 * Converts long and int values to plain decimal text, without grouping or padding.
 */
package app.util;

public abstract class ValueFormatter
{
    public static String longToString(long pValue)
    {
        return Long.toString(pValue);
    }

    public static String intToString(int pValue)
    {
        return Integer.toString(pValue);
    }
}
