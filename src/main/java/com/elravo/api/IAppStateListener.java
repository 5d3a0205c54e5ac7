package com.elravo.api;

public interface IAppStateListener {
    void onForegroundStateChanged(boolean isForeground);
}
