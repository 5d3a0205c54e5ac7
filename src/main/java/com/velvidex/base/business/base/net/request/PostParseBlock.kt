package com.velvidex.base.business.base.net.request

import com.velvidex.base.business.base.net.parser.ResponseParserOnNextParseClosure

// Parses a POST response off the main thread and delivers the data (result type Any)
typealias PostParseBlock = ResponseParserOnNextParseClosure
