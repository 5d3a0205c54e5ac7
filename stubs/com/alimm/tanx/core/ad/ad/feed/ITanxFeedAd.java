// Stand-in for the Tanx SDK's feed ad and its dislike callback.
package com.alimm.tanx.core.ad.ad.feed;

import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;

public interface ITanxFeedAd extends ITanxAd {
    interface DislikeOnClickListener {
        void onClick(View view);
    }
}
