package com.ixtavio.cmn.func.dl.base.task;

// Storage of a download's bytes.
public interface DownloadStore {
}
