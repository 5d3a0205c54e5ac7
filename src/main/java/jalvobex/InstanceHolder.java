/*
 * Holds one public static slot of its own type, initially null.
 */
package jalvobex;

public final class InstanceHolder {
    public static InstanceHolder instance = null;
}
