package com.elravo.baseutil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Main-thread handler passing each message to its callback. */
public class MessageHandler extends Handler {
    public interface Callback {
        void handleMessage(Message message);
    }

    private final Callback callback;

    public MessageHandler(Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }
}
