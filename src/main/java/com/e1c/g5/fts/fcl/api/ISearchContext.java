package com.e1c.g5.fts.fcl.api;

import java.io.Closeable;
import java.io.IOException;

/**
 * An open base: indexes and searches its documents until closed.
 */
public interface ISearchContext extends Closeable {
    IIndexer getIndexer() throws IOException;

    ISearcher getSearcher() throws IOException;
}
