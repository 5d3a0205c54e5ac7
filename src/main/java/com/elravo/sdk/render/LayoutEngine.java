/*
 * Singleton that stores render templates by id and builds template and component views from them.
 * DataEngine feeds parseGlobalBean, which replaces the whole template map and links each
 * template's components to the request through ComponentManager. createTemplate maps a stored
 * template id to a template class, and createComponent maps a component id to a component view.
 * attachComponent moves a component's content view into a parent, using the component's own layout
 * params when it has them.
 */
package com.elravo.sdk.render;

import android.view.ViewGroup;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.render.component.AutoScrollComponent;
import com.elravo.sdk.render.component.BaseRenderComponent;
import com.elravo.sdk.render.component.ClickTipsComponent;
import com.elravo.sdk.render.component.CountDownRewardComponent;
import com.elravo.sdk.render.component.HandGuideComponent;
import com.elravo.sdk.render.component.RewardCtaComponent;
import com.elravo.sdk.render.component.RewardTextComponent;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.render.data.NoahRenderGlobalBean;
import com.elravo.sdk.render.template.BaseRenderTemplate;
import com.elravo.sdk.render.template.CardRenderTemplate;
import com.elravo.sdk.render.template.SimpleRenderTemplate;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组件组装引擎
 */
public class LayoutEngine {
    private LayoutEngine() {

    }

    /**
     * 数据仓库
     */
    private final Map<Integer, NoahRenderBean> beanMap = new HashMap<>();
    private final List<BaseRenderComponent> componentList = new ArrayList<>();

    public static LayoutEngine getInstance() {
        return InstanceHolder.instance;
    }

    public NoahRenderBean getBean(int templateId) {
        return beanMap.get(templateId);
    }

    /**
     * 模板 组件索引
     */
    public BaseRenderTemplate createTemplate(int templateId) {
        // Null when no template with this id has been parsed.
        NoahRenderBean noahRenderBean = getBean(templateId);
        if (noahRenderBean == null) {
            return null;
        }
        BaseRenderTemplate renderTemplate = null;
        // Only ids 5 and 103 have a template class; any other stored id yields null, just like an
        // unknown id.
        if (noahRenderBean.templateId == 5) {
            return new CardRenderTemplate(SdkConfigContext.getApplicationContext(), noahRenderBean.components);
        }  else if (noahRenderBean.templateId == 103) {
            return new SimpleRenderTemplate(SdkConfigContext.getApplicationContext(), noahRenderBean.components);
        }
        return renderTemplate;
    }

    /**
     * 解析全局数据，生成模板
     */
    public void parseGlobalBean(NoahRenderGlobalBean renderGlobalBean, AdRequestTask requestTask) {
        // Clearing first drops templates that are absent from the new protocol instead of keeping
        // them from an earlier request.
        beanMap.clear();
        for (NoahRenderBean noahRenderBean : renderGlobalBean.templates) {
            RunLog.i("LayoutEngine", "parseTemplate bean:" + noahRenderBean.toString());
            beanMap.put(noahRenderBean.templateId, noahRenderBean);
            ComponentManager.getInstance().parseComponents(noahRenderBean.components, requestTask);
        }
    }

    public static void attachComponent(ViewGroup parent, BaseRenderComponent component) {
        if (component.getContentView() == null) {
            return;
        }
        // Removing first lets a view already in this parent be re-added. The view must not sit in
        // a different parent, since addView throws in that case.
        parent.removeView(component.getContentView());
        if (component.getComponentLayoutParams() != null) {
            parent.addView(component.getContentView(), component.getComponentLayoutParams());
        } else {
            parent.addView(component.getContentView());
        }
    }

    public static BaseRenderComponent createComponent(NoahRenderBean.ComponentsDTO componentsDTO) {

        // Component ids without a class here, such as 2 and 5 in the built-in protocol, give null,
        // so callers must check the result.
        if (componentsDTO.componentId == 7) {
            return new ClickTipsComponent(SdkConfigContext.getApplicationContext());
        } else if (componentsDTO.componentId == 20) {
            return new RewardCtaComponent(SdkConfigContext.getApplicationContext());
        } else if (componentsDTO.componentId == 100) {
            return new CountDownRewardComponent(SdkConfigContext.getApplicationContext());
        } else if (componentsDTO.componentId == 101) {
            return new HandGuideComponent(SdkConfigContext.getApplicationContext());
        } else if (componentsDTO.componentId == 102) {
            return new RewardTextComponent(SdkConfigContext.getApplicationContext());
        } else if (componentsDTO.componentId == 103) {
            return new AutoScrollComponent(SdkConfigContext.getApplicationContext());
        }
        return null;
    }


    static class InstanceHolder {
        static LayoutEngine instance = new LayoutEngine();
    }
}
