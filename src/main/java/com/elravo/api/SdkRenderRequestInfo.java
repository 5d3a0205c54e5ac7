package com.elravo.api;

import android.view.View;

import com.elravo.common.INativeAssets;
import com.elravo.common.Image;

import java.util.List;

/** Everything the render service needs to lay out one native ad. */
public class SdkRenderRequestInfo {
    public String slotKey;
    public int templateId;
    public int createType;
    public INativeAssets assets;
    public List<Image> images;
    public RequestInfo adRequestInfo;
    public AdRenderParam renderParam;
    public View renderExpressView;
    public View replaceCtaView;
}
