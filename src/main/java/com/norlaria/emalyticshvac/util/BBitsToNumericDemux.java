package com.norlaria.emalyticshvac.util;

import com.norlaria.common.Resources;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Packs thirty-two boolean inputs into one numeric output, with bit0 as the least significant bit
 * and bit31 as the most significant. With signed false the output ranges from 0 to 4294967295.
 * With signed true, bit31 acts as the two's-complement sign bit, so the range is -2147483648 to
 * 2147483647.
 */
@NiagaraType
@NiagaraProperties({
  // calculate writes this output. Its facets give zero decimal places, which suits the whole
  // numbers calculate always produces.
  @NiagaraProperty(
    name = "outNumeric",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric()",
    flags = 267,
    facets = @Facet(name = "BFacets.makeNumeric(BUnit.NULL", value = "0)")
  ),
  @NiagaraProperty(
    name = "signed",
    type = "boolean",
    defaultValue = "false",
    flags = 256
  ),
  @NiagaraProperty(
    name = "bit0",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit1",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit2",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit3",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit4",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit5",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit6",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit7",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit8",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit9",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit10",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit11",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit12",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit13",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit14",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit15",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit16",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit17",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit18",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit19",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit20",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit21",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit22",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit23",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit24",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit25",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit26",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit27",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit28",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit29",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit30",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  ),
  @NiagaraProperty(
    name = "bit31",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 266
  )
})
public class BBitsToNumericDemux
  extends BComponent
{
  //region Property "outNumeric"
  
  /**
   * Slot for the {@code outNumeric} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getOutNumeric
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setOutNumeric
   */
  public static final Property outNumeric = newProperty(267, new BStatusNumeric(), BFacets.make(BFacets.makeNumeric(BUnit.NULL, 0)));
  
  /**
   * Get the {@code outNumeric} property.
   */
  public BStatusNumeric getOutNumeric() { return (BStatusNumeric)get(outNumeric); }
  
  /**
   * Set the {@code outNumeric} property.
   */
  public void setOutNumeric(BStatusNumeric v) { set(outNumeric, v, null); }
  
  //endregion Property "outNumeric"
  
  //region Property "signed"
  
  /**
   * Slot for the {@code signed} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getSigned
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setSigned
   */
  public static final Property signed = newProperty(256, false, null);
  
  /**
   * Get the {@code signed} property.
   */
  public boolean getSigned() { return getBoolean(signed); }
  
  /**
   * Set the {@code signed} property.
   */
  public void setSigned(boolean v) { setBoolean(signed, v, null); }
  
  //endregion Property "signed"
  
  //region Property "bit0"
  
  /**
   * Slot for the {@code bit0} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit0
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit0
   */
  public static final Property bit0 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit0} property.
   */
  public BStatusBoolean getBit0() { return (BStatusBoolean)get(bit0); }
  
  /**
   * Set the {@code bit0} property.
   */
  public void setBit0(BStatusBoolean v) { set(bit0, v, null); }
  
  //endregion Property "bit0"
  
  //region Property "bit1"
  
  /**
   * Slot for the {@code bit1} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit1
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit1
   */
  public static final Property bit1 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit1} property.
   */
  public BStatusBoolean getBit1() { return (BStatusBoolean)get(bit1); }
  
  /**
   * Set the {@code bit1} property.
   */
  public void setBit1(BStatusBoolean v) { set(bit1, v, null); }
  
  //endregion Property "bit1"
  
  //region Property "bit2"
  
  /**
   * Slot for the {@code bit2} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit2
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit2
   */
  public static final Property bit2 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit2} property.
   */
  public BStatusBoolean getBit2() { return (BStatusBoolean)get(bit2); }
  
  /**
   * Set the {@code bit2} property.
   */
  public void setBit2(BStatusBoolean v) { set(bit2, v, null); }
  
  //endregion Property "bit2"
  
  //region Property "bit3"
  
  /**
   * Slot for the {@code bit3} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit3
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit3
   */
  public static final Property bit3 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit3} property.
   */
  public BStatusBoolean getBit3() { return (BStatusBoolean)get(bit3); }
  
  /**
   * Set the {@code bit3} property.
   */
  public void setBit3(BStatusBoolean v) { set(bit3, v, null); }
  
  //endregion Property "bit3"
  
  //region Property "bit4"
  
  /**
   * Slot for the {@code bit4} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit4
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit4
   */
  public static final Property bit4 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit4} property.
   */
  public BStatusBoolean getBit4() { return (BStatusBoolean)get(bit4); }
  
  /**
   * Set the {@code bit4} property.
   */
  public void setBit4(BStatusBoolean v) { set(bit4, v, null); }
  
  //endregion Property "bit4"
  
  //region Property "bit5"
  
  /**
   * Slot for the {@code bit5} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit5
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit5
   */
  public static final Property bit5 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit5} property.
   */
  public BStatusBoolean getBit5() { return (BStatusBoolean)get(bit5); }
  
  /**
   * Set the {@code bit5} property.
   */
  public void setBit5(BStatusBoolean v) { set(bit5, v, null); }
  
  //endregion Property "bit5"
  
  //region Property "bit6"
  
  /**
   * Slot for the {@code bit6} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit6
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit6
   */
  public static final Property bit6 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit6} property.
   */
  public BStatusBoolean getBit6() { return (BStatusBoolean)get(bit6); }
  
  /**
   * Set the {@code bit6} property.
   */
  public void setBit6(BStatusBoolean v) { set(bit6, v, null); }
  
  //endregion Property "bit6"
  
  //region Property "bit7"
  
  /**
   * Slot for the {@code bit7} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit7
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit7
   */
  public static final Property bit7 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit7} property.
   */
  public BStatusBoolean getBit7() { return (BStatusBoolean)get(bit7); }
  
  /**
   * Set the {@code bit7} property.
   */
  public void setBit7(BStatusBoolean v) { set(bit7, v, null); }
  
  //endregion Property "bit7"
  
  //region Property "bit8"
  
  /**
   * Slot for the {@code bit8} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit8
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit8
   */
  public static final Property bit8 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit8} property.
   */
  public BStatusBoolean getBit8() { return (BStatusBoolean)get(bit8); }
  
  /**
   * Set the {@code bit8} property.
   */
  public void setBit8(BStatusBoolean v) { set(bit8, v, null); }
  
  //endregion Property "bit8"
  
  //region Property "bit9"
  
  /**
   * Slot for the {@code bit9} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit9
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit9
   */
  public static final Property bit9 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit9} property.
   */
  public BStatusBoolean getBit9() { return (BStatusBoolean)get(bit9); }
  
  /**
   * Set the {@code bit9} property.
   */
  public void setBit9(BStatusBoolean v) { set(bit9, v, null); }
  
  //endregion Property "bit9"
  
  //region Property "bit10"
  
  /**
   * Slot for the {@code bit10} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit10
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit10
   */
  public static final Property bit10 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit10} property.
   */
  public BStatusBoolean getBit10() { return (BStatusBoolean)get(bit10); }
  
  /**
   * Set the {@code bit10} property.
   */
  public void setBit10(BStatusBoolean v) { set(bit10, v, null); }
  
  //endregion Property "bit10"
  
  //region Property "bit11"
  
  /**
   * Slot for the {@code bit11} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit11
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit11
   */
  public static final Property bit11 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit11} property.
   */
  public BStatusBoolean getBit11() { return (BStatusBoolean)get(bit11); }
  
  /**
   * Set the {@code bit11} property.
   */
  public void setBit11(BStatusBoolean v) { set(bit11, v, null); }
  
  //endregion Property "bit11"
  
  //region Property "bit12"
  
  /**
   * Slot for the {@code bit12} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit12
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit12
   */
  public static final Property bit12 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit12} property.
   */
  public BStatusBoolean getBit12() { return (BStatusBoolean)get(bit12); }
  
  /**
   * Set the {@code bit12} property.
   */
  public void setBit12(BStatusBoolean v) { set(bit12, v, null); }
  
  //endregion Property "bit12"
  
  //region Property "bit13"
  
  /**
   * Slot for the {@code bit13} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit13
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit13
   */
  public static final Property bit13 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit13} property.
   */
  public BStatusBoolean getBit13() { return (BStatusBoolean)get(bit13); }
  
  /**
   * Set the {@code bit13} property.
   */
  public void setBit13(BStatusBoolean v) { set(bit13, v, null); }
  
  //endregion Property "bit13"
  
  //region Property "bit14"
  
  /**
   * Slot for the {@code bit14} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit14
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit14
   */
  public static final Property bit14 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit14} property.
   */
  public BStatusBoolean getBit14() { return (BStatusBoolean)get(bit14); }
  
  /**
   * Set the {@code bit14} property.
   */
  public void setBit14(BStatusBoolean v) { set(bit14, v, null); }
  
  //endregion Property "bit14"
  
  //region Property "bit15"
  
  /**
   * Slot for the {@code bit15} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit15
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit15
   */
  public static final Property bit15 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit15} property.
   */
  public BStatusBoolean getBit15() { return (BStatusBoolean)get(bit15); }
  
  /**
   * Set the {@code bit15} property.
   */
  public void setBit15(BStatusBoolean v) { set(bit15, v, null); }
  
  //endregion Property "bit15"
  
  //region Property "bit16"
  
  /**
   * Slot for the {@code bit16} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit16
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit16
   */
  public static final Property bit16 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit16} property.
   */
  public BStatusBoolean getBit16() { return (BStatusBoolean)get(bit16); }
  
  /**
   * Set the {@code bit16} property.
   */
  public void setBit16(BStatusBoolean v) { set(bit16, v, null); }
  
  //endregion Property "bit16"
  
  //region Property "bit17"
  
  /**
   * Slot for the {@code bit17} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit17
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit17
   */
  public static final Property bit17 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit17} property.
   */
  public BStatusBoolean getBit17() { return (BStatusBoolean)get(bit17); }
  
  /**
   * Set the {@code bit17} property.
   */
  public void setBit17(BStatusBoolean v) { set(bit17, v, null); }
  
  //endregion Property "bit17"
  
  //region Property "bit18"
  
  /**
   * Slot for the {@code bit18} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit18
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit18
   */
  public static final Property bit18 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit18} property.
   */
  public BStatusBoolean getBit18() { return (BStatusBoolean)get(bit18); }
  
  /**
   * Set the {@code bit18} property.
   */
  public void setBit18(BStatusBoolean v) { set(bit18, v, null); }
  
  //endregion Property "bit18"
  
  //region Property "bit19"
  
  /**
   * Slot for the {@code bit19} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit19
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit19
   */
  public static final Property bit19 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit19} property.
   */
  public BStatusBoolean getBit19() { return (BStatusBoolean)get(bit19); }
  
  /**
   * Set the {@code bit19} property.
   */
  public void setBit19(BStatusBoolean v) { set(bit19, v, null); }
  
  //endregion Property "bit19"
  
  //region Property "bit20"
  
  /**
   * Slot for the {@code bit20} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit20
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit20
   */
  public static final Property bit20 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit20} property.
   */
  public BStatusBoolean getBit20() { return (BStatusBoolean)get(bit20); }
  
  /**
   * Set the {@code bit20} property.
   */
  public void setBit20(BStatusBoolean v) { set(bit20, v, null); }
  
  //endregion Property "bit20"
  
  //region Property "bit21"
  
  /**
   * Slot for the {@code bit21} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit21
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit21
   */
  public static final Property bit21 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit21} property.
   */
  public BStatusBoolean getBit21() { return (BStatusBoolean)get(bit21); }
  
  /**
   * Set the {@code bit21} property.
   */
  public void setBit21(BStatusBoolean v) { set(bit21, v, null); }
  
  //endregion Property "bit21"
  
  //region Property "bit22"
  
  /**
   * Slot for the {@code bit22} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit22
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit22
   */
  public static final Property bit22 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit22} property.
   */
  public BStatusBoolean getBit22() { return (BStatusBoolean)get(bit22); }
  
  /**
   * Set the {@code bit22} property.
   */
  public void setBit22(BStatusBoolean v) { set(bit22, v, null); }
  
  //endregion Property "bit22"
  
  //region Property "bit23"
  
  /**
   * Slot for the {@code bit23} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit23
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit23
   */
  public static final Property bit23 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit23} property.
   */
  public BStatusBoolean getBit23() { return (BStatusBoolean)get(bit23); }
  
  /**
   * Set the {@code bit23} property.
   */
  public void setBit23(BStatusBoolean v) { set(bit23, v, null); }
  
  //endregion Property "bit23"
  
  //region Property "bit24"
  
  /**
   * Slot for the {@code bit24} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit24
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit24
   */
  public static final Property bit24 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit24} property.
   */
  public BStatusBoolean getBit24() { return (BStatusBoolean)get(bit24); }
  
  /**
   * Set the {@code bit24} property.
   */
  public void setBit24(BStatusBoolean v) { set(bit24, v, null); }
  
  //endregion Property "bit24"
  
  //region Property "bit25"
  
  /**
   * Slot for the {@code bit25} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit25
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit25
   */
  public static final Property bit25 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit25} property.
   */
  public BStatusBoolean getBit25() { return (BStatusBoolean)get(bit25); }
  
  /**
   * Set the {@code bit25} property.
   */
  public void setBit25(BStatusBoolean v) { set(bit25, v, null); }
  
  //endregion Property "bit25"
  
  //region Property "bit26"
  
  /**
   * Slot for the {@code bit26} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit26
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit26
   */
  public static final Property bit26 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit26} property.
   */
  public BStatusBoolean getBit26() { return (BStatusBoolean)get(bit26); }
  
  /**
   * Set the {@code bit26} property.
   */
  public void setBit26(BStatusBoolean v) { set(bit26, v, null); }
  
  //endregion Property "bit26"
  
  //region Property "bit27"
  
  /**
   * Slot for the {@code bit27} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit27
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit27
   */
  public static final Property bit27 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit27} property.
   */
  public BStatusBoolean getBit27() { return (BStatusBoolean)get(bit27); }
  
  /**
   * Set the {@code bit27} property.
   */
  public void setBit27(BStatusBoolean v) { set(bit27, v, null); }
  
  //endregion Property "bit27"
  
  //region Property "bit28"
  
  /**
   * Slot for the {@code bit28} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit28
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit28
   */
  public static final Property bit28 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit28} property.
   */
  public BStatusBoolean getBit28() { return (BStatusBoolean)get(bit28); }
  
  /**
   * Set the {@code bit28} property.
   */
  public void setBit28(BStatusBoolean v) { set(bit28, v, null); }
  
  //endregion Property "bit28"
  
  //region Property "bit29"
  
  /**
   * Slot for the {@code bit29} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit29
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit29
   */
  public static final Property bit29 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit29} property.
   */
  public BStatusBoolean getBit29() { return (BStatusBoolean)get(bit29); }
  
  /**
   * Set the {@code bit29} property.
   */
  public void setBit29(BStatusBoolean v) { set(bit29, v, null); }
  
  //endregion Property "bit29"
  
  //region Property "bit30"
  
  /**
   * Slot for the {@code bit30} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit30
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit30
   */
  public static final Property bit30 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit30} property.
   */
  public BStatusBoolean getBit30() { return (BStatusBoolean)get(bit30); }
  
  /**
   * Set the {@code bit30} property.
   */
  public void setBit30(BStatusBoolean v) { set(bit30, v, null); }
  
  //endregion Property "bit30"
  
  //region Property "bit31"
  
  /**
   * Slot for the {@code bit31} property.
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#getBit31
   * @see com.norlaria.emalyticshvac.util.BBitsToNumericDemux#setBit31
   */
  public static final Property bit31 = newProperty(266, new BStatusBoolean(), null);
  
  /**
   * Get the {@code bit31} property.
   */
  public BStatusBoolean getBit31() { return (BStatusBoolean)get(bit31); }
  
  /**
   * Set the {@code bit31} property.
   */
  public void setBit31(BStatusBoolean v) { set(bit31, v, null); }
  
  //endregion Property "bit31"
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBitsToNumericDemux.class);
  
  //endregion Type
  
  //region Override methods
  
  @Override
  public void changed(Property property, Context context)
  {
    // Changes that arrive while the component is not running are ignored, not deferred. The output
    // is recomputed only by a later change that arrives while running.
    if (!isRunning())
    {
      return; // make sure we're running
    }
    // The name prefix covers all thirty-two bit inputs with one test. outNumeric does not match
    // it, so the setOutNumeric call at the end of calculate does not re-enter calculate. Any
    // property added later whose name starts with "bit" would also trigger a recalculation.
    if (property.getName()
      .startsWith("bit") || property.equals(signed))
    {
      // The whole value is rebuilt from every input each time, so the order in which bits change
      // does not matter.
      calculate();
    }
  }
  
  //endregion Override methods
  
  public BIcon getIcon()
  {
    // All three components in this package return the same logo icon.
    return Resources.PXC_LOGO_ICON;
  }
  
  // Recomputes outNumeric from the current bit inputs and the signed flag. Because it is public,
  // it can be called directly as well as from changed.
  public void calculate()
  {
    // bit[i] holds the effective state of input bit i after null handling.
    boolean[] bit = new boolean[32];
    // A long is needed because the unsigned range reaches 4294967295, which an int cannot hold.
    long result = 0;
    // An input with null status counts as 0 whatever its value. Only null is tested, so an input
    // flagged fault, stale or down still contributes its value.
    bit[0] =  !getBit0().getStatus()
      .isNull() && getBit0().getValue();
    bit[1] =  !getBit1().getStatus()
      .isNull() && getBit1().getValue();
    bit[2] =  !getBit2().getStatus()
      .isNull() && getBit2().getValue();
    bit[3] =  !getBit3().getStatus()
      .isNull() && getBit3().getValue();
    bit[4] =  !getBit4().getStatus()
      .isNull() && getBit4().getValue();
    bit[5] =  !getBit5().getStatus()
      .isNull() && getBit5().getValue();
    bit[6] =  !getBit6().getStatus()
      .isNull() && getBit6().getValue();
    bit[7] =  !getBit7().getStatus()
      .isNull() && getBit7().getValue();
    bit[8] =  !getBit8().getStatus()
      .isNull() && getBit8().getValue();
    bit[9] =  !getBit9().getStatus()
      .isNull() && getBit9().getValue();
    bit[10] =  !getBit10().getStatus()
      .isNull() && getBit10().getValue();
    bit[11] =  !getBit11().getStatus()
      .isNull() && getBit11().getValue();
    bit[12] =  !getBit12().getStatus()
      .isNull() && getBit12().getValue();
    bit[13] =  !getBit13().getStatus()
      .isNull() && getBit13().getValue();
    bit[14] =  !getBit14().getStatus()
      .isNull() && getBit14().getValue();
    bit[15] =  !getBit15().getStatus()
      .isNull() && getBit15().getValue();
    bit[16] =  !getBit16().getStatus()
      .isNull() && getBit16().getValue();
    bit[17] =  !getBit17().getStatus()
      .isNull() && getBit17().getValue();
    bit[18] =  !getBit18().getStatus()
      .isNull() && getBit18().getValue();
    bit[19] =  !getBit19().getStatus()
      .isNull() && getBit19().getValue();
    bit[20] =  !getBit20().getStatus()
      .isNull() && getBit20().getValue();
    bit[21] =  !getBit21().getStatus()
      .isNull() && getBit21().getValue();
    bit[22] =  !getBit22().getStatus()
      .isNull() && getBit22().getValue();
    bit[23] =  !getBit23().getStatus()
      .isNull() && getBit23().getValue();
    bit[24] =  !getBit24().getStatus()
      .isNull() && getBit24().getValue();
    bit[25] =  !getBit25().getStatus()
      .isNull() && getBit25().getValue();
    bit[26] =  !getBit26().getStatus()
      .isNull() && getBit26().getValue();
    bit[27] =  !getBit27().getStatus()
      .isNull() && getBit27().getValue();
    bit[28] =  !getBit28().getStatus()
      .isNull() && getBit28().getValue();
    bit[29] =  !getBit29().getStatus()
      .isNull() && getBit29().getValue();
    bit[30] =  !getBit30().getStatus()
      .isNull() && getBit30().getValue();
    // When signed is true, this is the sign bit; see the loop below.
    bit[31] =  !getBit31().getStatus()
      .isNull() && getBit31().getValue();
    // result starts at 0 on every call, so no bit from an earlier call carries over. Each index
    // sets a different bit, so the loop order does not change the result.
    for (int i=0;i<32;i++)
    {
      if (bit[i])
      {
        // For i below 31 the int shift gives the same value as 1L << i. For i equal to 31, 1 << 31
        // is -2147483648, and widening it to long also sets bits 32 to 63, so result becomes
        // negative. Example: with only bit0 and bit31 true, the output is -2147483647 when signed
        // and 2147483649 when unsigned. With all 32 bits true and signed set, the output is -1.
        if (getSigned())
        {
          // int shift: bit 31 sign-extends into the upper half
          result |= (long)(1 << i);
        }
        else
        {
          // The long shift never sets bits above 31, so the result stays between 0 and 4294967295.
          // With all 32 inputs true it is 4294967295.
          result |= 1L << i;
        }
      }
    }
    // The output always gets ok status, even when every input is null, because null inputs only
    // appear as 0 bits. Every 32-bit result fits in a double exactly.
    setOutNumeric(new BStatusNumeric(result, BStatus.ok));
  }
}
