package dradaza;

import com.alimm.tanx.core.TanxCoreSdk;

import java.io.File;
import java.util.Arrays;

// Log cache folders: the log files (zallenex / tanxc_for) and the zips waiting for upload (tanxc_if / tanxc_int).
public final class tanxc_try_2 {
    private static volatile tanxc_try_2 instance;
    public final File zallenex;
    public final File tanxc_if;
    public final String tanxc_for;
    public final String tanxc_int;
    public String tanxc_new;

    private tanxc_try_2() {
        File root = new File(TanxCoreSdk.getApplication().getFilesDir(), "tanx_log");
        zallenex = new File(root, "cache");
        tanxc_if = new File(root, "upload");
        zallenex.mkdirs();
        tanxc_if.mkdirs();
        tanxc_for = zallenex.getPath();
        tanxc_int = tanxc_if.getPath();
    }

    public static tanxc_try_2 zallenex() {
        if (instance == null) {
            synchronized (tanxc_try_2.class) {
                if (instance == null) {
                    instance = new tanxc_try_2();
                }
            }
        }
        return instance;
    }

    // Keeps the newest max files of the folder, deletes the rest.
    public static void zallenex(File dir, int max) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || files.length <= max) {
            return;
        }
        Arrays.sort(files, new FileNameComparator());
        for (int i = max; i < files.length; i++) {
            new FileDeleteTask(files[i]).run();
        }
    }
}
