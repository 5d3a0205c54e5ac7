// Stand-in for the Tanx SDK's monitor debug switch (obfuscated name).
package tanxc_native;

public class zallenex_2 {
    public static boolean zallenex;
}
