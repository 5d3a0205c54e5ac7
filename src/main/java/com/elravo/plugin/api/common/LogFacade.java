/*
 * Routes static logging calls through a single LogDelegate whose default implementation forwards
 * each level straight to RunLog. Each static entry point checks the current delegate for null and
 * passes its arguments through unchanged. The debug and error helpers pass a plain message as the
 * only argument of a "%s" format, so the message itself is never used as the format string.
 */
package com.elravo.plugin.api.common;

import com.elravo.logger.util.RunLog;

public class LogFacade {

    /**
     * Contract for a logging back end: five level methods that take a format and arguments, two
     * Throwable overloads for warn and error, and a stack-trace method that takes the cause before
     * the format.
     */
    public interface LogDelegate {
        void v(String tag, String format, Object... args);
        void i(String tag, String format, Object... args);
        void d(String tag, String format, Object... args);
        void w(String tag, String format, Object... args);
        void e(String tag, String format, Object... args);
        void w(String tag, String msg, Throwable throwable);
        void e(String tag, String msg, Throwable throwable);
        void printErrStackTrace(String tag, Throwable throwable, String prefix, Object... data);
    }

    private static LogDelegate defaultDelegate = new LogDelegate() {
        @Override
        public void v(String tag, String format, Object... args) {
            RunLog.v(tag, format, args);
        }

        @Override
        public void i(String tag, String format, Object... args) {
            RunLog.i(tag, format, args);
        }

        @Override
        public void d(String tag, String format, Object... args) {
            RunLog.d(tag, format, args);
        }

        @Override
        public void w(String tag, String format, Object... args) {
            RunLog.w(tag, format, args);
        }

        @Override
        public void e(String tag, String format, Object... args) {
            RunLog.e(tag, format, args);
        }

        @Override
        public void w(String tag, String msg, Throwable tr) {
            // An explicit empty array is passed as the trailing arguments, since this overload
            // carries no format arguments of its own.
            RunLog.w(tag, msg, tr, new Object[0]);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            RunLog.e(tag, msg, tr, new Object[0]);
        }

        @Override
        public void printErrStackTrace(String tag, Throwable cause, String format, Object... data) {
            // The order changes here: the cause is the second parameter of this method but the
            // third argument of the RunLog call, after the format.
            RunLog.e(tag, format, cause, data);
        }
    };

    /**
     * Active back end used by every static method below; it starts as defaultDelegate, and the
     * null checks skip logging whenever it is null.
     */
    private static LogDelegate delegate = defaultDelegate;

    public static void v(String tag, String format, Object... args) {
        if (delegate != null) {
            delegate.v(tag, format, args);
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (delegate != null) {
            delegate.e(tag, format, args);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (delegate != null) {
            delegate.e(tag, msg, tr);
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (delegate != null) {
            delegate.w(tag, format, args);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (delegate != null) {
            delegate.w(tag, msg, tr);
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (delegate != null) {
            delegate.i(tag, format, args);
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (delegate != null) {
            delegate.d(tag, format, args);
        }
    }

    public static void debug(String tag, String msg) {
        // Example: debug("T", "50% done") becomes d("T", "%s", "50% done"), which keeps the
        // message out of the format position.
        d(tag, "%s", msg);
    }

    public static void error(String tag, String msg) {
        e(tag, "%s", msg);
    }

    /**
     * Same argument order as the interface method: the cause comes before the format, then the
     * data.
     */
    public static void printErrStackTrace(String tag, Throwable cause, String format, Object... data) {
        if (delegate != null) {
            delegate.printErrStackTrace(tag, cause, format, data);
        }
    }
}
