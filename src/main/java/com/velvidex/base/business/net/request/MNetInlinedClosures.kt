package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.net.request.NetPostInlinedPostDefaultClosure1x1x1
import com.velvidex.base.business.base.net.request.NetPostInlinedPostDefaultClosure1x1x2
import com.velvidex.base.business.base.net.request.NetPostInlinedPostDefaultClosure1x1x3

// The MNet requests deliver their typed results like Net's: JSONObject (x1), String (x2), true (x3), Any (x4)
typealias MNetCheckLockTwoInlinedPostClosure1x1x1<T> = NetPostInlinedPostDefaultClosure1x1x1<T>
typealias MNetCheckLockTwoInlinedPostClosure1x1x2<T> = NetPostInlinedPostDefaultClosure1x1x2<T>

typealias MNetGetClipDataInlinedGetDefaultClosure1x1x1<T> = NetPostInlinedPostDefaultClosure1x1x1<T>
typealias MNetGetClipDataInlinedGetDefaultClosure1x1x2<T> = NetPostInlinedPostDefaultClosure1x1x2<T>
typealias MNetGetClipDataInlinedGetDefaultClosure1x1x3<T> = NetPostInlinedPostDefaultClosure1x1x3<T>

typealias MNetGetCommonConfigInlinedGetDefaultClosure2x1x1<T> = NetPostInlinedPostDefaultClosure1x1x1<T>
typealias MNetGetCommonConfigInlinedGetDefaultClosure2x1x2<T> = NetPostInlinedPostDefaultClosure1x1x2<T>
typealias MNetGetCommonConfigInlinedGetDefaultClosure2x1x3<T> = NetPostInlinedPostDefaultClosure1x1x3<T>
typealias MNetGetCommonConfigInlinedGetDefaultClosure2x1x4<T> = NetPostInlinedPostDefaultClosure1x1x2<T>

typealias MNetGetCommonConfigInlinedGetDefaultClosure3x1x1<T> = NetPostInlinedPostDefaultClosure1x1x1<T>
typealias MNetGetCommonConfigInlinedGetDefaultClosure3x1x2<T> = NetPostInlinedPostDefaultClosure1x1x2<T>
typealias MNetGetCommonConfigInlinedGetDefaultClosure3x1x3<T> = NetPostInlinedPostDefaultClosure1x1x3<T>
typealias MNetGetCommonConfigInlinedGetDefaultClosure3x1x4<T> = NetPostInlinedPostDefaultClosure1x1x2<T>

typealias MNetGetCommonConfigInlinedGetDefaultClosure4x1x1<T> = NetPostInlinedPostDefaultClosure1x1x1<T>
typealias MNetGetCommonConfigInlinedGetDefaultClosure4x1x2<T> = NetPostInlinedPostDefaultClosure1x1x2<T>
typealias MNetGetCommonConfigInlinedGetDefaultClosure4x1x3<T> = NetPostInlinedPostDefaultClosure1x1x3<T>
typealias MNetGetCommonConfigInlinedGetDefaultClosure4x1x4<T> = NetPostInlinedPostDefaultClosure1x1x2<T>

typealias MNetReportLookVideoG5InlinedGetClosure1x1x1<T> = NetPostInlinedPostDefaultClosure1x1x1<T>
typealias MNetReportLookVideoG5InlinedGetClosure1x1x2<T> = NetPostInlinedPostDefaultClosure1x1x2<T>
typealias MNetReportLookVideoG5InlinedGetClosure1x1x3<T> = NetPostInlinedPostDefaultClosure1x1x3<T>
