/*
 * Maps an old file name and a directory to a new file name.
 */
package com.elravo.external.download.download.downloader.impl;

public interface IDuplicateFileHandler {
    String renameFrom(String oldName, String dir);
}
