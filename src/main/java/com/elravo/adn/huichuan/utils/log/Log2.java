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
}
