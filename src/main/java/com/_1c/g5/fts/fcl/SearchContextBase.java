/*
 * Lazily builds one indexer and one searcher over a Lucene Directory and closes them together with
 * that directory. All three methods synchronize on the instance, so concurrent first calls still
 * create only a single indexer and a single searcher.
 */
package com._1c.g5.fts.fcl;

import com._1c.g5.fts.fcl.internal.idx.IndexerImpl;
import com._1c.g5.fts.fcl.internal.retr.SearcherImpl;
import com._1c.g5.fts.internal.incubating.util.IOUtils;
import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5.fts.fcl.api.IIndexer;
import com.e1c.g5.fts.fcl.api.ISearchContext;
import com.e1c.g5.fts.fcl.api.ISearcher;
import com.google.common.annotations.VisibleForTesting;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.jcip.annotations.ThreadSafe;

import org.apache.lucene.store.Directory;

@ThreadSafe
class SearchContextBase implements ISearchContext {
    private final Directory directory;
    private IndexerImpl indexerImpl;
    private SearcherImpl searcherImpl;

    SearchContextBase(Directory directory) {
        this(directory, null, null);
    }

    /**
     * Lets tests inject an indexer and a searcher; a null leaves that part to be created on first
     * use.
     */
    @VisibleForTesting
    SearchContextBase(
        Directory directory,
        @Nullable IndexerImpl indexerImpl,
        @Nullable SearcherImpl searcherImpl) {
        this.directory = directory;
        this.indexerImpl = indexerImpl;
        this.searcherImpl = searcherImpl;
    }

    @Nonnull
    @Override
    public synchronized IIndexer getIndexer() throws IOException {
        if (null == indexerImpl)
            indexerImpl = new IndexerImpl(directory);
        return indexerImpl;
    }

    @Nonnull
    @Override
    public synchronized ISearcher getSearcher() throws IOException {
        // The searcher is built from the indexer's IndexWriter, so asking for a searcher first
        // also creates the indexer.
        if (null == searcherImpl)
            searcherImpl = new SearcherImpl(((IndexerImpl) getIndexer()).getIndexWriter());
        return searcherImpl;
    }

    @Override
    public synchronized void close() throws IOException {
        // Only parts that were created are closed, passed in the order searcher, indexer,
        // directory, the reverse of how each is built from the next. The directory is always
        // included.
        List<Closeable> closeables = new ArrayList<>();
        if (null != searcherImpl)
            closeables.add(searcherImpl);
        if (null != indexerImpl)
            closeables.add(indexerImpl);
        closeables.add(directory);
        IOUtils.closeInOrder(closeables);
    }
}
