package com._1c.g5.fts.fcl.internal.analysis;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * Text analysis of one locale, time zone and mode, shared by indexing and search.
 */
public interface IFtsAnalyzer {

  /**
   * The analyzer a query's text is tokenized with.
   */
  Analyzer getConfiguredAnalyzer();

  /**
   * Analyses the text at once. The stream replays its tokens each time it is reset, so it may be
   * read several times, also after other texts were analysed.
   */
  TokenStream analyzeText(String field, String text);

  DataTypeAnalyzer getDataTypeAnalyzer();
}
