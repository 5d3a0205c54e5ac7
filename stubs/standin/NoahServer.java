// Stand-in for the Noah SDK's servers (host noah.lgkc.test): mediation config, real-time config, Wa stats and event
// upload. Not the real service: a small working replacement served by AppServer on loopback; the slot configs are built
// from the request and from noah.json, and the global config points every later Noah URL (and Huichuan) at loopback.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class NoahServer {
    private final JSONObject conf;
    /** What was asked, in order: "METHOD path slot=<slot key>" (config) or "METHOD path" (others). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The unzipped bodies of the Wa stats uploads, in order. */
    public final List<String> statsUploads = Collections.synchronizedList(new ArrayList<>());
    /** The JSON bodies posted to the event/feedback path, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** Answer every request with this HTTP status instead (0: answer normally). */
    public volatile int failWith;

    public NoahServer(String configFile) throws Exception {
        conf = new JSONObject(new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8));
    }

    /** The mediation config URL Noah is to be given first, for the stand-in listening on [port]. */
    public static String configUrl(int port) { return "https://noah.lgkc.test:" + port + "/mediations"; }

    public static String realtimeUrl(int port) { return "https://noah.lgkc.test:" + port + "/realtime_config"; }

    public void handle(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "https://" + host, suffix = host.substring(host.indexOf('.') + 1);
        JSONObject req = body.length > 0 && body[0] == '{' ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
        String slot = q.getOrDefault("slot", req.optString("slot_key"));
        requests.add(ex.getRequestMethod() + " " + path + (path.startsWith("/mediations") ? " slot=" + slot : ""));
        if (failWith != 0) { send(ex, failWith, "text/plain", new byte[0]); return; }
        switch (path) {
            case "/mediations":
            case "/mediations_bk": {
                String appKey = req.optString("app_key");
                JSONObject s = conf.getJSONObject("slots").optJSONObject(slot);
                if (!appKey.equals(conf.getString("appKey"))) { json(ex, error("unknown app_key " + appKey)); return; }
                if (s == null) { json(ex, error("unknown slot " + slot)); return; }
                JSONObject data = new JSONObject().put("api_ver", "2.0").put("global_config", global(base, suffix))
                        .put("slot_configs", new JSONArray().put(slotConfig(slot, appKey, s))).put("kv_pairs", new JSONObject());
                json(ex, new JSONObject().put("code", 0).put("msg", "OK").put("data", data));
                return;
            }
            case "/realtime_config": {
                JSONObject all = global(base, suffix), g = new JSONObject();
                JSONArray keys = req.optJSONArray("keys");
                if (keys == null || keys.length() == 0) g = all;
                else for (int i = 0; i < keys.length(); i++) if (all.has(keys.getString(i))) g.put(keys.getString(i), all.get(keys.getString(i)));
                JSONObject data = new JSONObject().put("global_config", g);
                JSONObject s = conf.getJSONObject("slots").optJSONObject(slot);
                if (s != null) data.put("slot_configs", new JSONArray().put(slotConfig(slot, conf.getString("appKey"), s)));
                json(ex, new JSONObject().put("code", 0).put("msg", "OK").put("data", data));
                return;
            }
            case "/upload": {
                String text;
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                    text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } catch (Exception notGzip) {
                    send(ex, 200, "text/plain", "retcode=1 body is not gzip".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                // the checksum the uploader puts in chk: md5(app + uuid + vno + salt), its hex from char 24
                String chk = md5(q.get("app") + q.get("uuid") + q.get("vno") + conf.getString("statsSalt")).substring(24);
                boolean ok = chk.equals(q.get("chk"));
                if (ok) statsUploads.add(text);
                send(ex, 200, "text/plain", (ok ? "retcode=0" : "retcode=2 bad chk").getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "/feedback":
                events.add(new String(body, StandardCharsets.UTF_8));
                json(ex, new JSONObject().put("code", 0).put("msg", "OK"));
                return;
            default:
                send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static JSONObject error(String msg) throws Exception {
        return new JSONObject().put("code", 2).put("msg", msg);
    }

    /** The global config: the file's switches plus every Noah/Huichuan server URL on this stand-in's host and port. */
    private JSONObject global(String base, String suffix) throws Exception {
        JSONObject g = new JSONObject(conf.getJSONObject("global").toString());
        String hc = "https://hc." + suffix + "/nativead";
        g.put("config_url", base + "/mediations").put("config_url_bk", base + "/mediations_bk")
                .put("remote_config_s_url", base + "/realtime_config").put("force_ad_config_s_url", base + "/realtime_config")
                .put("wa_bus_upload_url", base + "/upload").put("wa_negative_upload_url", base + "/upload").put("wa_perf_upload_url", base + "/upload")
                .put("app_lifecycle_upload_url", base + "/feedback").put("app_lifecycle_upload_url_wl", base + "/feedback")
                .put("hc_server_https_new", hc).put("hc_server_https", hc).put("hc_server_http", hc);
        return g;
    }

    /** One slot's config: a single level holding the slot's ADNs (Huichuan by default) as the file lists them. */
    private static JSONObject slotConfig(String slot, String appKey, JSONObject s) throws Exception {
        JSONArray adns = new JSONArray();
        JSONArray list = s.getJSONArray("adns");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = new JSONObject(list.getJSONObject(i).toString());
            if (!a.has("adn_id")) a.put("adn_id", 1);
            if (!a.has("api_type")) a.put("api_type", s.optInt("api_type", 6));
            if (!a.has("ad_type")) a.put("ad_type", s.optInt("api_type", 6));
            a.put("state", 1);
            adns.put(a);
        }
        JSONObject level = new JSONObject().put("level_id", slot + "-L1").put("adn_node_type", 1).put("level_node_type", 1).put("priority", 1).put("adns", adns);
        JSONObject cfg = new JSONObject().put("slot_key", slot).put("app_key", appKey).put("media_type", s.optInt("api_type", 6)).put("ad_type", s.optInt("api_type", 6))
                .put("expire", s.optLong("expire", 3600000L)).put("mediations", new JSONArray().put(level))
                .put("mediation_kv_pairs", new JSONObject().put("slot", slot).toString()).put("sdk_configs", s.optJSONObject("sdk_configs") == null ? new JSONObject() : s.getJSONObject("sdk_configs"));
        JSONArray adnConfig = new JSONArray();
        for (int i = 0; i < adns.length(); i++) adnConfig.put(new JSONObject().put("adn_id", adns.getJSONObject(i).getInt("adn_id")).put("config", new JSONObject()));
        return cfg.put("adn_config", adnConfig);
    }

    private static void json(HttpExchange ex, JSONObject o) throws Exception {
        send(ex, 200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }
}
