// Stand-in for the Tanx SDK's feed video view (plays nothing).
package com.alimm.tanx.core.ad.ad.feed;

import android.content.Context;
import android.widget.FrameLayout;

public class TanxVideoView extends FrameLayout {
    public TanxVideoView(Context context) { super(context); }
}
