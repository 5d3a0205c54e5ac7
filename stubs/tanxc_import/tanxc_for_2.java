// Stand-in for the Tanx SDK's monitor SDK type setting (obfuscated name).
package tanxc_import;

public class tanxc_for_2 {
    public static int zallenex = 0;
}
