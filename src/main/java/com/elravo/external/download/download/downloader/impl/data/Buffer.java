package com.elravo.external.download.download.downloader.impl.data;

/** A chunk of received bytes; run() hands it to its processing callback (the file writer). */
public class Buffer implements Runnable {
    public final byte[] data;
    public int length;
    private ProcessDataCallback mCallback;

    public Buffer(int size) {
        data = new byte[size];
    }

    public void setProcessDataCallback(ProcessDataCallback callback) {
        mCallback = callback;
    }

    @Override
    public void run() {
        ProcessDataCallback cb = mCallback;
        if (cb != null) cb.onProcessData(this);
        else BufferPool.recycle(this);
    }

    public interface ProcessDataCallback {
        void onProcessData(Buffer buffer);
    }
}
