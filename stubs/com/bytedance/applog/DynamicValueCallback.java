// Stand-in for ByteDance AppLog (Juliang) DynamicValueCallback.
package com.bytedance.applog;

public interface DynamicValueCallback<T> {
    T get();
}
