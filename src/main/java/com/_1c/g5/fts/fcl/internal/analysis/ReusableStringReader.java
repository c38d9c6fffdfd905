package com._1c.g5.fts.fcl.internal.analysis;

import java.io.Reader;
import java.util.Arrays;

/**
 * Reader over a copy of a char buffer; it can be given a new value after it has been read or
 * closed.
 */
class ReusableStringReader extends Reader {

  private char[] value = new char[0];
  private int length = 0;
  private int position = 0;

  void setValue(char[] buffer, int length) {
    value = Arrays.copyOf(buffer, length);
    this.length = length;
    position = 0;
  }

  /**
   * Drops the value; until the next setValue the reader is at its end.
   */
  void resetValue() {
    value = new char[0];
    length = 0;
    position = 0;
  }

  @Override
  public int read(char[] cbuf, int off, int len) {
    if (position >= length) {
      return -1;
    }
    int count = Math.min(len, length - position);
    System.arraycopy(value, position, cbuf, off, count);
    position += count;
    return count;
  }

  @Override
  public void close() {
    resetValue();
  }
}
