/*
 * Coordinates opening, creating, dropping and existence checks of search bases on top of an
 * ISearchContextFactory, keeping one shared context per base and refusing operations that would
 * collide. A map keyed by the base-id hash holds either a BaseAccessInProgress entry, which wraps
 * the factory's context and counts the handles given out by getContext, or the
 * BaseModificationInProgress marker, which create and drop keep in place while the factory works.
 * Every access to that map goes through one read-write lock. When the last handle closes, the
 * entry is removed and its context closed, so a later getContext opens the base afresh.
 */
package com._1c.g5.fts.fcl;

import com._1c.g5.fts.fcl.internal.Base;
import com._1c.g5.fts.fcl.internal.util.ApiUtils;
import com._1c.g5.fts.fcl.proto.FclProto;
import com.e1c.annotations.Nonnull;
import com.e1c.g5.fts.fcl.api.BaseConcurrentModificationException;
import com.e1c.g5.fts.fcl.api.BaseExistsException;
import com.e1c.g5.fts.fcl.api.BaseExistsResponse;
import com.e1c.g5.fts.fcl.api.BaseId;
import com.e1c.g5.fts.fcl.api.BaseModificationResponse;
import com.e1c.g5.fts.fcl.api.FailedResponse;
import com.e1c.g5.fts.fcl.api.FclException;
import com.e1c.g5.fts.fcl.api.IFCL;
import com.e1c.g5.fts.fcl.api.IIndexer;
import com.e1c.g5.fts.fcl.api.ISearchContext;
import com.e1c.g5.fts.fcl.api.ISearchContextFactory;
import com.e1c.g5.fts.fcl.api.ISearcher;
import com.e1c.g5.fts.fcl.api.SuccessfulBaseExistsResponse;
import com.e1c.g5.fts.fcl.api.SuccessfulBaseModificationResponse;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.jcip.annotations.ThreadSafe;

