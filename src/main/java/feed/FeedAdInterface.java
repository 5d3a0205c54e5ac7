/*
 * Handles ad skip and close calls from the bridge by only writing a debug log line; nothing else
 * changes.
 */
package feed;

import com.alimm.tanx.core.bridge.JsBridgeUtil;
import com.alimm.tanx.core.utils.LogUtils;

public final class FeedAdInterface implements JsBridgeUtil.AdInterface {
    public FeedAdInterface() {

    }

    @Override
    public final void adSkip(boolean skip) {
        LogUtils.d("FeedWebViewUtil", "RewardVideo.notifyAdSkip:" + skip);
    }

    @Override
    public final void adClose() {
        LogUtils.d("FeedWebViewUtil", "RewardVideo.notifyClose");
    }
}
