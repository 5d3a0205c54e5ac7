/*
 * Runnable that deletes one file through FileUtils.deleteFile on whichever thread runs it.
 */
package dradaza;

import com.alimm.tanx.core.utils.FileUtils;

import java.io.File;

public final class FileDeleteTask implements Runnable {
    public final File file;

    public FileDeleteTask(File file) {
        this.file = file;
    }

    public final void run() {
        FileUtils.deleteFile(this.file);
    }
}
