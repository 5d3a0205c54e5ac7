// Stand-in for the ad gateway and its neighbours (bp-gateway., ap-parameter., ocpc-api. hosts): not the real service,
// a small working replacement served by AppServer on loopback; answers (code 1, plain JSON) are computed from the
// request and from ad-gateway.json, which names each network's placements.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdGateway {
    private final JSONObject conf;
    /** Bidding results the clients sent: "win|loss adId=.. price=.. ...". */
    public static final List<String> notices = Collections.synchronizedList(new ArrayList<>());
    /** Whether the config names Noah ("ali"): its app key and the file's "noah" placements (a test's own call sets it). */
    public static volatile boolean noah;

    public AdGateway(String configFile) throws Exception {
        conf = new JSONObject(new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8));
    }

    /** The reply's JSON text for a path of the gateway, or null when the path is not the gateway's. */
    public String answer(String method, String path, Map<String, String> q, byte[] body) throws Exception {
        Map<String, String> f = new HashMap<>(q);
        String text = body == null ? "" : new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject o = new JSONObject(text);
            for (String k : o.keySet()) f.put(k, String.valueOf(o.get(k)));
        } else if (!text.isEmpty()) {
            for (String kv : text.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) f.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        switch (path) {
            case "/ap-gateway/ap/v1.2/getConfig": return ok(config());
            case "/ap-gateway/ap/v1.1/getAd": return ok(plan(f.get("posId")));
            case "/ap-gateway/ap/v1/getUser":
                return ok(new JSONObject().put("canExposure", use(f.get("posId")) != null).put("needRefreshConfig", false).put("ip", ""));
            case "/ap-gateway/ap/v1/getLockAreaAd":
                return ok(new JSONObject().put("appId", f.getOrDefault("appId", "")).put("tablePlaqueAds", new JSONArray())
                        .put("rewardVideoAds", conf.optJSONArray("lockAreaVideos") == null ? new JSONArray() : conf.getJSONArray("lockAreaVideos")));
            case "/ap-parameter/parameter/getConfig":
                return new JSONObject().put("code", 0).put("message", "ok").put("data", new JSONObject()
                        .put("adSdkControlCommands", new JSONObject().put("needRefreshAdConfig", false))).toString();
            case "/dispense/user/event/guiDsp":
                return new JSONObject().put("status", 200).put("data", conf.optString("attribution")).put("message", "").toString();
            case "/ap-gateway/ap/v1/bidResult":
                notices.add(f.get("result") + " adId=" + f.get("adId") + " price=" + f.get("price")
                        + (f.containsKey("seat") ? " seat=" + f.get("seat") + " reason=" + f.get("reason") : ""));
                return ok(new JSONObject());
            default: return null;
        }
    }

    private static String ok(JSONObject result) throws Exception {
        return new JSONObject().put("code", 1).put("message", "ok").put("result", result).toString();
    }

    /** What the app position serves: "video", "insert", "splash" ... (null: unknown position). */
    private String use(String posId) throws Exception {
        return conf.getJSONObject("positions").optString(String.valueOf(posId), null);
    }

    /** Every network's placements used as [use], with their network name. */
    private List<JSONObject> placements(String use) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONObject nets = new JSONObject(conf.getJSONObject("placements").toString());
        if (noah) nets.put("ali", conf.getJSONObject("noah").getJSONArray("placements"));
        for (String net : nets.keySet()) {
            JSONArray a = nets.getJSONArray(net);
            for (int i = 0; i < a.length(); i++) {
                JSONObject p = a.getJSONObject(i);
                if (use.equals(p.getString("use"))) out.add(new JSONObject(p.toString()).put("network", net));
            }
        }
        out.sort((a, b) -> Double.compare(b.optDouble("ecpm", 0), a.optDouble("ecpm", 0)));
        return out;
    }

    private JSONObject cacheConfig(String use) throws Exception {
        JSONObject o = new JSONObject();
        for (JSONObject p : placements(use)) {
            o.put(String.valueOf(p.getInt("adType")), new JSONObject().put("adId", p.getInt("adId")).put("posId", p.getString("posId"))
                    .put("ecpm", p.optDouble("ecpm", 0)).put("timeout", p.optInt("timeout", 1800))
                    .put("width", p.optInt("width")).put("height", p.optInt("height")).put("type", use.equals("insert") ? 1 : 2));
        }
        return o;
    }

    private JSONArray bidPos(String use) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : placements(use)) {
            a.put(new JSONObject().put("adId", p.getInt("adId")).put("posId", p.getString("posId")).put("adType", p.getInt("adType"))
                    .put("startEcpm", 0).put("endEcpm", 3000).put("lowReq", p.optInt("lowReq", 1)));
        }
        return a;
    }

    private JSONObject config() throws Exception {
        JSONObject c = new JSONObject(conf.getJSONObject("tuning").toString());
        JSONObject ids = conf.getJSONObject("sdkIds");
        for (String k : ids.keySet()) c.put(k, ids.get(k));
        if (noah) c.put("aliAppkey", conf.getJSONObject("noah").getString("aliAppkey"));
        c.put("ip", "")
                .put("thirdAdCacheConfig", cacheConfig("video")).put("gdtBidPos", bidPos("videoBid"))
                .put("staticSubAdCacheConfig", cacheConfig("insert")).put("istBidPos", bidPos("insertBid"))
                .put("splashAdCacheConfig", cacheConfig("splash")).put("allScreenAdCacheConfig", cacheConfig("fullVideo"));
        return c;
    }

    /** The waterfall plan of a position: its placements by price, each failing one falling back to the cheaper ones. */
    private JSONObject plan(String posId) throws Exception {
        String use = use(posId);
        List<JSONObject> ps = use == null ? new ArrayList<>() : placements(use);
        JSONArray ids = new JSONArray();
        JSONObject info = new JSONObject(), fallback = new JSONObject();
        for (int i = 0; i < ps.size(); i++) {
            JSONObject p = ps.get(i);
            int id = p.getInt("adId");
            ids.put(id);
            JSONArray rest = new JSONArray();
            for (int j = i + 1; j < ps.size(); j++) rest.put(ps.get(j).getInt("adId"));
            fallback.put(String.valueOf(id), rest);
            String notice = "ap-gateway/ap/v1/bidResult?adId=" + id + "&price=${AUCTION_PRICE}";
            info.put(String.valueOf(id), new JSONObject().put("id", id).put("type", p.getInt("adType")).put("currentId", 0)
                    .put("ext", new JSONObject().put("title", "").put("content", "").put("posId", p.getString("posId"))
                            .put("dplurl", notice + "&result=win")
                            .put("lpUrl", notice + "&result=loss&seat=${AUCTION_SEAT_ID}&reason=${AUCTION_LOSS}")
                            .put("ecpm", p.optDouble("ecpm", 0)).put("width", p.optInt("width")).put("height", p.optInt("height")).put("style", 0)));
        }
        return new JSONObject().put("appId", conf.optInt("appId")).put("posId", Integer.parseInt(posId)).put("strategyId", 0)
                .put("adIdList", ids).put("defaultAd", fallback).put("defaultAdGold", fallback)
                .put("canExposure", use != null).put("adInfo", info);
    }
}
