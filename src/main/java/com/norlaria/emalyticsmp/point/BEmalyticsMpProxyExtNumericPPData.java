package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsNumericDataType;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * emalytics MicroPlus Point Type: READ/WRITE:
 * Write numeric Data to a memory address (Poke)
 * Read  numeric Data from a memory address (Peek)
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "address",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    facets = {
      @Facet(name = "BFacets.MIN", value = "0"),
      @Facet(name = "BFacets.MAX", value = "65535")
    },
    flags = 8
  ),
  @NiagaraProperty(
    name = "dataType",
    type = "BEmalyticsNumericDataType",
    defaultValue = "BEmalyticsNumericDataType.DEFAULT"
  )
})
public class BEmalyticsMpProxyExtNumericPPData
  extends BEmalyticsMpProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com-norlaria-emalyticsmp-point-BEmalyticsMpProxyExtNumericPPData(1788889612)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "address"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code address} property.
   * @see #getAddress
   * @see #setAddress
   */
  @NiagaraProperty(
    name = "address",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    facets = {
      @Facet(name = "BFacets.MIN", value = "0"),
      @Facet(name = "BFacets.MAX", value = "65535")
    },
    flags = 8
  )
  public static final Property address = newProperty(8, BInteger.make(0).getInt(), BFacets.make(BFacets.make("min", 0), BFacets.make("max", 65535)));

  /**
   * Get the {@code address} property.
   * @see #address
   */
  public int getAddress() { return getInt(address); }
  
  /**
   * Set the {@code address} property.
   * @see #address
   */
  public void setAddress(int v) { setInt(address, v, null); }

////////////////////////////////////////////////////////////////
// Property "dataType"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code dataType} property.
   * @see #getDataType
   * @see #setDataType
   */
  @NiagaraProperty(
    name = "dataType",
    type = "BEmalyticsNumericDataType",
    defaultValue = "BEmalyticsNumericDataType.DEFAULT"
  )
  public static final Property dataType = newProperty(0, BEmalyticsNumericDataType.DEFAULT, null);

  /**
   * Get the {@code dataType} property.
   * @see #dataType
   */
  public BEmalyticsNumericDataType getDataType() { return (BEmalyticsNumericDataType)get(dataType); }
  
  /**
   * Set the {@code dataType} property.
   * @see #dataType
   */
  public void setDataType(BEmalyticsNumericDataType v) { set(dataType, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtNumericPPData.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public BReadWriteMode getMode() {
    return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  @Override
  public void changed(Property property, Context context) {
    // Address and dataType both change what is read, so the read state is reset and the old value
    // is not kept as current.
    if (property == dataType || property == address) {
      readReset();
    }
  }

  @Override
  public void doWrite(BStatusValue v) throws Exception {
    // Unlike the data-image points, there is no zero guard here. Address 0 is a valid target and
    // is sent as is.
    EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Poke);
    int addr = getAddress();
    // Example: address 0x1234 goes out as 0x12, 0x34. The facets cap the address at 65535, which
    // fits in two bytes.
    request.addParam((addr >>> 8) & 0xff).addParam(addr & 0xff); // address: high byte, low byte
    getDataType().fillRequest(request, ((BStatusNumeric) v).getValue(), getPointFacets().geti("precision", 0)); // value
    getEmalyticsMpNetwork().request(request);
    // Reached only if the request returned without throwing, so a failed poke is never reported as
    // ok.
    writeOk(v);
  }

  @Override
  public void doRead() throws Exception {
    EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Peek);
    int addr = getAddress();
    request.addParam((addr >>> 8) & 0xff).addParam(addr & 0xff) // address: high byte, low byte
      .addParam(getDataType().byteSize()); // size
    EmalyticsMpMessage res = getEmalyticsMpNetwork().request(request);
    // Same precision source as doWrite, so a poke and a later peek of the same address convert the
    // value the same way.
    readOk(new BStatusNumeric(getDataType().valueFromResponse(res, getPointFacets().geti("precision", 0)), BStatus.ok));
  }
}
