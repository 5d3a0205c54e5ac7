/*
 * A singleton handler on the main thread that passes download-not-installed events to a reward
 * video listener. The listener is itself set by posting MSG_SET_LISTENER, so it only changes on
 * the main thread, in message order.
 */
package com.meltezo.adv2.model.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltezo.adv2.helper.ALog;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.model.ApkEntity;

import java.lang.ref.WeakReference;

public class StaticHandler extends Handler {

    public static final int MSG_DOWNLOAD_NOT_INSTALL = 1;
    public static final int MSG_SET_LISTENER = 2;

    /**
     * Held weakly, so the handler does not keep the listener alive; once it is collected, download
     * messages are dropped.
     */
    private WeakReference<RewardVideoAdListener> listenerRef = new WeakReference<>(null);

    private StaticHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the instance
     * lazily and only once.
     */
    private static class Holder {
        static final StaticHandler INSTANCE = new StaticHandler();
    }

    public static StaticHandler getInstance() {
        return StaticHandler.Holder.INSTANCE;
    }

    @Override
    public void handleMessage(Message msg) {
        RewardVideoAdListener listener = listenerRef.get();
        ALog.d("StaticHandler", "handleMessage: " + msg.what + ", listener: " + listener);
        if (msg.what == StaticHandler.MSG_DOWNLOAD_NOT_INSTALL) {
            if (listener != null) {
                listener.onDownloadNotInstall((ApkEntity) msg.obj);
            }
        } else if (msg.what == StaticHandler.MSG_SET_LISTENER) {
            // A message whose obj is null clears the listener.
            listenerRef = new WeakReference<>((RewardVideoAdListener) msg.obj);
        } else {
            super.handleMessage(msg);
        }
    }
}
