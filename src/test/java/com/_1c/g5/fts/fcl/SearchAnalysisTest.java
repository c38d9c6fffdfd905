/*
 * Checks through search hits how text is analysed for indexing and search. Each test indexes one
 * text as document d1 of OMD "o", then compares what queries find with FOUND or NOT_FOUND. Each
 * test gets its own in-memory context, without FCL or a base id, and closes it afterwards. The
 * locale passed in the RequestInfo decides how numbers are read.
 */
package com._1c.g5.fts.fcl;

import static com._1c.g5.fts.fcl.FclTestSupport.EN;
import static com._1c.g5.fts.fcl.FclTestSupport.doc;
import static com._1c.g5.fts.fcl.FclTestSupport.find;
import static com._1c.g5.fts.fcl.FclTestSupport.index;
import static com._1c.g5.fts.fcl.FclTestSupport.info;
import static com._1c.g5.fts.fcl.FclTestSupport.omd;
import static com._1c.g5.fts.fcl.FclTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.e1c.g5.fts.fcl.api.ISearchContext;
import com.e1c.g5.fts.fcl.api.RequestInfo;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * How text is analysed for indexing and search, as a caller sees it through the hits.
 */
public class SearchAnalysisTest {
    /**
     * The only document is d1, so a match always yields exactly this list.
     */
    private static final List<String> FOUND = Collections.singletonList("d1");
    private static final List<String> NOT_FOUND = Collections.emptyList();

    /**
     * A new instance per test gives each test an empty index.
     */
    private final ISearchContext context = new RAMSearchContext();

    @After
    public void close() throws IOException {
        context.close();
    }

    private void indexText(RequestInfo info, String text) throws IOException {
        // The OMD has an empty main name and no synonyms.
        assertNull(index(context, info, false, Collections.singletonList(omd("o", "")), doc("d1", "o", text(text)))
            .getFailure());
    }

    @Test
    public void numberIsFoundInItsOtherForms() throws IOException {
        indexText(EN, "Hello, World 1,234.5");
        assertEquals(FOUND, find(context, EN, "hello"));
        // All words must match: WORLD in any case together with 1234, the number's integer part
        // without grouping.
        assertEquals(FOUND, find(context, EN, "WORLD 1234"));
        assertEquals(FOUND, find(context, EN, "1234.5"));
        // The number is found with or without its grouping comma.
        assertEquals(FOUND, find(context, EN, "1,234.5"));
        assertEquals(NOT_FOUND, find(context, EN, "hello moon"));
        // A different fraction does not match, so the whole value is compared and not only its
        // integer part.
        assertEquals(NOT_FOUND, find(context, EN, "1234.6"));
    }

    @Test
    public void numberNoFormatTakesWholeIsDecomposed() throws IOException {
        // "1.2.3" is not one en-US number, so the test expects its parts to be indexed separately.
        indexText(EN, "version 1.2.3");
        assertEquals(FOUND, find(context, EN, "2"));
        assertEquals(FOUND, find(context, EN, "version 1 3"));
        // "1.2" is not found although 1 and 2 both are, so the parts do not form that number.
        assertEquals(NOT_FOUND, find(context, EN, "1.2"));
    }

    @Test
    public void decimalSeparatorIsTheLocales() throws IOException {
        // Under ru-RU the comma is the decimal separator.
        RequestInfo ru = info("ru", "RU");
        indexText(ru, "1234,5");
        assertEquals(FOUND, find(context, ru, "1234,5"));
        assertEquals(FOUND, find(context, ru, "1234"));
        // The dot form is not found under ru-RU, so the same digits are read differently by
        // locale.
        assertEquals(NOT_FOUND, find(context, ru, "1234.5"));
    }
}
