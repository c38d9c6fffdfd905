/*
 * Checks the tokens the search-mode analysis chain produces for a text by packing each token's
 * term, position increment and offsets into one string and comparing the lists.
 */
package com._1c.g5.fts.fcl.internal.analysis;

import static org.junit.Assert.assertEquals;

import com._1c.g5.fts.fcl.internal.util.LuceneUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.analysis.tokenattributes.TermToBytesRefAttribute;
import org.junit.Test;

public class AnalysisChainTest {

  /**
   * Each token as term/position increment/start offset-end offset.
   */
  private static List<String> tokens(Locale locale, AnalysisMode mode, String text) throws IOException {
    // A fixed UTC zone keeps the result independent of the machine's default zone.
    TokenStream ts = new FtsAnalyzerImpl(locale, TimeZone.getTimeZone("UTC"), mode).analyzeText("text", text);
    TermToBytesRefAttribute term = ts.getAttribute(TermToBytesRefAttribute.class);
    PositionIncrementAttribute position = ts.getAttribute(PositionIncrementAttribute.class);
    OffsetAttribute offset = ts.getAttribute(OffsetAttribute.class);
    List<String> tokens = new ArrayList<>();
    // The attributes are fetched once before reading, and each callback reads their current
    // values, which the stream overwrites for each token.
    LuceneUtils.readTokenStream(ts, () -> tokens.add(term.getBytesRef().utf8ToString() + "/"
      + position.getPositionIncrement() + "/" + offset.startOffset() + "-" + offset.endOffset()));
    return tokens;
  }

  @Test
  public void numberNoFormatTakesWholeIsDecomposedInPlace() throws IOException {
    // The dotted number becomes three tokens, one per position, each keeping its own offsets in
    // the input (for example "30" at 6-8), and "X" is lowercased.
    assertEquals(Arrays.asList("v/1/0-1", "1/1/2-3", "2/1/4-5", "30/1/6-8", "x/1/9-10"),
      tokens(Locale.US, AnalysisMode.SEARCH, "v 1.2.30 X"));
  }
}
