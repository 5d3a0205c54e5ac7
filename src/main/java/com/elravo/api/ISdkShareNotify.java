package com.elravo.api;

import org.json.JSONObject;

public interface ISdkShareNotify {
    void notifyShareWeiXin(JSONObject shareInfo);
}
