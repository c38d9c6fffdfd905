/**
 * The library's API: the interfaces it implements, the requests its caller builds, the responses
 * it answers and the exceptions whose class names are the failures' codes.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5.fts.fcl.api;

import com.e1c.annotations.ParametersAreNonnullByDefault;
