/*
 * Orders File objects by last-modified time, oldest first.
 */
package com.alimm.tanx.core.ad.ad.splash.cache;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        File file1 = (File) obj1;
        File file2 = (File) obj2;
        // Nulls sort before any file, and two nulls compare equal. Arguments that are not File
        // throw ClassCastException at the casts above.
        if (file1 == null && file2 == null) {
            return 0;
        } else if (file1 == null && file2 != null) {
            return -1;
        } else if (file1 != null && file2 == null) {
            return 1;
        } else if (file1.lastModified() < file2.lastModified()) {
            return -1;
        } else if (file1.lastModified() == file2.lastModified()) {
            return 0;
        } else {
            return 1;
        }
    }
}
