/*
 * Downloads one HTTP resource into a local file, optionally split into byte ranges that are
 * fetched in parallel and resumed from part files already on disk. A Builder fills the loader's
 * configuration, and start() then runs on the supplied ExecutorService. That run uses a known
 * total size or learns it with a HEAD request, then queues one PartDownloadTask per part. Each
 * task streams its range into its own part file and reports to a shared ProgressTracker. The
 * tracker counts those reports, emits throttled progress from a HandlerThread and, once every part
 * has finished, concatenates the parts in index order into filePath. pause() and stop() only
 * change the shared state; running tasks check it between steps and exit.
 */
package com.anythink.dlopt.common.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 多线程断点续传下载。
 */
public class DownloadLoader {
    private static final String TAG = "l";

    private String url;
    private String filePath;
    private String userAgent;
    private boolean acceptRanges; // 是否支持断点下载。默认不支持
    /**
     * Number of parts and tasks; startSingleThread and a file smaller than minSplitSize force it
     * to 1, and the tracker compares its counters against this value.
     */
    private int threadCount = 2; // 默认下载线程数为2.
    private long contentLength; // 文件大小
    /**
     * Milliseconds, used for both connect and read timeouts; a value of 0 or less becomes 60 s in
     * the part tasks and in the HEAD request.
     */
    private long timeout; // 链接超时时间
    /**
     * Files smaller than this many bytes are fetched with one range; 0 turns the check off.
     */
    private int minSplitSize = 0;

    private DownloadListener listener;
    private ExecutorService executorService; // 外部传入。用于管理下载线程。
    /**
     * Read by every part task through getState(), so pause() and stop() reach running downloads
     * only by way of this field.
     */
    private DownloadState state = DownloadState.IDLE;
    /**
     * Replaced on each start(), so pause, stop, start and completion counters begin again at zero
     * for every run.
     */
    private ProgressTracker progressTracker;

    /**
     * start() sets START; the tracker sets LOADING once all parts have started, then FINISH or
     * ERROR; pause() and stop() set PAUSE and STOP directly.
     */
    public enum DownloadState {
        IDLE, START, LOADING, PAUSE, STOP, FINISH, ERROR
    }

    public enum ErrorType {
        HTTP_STATUS,    // HTTP状态码错误（非200/206）
        HTTP_TIMEOUT,   // 连接或读取超时
        EXCEPTION,       // 其他异常（如IO、UnknownHost等）
        /**
         * Reported when a ConnectException reaches a part task.
         */
        CONNECT_EXCEPTION
    }

    /**
     * Called from the worker threads that run the part tasks. A task calls onPartStarted first,
     * then reports paused, stopped, error or finished depending on how its run ends.
     */
    private interface PartCallback {
        void onPartPaused(int partIndex);

        void onPartStarted(int partIndex, int writeOffset);

        void onPartProgress(int partIndex, int writeOffset, long partProgress);

        void onPartError(int partIndex, ErrorType errorType, String errorMsg);

        void onPartStopped(int partIndex);

        void onPartFinished(int partIndex);
    }

    /**
     * Fetches one inclusive byte range with a Range request and appends it to its part file,
     * starting after the bytes already in that file.
     */
    private static final class PartDownloadTask extends ThreadNamedRunnable {
        /**
         * 1 MiB read buffer, allocated once per run.
         */
        private static final int BUFFER_SIZE = 1024 * 1024;
        private final int partIndex;   // 分段索引
        private final String url;
        private final String partFilePath;  // 分段文件路径
        private final String userAgent;
        private long timeout;    // 超时时长
        private final int rangeStart;   // 分段起始位置（全局偏移）
        private final int rangeEnd;     // 分段结束位置（全局偏移）
        private final int writeOffset;  // 分段文件已下载的长度，即分段文件的写入位置
        private final PartCallback callback; // 回调关联
        private final DownloadLoader loader; // 所属下载器


