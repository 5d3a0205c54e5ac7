package com.elravo.external.download.download.downloader.impl.segment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** A byte range of the file [rangeStart, rangeEnd] (rangeEnd < 0: to the end) and how much of it is received. */
public class Segment {
    public enum State { IDLE, RECEIVING, SUCCESS, FAILED }

    private long mRangeStart;
    private long mRangeEnd = -1;
    private long mRecvLen;
    private State mState = State.IDLE;
    private boolean mNeedDetectSeg;
    private boolean mInvalidChild;
    private Segment mParent;
    private final List<Segment> mChildren = new ArrayList<>();

    public Segment() {
    }

    public Segment(long start, long end) {
        mRangeStart = start;
        mRangeEnd = end;
    }

    public long getRangeStart() { return mRangeStart; }

    public void setRangeStart(long start) { mRangeStart = start; }

    public long getRangeEnd() { return mRangeEnd; }

    public void setRangeEnd(long end) { mRangeEnd = end; }

    public long getRecvLen() { return mRecvLen; }

    public void setRecvLen(long len) { mRecvLen = len; }

    public void addRecvLen(long len) { mRecvLen += len; }

    /** Bytes of the range not received yet; 0 when the end is open. */
    public long available() {
        return mRangeEnd < 0 ? 0 : Math.max(0, mRangeEnd - mRangeStart + 1 - mRecvLen);
    }

    public State getState() { return mState; }

    public void setState(State state) { mState = state; }

    public boolean isNeedDetectSeg() { return mNeedDetectSeg; }

    public void setNeedDetectSeg(boolean need) { mNeedDetectSeg = need; }

    public boolean isInvalidChild() { return mInvalidChild; }

    public void setIsInvalidChild() { mInvalidChild = true; }

    public Segment getParentSegment() { return mParent; }

    public boolean hasChild() { return !mChildren.isEmpty(); }

    public void addChild(Segment child) {
        child.mParent = this;
        mChildren.add(child);
    }

    public void removeChild(Segment child) {
        if (mChildren.remove(child)) child.mParent = null;
    }

    public void removeAllChild() {
        for (Segment c : mChildren) c.mParent = null;
        mChildren.clear();
    }

    public void writeToFile(ByteBuffer buffer) {
        buffer.putLong(mRangeStart);
        buffer.putLong(mRangeEnd);
        buffer.putLong(mRecvLen);
        buffer.putInt(mNeedDetectSeg ? 1 : 0);
    }

    public void readFromFile(ByteBuffer buffer) {
        mRangeStart = buffer.getLong();
        mRangeEnd = buffer.getLong();
        mRecvLen = buffer.getLong();
        mNeedDetectSeg = buffer.getInt() == 1;
    }

    public static int getSize() {
        return 3 * 8 + 4;
    }

    @Override
    public String toString() {
        return "Segment[" + mRangeStart + "-" + mRangeEnd + " recv:" + mRecvLen + " " + mState + "]";
    }
}
