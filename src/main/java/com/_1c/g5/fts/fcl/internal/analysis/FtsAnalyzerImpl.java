package com._1c.g5.fts.fcl.internal.analysis;

import com._1c.g5.fts.fcl.internal.analysis.tokenattributes.FtsTokenAttributeImpl;
import com._1c.g5.fts.fcl.internal.util.LuceneUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Tokenizes with the standard rules, reads numbers in the locale's form, splits the numbers that
 * the locale does not read, lower-cases, and adds the numbers' other forms as synonyms.
 */
public class FtsAnalyzerImpl implements IFtsAnalyzer {

  private final DataTypeAnalyzer dataTypeAnalyzer;
  private final Analyzer analyzer;

  public FtsAnalyzerImpl(Locale locale, TimeZone tz, AnalysisMode mode) {
    dataTypeAnalyzer = new DataTypeAnalyzer(locale, tz);
    analyzer = new Analyzer() {
      @Override
      protected TokenStreamComponents createComponents(String fieldName) {
        // The factory makes one attribute serve as term, type, number and bytes term.
        Tokenizer tokenizer = new StandardTokenizer(FtsTokenAttributeImpl.ATTRIBUTE_FACTORY);
        TokenStream chain = new NumberExtractor(tokenizer, locale);
        chain = new AugmentedTokenizer(chain, locale);
        chain = new LowerCaseFilter(chain);
        chain = new DataTypeSynonymizer(chain, dataTypeAnalyzer, mode);
        return new TokenStreamComponents(tokenizer, chain);
      }
    };
  }

  @Override
  public Analyzer getConfiguredAnalyzer() {
    return analyzer;
  }

  @Override
  public TokenStream analyzeText(String field, String text) {
    // The analyzer reuses its chain for the next text, so the tokens are cached right away.
    CachingTokenFilter cached = new CachingTokenFilter(analyzer.tokenStream(field, text));
    try {
      LuceneUtils.readTokenStream(cached, null);
    } catch (IOException exc) {
      throw new UncheckedIOException(exc);
    }
    return cached;
  }

  @Override
  public DataTypeAnalyzer getDataTypeAnalyzer() {
    return dataTypeAnalyzer;
  }
}
