/*
 * Estimates download speed from byte counts passed to updateSpeed. Every call adds to a running
 * total used for the average, while bytes are batched into one sample at most once per second. A
 * ring buffer lets two running sums cover the latest seven and the latest three samples, and the
 * instant speed is the larger of the two rates. Each call also moves a main-thread deadline three
 * seconds ahead; if that deadline passes with no data, the speed resets to zero and the callback
 * fires.
 */
package com.elravo.external.download.download.downloader.impl;

import android.os.SystemClock;

import com.elravo.external.download.download.downloader.impl.util.DownloadThreadManager;

public class DefaultSpeedCalculator implements ISpeedCalculator {

    private SpeedCallback mCallback;

    private int mInstantSpeed;
    private int mAvgSpeed;
    private RecentSpeedData mRecentSpeedData = new RecentSpeedData(LONG_DATA_STATISTIC_COUNT);

    private SpeedInfo mLongSpeedInfo = new SpeedInfo();
    private SpeedInfo mShortSpeedInfo = new SpeedInfo();

    private long mLastSaveTime;
    private long mUnSaveLen;
    private long mStartTime;

    private long mTotalSize;
    private static final int MIN_UPDATE_INTERVAL = 1000;
    private static final int LONG_DATA_STATISTIC_COUNT = 7;
    private static final int SHORT_DATA_STATISTIC_COUNT = 3;

    private static final int DETECT_ZERO_SPEED_THRESHOLD = 3000;
    private long mDetectZeroTs = 0;

    @Override
    public void setCallback(SpeedCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getInstantSpeed() {
        return mInstantSpeed;
    }

    @Override
    public int getAverageSpeed() {
        return mAvgSpeed;
    }

    @Override
    public void updateSpeed(int len) {
        // Without a callback nothing is counted, not even the total.
        if (mCallback == null) {
            return;
        }

        mTotalSize += len;
        mUnSaveLen += len;

        // The first call only fixes the start time; its bytes wait in mUnSaveLen for the first
        // sample.
        if (mLastSaveTime == 0) {
            mStartTime = SystemClock.uptimeMillis();
            mLastSaveTime = mStartTime;
            return;
        }
        long curTime = SystemClock.uptimeMillis();
        long delta = curTime - mLastSaveTime;

        checkZeroSpeed();
        calcAvgSpeed(curTime);

        if (delta < MIN_UPDATE_INTERVAL) {
            return;
        }

        mRecentSpeedData.feed(delta, mUnSaveLen);
        mLongSpeedInfo.update(delta, mUnSaveLen);
        mShortSpeedInfo.update(delta, mUnSaveLen);

        mLastSaveTime = curTime;
        mUnSaveLen = 0;

        // Once a window holds more samples than its size, the sample that has just fallen out is
        // subtracted.
        int outDatedIndex = mRecentSpeedData.getIndexBefore(LONG_DATA_STATISTIC_COUNT);
        if (outDatedIndex >= 0) {
            mLongSpeedInfo.update(-mRecentSpeedData.mTime[outDatedIndex], -mRecentSpeedData.mData[outDatedIndex]);
        }

        outDatedIndex = mRecentSpeedData.getIndexBefore(SHORT_DATA_STATISTIC_COUNT);
        if (outDatedIndex >= 0) {
            mShortSpeedInfo.update(-mRecentSpeedData.mTime[outDatedIndex], -mRecentSpeedData.mData[outDatedIndex]);
        }
        // Example: the long window holds 700000 bytes over 7000 ms (100000/s) and the short one
        // 450000 over 3000 ms (150000/s), so the instant speed is 150000.
        mInstantSpeed = (int) Math.max(mLongSpeedInfo.getSpeed(), mShortSpeedInfo.getSpeed());

        mCallback.onSpeedChanged();
    }

    private void calcAvgSpeed(long curTime) {
        long deltaInMs = curTime - mStartTime;
        // Example: 500000 bytes at 2500 ms after the start gives 200000 per second.
        float deltaInSecond = deltaInMs / 1000.0F;
        if (deltaInMs > 0) {
            mAvgSpeed = (int) (mTotalSize / deltaInSecond);
        }
    }

    private void checkZeroSpeed() {
        // Only the first call posts the runnable; later calls just move the deadline, which the
        // runnable checks again when it runs.
        if (mDetectZeroTs == 0) {
            mDetectZeroTs = SystemClock.uptimeMillis() + DETECT_ZERO_SPEED_THRESHOLD;
            DownloadThreadManager.getInstance().postToMainThreadAt(mDetectZeroSpeed, mDetectZeroTs);
        } else {
            mDetectZeroTs = SystemClock.uptimeMillis() + DETECT_ZERO_SPEED_THRESHOLD;
        }
    }

    private void cancelCheckZeroSpeed() {
        DownloadThreadManager.getInstance().removeMainThreadRunnable(mDetectZeroSpeed);
        mDetectZeroTs = 0;
    }

    private Runnable mDetectZeroSpeed = new Runnable() {
        @Override
        public void run() {
            // When data has moved the deadline since the runnable was posted, the runnable reposts
            // itself for the new deadline instead of resetting.
            if (SystemClock.uptimeMillis() >= mDetectZeroTs) {
                reset();
                mCallback.onSpeedChanged();
            } else {
                DownloadThreadManager.getInstance().postToMainThreadAt(mDetectZeroSpeed, mDetectZeroTs);
            }
        }
    };

    @Override
    public void reset() {
        mInstantSpeed = 0;
        cancelCheckZeroSpeed();
    }

    private static class SpeedInfo {
        private long mData = 0;
        private long mTime = 0;

        private SpeedInfo() {
        }

        private void update(long time, long data) {
            mData += data;
            mTime += time;
        }

        private long getSpeed() {
            if (mTime > 0) {
                return (long) (mData / (mTime / 1000.0F));
            }

            return 0;
        }
    }

    private static class RecentSpeedData {
        private final int mMax;
        private final long mTime[];
        private final long mData[];

        private int mCnt = 0;
        private int mPos = 0;

        RecentSpeedData(int maxRecord) {
            // One spare slot keeps the sample seven back stored until it is subtracted.
            mMax = maxRecord + 1;

            mTime = new long[mMax];
            mData = new long[mMax];
        }

        private int getIndexBefore(int n) {
            if (n >= mCnt) {
                return -1;
            }
            // Example with mMax 8: after four feeds mPos is 4, and n 3 gives (4+8-3-1)%8 = 0, the
            // fourth-newest sample; n at or above the count gives -1.
            return (mPos + mMax - n - 1) % mMax;
        }

        public void feed(long tm, long data) {
            mTime[mPos] = tm;
            mData[mPos] = data;
            mPos = (mPos + 1) % mMax;
            if (mCnt < mMax) {
                ++mCnt;
            }
        }
    }
}
