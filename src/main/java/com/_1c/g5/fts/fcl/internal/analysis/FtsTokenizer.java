/*
 * Adapts the scanner to Lucene's attributes: reset points the scanner at the new input, each
 * incrementToken copies one scanned token in, and end reports the text's final offset. Reset has
 * to come before the first incrementToken of each text, since only reset hands the scanner the
 * tokenizer's input.
 */
package com._1c.g5.fts.fcl.internal.analysis;

import java.io.IOException;

import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;
import org.apache.lucene.util.AttributeFactory;

/**
 * Tokenizer that emits the tokens of a {@link NonNumericTokenScanner}.
 */
class FtsTokenizer extends Tokenizer {

  private final NonNumericTokenScanner scanner;

  private final CharTermAttribute charTermAttr = addAttribute(CharTermAttribute.class);
  private final OffsetAttribute offsetAttr = addAttribute(OffsetAttribute.class);
  private final PositionIncrementAttribute positionAttr = addAttribute(PositionIncrementAttribute.class);
  private final TypeAttribute typeAttr = addAttribute(TypeAttribute.class);

  FtsTokenizer(AttributeFactory factory, NonNumericTokenScanner scanner) {
    super(factory);
    this.scanner = scanner;
  }

  @Override
  public final boolean incrementToken() throws IOException {
    clearAttributes();
    if (!scanner.next()) {
      return false;
    }
    charTermAttr.setEmpty().append(scanner.term());
    // correctOffset maps the offsets through any char filter; for example, "ab 12" gives "ab" at 0
    // to 2 and "12" at 3 to 5.
    offsetAttr.setOffset(correctOffset(scanner.startOffset()), correctOffset(scanner.endOffset()));
    typeAttr.setType(scanner.type());
    positionAttr.setPositionIncrement(1);
    return true;
  }

  @Override
  public void end() throws IOException {
    super.end();
    // Once next has returned false, this is the count of chars read, which is the text's length.
    int finalOffset = correctOffset(scanner.offset());
    offsetAttr.setOffset(finalOffset, finalOffset);
  }

  @Override
  public void reset() throws IOException {
    super.reset();
    scanner.setReader(input);
  }
}
