/*
 * Hands out one Logger per tag from a synchronized table and forwards each message to
 * android.util.Log only while the shared static flag enabled is true. The flag is read on every
 * call, so changing it also affects loggers already handed out. NoOpLogger discards everything,
 * whatever the flag says.
 */
package com.zendalia.stategy.support;

import android.content.Context;
import android.util.Log;

import java.io.PrintStream;
import java.util.Hashtable;

public class Logger {

  private static final Hashtable<String, Logger> instances = new Hashtable<String, Logger>();
  private static NoOpLogger noOpLogger = null;

  private String tag;
  /**
   * Off by default and shared by every tag, so nothing is logged until something sets it to true.
   */
  public static boolean enabled = false;

  /**
   * A null tag throws NullPointerException, because Hashtable rejects null keys; a repeated tag
   * returns the cached instance.
   */
  public synchronized static Logger getInstance(final String tag) {
    if (!instances.containsKey(tag)) {
      instances.put(tag, new Logger(tag));
      return instances.get(tag);
    } else if (instances.containsKey(tag)) {
      return instances.get(tag);
    } else {
      if (noOpLogger == null)
        noOpLogger = new NoOpLogger();
      return noOpLogger;
    }
  }

  public synchronized static void init(Context context) {
    LogSetup.init(context);
  }

  public static boolean isEnabled() {
    return enabled;
  }

  private Logger(String tag) {
    this.tag = tag;
  }

  /**
   * Leaves tag null; NoOpLogger overrides every logging method, so the null tag never reaches Log.
   */
  protected Logger() {

  }

  /**
   * Callers still build the message string even when logging is off.
   */
  public void debug(String msg) {
    if (enabled) {
      Log.d(tag, msg);
    }
  }

  public void warn(String msg) {
    if (enabled) {
      Log.w(tag, msg);
    }
  }

  public void error(String msg) {
    if (enabled) {
      Log.e(tag, msg);
    }
  }

  public void info(String msg) {
    if (enabled) {
      Log.i(tag, msg);
    }
  }

  public void verbose(String msg) {
    if (enabled) {
      Log.v(tag, msg);
    }
  }

  public void debugWithThrowable(String msg, Throwable t) {
    if (enabled) {
      Log.d(tag, msg, t);
    }
  }

  public void warnWithThrowable(String msg, Throwable t) {
    if (enabled) {
      Log.w(tag, msg, t);
    }
  }

  public void errorWithThrowable(String msg, Throwable t) {
    if (enabled) {
      Log.e(tag, msg, t);
    }
  }

  public void infoWithThrowable(String msg, Throwable t) {
    if (enabled) {
      Log.i(tag, msg, t);
    }
  }

  public void verboseWithThrowable(String msg, Throwable t) {
    if (enabled) {
      Log.v(tag, msg, t);
    }
  }

  static class NoOpLogger extends Logger {

    public void setPrintStream(PrintStream out) {

    }

    @Override
    public void debug(String msg) {

    }

    @Override
    public void warn(String msg) {

    }

    @Override
    public void error(String msg) {

    }

    @Override
    public void info(String msg) {

    }

    @Override
    public void verbose(String msg) {

    }

    @Override
    public void debugWithThrowable(String msg, Throwable t) {

    }

    @Override
    public void warnWithThrowable(String msg, Throwable t) {

    }

    @Override
    public void errorWithThrowable(String msg, Throwable t) {

    }

    @Override
    public void infoWithThrowable(String msg, Throwable t) {

    }

    @Override
    public void verboseWithThrowable(String msg, Throwable t) {

    }

  }

}
