/*
 * Holds whether screens show the app name: false when GroupUtils reports G5, G7 or G10.
 */
package com.velvidex.b.base.clip

import com.velvidex.base.business.utlis.GroupUtils

object ClipConfig {
    var isShowAppName: Boolean = !GroupUtils.isG7() && !GroupUtils.isG10() && !GroupUtils.isG5()
}
