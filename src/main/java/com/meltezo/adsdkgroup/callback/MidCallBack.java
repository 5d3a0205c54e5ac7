/*
 * Generic callback that reports either a result value or a failure message.
 */
package com.meltezo.adsdkgroup.callback;

public interface MidCallBack<T> {
    public void onSuccess(T t);
    public void onFailed(String msg);
}
