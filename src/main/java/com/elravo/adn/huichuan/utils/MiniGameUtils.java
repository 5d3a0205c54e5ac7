/*
 * Helpers for mini-game reward ads: turning game links into parameter objects, tagging the
 * adapter's statistics with game fields, picking display text and icons, and building rounded
 * drawables for buttons. addGameStatParams takes the MiniGameParams that HCAd.rewriteTargetUrl
 * returns, and parseMiniGameParams builds such an object from a decoded URL while appending origin
 * query parameters. parseUcMiniGame turns a scheme link into a MiniGameInfo, which
 * loadMiniGameIcon, getMiniGameAppName and getMiniGameDescription later read back through
 * TargetUrlInfo. The drawable helpers stand apart, and no method keeps state between calls.
 */
package com.elravo.adn.huichuan.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.elravo.adn.base.utils.AdLogger;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.TargetUrlInfo;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.adn.huichuan.view.rewardvideo.minigame.MiniGameInfo;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.UrlUtils;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.util.ResourceUtil;

import java.net.URLDecoder;

/**
 * 激励视频小游戏工具类
 */
public class MiniGameUtils {

    /**
     * Passes an empty game mode. Because addGameStatParams overwrites the parsed mode with its
     * argument, the reported game_mode is then that empty string.
     */
    public static void addGameStatParamsDefault(AdAdapter adAdapter, HCAd ad) {
        addGameStatParams(adAdapter, ad, "");
    }

    public static void addGameStatParams(AdAdapter adAdapter, HCAd ad, String gameMode) {
        if (adAdapter == null || ad == null) {
            return;
        }
        // rewriteTargetUrl gives null when no game parameters were found, so non-game ads add no
        // game stat extras at all.
        MiniGameParams miniGameParams = ad.rewriteTargetUrl(adAdapter, gameMode);
        // 只有解析出小游戏参数时才上报相关的 ext
        if (miniGameParams != null) {
            // The caller's mode replaces whatever mode the parser chose, even one read from the
            // link, so game_mode in the stats is always the argument passed here.
            miniGameParams.gameMode = gameMode;
            adAdapter.addExtraStatParams("game_id", miniGameParams.gameId);
            adAdapter.addExtraStatParams("game_entry", miniGameParams.entry);
            adAdapter.addExtraStatParams("game_name", miniGameParams.gameName);
            adAdapter.addExtraStatParams("game_scene", miniGameParams.gameScene);
            adAdapter.addExtraStatParams("game_mode", miniGameParams.gameMode);
        }
    }



    public static boolean isMiniGameUrl(String urlDecode) {
        return HCAdUtil.isUcMiniGameUrl(urlDecode);
    }

    /**
     * 解析小游戏链接中的参数，并追加来源参数
     * @param adAdapter adAdapter
     * @param urlDecode urlDecode
     * @param gameMode gameMode
     * @return GameParam
     */
    public static MiniGameParams parseMiniGameParams(AdAdapter adAdapter, String urlDecode, String gameMode) {
        // Non-game URLs and a null adapter both give null before any query parsing happens.
        if (!isMiniGameUrl(urlDecode) || adAdapter == null) {
            return null;
        }
        String gameId = UrlUtils.getQueryParam(urlDecode, "gameid");
        String entry = UrlUtils.getQueryParam(urlDecode, "entry");

        String name = UrlUtils.getQueryParam(urlDecode, "game_name");
        String scene = UrlUtils.getQueryParam(urlDecode, "game_scene");
        String mode = UrlUtils.getQueryParam(urlDecode, "game_mode");

        String ret;
        // url中没包含gameid，说明不是小游戏
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }

