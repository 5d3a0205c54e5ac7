/*
 * Common envelope for API responses. Gson fills code, message and a payload that may arrive under
 * "result", "data" or "info", and isSuccess counts six codes as success.
 */
package com.meltezo.adv2.loader.convert;

import com.google.gson.annotations.SerializedName;

/**
 * Description : 所有接口返回通用数据格式
 */
public class BaseResponse<VM> {
    protected static final int SUCCESSFUL = 0;

    protected static final int HTTP_SUCCESS = 200;

    public static final int SUCCESSFUL_TIMES_TAMP = 60003;

    public static final int SUCCESSFUL_WX_MOBILE_NOT_BIND = 20018;
    public static final int SUCCESSFUL_ANONYMOUS_ONE = 1000;
    public static final int SUCCESSFUL_ANONYMOUS_TWO = 1001;
    @SerializedName(value = "code")
    public int code;

    @SerializedName(value = "result", alternate = {"data", "info"})
    public VM result;

    @SerializedName(value = "message")
    public String message;

    /**
     * {"code":200,"data":{...}} gives true, with result filled from "data". Code 500 gives false.
     * Codes 0, 1000, 1001, 20018 and 60003 also give true.
     */
    public boolean isSuccess() {
        return code == SUCCESSFUL || SUCCESSFUL_TIMES_TAMP == code
                || SUCCESSFUL_WX_MOBILE_NOT_BIND == code
                || SUCCESSFUL_ANONYMOUS_ONE == code
                || SUCCESSFUL_ANONYMOUS_TWO == code
                || HTTP_SUCCESS == code;
    }
}
