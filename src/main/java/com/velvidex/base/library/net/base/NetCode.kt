/*
 * Maps named kinds of request failure to codes 100 to 109, each with a user-facing message, and
 * decides which response codes count as success.
 */
package com.velvidex.base.library.net.base

enum class NetCode(var code: Int, var msg: String) {
    Default(100, "网络异常"),
    NullPointerException(101, "接口挂了"),
    ConnectException(102, "连接错误"),
    UnknownHostException(103, "找不到主机"),
    InterruptedException(104, "连接超时"),
    SocketTimeoutException(105, "请求超时"),

    JsonSyntaxException(106, "解析异常"),
    JsonParseException(107, "解析异常"),
    JSONException(108, "解析异常"),

    NullDataException(109, "接口返回数据异常");

    companion object {
        fun isNetOk(code: Int): Boolean {
            // Only 200 and 0 count as success, so 201 and 404 both fail.
            return code == 200 || code == 0
        }
    }

}
