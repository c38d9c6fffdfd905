package com.e1c.g5.fts.fcl.api;

import java.io.IOException;

/**
 * Creates, checks, opens and drops search bases. Failures come back as responses; only
 * getContext throws.
 */
public interface IFCL {
    BaseModificationResponse create(BaseId baseId);

    BaseModificationResponse drop(BaseId baseId);

    BaseExistsResponse exists(BaseId baseId);

    ISearchContext getContext(BaseId baseId) throws IOException;
}
