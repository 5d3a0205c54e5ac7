// Stand-in for CSJ (Pangle) RequestHandle: a handle on an in-flight request that can be cancelled.
package com.bytedance.sdk.component.request;

public class RequestHandle {
    private volatile boolean cancelled;

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