import org.apache.lucene.util.BytesRef;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class FCL implements IFCL {
    private static final Logger LOGGER = LoggerFactory.getLogger(FCL.class);
    private final ISearchContextFactory contextFactory;
    /**
     * A missing key means the base is neither open nor being modified through this instance.
     * BytesRef keys compare by byte content.
     */
    private final Map<BytesRef, RuntimeBaseEntry> bases = new HashMap<>();
    /**
     * Guards bases. maybeClose also reads and sets its closed flag only while holding the write
     * lock.
     */
    private final ReentrantReadWriteLock basesMapLock = new ReentrantReadWriteLock();

    public FCL(ISearchContextFactory contextFactory) {
        this.contextFactory = contextFactory;
    }

    @Nonnull
    public BaseModificationResponse create(BaseId baseId) {
        // An open context shows that the base exists, so creating over it fails with
        // BaseExistsException, and a running create or drop is a concurrency failure. With no
        // entry the factory decides; the disk factory, for example, throws BaseExistsException
        // itself.
        return doModification(
            baseId,
            "create",
            hash -> {
                RuntimeBaseEntry current = bases.get(hash);
                if (null != current) {
                    if (current instanceof BaseAccessInProgress)
                        throw new BaseExistsException(IMessagesList.Messages.baseExists());
                    if (current instanceof BaseModificationInProgress)
                        throw new BaseConcurrentModificationException(
                            IMessagesList.Messages.baseIsBeingModifiedConcurrently());
                }
            },
            hash -> contextFactory.create(baseId)
        );
    }

    @Nonnull
    public BaseModificationResponse drop(BaseId baseId) {
        // Drop refuses a base that has live handles and a base under modification. With no entry,
        // the factory reports a missing base.
        return doModification(
            baseId,
            "drop",
            hash -> {
                RuntimeBaseEntry current = bases.get(hash);
                if (null != current) {
                    if (current instanceof BaseAccessInProgress)
                        throw new BaseConcurrentModificationException(
                            IMessagesList.Messages.baseIsBeingAccessedConcurrently());
                    if (current instanceof BaseModificationInProgress)
                        throw new BaseConcurrentModificationException(
                            IMessagesList.Messages.baseIsBeingModifiedConcurrently());
                }
            },
            hash -> contextFactory.drop(baseId)
        );
    }

    @Nonnull
    public BaseExistsResponse exists(BaseId baseId) {
        // Holds only the read lock. An open entry answers true without asking the factory, a
        // modification marker becomes a failure response, and with no entry the factory decides.
        // No exception escapes: FclException is wrapped, while IOException and anything else are
        // logged and reported as SYSTEM_FAULT.
        try {
            basesMapLock.readLock().lock();
            try {
                final FclProto.BaseId convertedBaseId = Converters.convert(baseId);
                RuntimeBaseEntry existInMap = bases.get(Base.hashBaseId(convertedBaseId));
                final FclProto.SuccessfulBaseExistsResponse result;
                if (null != existInMap) {
                    assert existInMap instanceof BaseAccessInProgress || existInMap instanceof BaseModificationInProgress;
                    if (existInMap instanceof BaseModificationInProgress)
                        throw new BaseConcurrentModificationException(
                            IMessagesList.Messages.baseIsBeingModifiedConcurrently());
                    result = FclProto.SuccessfulBaseExistsResponse.newBuilder().setExists(true).build();
                } else {
                    result = FclProto.SuccessfulBaseExistsResponse.newBuilder().setExists(contextFactory.exists(baseId)).build();
                }
                return BaseExistsResponse.builder()
                    .setSuccess(
                        SuccessfulBaseExistsResponse.builder()
                            .setExists(result.getExists())
                            .build())
                    .build();
            } finally {
                basesMapLock.readLock().unlock();
            }
        } catch (FclException exc) {
            FailedResponse failedResponse = ApiUtils.wrapException(exc);
            return BaseExistsResponse.builder().setFailure(failedResponse).build();
        } catch (IOException exc) {
            LOGGER.warn("low-level failure during exists()", exc);
            return BaseExistsResponse.builder().setFailure(ApiUtils.SYSTEM_FAULT).build();
        } catch (Throwable exc) {
            LOGGER.warn("unexpected failure during exists()", exc);
            return BaseExistsResponse.builder().setFailure(ApiUtils.SYSTEM_FAULT).build();
        }
    }

    @Nonnull
    public ISearchContext getContext(BaseId baseId) throws IOException {
        // Unlike the other public methods, this one throws instead of building a failure response.
        // That includes BaseConcurrentModificationException while create or drop is running on the
        // base.
        final FclProto.BaseId convertedBaseId = Converters.convert(baseId);
        BytesRef hash = Base.hashBaseId(convertedBaseId);
        basesMapLock.readLock().lock();
        try {
            RuntimeBaseEntry existInMap = bases.get(hash);
            // A read lock cannot be upgraded, so it is released and the map is read again under
            // the write lock, because another thread may have inserted an entry in the gap.
            if (null == existInMap) {
                basesMapLock.readLock().unlock();
                basesMapLock.writeLock().lock();
                try {
                    existInMap = bases.get(hash);
                    // The factory's context is opened while the write lock is held, so two callers
                    // never open the same base twice. If the factory throws, no entry is stored.
                    if (null == existInMap)
                        bases.put(hash, existInMap = new BaseAccessInProgress(hash, contextFactory.getContext(baseId)));
                } finally {
                    // Taking the read lock before releasing the write lock downgrades with no gap,
                    // so no writer runs between the lookup and newRef. On a factory exception it
                    // also restores the read lock that the outer finally releases.
                    basesMapLock.readLock().lock();
                    basesMapLock.writeLock().unlock();
                }
            }
            assert null != existInMap;
            assert existInMap instanceof BaseAccessInProgress || existInMap instanceof BaseModificationInProgress;
            if (existInMap instanceof BaseModificationInProgress)
                throw new BaseConcurrentModificationException(IMessagesList.Messages.baseIsBeingModifiedConcurrently());
            // newRef raises the count under the read lock, which maybeClose's write lock excludes,
            // so the context cannot be closed between lookup and counting.
            return ((BaseAccessInProgress) existInMap).newRef();
        } finally {
            basesMapLock.readLock().unlock();
        }
    }

    /**
     * Runs create or drop in three phases. Under the write lock the pre-check inspects the entry
     * and, if it passes, the marker is stored. The factory work then runs with no lock held, so
     * other bases stay usable. Finally the marker is removed under the write lock, whether the
     * work succeeded or threw. If the pre-check throws, no marker is stored and the removal phase
     * never runs.
     */
    private BaseModificationResponse doModification(
        BaseId baseId,
        String operationName,
        IBaseModificationStep preModification,
        IBaseModificationStep modification) {
        try {
            final FclProto.BaseId convertedBaseId = Converters.convert(baseId);
            BytesRef hash = Base.hashBaseId(convertedBaseId);
            basesMapLock.writeLock().lock();
            try {
                preModification.run(hash);
                // Both pre-checks reject either kind of entry, so the marker only fills an empty
                // slot. While it is there, getContext and exists fail on this base and any other
                // create or drop is rejected.
                bases.put(hash, BaseModificationInProgress.INSTANCE);
            } finally {
                basesMapLock.writeLock().unlock();
            }
            try {
                modification.run(hash);
                return BaseModificationResponse.builder()
                    .setSuccess(SuccessfulBaseModificationResponse.builder().build()).build();
            } finally {
                basesMapLock.writeLock().lock();
                try {
                    RuntimeBaseEntry removed = bases.remove(hash);
                    assert removed == BaseModificationInProgress.INSTANCE;
                } finally {
                    basesMapLock.writeLock().unlock();
                }
            }
        } catch (FclException exc) {
            return BaseModificationResponse.builder().setFailure(ApiUtils.wrapException(exc)).build();
        } catch (IOException exc) {
            LOGGER.warn("low-level failure during " + operationName + "()", exc);
            return BaseModificationResponse.builder().setFailure(ApiUtils.SYSTEM_FAULT).build();
        } catch (Throwable exc) {
            LOGGER.warn("unexpected failure during " + operationName + "()", exc);
            return BaseModificationResponse.builder().setFailure(ApiUtils.SYSTEM_FAULT).build();
        }
    }

    /**
     * Common type for map values; only the two subclasses below are ever stored.
     */
    private static class RuntimeBaseEntry {
    }

    @ThreadSafe
    private static class BaseModificationInProgress extends RuntimeBaseEntry {
        /**
         * A single marker is enough because it carries no state, and removal checks it by
         * identity.
         */
        static final BaseModificationInProgress INSTANCE = new BaseModificationInProgress();

        private BaseModificationInProgress() {
        }
    }

    @ThreadSafe
    private class BaseAccessInProgress extends RuntimeBaseEntry {
        private final BytesRef hash;
        private final ISearchContext underlyingContext;
        /**
         * Counts Ref handles not yet closed. It changes without the map lock, so maybeClose reads
         * it again under the write lock.
         */
        private final AtomicInteger refcount = new AtomicInteger(0);
        /**
         * Touched only under the write lock and stops a second close of the underlying context.
         */
        private boolean closed = false;

        BaseAccessInProgress(BytesRef hash, ISearchContext underlyingContext) {
            this.hash = hash;
            this.underlyingContext = underlyingContext;
        }

        ISearchContext newRef() {
            return new Ref();
        }

        /**
         * A handle may have brought the count to zero, yet getContext can create a new Ref before
         * this thread gets the write lock, so the count is checked again. Example: handle A drops
         * the count to 0, then new handle B raises it to 1 and closes it back to 0. A and B both
         * call this method; the first removes the entry and closes the context, and the second
         * sees closed and returns.
         */
        void maybeClose() throws IOException {
            basesMapLock.writeLock().lock();
            try {
                int refs = refcount.get();
                assert refs >= 0;
                if (0 != refs)
                    return;
                if (closed)
                    return;
                RuntimeBaseEntry removed = bases.remove(hash);
                assert removed == this;
                try {
                    underlyingContext.close();
                } finally {
                    // Set in finally so a failed close is not retried. The entry is already out of
                    // the map, so the next getContext opens a new context.
                    closed = true;
                }
            } finally {
                basesMapLock.writeLock().unlock();
            }
        }

        @ThreadSafe
        private class Ref implements ISearchContext {
            /**
             * Makes close idempotent per handle, so only the first close lowers the count.
             */
            private final AtomicBoolean active = new AtomicBoolean(true);

            Ref() {
                int refs = refcount.getAndIncrement();
                assert refs >= 0;
            }

            @Nonnull
            @Override
            public IIndexer getIndexer() throws IOException {
                assert active.get();
                return underlyingContext.getIndexer();
            }

            @Nonnull
            @Override
            public ISearcher getSearcher() throws IOException {
                assert active.get();
                return underlyingContext.getSearcher();
            }

            @Override
            public void close() throws IOException {
                if (!active.getAndSet(false))
                    return;
                int refs = refcount.decrementAndGet();
                assert refs >= 0;
                // Only a close that brings the count to zero tries to release the shared context.
                if (refs == 0)
                    maybeClose();
            }
        }
    }

    /**
     * Lets doModification take both the check and the factory call as lambdas that may throw
     * IOException.
     */
    private interface IBaseModificationStep {
        void run(BytesRef hash) throws IOException;
    }

    @Localizable
    interface IMessagesList {
        IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

        @DefaultString("Base already exists.")
        String baseExists();

        @DefaultString("Base is not found.")
        String baseNotFound();

        @DefaultString("Base is being modified concurrently.")
        String baseIsBeingModifiedConcurrently();

        @DefaultString("Base is being accessed concurrently.")
        String baseIsBeingAccessedConcurrently();
    }
}
