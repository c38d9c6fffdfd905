/*
 * Helpers shared by the tests that build the requests a caller would build and reduce search
 * responses to lists of document ids. index wraps the OMDs and documents in an
 * IndexDocumentsRequest inside an IndexingRequest. indexOk asserts that such a request succeeds in
 * non-create mode with EN. search asks for up to 100 hits, ids asserts there is no failure and
 * collects ids in hit order, and find combines the two. The helpers keep no state; EN is the one
 * shared value.
 */
package com._1c.g5.fts.fcl;

import static org.junit.Assert.assertNull;

import com.e1c.g5.fts.fcl.api.BaseId;
import com.e1c.g5.fts.fcl.api.Document;
import com.e1c.g5.fts.fcl.api.FoundDocument;
import com.e1c.g5.fts.fcl.api.ISearchContext;
import com.e1c.g5.fts.fcl.api.IndexDocumentsRequest;
import com.e1c.g5.fts.fcl.api.IndexingRequest;
import com.e1c.g5.fts.fcl.api.IndexingResponse;
import com.e1c.g5.fts.fcl.api.LocaleId;
import com.e1c.g5.fts.fcl.api.MetaName;
import com.e1c.g5.fts.fcl.api.Omd;
import com.e1c.g5.fts.fcl.api.Property;
import com.e1c.g5.fts.fcl.api.RequestInfo;
import com.e1c.g5.fts.fcl.api.SearchRequest;
import com.e1c.g5.fts.fcl.api.SearchResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the requests a caller builds, and reads the answers a caller reads.
 */
final class FclTestSupport {
    /**
     * en-US with UTC, the request info most tests use.
     */
    static final RequestInfo EN = info("en", "US");

    static RequestInfo info(String language, String country) {
        return RequestInfo.builder()
            .setLocaleId(LocaleId.builder().setLanguage(language).setCountry(country).build())
            .setTimezoneId("UTC")
            .build();
    }

    /**
     * The id has two parts, "test" and the name: baseId("jobs") gives test, jobs.
     */
    static BaseId baseId(String name) {
        return BaseId.builder().addIdPart("test").addIdPart(name).build();
    }

    /**
     * The OMD gets no properties, so its weight and boost index keep the builder defaults of 0.
     */
    static Omd omd(String omdId, String mainName, String... synonyms) {
        MetaName.Builder name = MetaName.builder().setMainName(mainName);
        for (String synonym : synonyms)
            name.addSynonyms(synonym);
        return Omd.builder().setOmdId(omdId).setName(name.build()).build();
    }

    /**
     * Documents get only an id, an OMD id and properties, with no created time, version or
     * embedded documents.
     */
    static Document doc(String id, String omdId, Property... properties) {
        Document.Builder doc = Document.builder().setId(id).setOmdId(omdId);
        for (Property property : properties)
            doc.addProperties(property);
        return doc.build();
    }

    static Property text(String text) {
        return Property.builder().setText(text).build();
    }

    /**
     * createMode true adds documents alongside any with the same id, and false replaces them, as
     * FCLJobsTest checks. omds should describe the documents' OMD ids.
     */
    static IndexingResponse index(ISearchContext context, RequestInfo info, boolean createMode, List<Omd> omds,
                                  Document... docs) throws IOException {
        IndexDocumentsRequest.Builder request = IndexDocumentsRequest.builder().setCreateMode(createMode);
        for (Omd omd : omds)
            request.addOmdInfo(omd);
        for (Document doc : docs)
            request.addDocuments(doc);
        return context.getIndexer().index(
            IndexingRequest.builder().setInfo(info).setIndexDocuments(request.build()).build());
    }

    static void indexOk(ISearchContext context, Omd omd, Document... docs) throws IOException {
        assertNull(index(context, EN, false, java.util.Collections.singletonList(omd), docs).getFailure());
    }

    static SearchResponse search(ISearchContext context, RequestInfo info, String query) throws IOException {
        // Offset 0 and a cap of 100 hits: a test expecting more than 100 hits would get a
        // shortened list.
        return context.getSearcher().search(
            SearchRequest.builder().setQuery(query).setNumDocs(100).setInfo(info).build());
    }

    static List<String> ids(SearchResponse response) {
        // Asserting here makes find fail on the search's own failure rather than on a null
        // success.
        assertNull(response.getFailure());
        List<String> ids = new ArrayList<>();
        for (FoundDocument found : response.getSuccess().getDocumentsList())
            ids.add(found.getId());
        return ids;
    }

    static List<String> find(ISearchContext context, RequestInfo info, String query) throws IOException {
        return ids(search(context, info, query));
    }

    private FclTestSupport() {
    }
}
