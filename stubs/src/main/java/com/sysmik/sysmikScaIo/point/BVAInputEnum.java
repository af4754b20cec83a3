// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.point.BVAInputEnum: the kind of signal a voltage/current input measures
// (the aiType slot of an input proxy extension). The tags are this stand-in's own.
package com.sysmik.sysmikScaIo.point;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVAInputEnum extends BFrozenEnum
{
  public static final BVAInputEnum voltage = new BVAInputEnum(0);
  public static final BVAInputEnum current = new BVAInputEnum(1);
  public static final BVAInputEnum DEFAULT = voltage;

  public static BVAInputEnum make(String tag) { return (BVAInputEnum)DEFAULT.getRange().get(tag); }

  private BVAInputEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BVAInputEnum.class);

  @Override
  public Type getType() { return TYPE; }
}
