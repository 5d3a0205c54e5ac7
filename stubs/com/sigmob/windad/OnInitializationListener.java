// Stand-in for Sigmob OnInitializationListener.
package com.sigmob.windad;

public interface OnInitializationListener {
    void onInitializationSuccess();
    void onInitializationFail(String error);
}
