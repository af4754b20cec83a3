/*
 * Lists the kinds of Niagara point that a discovered metric can become, in ordinals 0 to 3. The
 * constants are the only instances. make returns them through the frozen range, so the stored
 * ordinal on a discovery point maps back to a single shared object.
 */
package com.norlaria.niagarasparkplugb.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Kind of Niagara point that a discovered metric becomes: 0 numeric, 1 boolean, 2 enum, 3 string.
 */
@NiagaraType
@NiagaraEnum(range = {@Range("numeric"), @Range("bool"), @Range("enumeration"), @Range("string")}, defaultValue = "numeric")
public final class BSparkplugBPointTypeEnum extends BFrozenEnum
{
  // Ordinal 0 and the declared default. The discovery job leaves any metric that is neither
  // boolean nor text at whatever point type the discovery point already holds.
  public static final BSparkplugBPointTypeEnum numeric = new BSparkplugBPointTypeEnum(0);
  public static final BSparkplugBPointTypeEnum bool = new BSparkplugBPointTypeEnum(1);
  // Ordinal 2. In the code shown, toDiscoveryPoint picks only bool or string, so this kind comes
  // only from the user.
  public static final BSparkplugBPointTypeEnum enumeration = new BSparkplugBPointTypeEnum(2);
  public static final BSparkplugBPointTypeEnum string = new BSparkplugBPointTypeEnum(3);

  // Goes through numeric's range only to reach the shared one, so make(3) returns the string
  // instance.
  public static BSparkplugBPointTypeEnum make(int ordinal) { return (BSparkplugBPointTypeEnum)numeric.getRange().get(ordinal, false); }

  private BSparkplugBPointTypeEnum(int ordinal) { super(ordinal); }

  public static final BSparkplugBPointTypeEnum DEFAULT = numeric;

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSparkplugBPointTypeEnum.class);
}
