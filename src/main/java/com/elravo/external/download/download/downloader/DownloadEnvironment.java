/*
 * Holds the pluggable factories a download uses to open connections, write files and split work
 * into segments. Each getter installs a default on its first call if no factory was set: a new
 * UrlConnection per connection, a new AsyncFileWriter per file, and a
 * DefaultSegmentStrategyFactory. A setter replaces what later getters return, even after a default
 * was installed; setting null makes the next getter install a fresh default.
 */
package com.elravo.external.download.download.downloader;

import com.elravo.external.download.download.downloader.impl.connection.IConnection;
import com.elravo.external.download.download.downloader.impl.connection.UrlConnection;
import com.elravo.external.download.download.downloader.impl.segment.DefaultSegmentStrategyFactory;
import com.elravo.external.download.download.downloader.impl.segment.ISegmentStrategy;
import com.elravo.external.download.download.downloader.impl.writer.AsyncFileWriter;
import com.elravo.external.download.download.downloader.impl.writer.IFileWriter;

/**
 * 下载环境类，用来设置会影响整体下载策略的类。
 */
public class DownloadEnvironment {
    public interface FileWriterFactory {
        IFileWriter createNewFileWriter(CreateTaskInfo downloadInfo);
    }

    public interface ConnectionFactory {
        IConnection createNewConnection(IConnection.IConnectionCallback callback, CreateTaskInfo downloadInfo);
    }

    public interface SegmentStrategyFactory {
        ISegmentStrategy createSegmentStrategy(int connCount);

        ISegmentStrategy defaultSegmentStrategy();
    }


    private ConnectionFactory mConnectionFactory;

    private FileWriterFactory mFileWriterFactory;

    private SegmentStrategyFactory mSegmentStrategyFactory;

    /**
     * Static, so one proxy value is shared by every DownloadEnvironment instance even though its
     * accessors are instance methods.
     */
    private static String mNativeProxy;

    public void setConnectionFactory(ConnectionFactory factory) {
        mConnectionFactory = factory;
    }

    public void setFileWriterFactory(FileWriterFactory fileWriterFactory) {
        mFileWriterFactory = fileWriterFactory;
    }

    public void setSegmentStrategyFactory(SegmentStrategyFactory segmentStrategyFactory) {
        mSegmentStrategyFactory = segmentStrategyFactory;
    }

    public ConnectionFactory getConnectionFactory() {
        if (mConnectionFactory == null) {
            // The default ignores downloadInfo and builds a new UrlConnection bound to the given
            // callback on each call.
            mConnectionFactory = new ConnectionFactory() {
                @Override
                public IConnection createNewConnection(IConnection.IConnectionCallback callback, CreateTaskInfo downloadInfo) {
                    return new UrlConnection(callback);
                }
            };
        }
        return mConnectionFactory;
    }

    public FileWriterFactory getFileWriterFactory() {
        if (mFileWriterFactory == null) {
            // The default ignores downloadInfo and returns a new AsyncFileWriter for every call.
            mFileWriterFactory = new FileWriterFactory() {
                @Override
                public IFileWriter createNewFileWriter(CreateTaskInfo downloadInfo) {
                    return new AsyncFileWriter();
                }
            };
        }
        return mFileWriterFactory;
    }

    public SegmentStrategyFactory getSegmentStrategyFactory() {
        if (mSegmentStrategyFactory == null) {
            // Kept in the field, so later calls reuse this same factory.
            mSegmentStrategyFactory = new DefaultSegmentStrategyFactory();
        }
        return mSegmentStrategyFactory;
    }

    public String getNativeProxy() {
        return mNativeProxy;
    }

    /**
     * The parameter shadows the static field, so the class-qualified name is needed to write the
     * field; the new value is seen by all instances.
     */
    public void setNativeProxy(String mNativeProxy) {
        DownloadEnvironment.mNativeProxy = mNativeProxy;
    }
}
