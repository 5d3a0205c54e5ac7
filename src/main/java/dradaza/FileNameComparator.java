package dradaza;

import com.alimm.tanx.core.utils.FileUtil;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        // The parsed numbers are compared, not the strings, so 200 sorts before 100.
        long t1 = FileUtil.getFileName(f1);
        long t2 = FileUtil.getFileName(f2);
        // Descending order of the value parsed from the file name
        return Long.compare(t2, t1);
    }
}
