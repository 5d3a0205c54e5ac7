package com.elravo.adn.base.net;

/** Result of an ad-network request: the parsed response with its raw text, or the failure. */
public interface ResponseCallback<T> {
    void onSuccess(T response, String raw);

    default void onFailure(Throwable throwable, String msg) {
    }

    default void onError(Throwable throwable, String msg) {
        onFailure(throwable, msg);
    }
}
