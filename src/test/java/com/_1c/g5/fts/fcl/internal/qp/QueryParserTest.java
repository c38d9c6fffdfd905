/*
 * Checks how the query parser turns analyzed text into queries on the text field: one position
 * gives a term or synonym query, several positions give required clauses, and no tokens fail.
 */
package com._1c.g5.fts.fcl.internal.qp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com._1c.g5.fts.fcl.internal.analysis.AnalysisMode;
import com._1c.g5.fts.fcl.internal.analysis.FtsAnalyzerImpl;
import com.e1c.g5.fts.fcl.api.EmptyQueryException;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.SynonymQuery;
import org.apache.lucene.search.TermQuery;
import org.junit.Test;

public class QueryParserTest {
    private final QueryParser parser = new QueryParser(
        new FtsAnalyzerImpl(Locale.US, TimeZone.getTimeZone("UTC"), AnalysisMode.SEARCH));

    @Test
    public void everyPositionIsRequiredAndTermsAtOnePositionAreSynonyms() throws IOException {
        assertEquals(new TermQuery(new Term("text", "red")), parser.parse("Red"));
        // The number analyzes to two terms at one position, as written and without the group
        // separator, so it becomes one synonym query.
        assertEquals(new SynonymQuery(new Term("text", "1,234.5"), new Term("text", "1234.5")),
            parser.parse("1,234.5"));
        // The comma only separates tokens, and each position becomes a MUST clause in text order.
        assertEquals(new BooleanQuery.Builder()
                .add(new TermQuery(new Term("text", "red")), BooleanClause.Occur.MUST)
                .add(new TermQuery(new Term("text", "car")), BooleanClause.Occur.MUST)
                .build(),
            parser.parse("red, CAR"));
    }

    @Test
    public void textWithoutTokensIsAnEmptyQuery() {
        assertThrows(EmptyQueryException.class, () -> parser.parse(""));
        // Punctuation alone yields no tokens, so it fails like an empty string.
        assertThrows(EmptyQueryException.class, () -> parser.parse(" - ; "));
    }
}
