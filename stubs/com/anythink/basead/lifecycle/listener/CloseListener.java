// Stand-in for Taku (AnyThink) basead CloseListener: told when an ad closes, and whether by a click.
package com.anythink.basead.lifecycle.listener;

public interface CloseListener {
    void onClose(boolean clicked);
}
