// Stand-in for the Tanx SDK's monitor network settings made from its configuration (obfuscated name).
package tanxc_while;

public class tanxc_if_2 {
    public final zallenex_2 config;

    public tanxc_if_2(zallenex_2 config) { this.config = config; }
}
