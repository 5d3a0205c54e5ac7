/*
 * Builds render components from a template's component DTOs into a container view, then passes
 * host events on to them. A caller constructs it with the DTO list and then calls bind or
 * bindWithAppInfo. Only these two methods fill the components list, so before binding every
 * dispatch method loops over nothing: sendMessage and the boolean queries return false, and
 * createDialog returns null. After binding, events reach the components in DTO order, and the
 * query methods stop at the first component that answers yes.
 */
package com.elravo.sdk.render.template;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.elravo.common.Params;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.render.ComponentManager;
import com.elravo.sdk.render.LayoutEngine;
import com.elravo.sdk.render.RenderContent;
import com.elravo.sdk.render.component.BaseRenderComponent;
import com.elravo.sdk.render.component.ComponentListener;
import com.elravo.sdk.render.data.ComponentAppInfo;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.ui.dialog.ComponentDialog;
import com.elravo.sdk.ui.dialog.DialogFactory.DialogListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRenderTemplate implements RenderContent {

    protected AdRequestTask engine;
    protected ComponentListener componentListener;
    protected Context mContext;
    protected List<NoahRenderBean.ComponentsDTO> componentDtos;
    protected ViewGroup container;
    /**
     * Filled only by createComponents; holds every created component, including gone ones that
     * were never attached to the container.
     */
    protected final List<BaseRenderComponent> components = new ArrayList<>();

    public BaseRenderTemplate(Context context, List<NoahRenderBean.ComponentsDTO> list) {
        this.mContext = context;
        this.componentDtos = list;
    }

    /**
     * Stores container, engine and listener first, then runs ComponentManager over the DTOs, so
     * views are built from the DTOs only after that pass.
     */
    public void bind(ViewGroup parent, AdRequestTask engine, ComponentListener listener) {
        this.container = parent;
        this.engine = engine;
        this.componentListener = listener;
        // 解析模板数据
        ComponentManager.getInstance().parseComponents(componentDtos, engine);
        // 将组件绑定到容器中
        createComponents(parent, listener);

    }

    /**
     * Same sequence as bind, except the app info is handed to ComponentManager along with the
     * DTOs.
     */
    public void bindWithAppInfo(ViewGroup parent, AdRequestTask engine, ComponentAppInfo appInfo, ComponentListener listener) {
        this.container = parent;
        this.engine = engine;
        this.componentListener = listener;
        // 解析模板数据
        ComponentManager.getInstance().parseComponents(componentDtos, engine, appInfo);
        // 将组件绑定到容器中
        createComponents(parent, listener);

    }

    /**
     * Clearing first means a second bind replaces the old component list instead of appending to
     * it. A null from LayoutEngine skips that DTO entirely. A gone component is bound but not
     * attached, yet it is still kept, so it receives later events.
     */
    private void createComponents(ViewGroup parent, ComponentListener listener) {
        components.clear();
        for (NoahRenderBean.ComponentsDTO componentsDTO : componentDtos) {
            RunLog.i("NoahTemplate", "parseComponents componentId:" + componentsDTO.componentId);
            BaseRenderComponent component = LayoutEngine.createComponent(componentsDTO);
            if (component == null) {
                continue;
            }
            component.setListener(listener);
            component.bindData(componentsDTO);
            if (!component.isGone()) {
                LayoutEngine.attachComponent(parent, component);
            }
            components.add(component);
        }
    }

    /**
     * Every component gets the event, and the result is false whatever the components do; the log
     * line reads a value from params through ReflectInvoker by calling its get method with 1.
     */
    @Override
    public boolean sendMessage(String event, Params params) {
        RunLog.i("NoahTemplate", "sendMessage action:" + event + " params:" + (params != null
                ? ReflectInvoker.invokeMethod(params, new Object[]{1}, "com.elravo.common.Params", "get", "(I)Ljava/lang/Object;")
                : null));
        for (BaseRenderComponent component : components) {
            component.handleEvent(event, params);
        }
        return false;
    }

    /**
     * Forwards activation to each component's onRewardEvent; onInactive below forwards to
     * onRewardAdClick.
     */
    @Override
    public void onActive() {
        for (BaseRenderComponent component : components) {
            component.onRewardEvent();
        }
    }

    @Override
    public void onInactive() {
        for (BaseRenderComponent component : components) {
            component.onRewardAdClick();
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        for (BaseRenderComponent component : components) {
            component.onSizeChanged(width, height);
        }
    }

    /**
     * True as soon as any component's canClose returns true; later components are not asked.
     */
    @Override
    public boolean consumesBackPress() {
        for (BaseRenderComponent component : components) {
            if (component.canClose()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-match rule, applied to each component's onCloseRequested.
     */
    @Override
    public boolean consumesTouch() {
        for (BaseRenderComponent component : components) {
            if (component.onCloseRequested()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first non-null dialog in component order, or null when no component offers one
     * or nothing is bound.
     */
    @Override
    public ComponentDialog createDialog(Activity activity, DialogListener listener) {
        ComponentDialog dialog = null;
        for (BaseRenderComponent component : components) {
            dialog = component.createDialog(activity, listener);
            if (dialog != null) {
                break;
            }
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        for (BaseRenderComponent component : components) {
            if (component.isInterceptKey(keyCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        for (BaseRenderComponent component : components) {
            component.onResume();
        }
    }

    @Override
    public void onStop() {
        for (BaseRenderComponent component : components) {
            component.onStop();
        }
    }

}
