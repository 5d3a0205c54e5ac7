/*
 * Describes one render template as parsed by fastjson: each @JSONField maps a JSON key, mostly
 * snake_case, onto a public field, and the nested static classes model render types, components
 * with their elements and animations, ability kits and the style config. ComponentsDTO also
 * carries three unannotated runtime fields (engine, appInfo, index) that its setters fill after
 * parsing, and its getters read through appInfo. The toString methods serve logging and print only
 * some of the fields.
 */
package com.elravo.sdk.render.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

public class NoahRenderBean {

    @JSONField(name = "version")
    public String version;
    @JSONField(name = "template_id")
    public int templateId;
    @JSONField(name = "render_type")
    public List<RenderTypeDTO> renderType;
    @JSONField(name = "components")
    public List<ComponentsDTO> components;
    @JSONField(name = "ability_kit")
    public List<AbilityKitDTO> abilityKit;
    /**
     * This key is camelCase, unlike the snake_case keys around it.
     */
    @JSONField(name = "styleConfig")
    public StyleConfigDTO styleConfig;

    @Override
    public String toString() {
        return "NoahRenderBean{" +
                "version='" + version + '\'' +
                ", templateId=" + templateId +
                ", styleConfig=" + styleConfig +
                ", renderType=" + renderType +
                ", components=" + components +
                ", abilityKit=" + abilityKit +
                '}';
    }

    public static class StyleConfigDTO {
        @JSONField(name = "theme")
        public String theme;
        @JSONField(name = "blur")
        public int blur;
    }

    public static class RenderTypeDTO {
        @JSONField(name = "render_type")
        public int renderType;
        @JSONField(name = "render_id")
        public int renderId;
        @JSONField(name = "orientation")
        public int orientation;
    }

    public static class ComponentsDTO {
        @JSONField(name = "component_id")
        public int componentId;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "gravity")
        public int gravity;
        @JSONField(name = "start")
        public int start;
        @JSONField(name = "duration")
        public int duration;
        @JSONField(name = "visible")
        public int visible;
        @JSONField(name = "mode")
        public int mode;
        @JSONField(name = "animation")
        public AnimationDTO animation;
        @JSONField(name = "elements")
        public List<ElementsDTO> elements;
        @JSONField(name = "child_components")
        public List<?> childComponents;

        public AdRequestTask engine;
        public ComponentAppInfo appInfo;

        public int index;

        public void setEngine(AdRequestTask engine) {
            this.engine = engine;
        }

        public void setAppInfo(ComponentAppInfo appInfo) {
            this.appInfo = appInfo;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Without appInfo this returns null rather than throwing; getDownloadUrl follows the same
         * rule.
         */
        public String getPackageName() {
            return appInfo != null ? appInfo.packageName : null;
        }

        public String getDownloadUrl() {
            return appInfo != null ? appInfo.downloadUrl : null;
        }

        /**
         * False when appInfo is absent, so a component without app info never counts as a direct
         * download.
         */
        public boolean isDirectDownload() {
            return appInfo != null && appInfo.directDownload;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Leaves out visible, mode, engine, appInfo and index, so logs show only the template-side
         * layout fields.
         */
        @Override
        public String toString() {
            return "ComponentsDTO{" +
                    "componentId=" + componentId +
                    ", start=" + start +
                    ", duration=" + duration +
                    ", type='" + type +
                    ", gravity=" + gravity +
                    ", animation=" + animation +
                    ", elements=" + elements +
                    ", childComponents=" + childComponents +
                    '}';
        }

        /**
         * One element inside a component, identified by element_id, with an optional animation of
         * its own.
         */
        public static class ElementsDTO {
            @JSONField(name = "element_id")
            public int elementId;
            @JSONField(name = "animation")
            public AnimationDTO animation;
        }
    }

    /**
     * Animation settings used by both components and elements; from and to are floats, duration an
     * int.
     */
    public static class AnimationDTO {
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "propertyName")
        public String propertyName;
        @JSONField(name = "to")
        public float to;
        @JSONField(name = "from")
        public float from;
        @JSONField(name = "duration")
        public int duration;

        /**
         * Prints type, property name and duration only; from and to are left out.
         */
        @Override
        public String toString() {
            return "AnimationDTO{" +
                    "type=" + type +
                    ", propertyName=" + propertyName +
                    ", duration=" + duration +
                    '}';
        }
    }


    /**
     * Ability kit entry; ext is kept as a raw string and is not parsed here.
     */
    public static class AbilityKitDTO {
        @JSONField(name = "show_ui")
        public int showUi;
        @JSONField(name = "ability_id")
        public String abilityId;
        @JSONField(name = "gravity")
        public int gravity;
        @JSONField(name = "ext")
        public String ext;


    }
}
