/*
 * Holds request path constants grouped into global, user and ad endpoints, each beginning with a
 * slash and carrying no scheme or host. A caller has to join a path to a base address before
 * requesting it.
 */
package com.velvidex.base.business.base.net.request

object NetUrl {

    /**
     * 全局
     */
    const val COMMON = "/app/common"

    /**
     * 用户模块
     */
    const val USER_REGISTER = "/bp/user/register" // 用户注册
    const val BIND_WECHAT = "/bp/user/bindOrLoginByWechat" // 绑定微信
    const val REGISTER_PUSH = "/push/message/saveRegisterId" // 绑定推送id
    const val UNREGISTER_ACCOUNT = "/bp/user/cancelUser" // 注销账号
    const val REAL_NAME = "/real/name"// 实名认证
    const val REAL_NAME_AUTH = "/bp-extra-service/cert/match" // 实名认证
    const val LOCK_ONE = "/sf/adfg"
    const val LOCK_TWO = "/safe/adrd/lc"

    /**
     * 广告接口
     */
    const val G1_LOOK_VIDEO = "/ad/lookVideo"
    const val G5_LOOK_VIDEO = "/look/ad/video"
}
