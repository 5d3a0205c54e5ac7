package com.velvidex.base.business.cache

import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.library.tool.MStore

/**
 * 运行时缓存: 用户、锁定状态、分组配置、广告SDK类型; 需跨重启的值存 MStore
 */
object AppCache {

    object User {
        var accesskey: String
            get() = MStore.getString("key_user_access_key")
            set(value) = MStore.putString("key_user_access_key", value)

        var userId: String
            get() = MStore.getString("key_user_id")
            set(value) = MStore.putString("key_user_id", value)

        // 游客(临时身份)登录
        var isAnonymous: Boolean
            get() = MStore.getBoolean("key_user_anonymous")
            set(value) = MStore.putBoolean("key_user_anonymous", value)

        fun isLogin(): Boolean = accesskey.isNotBlank()

        fun logout() {
            MStore.remove("key_user_access_key")
            MStore.remove("key_user_id")
            MStore.remove("key_user_anonymous")
        }
    }

    object Lock {
        var lockOne: Boolean
            get() = MStore.getBoolean("key_lock_one")
            set(value) = MStore.putBoolean("key_lock_one", value)

        var lockTwo: Boolean
            get() = MStore.getBoolean("key_lock_two")
            set(value) = MStore.putBoolean("key_lock_two", value)

        fun isLock(): Boolean = lockOne || lockTwo

        val isLock: Boolean
            @JvmName("getIsLock") get() = isLock()
    }

    object Group {
        var data = CommonConfig()
    }

    object AdSdkControl {
        var sdkInitType: Int
            get() = MStore.getInt("key_sdk_init_type")
            set(value) = MStore.putInt("key_sdk_init_type", value)
    }
}
