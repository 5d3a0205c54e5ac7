// Stand-in for the Tanx SDK's interaction upload: requests each tracking URL, with type and sub-type as query parameters.
package com.alimm.tanx.core.ad.event.track.interaction;

import android.net.Uri;

import com.alimm.tanx.core.net.NetWorkManager;

import java.util.List;

import pelrovia.InteractionUploadCallback;

public class InteractionUpload {
    private static final InteractionUpload INSTANCE = new InteractionUpload();

    public static InteractionUpload getInstance() { return INSTANCE; }

    public void uploadInteraction(int type, List<String> urls, int subType) {
        if (urls == null) return;
        for (String url : urls) {
            String u = Uri.parse(url).buildUpon().appendQueryParameter("type", String.valueOf(type))
                    .appendQueryParameter("subType", String.valueOf(subType)).build().toString();
            NetWorkManager.getInstance().sendHttpGet(u, new InteractionUploadCallback());
        }
    }
}
