package com._1c.g5.fts.fcl.internal.analysis;

import com._1c.g5.fts.fcl.internal.analysis.tokenattributes.INumberAttribute;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;

/**
 * Filter that reads "&lt;NUM&gt;" tokens as numbers of the locale. A token read whole gets its
 * value, a {@link Long} or a {@link Double}, in {@link INumberAttribute}; any other token is left
 * without a number.
 */
class NumberExtractor extends TokenFilter {

  private final NumberFormat numberFormat;
  private final ParsePosition position = new ParsePosition(0);

  private final CharTermAttribute charTermAttr = addAttribute(CharTermAttribute.class);
  private final TypeAttribute typeAttr = addAttribute(TypeAttribute.class);
  private final INumberAttribute numberAttr = addAttribute(INumberAttribute.class);

  NumberExtractor(TokenStream in, Locale locale) {
    super(in);
    numberFormat = NumberFormat.getInstance(locale);
  }

  @Override
  public final boolean incrementToken() throws IOException {
    if (!input.incrementToken()) {
      return false;
    }
    if (!typeAttr.type().equals("<NUM>")) {
      return true;
    }
    String term = charTermAttr.toString();
    position.setIndex(0);
    position.setErrorIndex(-1);
    Number number = numberFormat.parse(term, position);
    // A prefix read is not enough: "1.2.3" reads as 1.2 and is left to be decomposed.
    boolean readWhole = position.getIndex() == term.length();
    numberAttr.setNumber(readWhole && (number instanceof Long || number instanceof Double) ? number : null);
    return true;
  }
}
