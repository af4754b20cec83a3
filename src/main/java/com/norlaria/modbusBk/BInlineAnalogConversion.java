/*
 * Converts numeric values between a Modbus device and its proxy point by scaling for one
 * BAnalogTypeEnum kind, and on reads also marks an error word as a fault. Instances are immutable
 * values identified only by the enum ordinal, which equals, hashCode and both encodings use.
 * Non-numeric values pass through unchanged in both directions.
 */
package com.norlaria.modbusBk;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BInlineAnalogConversion
  extends BProxyConversion
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInlineAnalogConversion.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final BInlineAnalogConversion DEFAULT = new BInlineAnalogConversion();

  /**
   * Raw maps to the shared DEFAULT object, and other kinds go through intern(), so equal
   * conversions resolve to one instance.
   */
  public static BInlineAnalogConversion make(BAnalogTypeEnum analogType)
  {
    if (analogType == BAnalogTypeEnum.DEFAULT)
    {
      return DEFAULT;
    }
    return (BInlineAnalogConversion)new BInlineAnalogConversion(analogType).intern();
  }

  public BInlineAnalogConversion()
  {
    analogType = BAnalogTypeEnum.DEFAULT;
  }

  private BInlineAnalogConversion(BAnalogTypeEnum analogType)
  {
    this.analogType = analogType;
  }

  public BAnalogTypeEnum getAnalogType()
  {
    return analogType;
  }

  /**
   * Bit masks tested against the low byte of a device value whose high byte is 0x80.
   */
  private static final int IO_ERR_NONE         = 0x00; //            0000 0000 = no error
  private static final int IO_ERR_OVERRANGE    = 0x01; //            0000 0001 = internal and external overrange
  private static final int IO_ERR_BROKEN_WIRE  = 0x02; //            0000 0010 = broken wires
  private static final int IO_ERR_NO_VAL       = 0x04; //            0000 0100 = no value available
  private static final int IO_ERR_INVALID_CFG  = 0x10; //            0001 0000 = invalid configuration: the configured physical format is not supported
  private static final int IO_ERR_SUPPLY_FAIL  = 0x20; //            0010 0000 = supply failure: the main voltage is not within the voltage range; possibly the supply is failing
  private static final int IO_ERR_DEVICE_BROKEN= 0x40; //            0100 0000 = device broken: the calibration data is faulty
  private static final int IO_ERR_UNDERRANGE   = 0x80; //            1000 0000 = internal and external underrange



  /**
   * Joins the name of each set bit in fixed order with ", " and trims the trailing separator; err
   * 0x03 gives "overrange, broken wire", while 0, or bits outside the masks, give an empty string.
   */
  private static String getIbIlErrorText(int err) {
    String ret = "";
    if((err & IO_ERR_OVERRANGE    ) != 0) ret += "overrange, ";
    if((err & IO_ERR_BROKEN_WIRE  ) != 0) ret += "broken wire, ";
    if((err & IO_ERR_NO_VAL       ) != 0) ret += "no value, ";
    if((err & IO_ERR_INVALID_CFG  ) != 0) ret += "invalid config, ";
    if((err & IO_ERR_SUPPLY_FAIL  ) != 0) ret += "supply failure, ";
    if((err & IO_ERR_DEVICE_BROKEN) != 0) ret += "device broken, ";
    if((err & IO_ERR_UNDERRANGE   ) != 0) ret += "underrange, ";

    if(ret.length() > 2) {
        ret = ret.substring(0,ret.length()-2);
    }

    return ret;
  }


  /**
   * Scales the raw device number into engineering units: voltage 5000 becomes 5.0, current 8000
   * becomes 12.0, temperature_C 215 becomes 21.5 and percent 30000 becomes 100.0; raw and any
   * other ordinal copy value and status as they are.
   */
  @Override
  public void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue) throws Exception {
    if(deviceValue instanceof BStatusNumeric) {
        BStatusNumeric from = (BStatusNumeric)deviceValue;
        BStatusNumeric to   = (BStatusNumeric)proxyValue;
        switch(analogType.getOrdinal()) {
            default: proxyValue.copyFrom(deviceValue); break;
            case  BAnalogTypeEnum.VOLTAGE_0_10_V   : to.setValue(from.getValue() / 1000.0); to.setStatus(from.getStatus()); break;
            case  BAnalogTypeEnum.CURRENT_4_20_M_A : to.setValue((from.getValue() / 1000.0) + 4.0); to.setStatus(from.getStatus()); break;
            case  BAnalogTypeEnum.TEMPERATURE_C    : to.setValue(from.getValue() / 10.0); to.setStatus(from.getStatus()); break;
            // Equal to taking the Celsius result value/10 and applying *9/5+32, so 215 gives 70.7.
            case  BAnalogTypeEnum.TEMPERATURE_F    : to.setValue((from.getValue() * (9.0/50.0)) + 32); to.setStatus(from.getStatus()); break;
            case  BAnalogTypeEnum.PERCENT          : to.setValue(from.getValue() / 300.0); to.setStatus(from.getStatus()); break;
       }
       // Runs after the switch and tests the unscaled device value, so a fault overrides any
       // copied status; 0x8002 (32770) gives fault with cause "broken wire", and any other value
       // clears the fault cause.
       if(((int)from.getValue() & 0xFF00) == 0x8000) {
           to.setStatus(BStatus.FAULT);
           ext.setFaultCause(getIbIlErrorText((int)from.getValue() & 0xFF));
       } else {
           ext.setFaultCause("");
       }
    } else {
      proxyValue.copyFrom(deviceValue);
    }
  }

  /**
   * Applies the inverse of each read scaling, so 12.0 for current becomes (12 - 4) * 1000 = 8000;
   * no fault check is made on writes.
   */
  @Override
  public void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue) throws Exception {
    if(proxyValue instanceof BStatusNumeric) {
        BStatusNumeric from = (BStatusNumeric)proxyValue;
        BStatusNumeric to   = (BStatusNumeric)deviceValue;
        switch(analogType.getOrdinal()) {
            default: deviceValue.copyFrom(proxyValue); break;
            case  BAnalogTypeEnum.VOLTAGE_0_10_V   : to.setValue(from.getValue() * 1000.0); to.setStatus(from.getStatus()); break;
            case  BAnalogTypeEnum.CURRENT_4_20_M_A : to.setValue((from.getValue() - 4.0) * 1000.0); to.setStatus(from.getStatus()); break;
            case  BAnalogTypeEnum.TEMPERATURE_C    : to.setValue(from.getValue() * 10.0); to.setStatus(from.getStatus()); break;
            case  BAnalogTypeEnum.TEMPERATURE_F    : to.setValue((from.getValue() - 32.0) / (9.0/50.0)); to.setStatus(from.getStatus()); break;
            case  BAnalogTypeEnum.PERCENT          : to.setValue((from.getValue()) * 300.0); to.setStatus(from.getStatus()); break;
       }
    } else {
      deviceValue.copyFrom(proxyValue);
    }
  }

  @Override
  public int hashCode()
  {
    // -1 marks the hash as not yet computed; the hash comes only from the ordinal, so it agrees
    // with equals.
    if (hashCode == -1)
    {
      long h = 826L + Double.doubleToRawLongBits(analogType.getOrdinal());
      hashCode = (int)((h >>> 32) ^ h);
    }
    return hashCode;
  }

  @Override
  public boolean equals(Object obj)
  {
    return (obj instanceof BInlineAnalogConversion)
      && analogType.getOrdinal() == ((BInlineAnalogConversion)obj).analogType.getOrdinal();
  }

  /**
   * Shows the type's display name followed by the enum's string form.
   */
  public String toString(Context cx)
  {
    return "" + TYPE.getDisplayName(cx) + " " + analogType.toString();
  }

  ////////////////////////////////////////////////////////////////
  // Encoding
  ////////////////////////////////////////////////////////////////

  public void encode(DataOutput out)
    throws IOException
  {

    // The binary form is just the ordinal, written as a four-byte int.
    out.writeInt(analogType.getOrdinal());
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    // Goes through make, so raw decodes to the shared DEFAULT.
    return make(BAnalogTypeEnum.make(in.readInt()));
  }

  public String encodeToString()
  {

    // The text form is the ordinal in decimal, for example "3" for temperature_C.
    return "" + analogType.getOrdinal();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    // Integer.parseInt throws NumberFormatException for non-numeric text.
    return make(BAnalogTypeEnum.make(Integer.parseInt(s)));
  }

  /**
   * Set only in the constructors and never changed, which keeps interned instances and the cached
   * hash consistent.
   */
  private BAnalogTypeEnum analogType;

  private int hashCode   = -1;
}
