// Stand-in for the Tanx SDK's monitor network configuration (obfuscated name).
package tanxc_while;

public class zallenex_2 {
}
