// Stand-in for Vivo's AppStateManager: whether the app is in the foreground and when it was last resumed / paused.
package com.vivo.mobilead.manager;

public class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();
    private volatile boolean foreground;
    private volatile long lastResumed, lastPaused;

    public static AppStateManager getInstance() { return INSTANCE; }
    public void onAppResumed() { lastResumed = System.currentTimeMillis(); }
    public void onAppPaused() { lastPaused = System.currentTimeMillis(); }
    public void setForeground(boolean foreground) { this.foreground = foreground; }
    public boolean isForeground() { return foreground; }
    public long getLastResumed() { return lastResumed; }
    public long getLastPaused() { return lastPaused; }
}
