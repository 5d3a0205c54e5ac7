// Shared by the ad-network stand-ins in stubs/ (no network): each placement's fill and price, main-thread delivery.
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Ads {
    private static final Map<String, Integer> PRICES = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong();
    public static final String VERSION = "standin-1.0";
    /** Price in fen of placements not set with setPrice. */
    public static int defaultPrice = 100;
    private Ads() {}

    /** The placement's ads bid this price (fen); a negative price makes it answer "no fill". */
    public static void setPrice(String posId, int fen) { PRICES.put(posId, fen); }

    public static int price(String posId) {
        Integer p = posId == null ? null : PRICES.get(posId.trim());
        return p == null ? defaultPrice : p;
    }

    public static boolean fills(String posId) { return posId != null && !posId.trim().isEmpty() && price(posId) >= 0; }
    public static String requestId(String posId) { return posId + "-" + System.currentTimeMillis() + "-" + SEQ.incrementAndGet(); }

    /** Runs the steps one by one, in order, on the main looper. */
    public static void post(Runnable... steps) {
        Handler h = new Handler(Looper.getMainLooper());
        for (Runnable r : steps) h.post(r);
    }
}
