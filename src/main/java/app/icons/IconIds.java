/*
 * Exposes one fixed integer constant, icon, in an abstract class.
 */
package app.icons;

public abstract class IconIds {

    public static final int icon = 2131230872;
}
