package trace;

public abstract class TraceCodes {
    /**
     * A compile-time constant: Java callers inline it, so changing it needs them recompiled.
     */
    public static final int eventId = 19999;
}
