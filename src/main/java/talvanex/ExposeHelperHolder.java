/*
 * Keeps one shared tanxc_try_2, created when the class loads and published through a volatile
 * field.
 */
package talvanex;

public abstract class ExposeHelperHolder {
    public static volatile tanxc_try_2 instance = new tanxc_try_2();
}
