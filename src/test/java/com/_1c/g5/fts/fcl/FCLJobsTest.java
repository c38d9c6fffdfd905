/*
 * Drives the library as a caller does: it creates, checks and drops bases through FCL, opens
 * ISearchContext instances, indexes, deletes and searches, and reads responses. Each test starts
 * on a fresh FCL over a RAMSearchContextFactory with base test/jobs. Tests that need a disk use
 * the TemporaryFolder. Most tests follow the order create, getContext, index, search, close.
 * Failures are checked by comparing the exception code with an exception class name, which is how
 * the API reports them.
 */
package com._1c.g5.fts.fcl;

import static com._1c.g5.fts.fcl.FclTestSupport.EN;
import static com._1c.g5.fts.fcl.FclTestSupport.baseId;
import static com._1c.g5.fts.fcl.FclTestSupport.doc;
import static com._1c.g5.fts.fcl.FclTestSupport.find;
import static com._1c.g5.fts.fcl.FclTestSupport.ids;
import static com._1c.g5.fts.fcl.FclTestSupport.index;
import static com._1c.g5.fts.fcl.FclTestSupport.indexOk;
import static com._1c.g5.fts.fcl.FclTestSupport.omd;
import static com._1c.g5.fts.fcl.FclTestSupport.search;
import static com._1c.g5.fts.fcl.FclTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com._1c.g5.fts.fcl.internal.idx.IndexerImpl;
import com.e1c.g5.fts.fcl.api.BaseConcurrentModificationException;
import com.e1c.g5.fts.fcl.api.BaseExistsException;
import com.e1c.g5.fts.fcl.api.BaseId;
import com.e1c.g5.fts.fcl.api.BaseNotFoundException;
import com.e1c.g5.fts.fcl.api.DeleteDocumentsByOmdRequest;
import com.e1c.g5.fts.fcl.api.DeleteDocumentsRequest;
import com.e1c.g5.fts.fcl.api.Document;
import com.e1c.g5.fts.fcl.api.EmptyQueryException;
import com.e1c.g5.fts.fcl.api.FoundDocument;
import com.e1c.g5.fts.fcl.api.IIndexer;
import com.e1c.g5.fts.fcl.api.ISearchContext;
import com.e1c.g5.fts.fcl.api.IndexingRequest;
import com.e1c.g5.fts.fcl.api.OmdFilter;
import com.e1c.g5.fts.fcl.api.Omd;
import com.e1c.g5.fts.fcl.api.Property;
import com.e1c.g5.fts.fcl.api.SearchRequest;
import com.e1c.g5.fts.fcl.api.SearchResponse;
import com.e1c.g5.fts.fcl.api.Timestamp;
import com.e1c.g5.fts.fcl.api.UnsupportedFeatureException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test a job of the library, driven as its caller drives it.
 */
public class FCLJobsTest {
    /**
     * JUnit gives each test a new folder and deletes it afterwards; only the on-disk tests use it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new instance per test, so each test gets its own in-memory FCL and no base
     * carries over between tests.
     */
    private final FCL fcl = new FCL(new RAMSearchContextFactory());
    private final BaseId base = baseId("jobs");

    @Test
    public void createsBaseOnce() {
        assertNull(fcl.create(base).getFailure());
        // The code is the exception's fully qualified class name, and every later create keeps
        // failing the same way.
        assertEquals(BaseExistsException.class.getName(), fcl.create(base).getFailure().getExceptionCode());
        assertEquals("Base already exists.", fcl.create(base).getFailure().getExceptionText());
    }

    @Test
    public void existsBetweenCreateAndDrop() {
        // exists answers a success even for a missing base; only the flag changes.
        assertFalse(fcl.exists(base).getSuccess().getExists());
        fcl.create(base);
        assertTrue(fcl.exists(base).getSuccess().getExists());
        fcl.drop(base);
        assertFalse(fcl.exists(base).getSuccess().getExists());
    }

    @Test
    public void sharesOneOpenContextUntilLastClose() throws IOException {
        // getContext throws for a missing base instead of returning a failure response as create
        // and drop do.
        assertThrows(BaseNotFoundException.class, () -> fcl.getContext(base));
        fcl.create(base);
        ISearchContext first = fcl.getContext(base);
        ISearchContext second = fcl.getContext(base);
        IIndexer shared = first.getIndexer();
        // Two contexts on one base share a single indexer.
        assertSame(shared, second.getIndexer());
        first.close();
        // Closing one context leaves the shared indexer working for the other.
        assertSame(shared, second.getIndexer());
        second.close();
        try (ISearchContext reopened = fcl.getContext(base)) {
            // Once the last context is closed, a new context gets a new indexer, so the shared one
            // was released.
            assertNotSame(shared, reopened.getIndexer());
        }
    }

