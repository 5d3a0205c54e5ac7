/*
 * Keeps one Handler on the main looper that delivers download-not-installed events to a weakly
 * held rewarded-video listener. Callers set the listener by sending MSG_SET_LISTENER with it as
 * obj, and send MSG_DOWNLOAD_NOT_INSTALL with an ApkEntity as obj. Both messages run in queue
 * order on the main thread.
 */
package com.meltezo.adsdkgroup.model.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.model.ApkEntity;

import java.lang.ref.WeakReference;

public class StaticHandler extends Handler {

    public final static int MSG_DOWNLOAD_NOT_INSTALL = 1;
    public final static int MSG_SET_LISTENER = 2;
    /**
     * Weak, so once the listener is collected, later download events are dropped. It starts out
     * empty.
     */
    private WeakReference<RewardVideoAdListener> listenerRef = new WeakReference<>(null);

    private StaticHandler() {
        super(Looper.getMainLooper());
    }

    private static class Holder {
        /**
         * Built on the first getInstance call; class initialization keeps it single across
         * threads.
         */
        static final StaticHandler INSTANCE = new StaticHandler();
    }

    public static StaticHandler getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void handleMessage(Message m) {

        RewardVideoAdListener adListener = listenerRef.get();
        ALog.d("StaticHandler", "handleMessage: " + m.what + ", listener: " + adListener);

        if (m.what == MSG_DOWNLOAD_NOT_INSTALL) {
            if (adListener != null) {
                adListener.onDownloadNotInstall((ApkEntity) m.obj);
            }

        } else if (m.what == MSG_SET_LISTENER) {
            listenerRef = new WeakReference<>((RewardVideoAdListener) m.obj);
        } else {
            // Any other what value falls through to the default Handler behavior, which does
            // nothing.
            super.handleMessage(m);
        }
    }


}
