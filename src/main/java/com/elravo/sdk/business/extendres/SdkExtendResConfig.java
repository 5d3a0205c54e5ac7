/*
 * Describes one extension resource as delivered by the server, with fastjson field names matching
 * the JSON keys. equals and hashCode cover all five fields. As a result, ExtResManager's list
 * comparison treats any change, even to update_time alone, as a removed entry plus a new one.
 */
package com.elravo.sdk.business.extendres;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

/**
 * 扩展资源配置
 */
public class SdkExtendResConfig {

    @JSONField(name = "id")
    public int id;
    /**
     * 扩展资源名称
     */
    @JSONField(name = "name")
    public String name;
    /**
     * 扩展资源 url
     */
    @JSONField(name = "url")
    public String url;
    /**
     * 扩展资源 md5
     */
    @JSONField(name = "md5")
    public String md5;
    /**
     * 扩展资源 更新时间
     */
    @JSONField(name = "update_time")
    public long updateTime;

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SdkExtendResConfig config = (SdkExtendResConfig) obj;
        return id == config.id
                && updateTime == config.updateTime
                && Objects.equals(name, config.name)
                && Objects.equals(url, config.url)
                && Objects.equals(md5, config.md5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, url, md5, updateTime);
    }
}
