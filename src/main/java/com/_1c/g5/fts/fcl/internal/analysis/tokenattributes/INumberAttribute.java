package com._1c.g5.fts.fcl.internal.analysis.tokenattributes;

import com.e1c.annotations.Nullable;

import org.apache.lucene.util.Attribute;

/**
 * Custom token attribute related to numeric data - currently target token value when some numeric term value transformation took place
 */
public interface INumberAttribute extends Attribute
{
  /**
   * Returns numeric value related to the term 
   *
   * @return Numeric value or null
   */
  @Nullable Number getNumber();

  /**
   * Sets numeric value
   *
   * @param value Numeric value
   */
  void setNumber(@Nullable Number value);
}
