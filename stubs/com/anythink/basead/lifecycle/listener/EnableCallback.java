// Stand-in for Taku (AnyThink) basead EnableCallback: told when ads are enabled again, with the time they were disabled.
package com.anythink.basead.lifecycle.listener;

public interface EnableCallback {
    void onEnabled(long disabledAt);
}
