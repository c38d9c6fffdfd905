/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.g5.fts.fcl;

import com.e1c.annotations.ParametersAreNonnullByDefault;
