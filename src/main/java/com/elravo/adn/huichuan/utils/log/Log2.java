/*
 * Static logging facade in which debug, info and error forward to d, i and e, so any output would
 * only need to be added in those three bodies.
 */
package com.elravo.adn.huichuan.utils.log;

// Logging is disabled: all methods are no-ops.
public class Log2 {
  private static LogImpl impl = new DefaultLogImpl();

  public static void d(String tag, String msg) {
  }

  public static void i(String tag, String msg) {
  }

  public static void e(String tag, String msg) {
  }

  public static void debug(String tag, String msg) {
    d(tag, msg);
  }

  public static void info(String tag, String msg) {
    i(tag, msg);
  }

  public static void error(String tag, String msg) {
    e(tag, msg);
  }
}
