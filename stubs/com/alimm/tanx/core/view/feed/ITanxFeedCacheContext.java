// Stand-in for the Tanx SDK's feed view cache owner.
package com.alimm.tanx.core.view.feed;

public interface ITanxFeedCacheContext {
    void remove();
}
