package com.velvidex.base.debug.page.base

class CommonData<K, V>(var key: K, var value: V)
