// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.point.BTInputEnum: the sensor a temperature input reads
// (the aiType slot of an input proxy extension). The tags are this stand-in's own.
package com.sysmik.sysmikScaIo.point;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTInputEnum extends BFrozenEnum
{
  public static final BTInputEnum pt100 = new BTInputEnum(0);
  public static final BTInputEnum pt1000 = new BTInputEnum(1);
  public static final BTInputEnum ni1000 = new BTInputEnum(2);
  public static final BTInputEnum ntc10k = new BTInputEnum(3);
  public static final BTInputEnum DEFAULT = pt100;

  public static BTInputEnum make(String tag) { return (BTInputEnum)DEFAULT.getRange().get(tag); }

  private BTInputEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BTInputEnum.class);

  @Override
  public Type getType() { return TYPE; }
}
