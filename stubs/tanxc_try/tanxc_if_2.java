// Stand-in for the Tanx SDK's cached reward template entry (obfuscated name).
package tanxc_try;

public class tanxc_if_2 {
}
