/*
 * Static helpers that read per-request config flags to choose a render path, and build layout
 * templates by id.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.render.LayoutEngine;
import com.elravo.sdk.render.template.BaseRenderTemplate;

public class RenderProtocols {

    /**
     * 判断是否是渲染协议，通过配置 noah_render_protocol 决定
     * 1 表示渲染协议，其余表示非渲染协议
     */
    public static boolean isRenderProtocol(AdRequestTask adRequestTask) {
        if (adRequestTask == null) {
            return false;
        }

        // A null request or a missing key, which defaults to 0, both give false.
        return adRequestTask.getConfigInt("noah_render_protocol", 0) == 1;
    }

    public static BaseRenderTemplate getRenderTemplate(int templateId) {
        // Template creation is passed to the layout engine singleton with the id unchanged.
        return LayoutEngine.getInstance().createTemplate(templateId);
    }

    /**
     * 判断是否是激励渲染协议
     */
    public static boolean isRewardRenderProtocol(AdRequestTask adRequestTask) {
        if (adRequestTask == null) {
            return false;
        }

        // This uses the same rule as isRenderProtocol, but with its own config key, so the two
        // flags are set independently.
        return adRequestTask.getConfigInt("noah_reward_render_protocol", 0) == 1;
    }
}
