/*
 * Keeps each search base in its own subdirectory of one data directory, named by the hex form of
 * the base-id hash. create, exists and drop map onto making, testing and recursively deleting that
 * subdirectory. getContext checks that the directory exists and leaves opening the context to the
 * subclass's constructSearchContext.
 */
package com._1c.g5.fts.fcl;

import com._1c.g5.fts.fcl.internal.Base;
import com._1c.g5.fts.fcl.proto.FclProto;
import com.e1c.annotations.Nonnull;
import com.e1c.g5.fts.fcl.api.BaseExistsException;
import com.e1c.g5.fts.fcl.api.BaseId;
import com.e1c.g5.fts.fcl.api.BaseNotFoundException;
import com.e1c.g5.fts.fcl.api.ISearchContext;
import com.e1c.g5.fts.fcl.api.ISearchContextFactory;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.util.BytesRef;

abstract class DiskBasedSearchContextFactory implements ISearchContextFactory {
    private final File dataDir;

    /**
     * Creates the data directory with any missing parents; an existing directory is used as it is,
     * even if it is not empty.
     */
    protected DiskBasedSearchContextFactory(File dataDir) throws IOException {
        this.dataDir = dataDir;
        if (!dataDir.exists() && !dataDir.mkdirs())
            throw new IOException("failed to create " + dataDir);
    }

    @Override
    public void create(BaseId baseId) throws IOException {
        FclProto.BaseId convertedBaseId = Converters.convert(baseId);
        File dir = makeBaseDir(convertedBaseId);
        if (dir.exists())
            throw new BaseExistsException(IMessagesList.Messages.baseExists());
        if (!dir.mkdir())
            throw new IOException("failed to create " + dir);
    }

    @Override
    public boolean exists(BaseId baseId) throws IOException {
        FclProto.BaseId convertedBaseId = Converters.convert(baseId);
        return makeBaseDir(convertedBaseId).exists();
    }

    @Override
    public void drop(BaseId baseId) throws IOException {
        FclProto.BaseId convertedBaseId = Converters.convert(baseId);
        File dir = makeBaseDir(convertedBaseId);
        if (!dir.exists())
            throw new BaseNotFoundException(IMessagesList.Messages.baseNotFound());
        // FileUtils.deleteDirectory removes the index files and subdirectories before the base
        // directory itself.
        FileUtils.deleteDirectory(dir);
    }

    @Nonnull
    @Override
    public ISearchContext getContext(BaseId baseId) throws IOException {
        FclProto.BaseId convertedBaseId = Converters.convert(baseId);
        File dir = makeBaseDir(convertedBaseId);
        if (!dir.exists())
            throw new BaseNotFoundException(IMessagesList.Messages.baseNotFound());
        // The subclass decides how the base directory is opened.
        return constructSearchContext(dir);
    }

    protected abstract ISearchContext constructSearchContext(File path) throws IOException;

    /**
     * Each hash byte becomes two lowercase hex digits, read from offset up to offset+length of the
     * backing array. %x prints a negative byte in its unsigned form, so the bytes 0x0a and -1 give
     * the name "0aff".
     */
    private File makeBaseDir(FclProto.BaseId baseId) {
        BytesRef hash = Base.hashBaseId(baseId);
        StringBuilder sb = new StringBuilder();
        int end = hash.offset + hash.length;
        for (int i = hash.offset; i < end; ++i)
            sb.append(String.format("%02x", hash.bytes[i]));
        assert sb.length() > 0;
        return new File(dataDir, sb.toString());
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
