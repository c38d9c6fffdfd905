/*
 * Wraps an IndexDocumentsRequest with a map from OMD ID to its Omd entry, built once in the
 * constructor, so documents find their OMD without scanning the list. It also exposes the document
 * count and the set of distinct document IDs; comparing the two sizes reveals repeated IDs.
 */
package com._1c.g5.fts.fcl.internal.idx;

import com.e1c.annotations.Nullable;
import com.e1c.g5.fts.fcl.api.Document;
import com.e1c.g5.fts.fcl.api.IndexDocumentsRequest;
import com.e1c.g5.fts.fcl.api.Omd;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enhanced indexing request data
 */
class RichIndexingRequest
{
  private static final Logger LOGGER = LoggerFactory.getLogger(RichIndexingRequest.class);

  private final IndexDocumentsRequest request;
  private final Map<String, Omd> omdInfo;

  /**
   * @param request Source request
   */
  RichIndexingRequest(IndexDocumentsRequest request)
  {
    this.request = request;
    this.omdInfo = new HashMap<>(request.getOmdInfoList().size());
    for (Omd omd : request.getOmdInfoList())
    {
      // A later entry with the same ID replaces the earlier one, so the last duplicate wins.
      omdInfo.put(omd.getOmdId(), omd);
    }
    // Duplicates only shrink the map, e.g. three entries with two distinct IDs leave two keys.
    // They are logged, not rejected.
    if (request.getOmdInfoList().size() != omdInfo.size())
    {
      LOGGER.warn("passed duplicates in OMD info");
    }
  }

  /**
   * @return Contained documents
   */
  int getDocsCount()
  {
    return request.getDocumentsList().size();
  }

  /**
   * @return Document IDs
   */
  Set<String> getDocumentIds()
  {
    // A new set is built on each call. Repeated IDs collapse, so its size falls below getDocsCount
    // when IDs repeat.
    return new HashSet<>(Lists.transform(request.getDocumentsList(),
        new Function<Document, String>()
        {
          public String apply(Document input)
          {
            return input.getId();
          }
        }));
  }

  /**
   * @return Source request
   */
  IndexDocumentsRequest getRequest()
  {
    return request;
  }

  /**
   * @param omdId OMD UUID
   * @return Related OMD or null
   */
  @Nullable
  Omd getOmdInfo(String omdId)
  {
    // Returns null when no OMD entry carries this ID.
    return omdInfo.get(omdId);
  }

  /**
   * @param document Related document
   * @return Related OMD or null
   */
  @Nullable
  Omd getOmdInfo(Document document)
  {
    return getOmdInfo(document.getOmdId());
  }
}
