/*
 * Second lock settings: locked flag, SDK init type and a list of event actions to skip.
 */
package com.velvidex.base.business.net.bean

data class LockTwo(
    var locked: Boolean,
    var sdkInitType: Int = 0,
    var skipEventActionList: List<String> = emptyList(),
) {
    override fun toString(): String {
        return "LockTwo(locked=$locked,sdkInitType=$sdkInitType,skipEventActionList=$skipEventActionList)"
    }
}
