/*
 * Plain data holders and return codes exchanged with JS.
 */
package com.velvidex.b.base.js.call

/**
 * 与JS交互的实体类
 */
class JsEntity {
    /**
     * When code is omitted, it defaults to FAILED, which is 0.
     */
    data class ResultEntity(var message:String,var code:Int? = RetCode.FAILED.value)

    data class CommonEntity (var base64Str:Any)

    enum class RetCode(val value:Int){
        SUCCESS(1),
        UNKNOWN(2),
        FAILED(0),
        ERROR(-1)
    }
}
