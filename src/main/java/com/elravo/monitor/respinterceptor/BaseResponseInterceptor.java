/*
 * Holds the target class, method, signature and optional class loader for a configurable
 * interception, and offers a weak tag map shared by all subclasses. The constructor sets the
 * target strings, and init can replace them later.
 */
package com.elravo.monitor.respinterceptor;

import com.elravo.monitor.NoahMonitor;

import java.util.WeakHashMap;

public abstract class BaseResponseInterceptor extends NoahMonitor.AbstractMonitor {

    protected ClassLoader mClassLoader;
    protected String mClzName;
    protected String mMethodName;
    protected String mMethodSig;

    /**
     * Keys are held weakly, so an entry disappears once its key object is otherwise unreachable.
     */
    private static final WeakHashMap<Object, Object> sTagMap = new WeakHashMap<>();

    protected static void setTag(Object key, Object value) {
        sTagMap.put(key, value);
    }

    protected static Object getTag(Object key) {
        return sTagMap.get(key);
    }

    public BaseResponseInterceptor(String clzName, String methodName, String methodSig) {
        mClzName = clzName;
        mMethodName = methodName;
        mMethodSig = methodSig;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.mClassLoader = classLoader;
    }

    /**
     * Makes the same assignments as the constructor but returns this, so the call can be chained.
     */
    public BaseResponseInterceptor init(String clzName, String methodName, String methodSig) {
        mClzName = clzName;
        mMethodName = methodName;
        mMethodSig = methodSig;
        return this;
    }

    @Override
    public ClassLoader targetClassLoader() {
        return mClassLoader == null ? Thread.currentThread().getContextClassLoader() : mClassLoader;
    }

    @Override
    public String targetClassName() {
        return mClzName;
    }

    @Override
    public String targetMethodName() {
        return mMethodName;
    }

    @Override
    public String targetMethodSig() {
        return mMethodSig;
    }

}
