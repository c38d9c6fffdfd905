package com._1c.g5.fts.fcl.internal;

/**
 * Internal names for Lucene fields that are used in output indexes.
 */
public final class FieldLayout {

  /**
   * These strings name the fields written into indexes. Changing one changes which fields are
   * written and looked up.
   */
  public static final String ID = "id";
  public static final String OMD = "omd";
  public static final String FLAGS = "flags";
  public static final String TEXT = "text";
  public static final String OMD_WEIGHT = "omd_weight";
  public static final String CREATED = "created";
  public static final String VERSION = "version";
  public static final String BOOST = "boost";

  private FieldLayout() {
  }
}
