package com.velvidex.base.business.net.bean.group

/**
 * Lets each group-specific config be turned into one shared CommonConfig type.
 */
interface IConfig {
    /**
     * convert 2 common config
     *
     * @return [CommonConfig]
     */
    fun convert2CommonConfig(): CommonConfig
}
