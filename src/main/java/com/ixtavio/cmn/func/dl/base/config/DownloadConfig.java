package com.ixtavio.cmn.func.dl.base.config;

import java.io.File;

// Where a download ends up (dataFile) and where it is written meanwhile (tempFile).
public final class DownloadConfig {
    public final File dataFile;
    public final File tempFile;

    public DownloadConfig(File dataFile, File tempFile) {
        this.dataFile = dataFile;
        this.tempFile = tempFile;
    }
}
