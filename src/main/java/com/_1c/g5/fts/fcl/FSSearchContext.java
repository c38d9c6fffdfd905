/*
 * Search context kept in a filesystem directory, choosing the Lucene Directory type by platform.
 * It uses MMapDirectory on 64-bit JREs; otherwise it uses SimpleFSDirectory on Windows and
 * NIOFSDirectory elsewhere. Indexing, searching and closing come from SearchContextBase.
 */
package com._1c.g5.fts.fcl;

import com.e1c.g5.fts.fcl.api.ISearchContext;

import java.io.IOException;
import java.nio.file.Path;

import net.jcip.annotations.ThreadSafe;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.MMapDirectory;
import org.apache.lucene.store.NIOFSDirectory;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Constants;

@ThreadSafe
@Deprecated
public class FSSearchContext extends SearchContextBase implements ISearchContext {

    public FSSearchContext(Path path) throws IOException {
        super(constructDirectory(path));
    }

    private static Directory constructDirectory(Path path) throws IOException {
        if (Constants.JRE_IS_64BIT)
            return new MMapDirectory(path);
        else
        if (Constants.WINDOWS)
            return new SimpleFSDirectory(path);
        else
            return new NIOFSDirectory(path);
    }
}
