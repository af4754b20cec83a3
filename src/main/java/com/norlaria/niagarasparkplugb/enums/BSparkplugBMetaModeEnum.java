/*
 * Gives the three ways a receiver handles the metadata tags in birth metrics: add, addUpdate and
 * clean, in ordinals 0 to 2. The constants are the only instances, and make looks them up through
 * the frozen range, so they can be compared by identity.
 */
package com.norlaria.niagarasparkplugb.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How the receiver treats the meta data (tags) sent in the birth metrics: add, add and update, or clean.
 */
@NiagaraType
@NiagaraEnum(range = {@Range("add"), @Range("addUpdate"), @Range("clean")}, defaultValue = "add")
public final class BSparkplugBMetaModeEnum extends BFrozenEnum
{
  // Ordinal 0, which is also the declared default.
  public static final BSparkplugBMetaModeEnum add = new BSparkplugBMetaModeEnum(0);
  public static final BSparkplugBMetaModeEnum addUpdate = new BSparkplugBMetaModeEnum(1);
  public static final BSparkplugBMetaModeEnum clean = new BSparkplugBMetaModeEnum(2);

  // Any constant's range would do; add is used only to reach the shared range, so make(2) returns
  // the clean instance itself.
  public static BSparkplugBMetaModeEnum make(int ordinal) { return (BSparkplugBMetaModeEnum)add.getRange().get(ordinal, false); }

  private BSparkplugBMetaModeEnum(int ordinal) { super(ordinal); }

  // The same object as add, so identity comparison with DEFAULT matches add.
  public static final BSparkplugBMetaModeEnum DEFAULT = add;

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSparkplugBMetaModeEnum.class);
}
