// Stand-in for the Huichuan ad server (host hc.lgkc.test): not the real service, a small working replacement served by
// AppServer on loopback. It answers AdRequester's framed requests (16-byte header + JSON, the codec of
// com.elravo.adn.huichuan.net.HcResponseCodec) with an ad built from the requested slot and huichuan.json, or no fill
// for a slot the file doesn't hold; it serves the ad's image, video and landing page, and records every tracking hit.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

public class HcAdServer {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private final JSONObject conf;
    private final AtomicLong seq = new AtomicLong();
    /** The video length (s) of each ad served, by ad id. */
    private final Map<String, Integer> durations = new ConcurrentHashMap<>();
    /** The slot ids asked for, in order. */
    public final List<String> adRequests = Collections.synchronizedList(new ArrayList<>());
    /** Tracking hits, in order: "<kind> <query>", kind = impression, click, fail, video, scheme, win, loss, download_start ... */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    /** Answer ad requests with this HTTP status instead (0: answer normally). */
    public volatile int failWith;

    public HcAdServer(String configFile) throws Exception {
        conf = new JSONObject(new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8));
    }

    /** The tracking hits of one kind ("impression", "click", "win" ...). */
    public List<String> hits(String kind) {
        List<String> out = new ArrayList<>();
        synchronized (hits) { for (String h : hits) if (h.startsWith(kind + " ")) out.add(h.substring(kind.length() + 1)); }
        return out;
    }

    public void handle(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws Exception {
        String base = "https://" + ex.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/track/")) {
            hits.add(path.substring("/track/".length()) + " " + ex.getRequestURI().getRawQuery());
            NoahServer.send(ex, 200, "text/plain", new byte[0]);
        } else if (path.startsWith("/media/") && path.endsWith(".png")) {
            NoahServer.send(ex, 200, "image/png", PNG);
        } else if (path.startsWith("/media/") && path.endsWith(".mp4")) {
            String id = path.substring("/media/".length(), path.length() - 4);
            NoahServer.send(ex, 200, "video/mp4", mp4(durations.getOrDefault(id, 15)));
        } else if (path.startsWith("/landing/")) {
            NoahServer.send(ex, 200, "text/html;charset=UTF-8", ("<html><body><h1>" + path.substring(9) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/nativead")) {
            if (failWith != 0) { NoahServer.send(ex, failWith, "text/plain", new byte[0]); return; }
            String text = decode(body);
            if (text == null) { NoahServer.send(ex, 400, "text/plain", "bad frame".getBytes(StandardCharsets.UTF_8)); return; }
            byte[] out = encode(answer(new JSONObject(text), base).toString());
            String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
            if (enc != null && enc.contains("gzip")) {
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(z)) { gz.write(out); }
                out = z.toByteArray();
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            NoahServer.send(ex, 200, "application/octet-stream", out);
        } else {
            NoahServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The response: one slot_ad per requested slot, with an ad built from the file's entry, or no fill. */
    private JSONObject answer(JSONObject req, String base) throws Exception {
        JSONArray pos = req.optJSONArray("ad_pos_info"), slotAds = new JSONArray();
        String sid = "hc-" + System.currentTimeMillis() + "-" + seq.incrementAndGet();
        for (int i = 0; pos != null && i < pos.length(); i++) {
            String slot = pos.getJSONObject(i).optString("slot_id");
            adRequests.add(slot);
            JSONObject s = conf.getJSONObject("slots").optJSONObject(slot);
            if (s == null) continue;
            JSONArray ads = new JSONArray();
            int n = Math.max(1, Integer.parseInt(pos.getJSONObject(i).optString("req_cnt", "1")));
            for (int k = 0; k < n; k++) ads.put(ad(slot, s, base));
            slotAds.put(new JSONObject().put("slot_id", slot).put("ad_ext_info", new JSONObject()).put("ad", ads));
        }
        JSONObject r = new JSONObject().put("sid", sid).put("slot_ad", slotAds);
        return slotAds.length() == 0 ? r.put("code", "204").put("reason", "no fill") : r.put("code", "0").put("reason", "ok");
    }

    private JSONObject ad(String slot, JSONObject s, String base) throws Exception {
        String id = slot + "-" + seq.incrementAndGet();
        int duration = s.optInt("duration", 15);
        durations.put(id, duration);
        long now = System.currentTimeMillis() / 1000;
        String t = base + "/track/", a = "?ad=" + id + "&slot=" + slot;
        String video = base + "/media/" + id + ".mp4";
        JSONObject content = new JSONObject().put("title", s.getString("title")).put("description", s.optString("description"))
                .put("app_name", s.optString("app_name")).put("style", s.optString("style", "73"))
                .put("img_1", base + "/media/" + id + ".png").put("img_1_w", "720").put("img_1_h", "1280")
                .put("video_url", video).put("1_video", base + "/landing/" + id)
                .put("1_video_aliyun", new JSONObject().put("FD", video).put("LD", video).toString())
                .put("1_video_duration", String.valueOf(duration)).put("show_time", String.valueOf(s.optInt("reward_after", duration)))
                .put("hc_charge", String.valueOf(s.getInt("price"))).put("dsp_bid_price", String.valueOf(s.getInt("price")))
                .put("button_text", s.optString("button_text", "查看详情"))
                .put("download_start_murl", t + "download_start" + a).put("download_finish_murl", t + "download_finish" + a)
                .put("appcall_success_murl", t + "appcall_success" + a);
        return new JSONObject().put("ad_id", id).put("start_timestamp", String.valueOf(now)).put("end_timestamp", String.valueOf(now + 1800))
                .put("expired_time", now + 1800).put("style", s.optString("style", "73")).put("ad_action", new JSONObject().put("action", s.optString("action", "browser")))
                .put("ad_content", content)
                .put("vurl", new JSONArray().put(t + "impression" + a + "&ts={TS}&sdk_price=__SP__"))
                .put("curl", new JSONArray().put(t + "click" + a))
                .put("turl", new JSONArray().put(base + "/landing/" + id))
                .put("furl", t + "fail" + a)
                .put("wnurl", t + "win" + a + "&auction=${AUCTION_ID}&price=${AUCTION_PRICE}")
                .put("eurl", t + "loss" + a + "&auction=${AUCTION_ID}&price=${AUCTION_PRICE}")
                .put("video_play_url", t + "video" + a)
                .put("scheme_feedback_url", t + "scheme" + a)
                .put("ad_source_type", 1).put("preload_type", "0").put("ad_is_effect", "1");
    }

    /** The codec both sides use: "HC", version 1, flags 0, body length (big-endian int), 8 zero bytes, then the UTF-8 JSON. */
    static byte[] encode(String json) {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(16 + b.length).put((byte) 'H').put((byte) 'C').put((byte) 1).put((byte) 0).putInt(b.length).put(new byte[8]).put(b).array();
    }

    static String decode(byte[] data) {
        if (data == null || data.length < 16 || data[0] != 'H' || data[1] != 'C') return null;
        int len = ByteBuffer.wrap(data, 4, 4).getInt();
        return len < 0 || len > data.length - 16 ? null : new String(data, 16, len, StandardCharsets.UTF_8);
    }

    /** A minimal MP4 (ftyp + moov/mvhd) that tells its length: enough for players that only read the header. */
    private static byte[] mp4(int seconds) {
        ByteBuffer ftyp = ByteBuffer.allocate(24).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(seconds * 1000).putInt(0x00010000).putShort((short) 0x0100).put(new byte[10])
                .putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x40000000)
                .put(new byte[24]).putInt(1);
        ByteBuffer moov = ByteBuffer.allocate(116).putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).put(mvhd.array());
        return ByteBuffer.allocate(140).put(ftyp.array()).put(moov.array()).array();
    }
}
