/*
 * Checks how a property's value becomes a boost.
 */
package com._1c.g5.fts.fcl.internal.idx;

import static org.junit.Assert.assertEquals;

import com.e1c.g5.fts.fcl.api.Property;

import org.junit.Test;

public class LucefierTest
{
  @Test
  public void boostIsADoubleWithinZeroToOne()
  {
    // Doubles from 0 to 1 pass through unchanged, as 0.25 and the bound 1 show.
    assertEquals(0.25f, Lucefier.calcBoostValue(Property.builder().setDoubleNum(0.25).build()), 0f);
    assertEquals(1f, Lucefier.calcBoostValue(Property.builder().setDoubleNum(1).build()), 0f);
    // Out-of-range doubles and integer values, even 1, give a boost of 0.
    assertEquals(0f, Lucefier.calcBoostValue(Property.builder().setDoubleNum(1.5).build()), 0f);
    assertEquals(0f, Lucefier.calcBoostValue(Property.builder().setDoubleNum(-0.1).build()), 0f);
    assertEquals(0f, Lucefier.calcBoostValue(Property.builder().setIntNum(1).build()), 0f);
  }
}
