/*
 * Wraps an object in a dynamic proxy over all its interfaces that holds it only weakly, so the
 * proxy doesn't keep it alive. Once the object is collected, calls return the default value for
 * the method's return type. A null target gives null, and a class with no interfaces, or any
 * failure while building the proxy, gives back the original object.
 */
package com.elravo.adn.huichuan.utils;

import com.elravo.adn.huichuan.utils.reflect.ObjectHolder;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// 针对于接口属性 创建代理方法 避免直接强引用导致的内存泄露
public final class WeakProxyFactory {

    @SuppressWarnings("unchecked")
    public static <T> T wrap(T target) {
        if (target == null) {
            return null;
        }
        try {
            Class<?> targetClass = target.getClass();
            Class<?>[] targetInterfaces = ObjectHolder.getAllInterfaces(targetClass);
            if (targetInterfaces.length > 0) {
                WeakInvocationHandler<T> invocationHandler = new WeakInvocationHandler<>(target);
                // The proxy implements only the interfaces, so callers must hold it by an
                // interface type; a cast to the concrete class fails.
                return (T) Proxy.newProxyInstance(targetClass.getClassLoader(), targetInterfaces, invocationHandler);
            }
        } catch (Throwable ignored) {
        }
        return target;
    }

    private static class WeakInvocationHandler<T> implements InvocationHandler {

        private WeakReference<T> target;

        WeakInvocationHandler(T realTarget) {
            target = new WeakReference<>(realTarget);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            T realTarget = target.get();
            if (realTarget == null) {
                Class<?> returnType = method.getReturnType();
                return ObjectHolder.defaultValue(returnType);
            }
            return method.invoke(realTarget, args);
        }
    }
}
