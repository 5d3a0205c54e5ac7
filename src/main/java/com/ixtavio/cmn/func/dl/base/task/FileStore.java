package com.ixtavio.cmn.func.dl.base.task;

import java.io.File;

// Stores a download in its temp file, the data file being its final place.
public class FileStore implements DownloadStore {
    final File dataFile;
    final File tempFile;

    public FileStore(File dataFile, File tempFile) {
        this.dataFile = dataFile;
        this.tempFile = tempFile;
    }
}
