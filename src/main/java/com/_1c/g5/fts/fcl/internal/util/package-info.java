/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.g5.fts.fcl.internal.util;

import com.e1c.annotations.ParametersAreNonnullByDefault;
