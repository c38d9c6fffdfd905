package com.e1c.g5.fts.fcl.api;

import java.io.IOException;

/**
 * Keeps the bases' data and opens contexts over it.
 */
public interface ISearchContextFactory {
    void create(BaseId baseId) throws IOException;

    boolean exists(BaseId baseId) throws IOException;

    void drop(BaseId baseId) throws IOException;

    ISearchContext getContext(BaseId baseId) throws IOException;
}
