// Stand-in for Sigmob OnStartListener.
package com.sigmob.windad;

public interface OnStartListener {
    void onStartSuccess();
    void onStartFail(String message);
}
