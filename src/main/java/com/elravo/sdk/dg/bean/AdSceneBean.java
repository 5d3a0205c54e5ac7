package com.elravo.sdk.dg.bean;

/** An ad scene of the debug panel. */
public class AdSceneBean {
    /**
     * Immutable; the type name is fixed at construction.
     */
    public static class ContentDTO {
        private final String adTypeName;

        public ContentDTO(String adTypeName) {
            this.adTypeName = adTypeName;
        }

        public String getAdTypeName() {
            return adTypeName;
        }
    }
}
