package com._1c.g5.fts.fcl.internal.analysis;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * The index writer's analyzer. Every field reaches the writer analysed already or untokenized, so
 * this one only satisfies the writer.
 */
public class PerIndexAnalyzer extends Analyzer {

  @Override
  protected TokenStreamComponents createComponents(String fieldName) {
    return new TokenStreamComponents(new StandardTokenizer());
  }
}
