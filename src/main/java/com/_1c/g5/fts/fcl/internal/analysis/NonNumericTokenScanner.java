package com._1c.g5.fts.fcl.internal.analysis;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits text into runs of letters, typed "&lt;ALPHANUM&gt;", and runs of digits, typed
 * "&lt;NUM&gt;". Any other char separates tokens, so "1.2.3" gives 1, 2 and 3.
 */
class NonNumericTokenScanner {

  private static final int NO_CHAR = -2;

  private Reader reader;
  /**
   * Count of chars read from the reader, a char pushed back excluded.
   */
  private int offset;
  private int pushedBack;

  private final StringBuilder term = new StringBuilder();
  private int startOffset;
  private String type;

  NonNumericTokenScanner(Reader reader) {
    setReader(reader);
  }

  void setReader(Reader reader) {
    this.reader = reader;
    offset = 0;
    pushedBack = NO_CHAR;
  }

  /**
   * Moves to the next token.
   *
   * @return false at the end of the text
   */
  boolean next() throws IOException {
    term.setLength(0);
    int c = read();
    while (-1 != c && !Character.isLetterOrDigit(c)) {
      c = read();
    }
    if (-1 == c) {
      return false;
    }
    startOffset = offset - 1;
    boolean digits = Character.isDigit(c);
    type = digits ? "<NUM>" : "<ALPHANUM>";
    do {
      term.append((char) c);
      c = read();
    } while (-1 != c && Character.isLetterOrDigit(c) && Character.isDigit(c) == digits);
    if (-1 != c) {
      pushedBack = c;
      --offset;
    }
    return true;
  }

  CharSequence term() {
    return term;
  }

  int startOffset() {
    return startOffset;
  }

  int endOffset() {
    return startOffset + term.length();
  }

  String type() {
    return type;
  }

  /**
   * @return count of chars read so far, the end offset of the text once next answered false
   */
  int offset() {
    return offset;
  }

  private int read() throws IOException {
    int c = pushedBack;
    if (NO_CHAR == c) {
      c = reader.read();
    }
    pushedBack = NO_CHAR;
    if (-1 != c) {
      ++offset;
    }
    return c;
  }
}
