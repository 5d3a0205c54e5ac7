package com.elravo.sdk.business.detect;

/**
 * 闪屏检测时回调返回的视图信息
 */
public class DetectorViewInfo {

    /**
     * 视图的类型，为0表示过滤，为1表示参与闪屏点击拦截流程
     */
    public int type;
    /**
     * 文字描述
     */
    public String text;
}