    @Test
    public void indexesEveryKindOfProperty() throws IOException {
        fcl.create(base);
        Omd invoice = omd("invoice", "Invoice", "Bill");
        // The embedded document has its own OMD "line"; its text makes the outer document d1
        // findable.
        Document embedded = doc("line", "line", text("gamma"));
        Document document = Document.builder()
            .setId("d1")
            .setOmdId("invoice")
            .addProperties(text("alpha beta"))
            .addProperties(Property.builder().setIntNum(42).build())
            .addProperties(Property.builder().setDoubleNum(0.25).build())
            .addProperties(Property.builder().setTs(Timestamp.builder().setSeconds(1678000000L).build()).build())
            .setCreated(Timestamp.builder().setSeconds(1678000000L).build())
            .setVersion(3)
            .addEmbeddedDocuments(embedded)
            .build();
        try (ISearchContext context = fcl.getContext(base)) {
            // Both OMDs go in the request so the embedded document's OMD is known too.
            assertNull(index(context, EN, false, Arrays.asList(invoice, omd("line", "Line")), document).getFailure());
            // Each query covers one kind of value: upper-case text, both words, the integer, the
            // double, the OMD name, a synonym, the embedded text and the embedded OMD's name. Each
            // must find only d1, and the query is the assertion message.
            for (String query : Arrays.asList("ALPHA", "alpha beta", "42", "0.25", "invoice", "bill", "gamma", "line"))
                assertEquals(query, Collections.singletonList("d1"), find(context, EN, query));
        }
    }

    @Test
    public void indexingReplacesSameIdsUnlessInCreateMode() throws IOException {
        fcl.create(base);
        Omd omd = omd("o", "Thing");
        try (ISearchContext context = fcl.getContext(base)) {
            indexOk(context, omd, doc("d1", "o", text("old")));
            indexOk(context, omd, doc("d1", "o", text("new")));
            // Without create mode a second document with id d1 replaces the first, so "old" is
            // gone.
            assertEquals(Collections.emptyList(), find(context, EN, "old"));
            assertEquals(Collections.singletonList("d1"), find(context, EN, "new"));

            assertNull(index(context, EN, true, Collections.singletonList(omd), doc("d1", "o", text("added"))).getFailure());
            // Create mode adds instead of replacing, so the OMD name "thing" matches two documents
            // with id d1.
            assertEquals(Arrays.asList("d1", "d1"), find(context, EN, "thing"));

            // Two documents with the same id in one non-create request fail with
            // UnsupportedFeatureException.
            assertEquals(UnsupportedFeatureException.class.getName(),
                index(context, EN, false, Collections.singletonList(omd), doc("d2", "o"), doc("d2", "o"))
                    .getFailure().getExceptionCode());
        }
    }

    @Test
    public void deletesDocumentsById() throws IOException {
        fcl.create(base);
        try (ISearchContext context = fcl.getContext(base)) {
            indexOk(context, omd("o", "Thing"), doc("d1", "o"), doc("d2", "o"), doc("d3", "o"));
            // The request carries only the deletion, with no locale info. Removing d1 and d3
            // leaves d2.
            assertNull(context.getIndexer().index(IndexingRequest.builder()
                .setDeleteDocuments(DeleteDocumentsRequest.builder().addId("d1").addId("d3").build())
                .build()).getFailure());
            assertEquals(Collections.singletonList("d2"), find(context, EN, "thing"));
        }
    }

    @Test
    public void deletesDocumentsByOmd() throws IOException {
        fcl.create(base);
        try (ISearchContext context = fcl.getContext(base)) {
            indexOk(context, omd("a", "Item"), doc("a1", "a"), doc("a2", "a"));
            indexOk(context, omd("b", "Item"), doc("b1", "b"));
            // Deleting by OMD id "a" removes a1 and a2. b1 shares the OMD name "Item" but
            // survives.
            assertNull(context.getIndexer().index(IndexingRequest.builder()
                .setDeleteDocumentsByOmd(DeleteDocumentsByOmdRequest.builder().addOmdId("a").build())
                .build()).getFailure());
            assertEquals(Collections.singletonList("b1"), find(context, EN, "item"));
        }
    }

