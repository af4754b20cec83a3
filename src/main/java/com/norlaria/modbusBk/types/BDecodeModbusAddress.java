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
 * Converts the address text of in into its integer value whenever in changes. Out is written only
 * from changed.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "in",
    type = "BFlexAddress",
    defaultValue = "new BFlexAddress(BAddressFormatEnum.decimal, \"0\")",
    flags = 8
  ),
  @NiagaraProperty(
    name = "out",
    type = "int",
    defaultValue = "0",
    flags = 9
  )
})
public class BDecodeModbusAddress
  extends BComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "in"

  /**
   * Slot for the {@code in} property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property in = newProperty(8, new BFlexAddress(BAddressFormatEnum.decimal, "0"), null);

  /**
   * Get the {@code in} property.
   * @see #in
   */
  public BFlexAddress getIn() { return (BFlexAddress)get(in); }

  /**
   * Set the {@code in} property.
   * @see #in
   */
  public void setIn(BFlexAddress v) { set(in, v, null); }

  //endregion Property "in"

  //region Property "out"

  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(9, 0, null);

  /**
   * Get the {@code out} property.
   * @see #out
   */
  public int getOut() { return getInt(out); }

  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(int v) { setInt(out, v, null); }

  //endregion Property "out"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDecodeModbusAddress.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Overridden to update the output when the input property changes.
   */
  @Override
  public void changed(Property property, Context context) {
    // Only a change of in recomputes. The setOut calls below fire changed for out, which this test
    // skips, so there is no loop.
    if( property == in ){
      BFlexAddress inValue = getIn();

      if( inValue.isHexFormat()){
        // Parses as base 16, e.g. "1F" gives 31. The parse is signed, so text above 7FFFFFFF or
        // non-hex text throws NumberFormatException and out keeps its prior value.
        setOut(Integer.valueOf(inValue.getAddress(),16));
      } else {
        // Parses as base 10, e.g. "40001" gives 40001. Empty text throws NumberFormatException as
        // above.
        setOut(Integer.valueOf(inValue.getAddress()));
      }
    }
  }
}
