/*
 * Process-wide map from name to HandlerThread, which DelayedRunner locks before each access.
 */
package valdara;

import java.util.HashMap;

public abstract class HandlerThreads {
    public static final HashMap threads = new HashMap();
}
