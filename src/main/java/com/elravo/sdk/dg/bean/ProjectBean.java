package com.elravo.sdk.dg.bean;

/**
 * Immutable project name; it is not null-checked.
 */
public class ProjectBean {
    private final String project;

    public ProjectBean(String project) {
        this.project = project;
    }

    public String getProject() {
        return project;
    }
}
