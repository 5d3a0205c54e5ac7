package com.elravo.adn.huichuan.constant;

public enum AdErrorCode {

    /**
     * HC adSlot is null id
     */
    AD_HCADSLOT_IS_NULL(100000, "HC adSlot is null"),
    /**
     * HC slotId is empty id
     */
    AD_SLOTID_IS_EMPTY(100001, "HC slotId is empty"),
    /**
     * HC response data null id
     */
    AD_RESPONSE_DATA_NULL(10002, "HC response data null"),
    /**
     * HC http protocol error id
     */
    AD_HTTP_PROTOCOL_ERROR(10003, "HC http protocol error"),
    /**
     * HC http protocol timeout id
     */
    AD_HTTP_PROTOCOL_TIMEOUT(10004, "HC http protocol timeout"),

    /**
     * HC response data slotAdList null id
     */
    AD_RESPONSE_DATA_SLOTADLIST_NULL(10005, "HC response data slotAdList null"),
    /**
     * HC response data slotAd null id
     */
    AD_RESPONSE_DATA_SLOTAD_NULL(10006, "HC response data slotAd null"),
    /**
     * HC response data adList null id
     */
    AD_RESPONSE_DATA_ADLIST_NULL(10007, "HC response data adList null"),

    /**
     * play id
     */
    AD_PLAY_ERROR(10008, "play error"),
    /**
     * HC style not support id
     */
    AD_STYLE_NOT_SUPPORT(10009, "HC style not support"),
    /**
     * HC url empty id
     */
    AD_URL_EMPTY(10010, "HC url empty"),
    /**
     * HC data incomplete id
     */
    AD_DATA_INCOMPLETE(10011, "HC data incomplete"),
    /**
     * HC image download error id
     */
    AD_IMAGE_DOWNLOAD_ERROR(10012, "HC image download error"),
    /**
     * HC data is invalidate id
     */
    AD_DATA_IS_INVALIDATE(10013, "HC data is invalidate"),
    /**
     * HC memory list null id
     */
    AD_MEMORY_DATA_SLOTAD_NULL(10014, "HC memory list null"),
    /**
     * HC ad render failed id
     */
    AD_RENDER_FAILED(10015, "HC ad render failed"),
    /**
     * HC ad cache is empty id
     */
    AD_HC_CACHE_IS_EMPTY(10016, "HC ad cache is empty"),

    /**
     * HC ad cache verify failed id
     */
    AD_HC_CACHE_VERIFY_ERROR(10017, "HC ad cache verify failed"),

    /**
     * HC ad string serialize failed id
     */
    AD_HC_DATA_SERIALIZE_FAILED(10018, "HC ad string serialize failed"),

    /**
     * HC ad replace install id
     */
    AD_HC_REPLACE_INSTALL_ERROR(10019, "HC ad app replace install");


    private int code;
    private final String defaultMessage;
    private String message;
    private Object tag;


    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message + "|没有找到符合要求的广告，请稍后再试。如果一直无填充，请联系汇川技术支持";
        this.defaultMessage = this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    @Override
    public String toString() {
        return "error code is:" + code + ", error message is:" + message;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setExtraInfos(java.util.List<androidx.core.util.Pair<String, String>> extraInfos) {
        this.extraInfos = extraInfos;
    }

    private java.util.List<androidx.core.util.Pair<String, String>> extraInfos;

    /**
     * 为错误信息添加细节描述
     *
     * @param message 错误信息细节描述
     * @return 错误码本身
     */
    public AdErrorCode appendMessage(String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(defaultMessage).append(": ").append(message);
        this.message = sb.toString();
        return this;
    }

}
