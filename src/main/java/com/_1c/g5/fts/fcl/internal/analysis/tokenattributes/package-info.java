/**
 * Package default: parameters here are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.g5.fts.fcl.internal.analysis.tokenattributes;

import com.e1c.annotations.ParametersAreNonnullByDefault;
