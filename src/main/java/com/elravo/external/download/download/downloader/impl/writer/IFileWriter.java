/*
 * Contract for writing a download to a file: init opens it at a start offset before any write, and
 * results come back through IFileWriterCallback.
 */
package com.elravo.external.download.download.downloader.impl.writer;

import com.elravo.external.download.download.downloader.impl.data.Buffer;

import java.io.File;
import java.io.IOException;

public interface IFileWriter {
    int init(File file, long startPos, IFileWriterCallback writerCallback);

    boolean write(Buffer buffer);

    void seek(long seekIndex) throws IOException;

    void close();

    String getErrorMessage();

    interface IFileWriterCallback {
        void onBufferWrote(int length);

        void onFileIoComplete();

        void onFileIoError(int errorCode, String errorMsg);
    }
}
