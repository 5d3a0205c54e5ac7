package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope

// Parses the register response into UserRegister and delivers it on the main thread
class RegisterParseJob(
    private val response: String,
    private val url: String,
    private val callback: INetCallback<*>?
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) =
        registerResponse(response, url, callback as INetCallback<UserRegister>?)
}
