/*
 * Selects whether number tokens get indexing-time or search-time synonyms.
 */
package com._1c.g5.fts.fcl.internal.analysis;

public enum AnalysisMode {
  INDEXING,
  SEARCH
}
