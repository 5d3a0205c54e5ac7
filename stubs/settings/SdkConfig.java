// Stand-in for the Tanx exposer SDK's settings: debug logging.
package settings;

public class SdkConfig {
    public static boolean debug;
}
