/*
 * Plain holder of three raw lists, each null until assigned.
 */
package feed;

import java.util.ArrayList;

public final class TrackingLists {
    public ArrayList monitors;
    public ArrayList events;
    public ArrayList urls;
}
