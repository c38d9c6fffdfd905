/*
 * In-memory search context. The no-argument constructor starts a fresh RAMDirectory; the other
 * wraps a given directory and shares its contents.
 */
package com._1c.g5.fts.fcl;

import com.e1c.g5.fts.fcl.api.ISearchContext;

import net.jcip.annotations.ThreadSafe;

import org.apache.lucene.store.RAMDirectory;

@ThreadSafe
public class RAMSearchContext extends SearchContextBase implements ISearchContext {

    public RAMSearchContext() {
        this(new RAMDirectory());
    }

    public RAMSearchContext(RAMDirectory directory) {
        super(directory);
    }
}
