/*
 * Maps a numeric proxy point onto one entry of the device's data image, chosen by a 16-bit id.
 * Reads send MP_Get_Data and writes send MP_Set_Data, each with the id split into a high and a low
 * byte. The dataType property adds the value to the write request and decodes it from the read
 * reply, using the point facets' precision. An id of 0 counts as unset: both paths then mark their
 * value stale and send nothing. Changing id or dataType resets the read so the old result is not
 * kept.
 */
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
 * Write numeric Data to data image
 * Read  numeric Data from data image
 */
@NiagaraType
@NiagaraProperties({
  // The 0..65535 facet range matches the two bytes the id is sent as. The default of 0 makes a new
  // point send no request until an id is set.
  @NiagaraProperty(
    name = "id",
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
public class BEmalyticsMpProxyExtNumericData
  extends BEmalyticsMpProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com-norlaria-emalyticsmp-point-BEmalyticsMpProxyExtNumericData(1153495194)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "id"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code id} property.
   * @see #getId
   * @see #setId
   */
  @NiagaraProperty(
    name = "id",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    facets = {
      @Facet(name = "BFacets.MIN", value = "0"),
      @Facet(name = "BFacets.MAX", value = "65535")
    },
    flags = 8
  )
  public static final Property id = newProperty(8, BInteger.make(0).getInt(), BFacets.make(BFacets.make("min", 0), BFacets.make("max", 65535)));

  /**
   * Get the {@code id} property.
   * @see #id
   */
  public int getId() { return getInt(id); }
  
  /**
   * Set the {@code id} property.
   * @see #id
   */
  public void setId(int v) { setInt(id, v, null); }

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
  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtNumericData.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public BReadWriteMode getMode() {
    // Read-write only when the parent is a writable point, so a read-only numeric point never gets
    // a write mode here.
    return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  @Override
  public void changed(Property property, Context context) {
    // Only these two slots change what is requested or how the reply is decoded, so other property
    // changes keep the last read.
    if (property == dataType || property == id) {
      readReset();
    }
  }

  @Override
  public void doWrite(BStatusValue v) throws Exception {
    int idKey = getId();
    // The test is <= 0 while the facet minimum is 0, so in practice only the default id 0 skips
    // the request.
    if (idKey <= 0) {
      getWriteValue().setStatus(BStatus.stale);
      return;
    }
    EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Set_Data);
    // Big-endian split: id 1000 = 0x03E8 is sent as 0x03 then 0xE8.
    request.addParam((idKey >>> 8) & 0xff).addParam(idKey & 0xff); // id: high byte, low byte
    // The cast assumes a numeric point value. Precision comes from the point facets and defaults
    // to 0 when unset.
    getDataType().fillRequest(request, ((BStatusNumeric) v).getValue(), getPointFacets().geti("precision", 0)); // value
    // The reply is not examined. writeOk runs only if the request returns without throwing, so a
    // failed request leaves the write unconfirmed.
    getEmalyticsMpNetwork().request(request);
    writeOk(v);
  }

  @Override
  public void doRead() throws Exception {
    int idKey = getId();
    if (idKey <= 0) {
      getReadValue().setStatus(BStatus.stale);
      return;
    }
    EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Get_Data);
    request.addParam((idKey >>> 8) & 0xff).addParam(idKey & 0xff);                                  // id: high byte, low byte
    EmalyticsMpMessage res = getEmalyticsMpNetwork().request(request);
    // The reply is decoded with the same dataType and precision that doWrite encodes with, so both
    // directions agree for a given id.
    readOk(new BStatusNumeric(getDataType().valueFromResponse(res, getPointFacets().geti("precision", 0)), BStatus.ok));
  }
}
