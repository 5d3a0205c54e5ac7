/*
 * Returns a new name for a file, given its old name and target directory, by passing both to
 * FileUtil.generateNewFileName.
 */
package com.elravo.external.download.download.downloader.impl;

import com.elravo.external.download.download.downloader.impl.util.FileUtil;

public class DefaultDuplicateFileHandler implements IDuplicateFileHandler {
    @Override
    public String renameFrom(String oldName, String dir) {
        return FileUtil.generateNewFileName(oldName, dir);
    }
}
