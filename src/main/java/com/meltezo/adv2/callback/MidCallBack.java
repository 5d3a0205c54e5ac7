/*
 * Callback for an asynchronous result: a response on success, an error message on failure.
 */
package com.meltezo.adv2.callback;

public interface MidCallBack<T> {

    void onSuccess(T response);

    //异常
    void onFailed(String errMessage);
}
