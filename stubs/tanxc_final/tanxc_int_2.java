// Stand-in for the Tanx SDK's expose request listener (obfuscated name).
package tanxc_final;

public interface tanxc_int_2 {
    void zallenex();
    void zallenex(int code, String msg);
}
