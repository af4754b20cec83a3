// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.point.BUInputEnum: the kind of signal a universal input measures
// (the aiType slot of an input proxy extension). The tags are this stand-in's own.
package com.sysmik.sysmikScaIo.point;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUInputEnum extends BFrozenEnum
{
  public static final BUInputEnum voltage = new BUInputEnum(0);
  public static final BUInputEnum current = new BUInputEnum(1);
  public static final BUInputEnum resistance = new BUInputEnum(2);
  public static final BUInputEnum digital = new BUInputEnum(3);
  public static final BUInputEnum DEFAULT = voltage;

  public static BUInputEnum make(String tag) { return (BUInputEnum)DEFAULT.getRange().get(tag); }

  private BUInputEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BUInputEnum.class);

  @Override
  public Type getType() { return TYPE; }
}
