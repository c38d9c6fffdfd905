/*
 * Keeps search bases in memory: each base is a RAMDirectory stored in a concurrent map under its
 * base-id hash. getContext wraps that same directory in a new RAMSearchContext on every call.
 * Because the directory's close does nothing, closing a context keeps the indexed data; only drop
 * releases it.
 */
package com._1c.g5.fts.fcl;

import com._1c.g5.fts.fcl.internal.Base;
import com.e1c.annotations.Nonnull;
import com.e1c.g5.fts.fcl.api.BaseExistsException;
import com.e1c.g5.fts.fcl.api.BaseId;
import com.e1c.g5.fts.fcl.api.BaseNotFoundException;
import com.e1c.g5.fts.fcl.api.ISearchContext;
import com.e1c.g5.fts.fcl.api.ISearchContextFactory;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import net.jcip.annotations.ThreadSafe;

import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.BytesRef;

@ThreadSafe
public class RAMSearchContextFactory implements ISearchContextFactory {
    private final ConcurrentHashMap<BytesRef, KindaPersistentRAMDirectory> contexts =
        new ConcurrentHashMap<>();

    @Override
    public void create(BaseId baseId) throws IOException {
        // putIfAbsent makes the check and the insert a single atomic step, so of two concurrent
        // creates for one id, only one succeeds.
        if (null != contexts.putIfAbsent(
            Base.hashBaseId(Converters.convert(baseId)),
            new KindaPersistentRAMDirectory()))
            throw new BaseExistsException(IMessagesList.Messages.baseExists());
    }

    @Override
    public boolean exists(BaseId baseId) throws IOException {
        return contexts.containsKey(Base.hashBaseId(Converters.convert(baseId)));
    }

    @Override
    public void drop(BaseId baseId) throws IOException {
        // Removing the directory from the map first makes later getContext calls report
        // BaseNotFoundException.
        final KindaPersistentRAMDirectory directory =
            contexts.remove(Base.hashBaseId(Converters.convert(baseId)));
        if (null == directory)
            throw new BaseNotFoundException(IMessagesList.Messages.baseNotFound());
        directory.realClose();
    }

    @Nonnull
    @Override
    public ISearchContext getContext(BaseId baseId) throws IOException {
        final KindaPersistentRAMDirectory directory =
            contexts.get(Base.hashBaseId(Converters.convert(baseId)));
        if (null == directory)
            throw new BaseNotFoundException(IMessagesList.Messages.baseNotFound());
        // Each call returns a separate context with its own indexer and searcher over the shared
        // directory.
        return new RAMSearchContext(directory);
    }

    private static class KindaPersistentRAMDirectory extends RAMDirectory {
        /**
         * The only path to RAMDirectory's own close; drop uses it.
         */
        public void realClose() {
            super.close();
        }

        /**
         * Left empty so that SearchContextBase.close, which closes its directory, does not discard
         * the base's contents.
         */
        @Override
        public void close() {}
    }

    @Localizable
    interface IMessagesList {
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        @DefaultString("Base already exists.")
        String baseExists();

        @DefaultString("Base is not found.")
        String baseNotFound();
    }
}
