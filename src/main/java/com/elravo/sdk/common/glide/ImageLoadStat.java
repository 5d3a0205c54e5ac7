/*
 * Start and end wall-clock times, in milliseconds, for one keyed image load.
 */
package com.elravo.sdk.common.glide;

public class ImageLoadStat {
    public String key;
    public long startTime;
    public long endTime;

    public ImageLoadStat(String key) {
        this.key = key;
    }


}
