package com.velvidex.base.business.base.net.request

// Result type Any: the data is delivered as it came, like String
typealias NetPostInlinedPostDefaultClosure1x1x4<T> = NetPostInlinedPostDefaultClosure1x1x2<T>
