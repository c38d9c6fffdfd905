package com._1c.g5.fts.fcl.internal;

/**
 * Holder for constants which aren't configurable.
 */
public final class ConstantSettings {

  /**
   * A compile-time constant, so code branching on it is fixed at build.
   */
  public static final boolean ZERO_IS_ALWAYS_STOPWORD = true;

  private ConstantSettings() {
  }
}
