/*
 * Disk-based factory whose bases open as FSSearchContext instances over the absolute path of each
 * base's subdirectory.
 */
package com._1c.g5.fts.fcl;

import com.e1c.g5.fts.fcl.api.ISearchContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FSSearchContextFactory extends DiskBasedSearchContextFactory {

    public FSSearchContextFactory(Path dataDir) throws IOException {
        super(dataDir.toFile());
    }

    @Override
    protected ISearchContext constructSearchContext(File path) throws IOException {
        return new FSSearchContext(Paths.get(path.getAbsolutePath()));
    }
}