        // Origin fields are chained onto the URL, and each setQueryParam call works on the
        // previous result. The adapter's adn info and ad data are dereferenced here, so both must
        // be non-null.
        ret = UrlUtils.setQueryParam(urlDecode, "from_slot_id", adAdapter.getAdnInfo().getSlotKey());
        ret = UrlUtils.setQueryParam(ret, "from_session_id", adAdapter.getSessionId());
        ret = UrlUtils.setQueryParam(ret, "from_ad_id", adAdapter.getAdData().getAssetId());
        ret = UrlUtils.setQueryParam(ret, "from_ad_type", "1");
        // A game_mode already in the link wins: the link keeps it, and the returned gameMode
        // becomes that value. Otherwise the argument is written into the link. Example: a link
        // with game_mode=2 and argument "1" keeps game_mode=2 and returns gameMode "2".
        if (StringUtils2.isEmpty(mode)) {
            ret = UrlUtils.setQueryParam(ret, "game_mode", gameMode);
        } else {
            gameMode = mode;
        }
        // entry, name and scene are copied exactly as read, while url carries the appended from_*
        // and game_mode parameters.
        MiniGameParams gameParam = new MiniGameParams();
        gameParam.gameId = gameId;
        gameParam.entry = entry;
        gameParam.gameName = name;
        gameParam.gameScene = scene;
        gameParam.gameMode = gameMode;
        gameParam.url = ret;
        return gameParam;
    }

    /**
     * 处理 UC 小游戏的解析
     *
     * @param targetUrl 小游戏的跳转链接
     * @return MiniGameInfo
     */
    @Nullable
    public static MiniGameInfo parseUcMiniGame(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return null;
        }
        Uri uri = Uri.parse(targetUrl);
        if (uri == null) {
            return null;
        }
        // Only links with one of the two accepted schemes and host minigame are parsed. Anything
        // else, an empty string included, yields null.
        if (!("uc".equals(uri.getScheme()) || "uclink".equals(uri.getScheme()))) {
            return null;
        }
        if (!"minigame".equals(uri.getHost())) {
            return null;
        }
        // Each field comes from Uri.getQueryParameter, which decodes the value and gives null for
        // an absent key. statParams.gameName copies appName instead of reading a key of its own.
        MiniGameInfo ucGame = new MiniGameInfo();
        ucGame.targetUrl = targetUrl;
        ucGame.appId = uri.getQueryParameter("appid");
        ucGame.clientId = uri.getQueryParameter("clientid");
        ucGame.gameUrl = uri.getQueryParameter("game_url");
        ucGame.gameZipUrl = uri.getQueryParameter("game_zip_url");
        ucGame.iconUrl = uri.getQueryParameter("game_icon");
        ucGame.appName = uri.getQueryParameter("game_name");
        ucGame.gameId = uri.getQueryParameter("gameid");
        ucGame.launchQuery = uri.getQueryParameter("launch_query");
        ucGame.entry = uri.getQueryParameter("entry");
        ucGame.bizId = uri.getQueryParameter("biz_id");
        ucGame.bizData = uri.getQueryParameter("biz_data");
        ucGame.statParams.fromSlotId = uri.getQueryParameter("from_slot_id");
        ucGame.statParams.fromAdType = uri.getQueryParameter("from_ad_type");
        ucGame.statParams.gameMode = uri.getQueryParameter("game_mode");
        ucGame.statParams.gameScene = uri.getQueryParameter("game_scene");
        ucGame.statParams.gameName = ucGame.appName;

        // Init params travel in the fragment after an init_params= prefix, and only the remainder
        // is kept. Example: a fragment of init_params=abc gives initParams "abc".
        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment) && fragment.startsWith("init_params=")) {
            ucGame.initParams = fragment.substring("init_params=".length());
        }
        try {
            // launch_query gets a second URL decode on top of the one getQueryParameter already
            // did. If decoding fails, the error is logged and the once-decoded value stays.
            if (StringUtils2.isNotEmpty(ucGame.launchQuery)) {
                ucGame.launchQuery = URLDecoder.decode(ucGame.launchQuery, "UTF-8");
            }
        } catch (Exception e) {
            AdLogger.e("UcGameHelper", e.toString());
        }
        return ucGame;
    }


    /**
     * 获取到重定向链接
     *
     * @param currentLink  跳转链接
     * @param targetLink   重定向链接
     */
    public static String mergeGameParams(String currentLink, String targetLink) {
        // 特判追加游戏相关参数
        targetLink = UrlUtils.setQueryParam(targetLink, "from_slot_id", UrlUtils.getQueryParam(currentLink, "from_slot_id"));
        // Copies from_slot_id, from_ad_type and game_mode from the current link onto the redirect
        // target, so the origin stat fields follow the redirect. Each value is read from the
        // current link; what is written for a key the current link lacks depends on
        // UrlUtils.setQueryParam.
        targetLink = UrlUtils.setQueryParam(targetLink, "from_ad_type", UrlUtils.getQueryParam(currentLink, "from_ad_type"));
        return UrlUtils.setQueryParam(targetLink, "game_mode", UrlUtils.getQueryParam(currentLink, "game_mode"));
    }

    /**
     * 小游戏 Icon 资源加载
     * @param imageView 素材icon
     * @param ad 小游戏数据
     */
    public static void loadMiniGameIcon(ImageView imageView, RewardAdHolder ad) {
        // Holders that aren't HCAd are ignored, and the view is left untouched.
        if (ad instanceof HCAd) {
            String iconUrl = "";
            TargetUrlInfo targetUrlInfo = ((HCAd) ad).getTargetUrlInfo();
            MiniGameInfo miniGameInfo;
            if (targetUrlInfo != null && (miniGameInfo = targetUrlInfo.getMiniGameInfo()) != null) {
                iconUrl = miniGameInfo.iconUrl;
            }

            // With no icon URL, a bundled drawable is shown. A failed or recycled network decode
            // hides the view instead of falling back to that drawable.
            if (StringUtils2.isEmpty(iconUrl)) {
                imageView.setImageDrawable(ResourceUtil.getDrawable("noah_rw_mini_game_icon"));
            } else {
                // The listener keeps imageView and runs when decoding completes, so the view may
                // change after this method has returned.
                SdkImgLoader.getInstance().decodeNetImage(iconUrl, new SimpleImageDecodeListener() {
                    @Override
                    public void onImageDecoded(String url, boolean success, Bitmap bitmap) {
                        if (success && bitmap != null && !bitmap.isRecycled()) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Both states share stroke and radius and differ only in fill color. The int cornerRadius is
     * widened to the float that createRoundRectDrawable takes.
     */
    public static StateListDrawable createPressedStateDrawable(
            int strokeStateColor, //设置 描边颜色
            int strokeWidth, //设置 描边宽度
            int normalAclor, // 设置 正常色
            int colorPressed, //设置 点击色
            int cornerRadius) { //设置 圆角大小
        //通过 描边颜色 描边宽度  填充色 和圆角 绘制Drawable
        GradientDrawable backgroundPressed = createRoundRectDrawable(strokeStateColor, strokeWidth, colorPressed, cornerRadius);
        GradientDrawable backgroundNormal = createRoundRectDrawable(strokeStateColor, strokeWidth, normalAclor, cornerRadius);

        // 制定Drawable shape(形状) RECTANGLE:矩形
        backgroundPressed.setShape(GradientDrawable.RECTANGLE);
        backgroundNormal.setShape(GradientDrawable.RECTANGLE);
        // 将两种状态下的Drawable 放置到 StateListDrawale 中。
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry must be added before the empty state set. StateListDrawable uses the
        // first entry that matches, and an empty set matches every state, so the reverse order
        // would never show the pressed look.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, backgroundPressed);
        stateListDrawable.addState(new int[]{}, backgroundNormal);
        return stateListDrawable;
    }

    public static GradientDrawable createRoundRectDrawable(int strokeColor, int strokeWidth, int color, float round) {
        GradientDrawable background = new GradientDrawable();
        background.setStroke(strokeWidth, strokeColor);
        background.setCornerRadius(round);
        background.setColor(color);
        return background;
    }

    public static GradientDrawable createGradientRoundDrawable(float topLeft, float topRight, float bottomRight, float bottomLeft, GradientDrawable.Orientation orientation, int... colors) {
        // setCornerRadii takes an x/y pair per corner, clockwise from top-left, so each radius is
        // repeated to give circular corners. Example: (8, 8, 0, 0) rounds only the top two
        // corners.
        float[] radius = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(radius);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }

    /**
     * Holder filled by parseMiniGameParams. url is the link with the origin params appended, and
     * addGameStatParams reports the other fields under the keys noted beside them.
     */
    public static class MiniGameParams {
        public String gameId; // game_id
        public String entry; // game_entry
        public String gameName; // game_name
        public String gameScene; // game_scene
        public String gameMode; // game_mode
        public String url; // url
    }


    // 获取广告的标题
    public static final String getMiniGameAppName(HCAd creative) {
        if (creative == null) {
            return "";
        }
        // Falls back in order from the game info's appName to the ad title and then the ad desc. A
        // null creative gives "", but the last fallback is returned as is, even when it is empty.
        String appName = "";
        TargetUrlInfo urlInfo = creative.getTargetUrlInfo();
        if (urlInfo != null) {
            MiniGameInfo miniGameInfo = urlInfo.getMiniGameInfo();
            if (miniGameInfo != null) {
                appName = miniGameInfo.appName;
            }
        }
        if (StringUtils2.isEmpty(appName)) {
            appName = creative.getTitle();
            if (StringUtils2.isEmpty(appName)) {
                appName = creative.getDesc();
            }
        }
        return appName;
    }

    // 获取广告描述
    public static final String getMiniGameDescription(HCAd creative) {
        if (creative == null) {
            return "";
        }
        // Same chain as getMiniGameAppName with the order of desc and title swapped: the game's
        // description first, then the ad desc, then the ad title.
        String desc = "";
        TargetUrlInfo urlInfo = creative.getTargetUrlInfo();
        if (urlInfo != null) {
            MiniGameInfo miniGameInfo = urlInfo.getMiniGameInfo();
            if (miniGameInfo != null) {
                desc = miniGameInfo.description;
            }
        }
        if (StringUtils2.isEmpty(desc)) {
            desc = creative.getDesc();
            if (StringUtils2.isEmpty(desc)) {
                desc = creative.getTitle();
            }
        }
        return desc;
    }

}
