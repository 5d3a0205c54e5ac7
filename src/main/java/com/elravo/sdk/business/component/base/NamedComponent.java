package com.elravo.sdk.business.component.base;

/**
 * 自定义组件时实现该类的子类
 */
public abstract class NamedComponent<T> implements ComponentHandler<T> {
    public abstract String getComponentName();
}
