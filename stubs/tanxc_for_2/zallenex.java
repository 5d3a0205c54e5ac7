// Stand-in for the Tanx SDK's shared reward template cache (obfuscated name).
package tanxc_for_2;

import java.util.HashMap;
import java.util.Map;

import tanxc_try.tanxc_if_2;

public class zallenex {
    public static Map<String, tanxc_if_2> cache = new HashMap<>();

    public static int size() { return cache.size(); }
}
