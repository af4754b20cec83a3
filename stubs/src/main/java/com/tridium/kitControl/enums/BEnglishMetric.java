// Stand-in for kitControl's com.tridium.kitControl.enums.BEnglishMetric: the unit system of a psychrometric
// block's inputs and outputs.
package com.tridium.kitControl.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BEnglishMetric extends BFrozenEnum
{
  public static final BEnglishMetric english = new BEnglishMetric(0);
  public static final BEnglishMetric metric = new BEnglishMetric(1);

  public static BEnglishMetric make(int ordinal) { return (BEnglishMetric)english.getRange().get(ordinal, false); }

  private BEnglishMetric(int ordinal) { super(ordinal); }

  public static final BEnglishMetric DEFAULT = english;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnglishMetric.class);
}
