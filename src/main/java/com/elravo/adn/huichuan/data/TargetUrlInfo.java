/*
 * Extracts mini-game launch details from an ad target URL. parse acts only when MiniGameUtils
 * recognises the URL and the URL has a non-empty ad_ext query parameter. That value is
 * URL-decoded, Base64-decoded and read as JSON for two flags and a sample value, which is merged
 * into the game URL. The merged URL is then parsed into a MiniGameInfo that supplies the download
 * URL and the package name. parse always returns an object, with default fields when a step is
 * skipped or fails.
 */
package com.elravo.adn.huichuan.data;

import android.util.Base64;

import com.elravo.adn.base.utils.AdLogger;
import com.elravo.adn.huichuan.utils.MiniGameUtils;
import com.elravo.adn.huichuan.view.rewardvideo.minigame.MiniGameInfo;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetUrlInfo {

    private static final String TAG = "HcMiniGameInfo";

    private String adExtJson;

    private boolean vertical;

    private String gameUrl;

    private String downloadUrl;

    private String packageName;

    private boolean sound;

    private MiniGameInfo miniGameInfo;

    public static TargetUrlInfo parse(String originalUrl) {
        TargetUrlInfo hcMiniGameInfo = new TargetUrlInfo();
        if (StringUtils2.isNotEmpty(originalUrl)) {
            if (MiniGameUtils.isMiniGameUrl(originalUrl)) {
                String ad_ext = UrlUtils.getQueryParameter(originalUrl, "ad_ext");
                if (StringUtils2.isNotEmpty(ad_ext)) {
                    try {
                        String encodeAdExt = URLDecoder.decode(ad_ext, "utf-8");
                        if (StringUtils2.isNotEmpty(encodeAdExt)) {
                            // NO_WRAP decoding. Bad Base64 throws IllegalArgumentException, as
                            // does a malformed % escape in URLDecoder.decode, and both are caught
                            // below.
                            byte[] decodeAdExt = Base64.decode(encodeAdExt.getBytes(), Base64.NO_WRAP);
                            if (decodeAdExt != null) {
                                // The bytes become text using the platform default charset, which
                                // is UTF-8 on Android.
                                String adExt = new String(decodeAdExt);
                                // The raw JSON is stored before it is parsed. If the JSON is
                                // invalid, the result still keeps adExtJson while every other
                                // field stays at its default.
                                hcMiniGameInfo.adExtJson = adExt;
                                JSONObject jsonObject = new JSONObject(adExt);
                                hcMiniGameInfo.vertical = optFlag(jsonObject, "vertical");
                                hcMiniGameInfo.gameUrl = MiniGameUtils.mergeGameParams(originalUrl, jsonObject.optString("sample"));
                                hcMiniGameInfo.sound = optFlag(jsonObject, "sound");
                                hcMiniGameInfo.miniGameInfo = MiniGameUtils.parseUcMiniGame(hcMiniGameInfo.gameUrl);
                                MiniGameInfo miniGameInfo = hcMiniGameInfo.miniGameInfo;
                                if (miniGameInfo != null) {
                                    // downloadUrl is taken only when it is non-empty and stays
                                    // null otherwise, while packageName is copied even when it is
                                    // null.
                                    if (StringUtils2.isNotEmpty(miniGameInfo.downloadUrl)) {
                                        hcMiniGameInfo.downloadUrl = miniGameInfo.downloadUrl;
                                    }
                                    hcMiniGameInfo.packageName = miniGameInfo.packageName;
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException uee) {
                        AdLogger.e(TAG, uee.toString());
                    } catch (JSONException je) {
                        AdLogger.e(TAG, je.toString());
                    } catch (IllegalArgumentException iae) {
                        AdLogger.e(TAG, iae.toString());
                    }
                }
            }
        }
        return hcMiniGameInfo;
    }

    /**
     * True for a JSON true or for a value whose string form is "1": {"sound":1} and {"sound":"1"}
     * give true, while {"sound":"0"} gives false.
     */
    private static boolean optFlag(JSONObject jsonObject, String key) {
        return jsonObject.optBoolean(key) || StringUtils2.equals("1", jsonObject.optString(key));
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public MiniGameInfo getMiniGameInfo() {
        return miniGameInfo;
    }

    public static TargetUrlInfo fromUrl(String url) {
        return parse(url);
    }

    public String getMiniGameUrl() {
        return gameUrl;
    }
}
