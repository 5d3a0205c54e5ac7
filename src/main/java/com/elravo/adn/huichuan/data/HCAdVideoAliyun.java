/*
 * Two video URIs, read by fastjson from nested JSON keys FD and LD.
 */
package com.elravo.adn.huichuan.data;

import com.alibaba.fastjson.annotation.JSONField;

public class HCAdVideoAliyun {

    @JSONField(name = "FD")
    public String fd_video_uri;

    @JSONField(name = "LD")
    public String ld_video_uri;
}
