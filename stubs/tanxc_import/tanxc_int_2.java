// Stand-in for the Tanx SDK's monitor upload settings made from its configuration (obfuscated name).
package tanxc_import;

public class tanxc_int_2 {
    public final zallenex_2 config;

    public tanxc_int_2(zallenex_2 config) { this.config = config; }
}
