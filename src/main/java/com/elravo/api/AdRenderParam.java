/*
 * Carries the render options an app hands over for an ad view: size, a debug flag, margins and a
 * vertical media height that stay -1 until set, and optional group-image settings.
 */
package com.elravo.api;

public class AdRenderParam {
    public int width;
    public int height;
    public boolean isDebug;
    public int verticalAdMediaHeight = -1;// 如果是竖版视频/图片，vic/gic广告，app传入适合该视频/图片的父控件的高度，在notify insert后，sdk会自动根据传入的媒体宽高调整媒体容器的宽高，防止视频/图片上下留白
    public int leftMargin = -1;
    public int rightMargin = -1;
    public GroupImageParam groupImageParam;
    public AdRenderParam() {
    }

    /**
     * 仅gic场景生效
     * 用来设置两张图片之间的分隔线宽度
     * @param width
     */
    public void setGroupImageDividerWidth(int width) {
        // The nested params object is created on first use, and setting any width, even 0, also
        // switches the divider flag on.
        if (groupImageParam == null) {
            groupImageParam = new GroupImageParam();
        }
        groupImageParam.groupImageDividerWidth = width;
        groupImageParam.needShowGroupImageDivider = true;
    }
    /**
     *gic 图片特有参数
     */
    public static class GroupImageParam {
        /**
         * 是否展示组图分割线
         */
        public boolean needShowGroupImageDivider;
        /**
         * 布局的图片与图片之间的分隔线宽度（单位为px）
         */
        public int groupImageDividerWidth;
        /**
         * 组图图片比例
         */
        public int imageRadio;
    }
}
