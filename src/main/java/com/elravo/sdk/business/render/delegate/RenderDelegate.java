/*
 * Contract a render uses to read ad data such as ADN id, icon, media view and flags, and to report
 * bound views plus visibility and close state back.
 */
package com.elravo.sdk.business.render.delegate;

import android.view.View;

import com.elravo.api.bean.TemplateParameter;
import com.elravo.common.Image;
import com.elravo.remote.IViewTag;

public interface RenderDelegate {

    /**
     * type is meant to be one of the IViewTag constants. parameter carries the template settings
     * used when the view was bound.
     */
    void onViewBound(@IViewTag int type, View view, TemplateParameter parameter);

    /**
     * 设置可见性状态
     */
    void setVisibilityState(int viewState);

    /**
     * 设置关闭状态
     */
    void setCloseState(int state);

    int getAdnId();

    int getCreateType();

    String getDescription2();

    boolean isVideo();

    int getBannerType();

    View getMediaView();

    boolean isClickable();

    Image getIcon();

    boolean isAutoPlay();

    boolean isShowClose();
}
