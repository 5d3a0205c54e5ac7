// Stand-in for Vivo's ResourceReleaser: runs the SDK's registered releases once no activity is left.
package com.vivo.mobilead.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourceReleaser {
    private static final List<Runnable> releases = new CopyOnWriteArrayList<>();

    public static void add(Runnable release) { releases.add(release); }

    public static void release() {
        for (Runnable r : releases) r.run();
        releases.clear();
    }
}
