/*
 * Turns ranked hits into FoundDocument results by reading each hit's id from the ID binary doc
 * values and its OMD value from stored fields. Both passes visit doc ids in ascending order and
 * keep one builder per doc id in a map. The result is then put back in the original rank order,
 * with each hit's score set as its rank. The context's searcher must already be set.
 */
package com._1c.g5.fts.fcl.internal.retr;

import com._1c.g5.fts.fcl.internal.FieldLayout;
import com._1c.g5.fts.internal.incubating.util.IteratorUtils;
import com.e1c.g5.fts.fcl.api.FoundDocument;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.BinaryDocValues;
import org.apache.lucene.index.MultiDocValues;
import org.apache.lucene.search.ScoreDoc;

/**
 * Класс для чтения данных найденных документов из индекса по результатам поиска.
 */
class ForwardReader
{
    /**
     * Only the OMD stored field is loaded for each hit.
     */
    private static final Set<String> FIELDS_OF_FOUND_OBJECTS = ImmutableSet.of(FieldLayout.OMD);

    private final RetrievalContext retrievalContext;

    private final List<ScoreDoc> docs;

    ForwardReader(RetrievalContext retrievalContext, ScoreDoc[] docs)
    {
        this.retrievalContext = retrievalContext;
        this.docs = ImmutableList.copyOf(docs);
    }

    List<FoundDocument> populateFoundDocuments() throws IOException
    {
        // Keyed by doc id; hits that repeat a doc id would share one builder and break the size
        // assertion below.
        final Map<Integer, FoundDocument.Builder> found = new HashMap<>(docs.size());

        final List<Integer> intDocs = new ArrayList<>();
        for (ScoreDoc doc : docs)
            intDocs.add(doc.doc);

        // Both passes walk the hits by ascending doc id, not by rank.
        final List<Integer> scanOrder = IteratorUtils.sorted(intDocs);

        final BinaryDocValues idDocValues = MultiDocValues.getBinaryValues(
            Objects.requireNonNull(retrievalContext.getIndexSearcher()).getIndexReader(), FieldLayout.ID);

        // A null value means no segment of the reader has doc values for the ID field.
        if (null == idDocValues)
            throw new IllegalStateException("Empty docValues for field id");

        for (int docId : scanOrder)
        {
            final FoundDocument.Builder builder = FoundDocument.builder();
            found.put(docId, builder);
            builder.setId(idDocValues.get(docId).utf8ToString());
            // An empty id is treated as a broken index entry, not as a valid result.
            if (builder.getId().isEmpty())
                throw new IllegalStateException(String.format("Empty docValue for field %s of docid %d",
                    FieldLayout.ID, docId));
        }

        for (int docId : scanOrder)
        {
            final Document doc = retrievalContext.getIndexSearcher().doc(docId, FIELDS_OF_FOUND_OBJECTS);
            final String omdId = doc.getBinaryValue(FieldLayout.OMD).utf8ToString();
            if (omdId.isEmpty())
                throw new IllegalStateException(String.format("Empty stored value for field %s of docid %d",
                    FieldLayout.OMD, docId));

            // Never null here: the first pass put a builder for every doc id in scanOrder.
            found.get(docId).setOmdId(omdId);
        }

        assert found.size() == docs.size();
        // The result is a lazy view, so each element access calls setRank and build again on the
        // shared builder.
        return Lists.transform(docs,
            doc -> found.get(doc.doc)
                .setRank(doc.score)
                .build());
    }

}
