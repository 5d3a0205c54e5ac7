/*
 * Plain mutable holder for a mini game's identity, download and launch links, display texts,
 * launch parameters and stat parameters. It has no logic, so every value is whatever code filling
 * it assigned.
 */
package com.elravo.adn.huichuan.view.rewardvideo.minigame;

/**
 * 小游戏信息
 */
public class MiniGameInfo {
    public String appId;
    public String packageName;
    public String appName;
    public String downloadUrl;
    public String gameUrl;
    public String gameId;
    public String iconUrl;
    public String screenshotUrl;
    public String description;
    public String developerName;
    public String versionName;
    public String versionCode;
    public String permissionsUrl;
    public String privacyUrl;

    /**
     * Created eagerly, like statParams, so on a new instance these nested holders are never null
     * unless a caller reassigns them.
     */
    public Extra extraInfo = new Extra();
    public String targetUrl;
    public String clientId;
    public String gameZipUrl;
    public String launchQuery;
    public String entry;
    public String bizId;
    public String bizData;
    public String initParams;
    public StatParams statParams = new StatParams();

    public static class StatParams {
        public String fromSlotId;
        public String fromAdType;
        public String gameMode;
        public String gameScene;
        public String gameName;
    }
    public static class Extra {
        public String tag;
        public String label;
        public String url;
        public String key;
        public String value;
    }
}
