package com.norlaria.modbusBk.types;

import com.tridium.modbusCore.datatypes.BFlexAddress;
import com.tridium.modbusCore.enums.BAddressFormatEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Inverse of BDecodeModbusAddress: writes the integer in as the address text of the BFlexAddress
 * in out.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "in",
    type = "int",
    defaultValue = "0",
    flags = 8
  ),
  @NiagaraProperty(
    name = "out",
    type = "BFlexAddress",
    defaultValue = "new BFlexAddress(BAddressFormatEnum.decimal, \"0\")",
    flags = 9
  )
})
public class BEncodeModbusAddress
  extends BComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "in"

  /**
   * Slot for the {@code in} property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property in = newProperty(8, 0, null);

  /**
   * Get the {@code in} property.
   * @see #in
   */
  public int getIn() { return getInt(in); }

  /**
   * Set the {@code in} property.
   * @see #in
   */
  public void setIn(int v) { setInt(in, v, null); }

  //endregion Property "in"

  //region Property "out"

  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(9, new BFlexAddress(BAddressFormatEnum.decimal, "0"), null);

  /**
   * Get the {@code out} property.
   * @see #out
   */
  public BFlexAddress getOut() { return (BFlexAddress)get(out); }

  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(BFlexAddress v) { set(out, v, null); }

  //endregion Property "out"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEncodeModbusAddress.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Overridden to update the output when the input property changes.
   */
  @Override
  public void changed(Property property, Context context) {
    // Reacts to in only, so edits to out never write back to in.
    if( property == in ){
      // Calls setAddress on the value returned by getOut instead of calling setOut.
      // The text is written in out's format, e.g. 31 gives "31" in decimal and "1f" in hex.
      getOut().setAddress(Integer.toString(getIn(), getOut().isHexFormat() ? 16 : 10));
    }
  }
}
