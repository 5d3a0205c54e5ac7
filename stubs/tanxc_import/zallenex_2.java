// Stand-in for the Tanx SDK's monitor upload configuration (obfuscated name).
package tanxc_import;

public class zallenex_2 {
}
