/*
 * Wraps a Runnable so that any Exception it throws is printed and swallowed, while Errors still
 * propagate.
 */
package valdara;

public final class SafeRunnable implements Runnable {

    public final Runnable runnable;

    public SafeRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public final void run() {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
