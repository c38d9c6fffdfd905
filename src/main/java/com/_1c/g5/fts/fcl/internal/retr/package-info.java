/**
 * Applies ParametersAreNonnullByDefault to every type declared in this retrieval package.
 */
@ParametersAreNonnullByDefault
package com._1c.g5.fts.fcl.internal.retr;

import com.e1c.annotations.ParametersAreNonnullByDefault;
