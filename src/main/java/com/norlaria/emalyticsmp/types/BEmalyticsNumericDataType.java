/*
 * Defines the frozen Niagara enum of numeric wire types and converts between doubles and the
 * big-endian parameter bytes of MP messages. fillRequest scales a value by 10 to the power pn10,
 * truncates it and appends one, two or four bytes to a request. valueFromResponse reads parameters
 * 1 onward from a response, sign-extends or not by type, and divides by the same power of ten. The
 * float type skips scaling both ways and carries the raw IEEE 754 bits.
 */
package com.norlaria.emalyticsmp.types;

import com.norlaria.emalyticsmp.EmalyticsConvUtils;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  defaultValue = "uShortType",
  range = {
    @Range("byteType"),
    @Range("uByteType"),
    @Range("shortType"),
    @Range("uShortType"),
    @Range("integerType"),
    @Range("uIntegerType"),
    @Range("strictFloatType")
  }
)
public final class BEmalyticsNumericDataType
  extends BFrozenEnum
{

  private BEmalyticsNumericDataType(int ordinal) { super(ordinal); }

  public static BEmalyticsNumericDataType make(String tag) { return (BEmalyticsNumericDataType)byteType.getRange().get(tag); }
  public static BEmalyticsNumericDataType make(int ordinal) { return (BEmalyticsNumericDataType)byteType.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }

  public static final BEmalyticsNumericDataType byteType = new BEmalyticsNumericDataType(0);
  public static final BEmalyticsNumericDataType uByteType = new BEmalyticsNumericDataType(1);
  public static final BEmalyticsNumericDataType shortType = new BEmalyticsNumericDataType(2);
  public static final BEmalyticsNumericDataType uShortType = new BEmalyticsNumericDataType(3);
  public static final BEmalyticsNumericDataType integerType = new BEmalyticsNumericDataType(4);
  public static final BEmalyticsNumericDataType uIntegerType = new BEmalyticsNumericDataType(5);
  public static final BEmalyticsNumericDataType strictFloatType = new BEmalyticsNumericDataType(6);
  public static final int BYTE_TYPE = 0;
  public static final int U_BYTE_TYPE = 1;
  public static final int SHORT_TYPE = 2;
  public static final int U_SHORT_TYPE = 3;
  public static final int INTEGER_TYPE = 4;
  public static final int U_INTEGER_TYPE = 5;
  public static final int STRICT_FLOAT_TYPE = 6;

  public static final BEmalyticsNumericDataType DEFAULT = uShortType;
  public static final Type TYPE = Sys.loadType(BEmalyticsNumericDataType.class);

  // Number of bytes the type occupies on the wire, matching how many params fillRequest appends
  // and valueFromResponse reads.
  public int byteSize() {
    switch (getOrdinal()) {
      case BYTE_TYPE :
      case U_BYTE_TYPE :
        return 1;
      case SHORT_TYPE :
      case U_SHORT_TYPE :
        return 2;
      case INTEGER_TYPE :
      case U_INTEGER_TYPE :
      case STRICT_FLOAT_TYPE :
        return 4;
    }
    throw new IllegalStateException("byte size is not defined for the data type");
  }

  public void fillRequest(EmalyticsMpRequest request, double value, double pn10)
  {
    int type = getOrdinal();
    if (type == STRICT_FLOAT_TYPE)
    {
      // The float's IEEE 754 bits go out most significant byte first; pn10 is not applied.
      int conv = Float.floatToIntBits((float)value);
      request.addParam((conv >>> 24) & 0x0ff)
        .addParam((conv >>> 16) & 0x0ff)
        .addParam((conv >>> 8) & 0x0ff)
        .addParam(conv & 0x0ff);
      return;
    }

    double dv = value;
    if (pn10 != 0.)
    {
      // For example, value 21.5 with pn10 1 becomes 215.0; a zero pn10 skips the power call.
      dv = dv * StrictMath.pow(10., pn10);
    }

    // Casting through long truncates toward zero (215.9 gives 215, -1.5 gives -1). The int cast
    // then keeps only the low 32 bits of larger values instead of clamping them.
    int val = (int)((long)(dv));
    switch (type) {
      case BYTE_TYPE :
      case U_BYTE_TYPE :
        request.addParam(val & 0x0ff);
        break;
      case SHORT_TYPE :
      case U_SHORT_TYPE :
        // Two bytes, high first: 215 gives 0x00, 0xD7 and -1 gives 0xFF, 0xFF, so signed and
        // unsigned types share one encoding.
        request.addParam((val >>> 8) & 0x0ff).addParam(val & 0x0ff);
        break;
      case INTEGER_TYPE :
      case U_INTEGER_TYPE :
        request.addParam((val >>> 24) & 0x0ff)
          .addParam((val >>> 16) & 0x0ff)
          .addParam((val >>> 8) & 0x0ff)
          .addParam(val & 0x0ff);
        break;
      default :
        throw new IllegalStateException("not supported data type");
    }
  }

  public double valueFromResponse(EmalyticsMpMessage res, int pn10) {
    int type = getOrdinal();

    double v ;

    if (type == STRICT_FLOAT_TYPE)
    {
      // Float bytes are assembled by EmalyticsConvUtils.makeInt from params 1 to 4 and returned
      // unscaled.
      return Float.intBitsToFloat(EmalyticsConvUtils.makeInt(res.getParam(1), res.getParam(2),
        res.getParam(3), res.getParam(4)));
    }


    switch (type) {
      // The (byte) cast sign-extends, so param 0xFF reads as -1 here but as 255 for uByteType.
      case BYTE_TYPE : v = (byte) res.getParam(1); break;
      case U_BYTE_TYPE : v = res.getParam(1); break;
      // Two bytes, high first; the (short) cast makes 0xFF, 0xFE read as -2, while uShortType
      // reads the same bytes as 65534.
      case SHORT_TYPE : v = (short)(res.getParam(1) << 8 | res.getParam(2));break;
      case U_SHORT_TYPE : v = res.getParam(1) << 8 | res.getParam(2);break;
      case INTEGER_TYPE : v = EmalyticsConvUtils.makeInt(res.getParam(1), res.getParam(2),
        res.getParam(3), res.getParam(4)); break;
      // Four zero leading bytes precede params 1 to 4 in the makeLong call, so the unsigned 32-bit
      // value is built as a long rather than an int.
      case U_INTEGER_TYPE : v = EmalyticsConvUtils.makeLong(0, 0, 0, 0,
        res.getParam(1), res.getParam(2),
        res.getParam(3), res.getParam(4));
        break;
      default :
        throw new IllegalStateException("not supported data type");
    }
    // Reverses the scaling in fillRequest: 215 with pn10 1 reads back as 21.5.
    if (pn10 != 0) {
      return v / StrictMath.pow(10., pn10);
    }
    return v;
  }
}