        /**
         * The fileLength argument is the byte count already in the part file and becomes
         * writeOffset, the position where new bytes are written.
         */
        PartDownloadTask(int partIndex, String url, String partFilePath, String userAgent, long timeout, int rangeStart, int rangeEnd, int fileLength, PartCallback callback, DownloadLoader loader) {
            this.partIndex = partIndex;
            this.url = url;
            this.partFilePath = partFilePath;
            this.userAgent = userAgent;
            this.timeout = timeout;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.writeOffset = fileLength;
            this.callback = callback;
            this.loader = loader;
        }

        @Override
        public void run() {
            super.run();

            if (loader == null || callback == null) {
                return;
            }

            // A part whose start was clamped to its end, or whose existing length equals its end
            // offset, is treated as complete: started and finished are reported and no request is
            // made.
            if ((rangeEnd > 0 && rangeStart == rangeEnd) || (writeOffset > 0 && rangeEnd == writeOffset)) {
                // 当前分段已下载完成，直接回调完成
                Object[] args = {this.partIndex, this.rangeEnd};
                callback.onPartStarted(partIndex, writeOffset);
                callback.onPartFinished(partIndex);
                return;
            }

            // 通知分段任务开始下载
            callback.onPartStarted(partIndex, writeOffset);

            // 开始下载分段数据
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setInstanceFollowRedirects(false); // 禁止重定向
                if (!TextUtils.isEmpty(userAgent)) {
                    conn.addRequestProperty("User-Agent", userAgent);
                }

                // 设置分段请求头（关键：指定Range范围）
                String range = "bytes=" + rangeStart + "-"; // 从分段起始位置到文件末尾
                // rangeEnd 0 means an open-ended request from rangeStart; single-thread mode
                // always passes 0, which gives "bytes=0-".
                if (rangeEnd > 0) {
                    range = "bytes=" + rangeStart + "-" + rangeEnd; // 明确分段范围
                }
                conn.setRequestProperty("Range", range);

                // First abort point, before any network traffic. The later checks run after the
                // response code and before every buffer is written.
                if (shouldAbort()) return;

                // Writes the default back into the field, so a later retry with the same task
                // object uses 60 s.
                if (timeout <= 0) {
                    timeout = 1000 * 60;
                }

                conn.setConnectTimeout((int) timeout);
                conn.setReadTimeout((int) timeout);
                conn.connect();

                // 200 is accepted alongside 206. If a server ignores the Range header, the whole
                // body is written from writeOffset.
                int statusCode = conn.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL) {
                    callback.onPartError(partIndex, ErrorType.HTTP_STATUS, "statusCode=" + statusCode + " " + conn.getResponseMessage());
                    return;
                }

                if (shouldAbort()) return;

