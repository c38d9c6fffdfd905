/*
 * Takes one indexing request and answers with a success or a failure.
 */
package com.e1c.g5.fts.fcl.api;

public interface IIndexer {
    IndexingResponse index(IndexingRequest request);
}
