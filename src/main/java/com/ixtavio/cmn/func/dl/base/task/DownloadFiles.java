/*
 * Groups a download's config with its data file, temp file and a FileStore built from those two
 * files, copying both files out of the config when constructed.
 */
package com.ixtavio.cmn.func.dl.base.task;

import com.ixtavio.cmn.func.dl.base.config.DownloadConfig;

import java.io.File;
import java.util.List;

public final class DownloadFiles {
   public DownloadConfig config;
   public File dataFile;
   public List<SubTask> subTasks;
   public DownloadStore store;
   public File tempFile;

   public DownloadFiles(DownloadConfig downloadconfig) {
      config = downloadconfig;
      dataFile = downloadconfig.dataFile;
      tempFile = downloadconfig.tempFile;
      store = new FileStore(dataFile, tempFile);
   }
}