                // 读取分段数据并写入对应文件位置
                InputStream inputStream = conn.getInputStream();
                long partProgress = 0;
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                RandomAccessFile raf = new RandomAccessFile(partFilePath, "rws"); // 带sync，确保同步写入
                raf.seek(writeOffset); // 定位到当前分段的已下载的位置

                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                // Each chunk is written at once; with "rws" mode every write is synced to storage
                // before the loop continues.
                while ((len = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    if (shouldAbort()) return;

                    raf.write(buffer, 0, len);
                    partProgress += len;

                    // 通知分段进度更新
                    callback.onPartProgress(partIndex, writeOffset, partProgress);
                }
                raf.close();
                bis.close();

                // 通知分段下载完成
                callback.onPartFinished(partIndex);

            } catch (SocketTimeoutException e) {
                // Timeout and connection exceptions get their own error types; any other Throwable
                // is reported as EXCEPTION with its message.
                callback.onPartError(partIndex, ErrorType.HTTP_TIMEOUT, "SocketTimeoutException: " + e.getMessage());
            } catch (ConnectTimeoutException e) {
                callback.onPartError(partIndex, ErrorType.HTTP_TIMEOUT, "ConnectTimeoutException: " + e.getMessage());
            } catch (ConnectException e) {
                callback.onPartError(partIndex, ErrorType.CONNECT_EXCEPTION, "ConnectException: " + e.getMessage());
            } catch (OutOfMemoryError e) {
                callback.onPartError(partIndex, ErrorType.EXCEPTION, "OutOfMemoryError: " + e.getMessage());
            } catch (StackOverflowError e) {
                callback.onPartError(partIndex, ErrorType.EXCEPTION, "StackOverflowError: " + e.getMessage());
            } catch (Error e) {
                callback.onPartError(partIndex, ErrorType.EXCEPTION, "Error: " + e.getMessage());
            } catch (Exception e) {
                callback.onPartError(partIndex, ErrorType.EXCEPTION, "Exception: " + e.getMessage());
            } catch (Throwable t) {
                callback.onPartError(partIndex, ErrorType.EXCEPTION, "Throwable: " + t.getMessage());
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Throwable t) {
                        t.getMessage();
                    }
                }
            }
        }

        // 处理停止和暂停逻辑
        private boolean shouldAbort() {
            // STOP is checked before PAUSE. The callback tells the tracker, which reports the
            // state change only for the first part that notices it.
            if (loader.getState() == DownloadState.STOP) {
                callback.onPartStopped(partIndex);
                return true;
            } else if (loader.getState() == DownloadState.PAUSE) {
                callback.onPartPaused(partIndex);
                return true;
            }
            return false;
        }
    }

    /**
     * Collects the callbacks from all parts. Atomic counters make exactly one thread fire each
     * aggregate event, such as the first pause, the first error or the last completion.
     */
    private final class ProgressTracker implements PartCallback {
        private static final int MSG_PROGRESS = 100;

        /**
         * Each counter triggers its action only when it reaches 1 or threadCount; later increments
         * are ignored.
         */
        private final AtomicInteger pauseCount = new AtomicInteger(0);
        private final AtomicInteger stopCount = new AtomicInteger(0);
        private final AtomicInteger startedCount = new AtomicInteger(0);
        /**
         * Raised to 1 by the first progress report, which starts the 500 ms progress loop exactly
         * once.
         */
        private final AtomicInteger progressScheduled = new AtomicInteger(0);
        private final AtomicInteger completedCount = new AtomicInteger(0);
        private final AtomicInteger errorCount = new AtomicInteger(0);
        private final AtomicInteger downloadedBytes = new AtomicInteger(0); // 已下载字节
        /**
         * Maps part index to the absolute number of bytes in that part file, that is, writeOffset
         * plus bytes written in this run.
         */
        private final SparseIntArray partProgress = new SparseIntArray();
        private HandlerThread handlerThread;
        private Handler handler;

        public ProgressTracker() {
            try {
                handlerThread = new HandlerThread(getThreadName());
                handlerThread.start();

                // Progress messages are handled on the dedicated HandlerThread, so
                // listener.onProgress is called off the download threads.
                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == MSG_PROGRESS) {
                            long totalProgress = 0;
                            try {
                                // Sums the latest byte counts of every part that has reported
                                // progress. Parts that have not reported yet add nothing.
                                for (int i = 0; i < partProgress.size(); i++) {
                                    totalProgress += partProgress.get(i);
                                }

                                if (listener != null) {
                                    listener.onProgress(totalProgress, contentLength);
                                }

                                // 继续调度
                                if (handler != null && totalProgress <= contentLength) {
                                    // Reschedules itself every 500 ms while the total does not
                                    // exceed contentLength; stopHandler() ends the loop.
                                    Message nextMsg = handler.obtainMessage(MSG_PROGRESS);
                                    handler.sendMessageDelayed(nextMsg, 500);
                                }
                            } catch (Throwable t) {
                                t.getMessage();
                            }
                        }
                    }
                };
            } catch (Throwable e) {
                e.getMessage();
            }
        }

        @Override
        public void onPartPaused(int partIndex) {
            // Only the first paused part notifies the listener and stops progress reporting; the
            // other parts exit quietly.
            if (pauseCount.incrementAndGet() == 1) {
                if (listener != null) {
                    listener.onStateChanged(DownloadState.PAUSE);
                }
                stopHandler();
            }
        }

        @Override
        public void onPartStopped(int partIndex) {
            if (stopCount.incrementAndGet() == 1) {
                if (listener != null) {
                    listener.onStateChanged(DownloadState.STOP);
                }
                stopHandler();
            }
        }

        @Override
        public void onPartStarted(int partIndex, int existProgress) {
            // Adds the bytes each part already had on disk, so the sum reaches its full value when
            // the last part starts. For example, 3 parts holding 0, 2 and 4 bytes give
            // onLoadingStarted a value of 6.
            int cumulativeDownloaded = downloadedBytes.addAndGet(existProgress);
            // The state switches to LOADING only here, and only when a listener is set.
            if (startedCount.incrementAndGet() == threadCount) {
                if (listener != null) {
                    state = DownloadState.LOADING;

                    listener.onStateChanged(DownloadState.LOADING);
                    listener.onLoadingStarted(cumulativeDownloaded, contentLength, threadCount);
                }
            }
        }

        @Override
        public void onPartProgress(int partIndex, int writeOffset, long partProgress) {

            synchronized (this.partProgress) {
                // For example, writeOffset 2 with 3 new bytes stores 5 for that part.
                int currentPosition = (int) (writeOffset + partProgress);
                this.partProgress.put(partIndex, currentPosition);
            }

            // Cheap early exit once the loop is running, so most progress calls skip the
            // increment.
            if (progressScheduled.get() == 1) {
                return;
            }
            if (progressScheduled.incrementAndGet() == 1 && handler != null) {
                Message message = handler.obtainMessage(MSG_PROGRESS);
                handler.sendMessageDelayed(message, 500);
            }
        }

        @Override
        public void onPartFinished(int partIndex) {
            // The last part to finish triggers the merge; until then, finished parts only raise
            // the counter.
            if (completedCount.incrementAndGet() == threadCount) {
                // The merge runs even without a listener. Part files are deleted only on a
                // successful merge with a listener set.
                String mergeFailedMsg = mergeParts(threadCount, filePath);
                if (listener != null) {
                    if (TextUtils.isEmpty(mergeFailedMsg)) {
                        state = DownloadState.FINISH;
                        listener.onStateChanged(state);
                        // 合并成功后删除分块文件
                        deletePartFiles(threadCount, filePath);
                        listener.onFinished();
                    } else {
                        state = DownloadState.ERROR;
                        listener.onStateChanged(state);
                        listener.onError(ErrorType.EXCEPTION, mergeFailedMsg);
                    }
                }
                // Ends the progress loop in both the success case and the merge-failure case.
                stopHandler();
            }
        }

        @Override
        public void onPartError(int partIndex, ErrorType errorType, String errorMsg) {
            // Only the first failing part reports ERROR; the other tasks are not told to stop by
            // this.
            if (errorCount.incrementAndGet() == 1) {
                state = DownloadState.ERROR;
                notifyError(errorType, errorMsg);
                stopHandler();
            }
        }

        /**
         * removeCallbacksAndMessages(null) drops every pending progress message, and quitSafely
         * ends the looper after messages already due.
         */
        private void stopHandler() {
            try {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (handlerThread != null) {
                    handlerThread.quitSafely();
                }
            } catch (Throwable t) {
                t.getMessage();
            }
        }

        // 合并分段文件为最终文件（核心：按顺序合并）
        private static String mergeParts(int threadCount, String savePath) {
            // Any existing file at savePath is deleted and recreated, so the result holds only the
            // concatenated parts.
            try {
                // 创建最终文件
                File finalFile = new File(savePath);
                // Parts are appended in index order 0..threadCount-1. This matches the order of
                // the ranges, so the output bytes follow the order of the remote file.
                if (!finalFile.exists()) {
                    finalFile.createNewFile();
                } else {
                    finalFile.delete();
                    finalFile.createNewFile();
                }

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(finalFile));

                // 按分段顺序合并（线程1→线程2→... 确保数据完整性）
                for (int i = 0; i < threadCount; i++) {
                    String partFilePath = getPartPath(savePath, i);
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(partFilePath));
                    byte[] buffer = new byte[1024 * 1024]; // 1M缓冲
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    bis.close();
                }
                bos.close();
            } catch (Throwable t) {
                t.getMessage();
                return "mergeFiles() >>> failed: " + t.getMessage();
            }
            // An empty message means success; any Throwable during the merge returns a text
            // describing it instead.
            return "";
        }

        // 删除分段文件
        private static void deletePartFiles(int threadCount, String savePath) {
            // Only indexes below threadCount are removed, using the same path rule as the
            // download.
            for (int i = 0; i < threadCount; i++) {
                File partFile = new File(getPartPath(savePath, i));
                if (partFile.exists()) {
                    partFile.delete();
                }
            }
        }
    }

    private static String getThreadName() {
        return "anythink_download_apk";
    }

    /**
     * Every part path is derived from the final path and the index, so a later run finds the same
     * part files and resumes them.
     */
    private static String getPartPath(String savePath, int partIndex) {
        return com.anythink.dlopt.common.util.PartFileUtils.getPartFilePath(savePath, partIndex);
    }

    private DownloadLoader() {

    }

    /**
     * The URL, the target path and an executor are the only mandatory settings.
     */
    private boolean isConfigValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath) && executorService != null;
    }

    /**
     * Runs asynchronously; errors in configuration or size detection reach the listener through
     * notifyError rather than by exception.
     */
    public void start() {
        if (!isConfigValid()) {
            reportException("url, filePath or executorService can not be empty. url: " + url + " filePath: " + filePath + " executorService: " + executorService);
            return;
        }
        // A second start() while a run is starting or loading is ignored. A start() after pause or
        // stop creates a new tracker and resumes from the part files.
        if (state == DownloadState.START || state == DownloadState.LOADING) {
            return;
        }
        state = DownloadState.START;
        if (listener != null) {
            listener.onStateChanged(state);
        }
        progressTracker = new ProgressTracker();
        executorService.execute(new ThreadNamedRunnable() {
            @Override
            public void run() {
                super.run();
                try {
                    if (state == DownloadState.LOADING) {
                        return;
                    }

                    // A size supplied through the Builder skips the HEAD request and trusts the
                    // builder's acceptRanges flag.
                    if (contentLength > 0) {
                        // 文件大小已由外部传入
                        if (acceptRanges) {
                            startMultiThread();
                        } else {
                            startSingleThread();
                        }
                    } else {
                        // 否则从 “HEAD” 获得
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        // A HEAD request returns only headers, so the size and range support are
                        // learned without downloading the body.
                        conn.setRequestMethod("HEAD");
                        conn.setConnectTimeout(timeout > 0 ? (int) timeout : 1000 * 60);
                        conn.setReadTimeout(timeout > 0 ? (int) timeout : 1000 * 60);
                        // getContentLength() returns -1 when the header is missing or does not fit
                        // in an int, and that value leads to the error below.
                        contentLength = conn.getContentLength();

                        if (contentLength <= 0) {
                            state = DownloadState.ERROR;
                            reportException("downloadSize <= 0");
                        } else {
                            String acceptRangeSupport = conn.getHeaderField("Accept-Ranges");
                            // Only the exact value "bytes" enables ranged downloads; anything else
                            // falls back to a single open-ended request.
                            if (acceptRangeSupport != null && acceptRangeSupport.equals("bytes")) {
                                acceptRanges = true;
                                startMultiThread();
                            } else {
                                acceptRanges = false;
                                startSingleThread();
                            }
                        }
                    }
                } catch (Throwable t) {
                    // The full stack trace is put into the error message, since this runs on an
                    // executor thread where a thrown exception would not reach the caller.
                    String exceptionStack = null;
                    try {
                        StringWriter sw = new StringWriter();
                        t.printStackTrace(new PrintWriter(sw));
                        exceptionStack = sw.toString();
                    } catch (Throwable ignored) {
                    }
                    String msg = "DownloadLoader#start() >>> download failed: msg = " + t.getMessage() + ", stackTrace = " + exceptionStack;
                    state = DownloadState.ERROR;
                    reportException(msg);
                    return;
                }
            }
        });
    }

    /**
     * Only sets the flag; each task stops at its next check and keeps its part file, so a later
     * start() resumes from it.
     */
    public void pause() {
        state = DownloadState.PAUSE;
    }

    /**
     * Like pause(), this only sets the flag; the part files are left on disk.
     */
    public void stop() {
        state = DownloadState.STOP;
    }

    public DownloadState getState() {
        return state;
    }

    public boolean isAcceptRanges() {
        return acceptRanges;
    }

    private void prepareDownload() throws IOException {
        if (contentLength > 0) {
            // 文件大小已由外部传入
            if (acceptRanges) {
                startMultiThread();
            } else {
                startSingleThread();
            }
        } else {
            // 否则从 “HEAD” 获得
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            contentLength = conn.getContentLength();

            if (contentLength <= 0) {
                reportException("downloadSize <= 0");
            } else {
                String acceptRangeSupport = conn.getHeaderField("Accept-Ranges");
                if (acceptRangeSupport != null && acceptRangeSupport.equals("bytes")) {
                    acceptRanges = true;
                    startMultiThread();
                } else {
                    acceptRanges = false;
                    startSingleThread();
                }
            }
        }
    }

    /**
     * Downloads the whole body into part file 0 from offset 0. Existing content of that file is
     * overwritten from the start, not resumed.
     */
    private void startSingleThread() {
        // Set before the task is queued, so the tracker's counters complete at one part.
        this.threadCount = 1;
        String tempFilePath = getPartPath(filePath, 0);
        executorService.execute(new PartDownloadTask(0, url, tempFilePath, userAgent, timeout, 0, 0, 0, progressTracker, this));
    }

    /**
     * Works out each part's remaining range from the part files already on disk, then queues one
     * task per part.
     */
    private void startMultiThread() throws IOException {
        // Example: with the default 20 MiB minimum, a 5 MiB file uses one range (bytes 0 to
        // size-1) instead of several.
        if (minSplitSize > 0 && contentLength < minSplitSize) {
            threadCount = 1;
        }
        SparseIntArray rangeStarts = new SparseIntArray();
        SparseIntArray rangeEnds = new SparseIntArray();
        SparseIntArray fileLength = new SparseIntArray();
        List<File> keepPartFiles = new ArrayList<>();

        // 收集已存在的分块文件
        for (int i = 0; i < threadCount; i++) {
            // Collects the leftover files that exist under these names before splitIntoParts
            // creates any missing part files.
            String eachTempFilePath = filePath + "_" + i;
            File eachFile = new File(eachTempFilePath);
            if (eachFile.exists()) {
                keepPartFiles.add(eachFile);
            }
        }

        // Called a second time after the cleanup below, so that the deleted files are recreated
        // and the ranges start again from offset 0.
        splitIntoParts(rangeStarts, rangeEnds, fileLength, threadCount, contentLength, filePath);
        // 已有分块文件数与线程数不一致时，删除后重新分块
        if (keepPartFiles.size() > 0 && threadCount != keepPartFiles.size()) {
            // When some but not all of the expected leftover files exist, those files are deleted.
            for (int i = 0; i < keepPartFiles.size(); i++) {
                File keepFile = keepPartFiles.get(i);
                if (keepFile.exists()) {
                    keepFile.delete();
                }
            }
            splitIntoParts(rangeStarts, rangeEnds, fileLength, threadCount, contentLength, filePath);
        }

        // Each task gets its absolute range and the bytes its part file already holds.
        for (int i = 0; i < threadCount; i++) {
            int rangeEnd = rangeEnds.get(i);
            int writeOffset = fileLength.get(i);
            String tempFilePath = getPartPath(filePath, i);
            executorService.execute(new PartDownloadTask(i, url, tempFilePath, userAgent, timeout, rangeStarts.get(i), rangeEnd, writeOffset, progressTracker, this));
        }
    }

    // 将文件总大小分块
    private void splitIntoParts(SparseIntArray rangeStarts, SparseIntArray rangeEnds, SparseIntArray fileLength, int threadCount, long downloadSize, String filePath) throws IOException {
        // Rounds up so the parts cover the whole file. Example: 10 bytes over 3 parts gives size 4
        // and ranges 0-3, 4-7 and 8-9.
        long threadDownloadSize = (long) Math.ceil((double) downloadSize / threadCount);
        long lStart, lEnd, lLength;
        for (int i = 0; i < threadCount; i++) {
            File tempFile = new File(getPartPath(filePath, i));
            if (tempFile.exists()) {
                // Resumes after the bytes already in the part file. In the example above, a 2-byte
                // part 1 restarts at offset 6 with writeOffset 2.
                lStart = i * threadDownloadSize + tempFile.length();
                lLength = tempFile.length();
            } else {
                if (!tempFile.createNewFile()) {
                    reportException("create part File failed.");
                    return;
                }
                lStart = i * threadDownloadSize;
                lLength = 0;
            }
            // Range ends are inclusive and the last one is capped at downloadSize-1, so the last
            // part may be shorter.
            lEnd = Math.min(i * threadDownloadSize + threadDownloadSize - 1, downloadSize - 1);
            // A part file that already covers its whole range gets start equal to end, which the
            // task treats as complete.
            lStart = Math.min(lStart, lEnd);
            // Caps the recorded length one byte below the nominal part size, so a part file larger
            // than its range is not taken as its full length.
            lLength = Math.min(lLength, threadDownloadSize - 1);
            rangeStarts.put(i, (int) lStart); // 区间起始位置
            rangeEnds.put(i, (int) lEnd); // 区间结束位置
            fileLength.put(i, (int) lLength); // 文件已下载过的长度
        }
    }

    /**
     * Used for configuration, size, file-creation and stack-trace failures that have no more
     * specific ErrorType.
     */
    private void reportException(String msg) {
        notifyError(ErrorType.EXCEPTION, msg);
    }

    /**
     * Sends ERROR and then the details to the listener; callers set the state field themselves
     * where needed.
     */
    private void notifyError(ErrorType errorType, String msg) {
        if (listener != null) {
            listener.onStateChanged(DownloadState.ERROR);
            listener.onError(errorType, msg);
        }
    }

    /**
     * Writes straight into one loader instance, so each Builder should call build() only once.
     */
    public static final class Builder {

        private final DownloadLoader loader = new DownloadLoader();

        public Builder setUrl(String url) {
            loader.url = url;
            return this;
        }

        public Builder setUserAgent(String ua) {
            loader.userAgent = ua;
            return this;
        }

        public Builder setFilePath(String filePath) {
            loader.filePath = filePath;
            return this;
        }

        public Builder setAcceptRanges(boolean acceptRanges) {
            loader.acceptRanges = acceptRanges;
            return this;
        }

        /**
         * Not validated here; the value sets how many ranges and part files are used.
         */
        public Builder setThreadCount(int threads) {
            loader.threadCount = threads;
            return this;
        }

        /**
         * A positive size skips the HEAD request in start(), and setAcceptRanges then decides
         * between one part and several.
         */
        public Builder setTotalSize(long size) {
            loader.contentLength = size;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            loader.listener = listener;
            return this;
        }

        public Builder setExecutorService(ExecutorService executorService) {
            loader.executorService = executorService;
            return this;
        }

        /**
         * 60 s in milliseconds.
         */
        public Builder setDefaultTimeout() {
            loader.timeout = 1000 * 60;
            return this;
        }

        /**
         * 20 MiB; smaller files are fetched as a single range.
         */
        public Builder setDefaultMinSplitSize() {
            loader.minSplitSize = 1024 * 1024 * 20;
            return this;
        }

        public DownloadLoader build() {
            return loader;
        }
    }

    /**
     * Subclasses call super.run() first so that every download and merge thread carries the same
     * name.
     */
    public static abstract class ThreadNamedRunnable implements Runnable {

        @Override
        public void run() {
            Thread.currentThread().setName(getThreadName());
        }
    }
}
