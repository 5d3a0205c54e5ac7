package com.elravo.sdk.player.progress;

import java.util.HashSet;
import java.util.Set;

/** Remembers which progress points (percent) of a video have been reported; reset on each new play. */
public class VideoProgressTracker {
    private final Set<Integer> reported = new HashSet<>();

    public void reset() {
        reported.clear();
    }
}
