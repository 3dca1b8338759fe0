package app.util;

public abstract class Clock
{
    /**
     * @return the current time in milliseconds.
     */
    public static long now()
    {
        return System.currentTimeMillis();
    }
}