    @Test
    public void searchesAllWordsPagesAndFilters() throws IOException {
        fcl.create(base);
        try (ISearchContext context = fcl.getContext(base)) {
            indexOk(context, omd("a", "Report"), doc("a1", "a", text("annual sales")), doc("a2", "a", text("weekly")));
            indexOk(context, omd("b", "Report"), doc("b1", "b", text("Annual costs")));

            // A set is compared because the order of a1 and b1 depends on rank. Every query word
            // must match regardless of case, so a2, which lacks "annual", is left out.
            assertEquals(new HashSet<>(Arrays.asList("a1", "b1")), new HashSet<>(find(context, EN, "REPORT annual")));
            // b1 has "annual" but not "sales", so it drops out.
            assertEquals(Collections.singletonList("a1"), find(context, EN, "annual sales"));

            // "report" matches a1, a2 and b1. Offset 1 with numDocs 1 asks for the second of those
            // three.
            SearchResponse page = context.getSearcher().search(SearchRequest.builder()
                .setQuery("report").setStartingOffset(1).setNumDocs(1).setInfo(EN).build());
            assertEquals(1, ids(page).size());
            assertTrue(page.getQid().startsWith("Q") && page.getSid().startsWith("S"));
            List<String> all = find(context, EN, "report");
            assertEquals(3, all.size());
            // The page's one hit is the second of the unpaged list, so paging follows the same
            // rank order.
            assertEquals(all.get(1), ids(page).get(0));

            SearchResponse filtered = context.getSearcher().search(SearchRequest.builder()
                .setQuery("annual").setNumDocs(10).setInfo(EN)
                .setOmdFilter(OmdFilter.builder().addOmdId("b").build()).build());
            FoundDocument hit = filtered.getSuccess().getDocumentsList().get(0);
            assertEquals(1, filtered.getSuccess().getDocumentsList().size());
            assertEquals("b1", hit.getId());
            assertEquals("b", hit.getOmdId());
            assertTrue(hit.getRank() > 0);

            // A query with no words fails with EmptyQueryException, yet both ids are still filled
            // in.
            SearchResponse empty = search(context, EN, " ... ");
            assertEquals(EmptyQueryException.class.getName(), empty.getFailure().getExceptionCode());
            assertTrue(empty.getQid().startsWith("Q") && empty.getSid().startsWith("S"));
        }
    }

    /**
     * Checks that searching stays correct while indexing and searching go on in another thread.
     */
    @Test
    public void searchesWhileAnotherSearchRefreshesTheReader() throws Exception {
        fcl.create(base);
        Omd omd = omd("o", "Thing");
        ExecutorService searching = Executors.newSingleThreadExecutor();
        try (ISearchContext context = fcl.getContext(base)) {
            indexOk(context, omd, doc("d0", "o"));
            // The background task runs 500 searches and asserts that none fails.
            Future<?> searches = searching.submit(() -> {
                for (int i = 0; i < 500; i++)
                    assertNull(search(context, EN, "thing").getFailure());
                return null;
            });
            // i starts at 1 because d0 is already indexed. The main thread keeps adding new ids
            // and searching until the background task ends.
            for (int i = 1; !searches.isDone(); i++) {
                indexOk(context, omd, doc("d" + i, "o"));
                assertNull(search(context, EN, "thing").getFailure());
            }
            // get rethrows any assertion failure from the background thread, wrapped in an
            // ExecutionException, so the test fails too.
            searches.get();
        } finally {
            // The executor is shut down even when an assertion fails inside the try.
            searching.shutdown();
        }
    }

    @Test
    public void dropsBaseOnlyWhenNoContextIsOpen() throws IOException {
        fcl.create(base);
        ISearchContext context = fcl.getContext(base);
        // Dropping a base with an open context fails with BaseConcurrentModificationException.
        assertEquals(BaseConcurrentModificationException.class.getName(),
            fcl.drop(base).getFailure().getExceptionCode());
        context.close();
        assertNull(fcl.drop(base).getFailure());
        // After one successful drop, a second drop reports BaseNotFoundException.
        assertEquals(BaseNotFoundException.class.getName(), fcl.drop(base).getFailure().getExceptionCode());
    }

    @Test
    public void keepsBaseOnDisk() throws IOException {
        // The file-system factory keeps bases under the test's temporary folder.
        FCL onDisk = new FCL(new FSSearchContextFactory(folder.getRoot().toPath()));
        assertNull(onDisk.create(base).getFailure());
        try (ISearchContext context = onDisk.getContext(base)) {
            // The indexer is committed through IndexerImpl before the context closes.
            indexOk(context, omd("o", "Note"), doc("d1", "o", text("persistent words")));
            ((IndexerImpl) context.getIndexer()).commit();
        }

        // A second FCL over the same folder shares nothing in memory with the first. Finding d1
        // through it shows that both the base and the index were written to disk.
        FCL reopened = new FCL(new FSSearchContextFactory(folder.getRoot().toPath()));
        assertTrue(reopened.exists(base).getSuccess().getExists());
        try (ISearchContext context = reopened.getContext(base)) {
            assertEquals(Collections.singletonList("d1"), find(context, EN, "persistent"));
        }
    }

    @Test
    public void contextsWorkWithoutFcl() throws IOException {
        // Contexts built directly, one in memory and one in a new folder, need neither FCL nor a
        // base id.
        for (ISearchContext context : Arrays.asList(
            new RAMSearchContext(), new FSSearchContext(folder.newFolder().toPath()))) {
            try (ISearchContext open = context) {
                indexOk(open, omd("o", "Note"), doc("d1", "o", text("direct")));
                assertEquals(Collections.singletonList("d1"), find(open, EN, "direct"));
            }
        }
    }
}
