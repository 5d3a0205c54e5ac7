package com.velvidex.base.debug.page.tabs.log

import com.velvidex.base.debug.page.base.BaseData
import com.velvidex.base.library.tool.log.MLog

/**
 * One log cache entry as shown in a row. The time string is displayed unchanged.
 */
class LogData(/*日志 Tag*/

    var tag: String,
    /*日志内容 Msg*/
    var message: String,
    /*日志等级*/
    var logLevel: MLog.LogLevel,
    /*日期*/
    var time: String
) : BaseData()
