package com.elravo.api.delegate;

import java.util.List;

public interface IExceptionHandlerCallback {
    List<String> tobeClearedCaches();

    boolean isSplashShowing();
}
