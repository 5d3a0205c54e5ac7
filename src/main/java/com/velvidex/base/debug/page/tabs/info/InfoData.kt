package com.velvidex.base.debug.page.tabs.info

import com.velvidex.base.debug.page.base.BaseData

/**
 * Child Item Data
 */
class InfoData(var key: String, var value: String, type: Int) : BaseData(type)
