/*
 * Holds four fixed integer constants, a to d, in an abstract class.
 */
package androidx.transition;

public abstract class h_2 {
    public static final int a = 2131296967;
    public static final int b = 2131297076;
    public static final int c = 2131297077;
    public static final int d = 2131297080;
}
