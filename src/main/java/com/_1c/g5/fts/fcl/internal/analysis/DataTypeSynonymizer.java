/*
 * Token filter that follows each token carrying a parsed Long or Double with that number's
 * synonyms from DataTypeAnalyzer, stacked at the same position. The source token passes through
 * unchanged first, and its full attribute state is captured. Each synonym then replays that state,
 * replacing only the bytes term, the type "SYNONYM" and the position increment. The analysis mode
 * chooses indexing or search synonyms, and a synonym equal to the token's own bytes is dropped.
 */
package com._1c.g5.fts.fcl.internal.analysis;

import com._1c.g5.fts.fcl.internal.analysis.tokenattributes.INumberAttribute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.BytesTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;
import org.apache.lucene.util.AttributeSource;
import org.apache.lucene.util.BytesRef;

/**
 * Filter that forms less/more readable synonyms for numbers
 */
class DataTypeSynonymizer extends TokenFilter {
  private final DataTypeAnalyzer dataTypeAnalyzer;
  private final AnalysisMode analysisMode;
  private final INumberAttribute numberAttr;
  private final BytesTermAttribute bytesRefAttr;
  private final TypeAttribute typeAttr;
  private final PositionIncrementAttribute posIncAttr;


  /**
   * Captured state of the last numeric token, which is non-null only while synonyms are still
   * pending.
   */
  private AttributeSource.State current;
  /**
   * Pending synonyms are taken from the end of this list, so they come out in reverse of the
   * analyzer's order.
   */
  private final List<BytesRef> buffered = new ArrayList<>();

  DataTypeSynonymizer(TokenStream in, DataTypeAnalyzer dataTypeAnalyzer, AnalysisMode analysisMode) {
    super(in);
    this.dataTypeAnalyzer = dataTypeAnalyzer;
    this.analysisMode = analysisMode;
    this.numberAttr = Objects.requireNonNull(getAttribute(INumberAttribute.class), "existent attribute required");
    this.bytesRefAttr = Objects.requireNonNull(getAttribute(BytesTermAttribute.class), "existent attribute required");
    this.typeAttr = Objects.requireNonNull(getAttribute(TypeAttribute.class), "existent attribute required");
    this.posIncAttr = Objects.requireNonNull(getAttribute(PositionIncrementAttribute.class), "existent attribute required");
  }

  @Override
  public final boolean incrementToken() throws IOException {
    // Pending synonyms are drained before the input advances, so they always follow their source
    // token directly.
    if (!buffered.isEmpty()) {
      restoreState(current);
      bytesRefAttr.setBytesRef(buffered.remove(buffered.size() - 1));
      typeAttr.setType("SYNONYM");
      // A zero increment stacks the synonym on the source token's position.
      posIncAttr.setPositionIncrement(0);
      if (buffered.isEmpty()) {
        current = null; // free up held memory
      }
      return true;
    }
    if (!input.incrementToken()) {
      return false;
    }
    // A token whose number attribute is null passes through with no synonyms.
    Number number = numberAttr.getNumber();
    if (null != number) {
      List<BytesRef> synonyms;
      if (number instanceof Long) {
        long longValue = number.longValue();
        switch (analysisMode) {
          case INDEXING:
            synonyms = dataTypeAnalyzer.getIndexingSynonyms(longValue);
            break;
          case SEARCH:
            synonyms = dataTypeAnalyzer.getSearchSynonyms(longValue);
            break;
          default:
            throw new IllegalStateException("unhandled analysisMode: " + analysisMode);
        }
      } else if (number instanceof Double) {
        double doubleValue = number.doubleValue();
        switch (analysisMode) {
          case INDEXING:
            synonyms = dataTypeAnalyzer.getIndexingSynonyms(doubleValue);
            break;
          case SEARCH:
            synonyms = dataTypeAnalyzer.getSearchSynonyms(doubleValue);
            break;
          default:
            throw new IllegalStateException("unhandled analysisMode: " + analysisMode);
        }
      } else {
        throw new IllegalStateException("INumberAttribute contract violation (got "
          + number.getClass()
          + " as a result's class)");
      }
      if (!synonyms.isEmpty()) {
        assert buffered.isEmpty();
        // BytesRef equality compares byte content, so a token whose term already reads "42" gets
        // no duplicate "42" synonym.
        BytesRef currentBytesRef = bytesRefAttr.getBytesRef();
        for (BytesRef synonym : synonyms) {
          if (!synonym.equals(currentBytesRef)) { // don't synonymize with self
            buffered.add(synonym);
          }
        }
        if (!buffered.isEmpty()) {
          current = captureState();
        }
      }
    }
    return true;
  }

  @Override
  public void reset() throws IOException {
    super.reset();
    // Clearing pending synonyms keeps a reused filter from emitting leftovers from an earlier
    // stream.
    buffered.clear();
    current = null;
  }
}
