/*
 * Flags an Android runtime by Java vendor or the FTS.Android property.
 */
package com._1c.g5.fts.fcl.internal;

public final class FTSConstants {

  public static final boolean ANDROID = System.getProperty("java.vendor").contains("Android")
    || System.getProperty("FTS.Android", "").equalsIgnoreCase("true");

  private FTSConstants() {
  }
}
