/*
 * Groups the integer codes for ad kinds and ad progress steps. The step values do not run in event
 * order: LOAD_START_ONCE is 11 and LOAD_FAIL is 5.
 */
package com.velvidex.b.base.ad

object MAdCode {
    object AdType {
        // 视频激励
        const val AWARD_VIDEO = 1

        // 插屏
        const val INSERT = 2

        // 开屏
        const val SPLASH = 3
    }

    object AdStep {
        // 开始自我调用激励广告逻辑
        const val JS_AD_START = 0

        // 开始前端发起开始加载理由广告
        const val LOAD_START = 1

        // 原生广告位调用加载接口
        const val LOAD_START_ONCE = 11

        // 加载广告-成功
        const val LOAD_SUCCESS = 2

        // 开启展示-激励视频
        const val SHOW_START = 3

        // 展示完成-激励视频
        const val SHOW_SUCCESS = 4

        // 加载广告-失败
        const val LOAD_FAIL = 5
    }


}
