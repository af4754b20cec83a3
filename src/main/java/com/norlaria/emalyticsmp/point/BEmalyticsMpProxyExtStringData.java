package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsStringEncoding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * emalytics MicroPlus Point Type: READ/WRITE:
 * Write string Data to data image
 * Read  string Data from data image
 */
@NiagaraType
@NiagaraProperties({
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
    name = "size",
    type = "BInteger",
    defaultValue = "BInteger.make(1)",
    facets = @Facet("BFacets.makeInt(BUnit.getUnit(\"byte\"), 1, 4, 10)")
  ),
  @NiagaraProperty(
    name = "encoding",
    type = "BEmalyticsStringEncoding",
    defaultValue = "BEmalyticsStringEncoding.DEFAULT"
  ),
  @NiagaraProperty(
    name = "reverse",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE"
  )
})
public class BEmalyticsMpProxyExtStringData
  extends BEmalyticsMpProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com-norlaria-emalyticsmp-point-BEmalyticsMpProxyExtStringData(2850211688)1.0$ @*/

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
// Property "size"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code size} property.
   * @see #getSize
   * @see #setSize
   */
  @NiagaraProperty(
    name = "size",
    type = "BInteger",
    defaultValue = "BInteger.make(1)",
    facets = @Facet("BFacets.makeInt(BUnit.getUnit(\"byte\"), 1, 4, 10)")
  )
  public static final Property size = newProperty(0, BInteger.make(1).getInt(), BFacets.makeInt(BUnit.getUnit("byte"), 1, 4, 10));

  /**
   * Get the {@code size} property.
   * @see #size
   */
  public int getSize() { return getInt(size); }
  
  /**
   * Set the {@code size} property.
   * @see #size
   */
  public void setSize(int v) { setInt(size, v, null); }

////////////////////////////////////////////////////////////////
// Property "encoding"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code encoding} property.
   * @see #getEncoding
   * @see #setEncoding
   */
  @NiagaraProperty(
    name = "encoding",
    type = "BEmalyticsStringEncoding",
    defaultValue = "BEmalyticsStringEncoding.DEFAULT"
  )
  public static final Property encoding = newProperty(0, BEmalyticsStringEncoding.DEFAULT, null);

  /**
   * Get the {@code encoding} property.
   * @see #encoding
   */
  public BEmalyticsStringEncoding getEncoding() { return (BEmalyticsStringEncoding)get(encoding); }
  
  /**
   * Set the {@code encoding} property.
   * @see #encoding
   */
  public void setEncoding(BEmalyticsStringEncoding v) { set(encoding, v, null); }

////////////////////////////////////////////////////////////////
// Property "reverse"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code reverse} property.
   * @see #getReverse
   * @see #setReverse
   */
  @NiagaraProperty(
    name = "reverse",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE"
  )
  public static final Property reverse = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code reverse} property.
   * @see #reverse
   */
  public boolean getReverse() { return getBoolean(reverse); }
  
  /**
   * Set the {@code reverse} property.
   * @see #reverse
   */
  public void setReverse(boolean v) { setBoolean(reverse, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtStringData.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public BReadWriteMode getMode() {
    return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  @Override
  public void changed(Property property, Context context) {
    // Each of these four properties changes the bytes requested or how they are decoded, so the
    // read state is reset and the old string is not kept as current.
    if (property == encoding || property == id || property == size || property == reverse) {
      readReset();
    }
  }

  @Override
  public void doWrite(BStatusValue v) throws Exception {
    int idKey = getId();
    // An id of 0 is the default and counts as unset. No request is sent and the write value is
    // only marked stale.
    if (idKey <= 0) {
      getWriteValue().setStatus(BStatus.stale);
      return;
    }
    String value = ((BStatusString) v).getValue();
    // The charset comes from the encoding property. doRead decodes with the same charset, so a
    // string written and read back uses one encoding.
    byte[] bytes = value.getBytes(BEmalyticsStringEncoding.valueOf(getEncoding()));
    EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Set_Data);
    request.addParam((idKey >>> 8) & 0xff).addParam(idKey & 0xff); // id: high byte, low byte
    // Longer encodings are cut to their first 4 bytes. Shorter ones send fewer bytes, with no
    // padding. The size property is not used here.
    for (int i = 0; i < bytes.length && i < 4; ++i)
    {
      request.addParam(bytes[i]); // value: at most 4 bytes
    }
    getEmalyticsMpNetwork().request(request);
    writeOk(v);
  }

  @Override
  public void doRead() throws Exception {
    int idKey = getId();
    // Same unset-id rule as doWrite: with id 0 no request is sent and the read value is only
    // marked stale.
    if (idKey <= 0) {
      getReadValue().setStatus(BStatus.stale);
      return;
    }
    EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Get_Data);
    request.addParam((idKey >>> 8) & 0xff).addParam(idKey & 0xff);                                  // id: high byte, low byte
    EmalyticsMpMessage res = getEmalyticsMpNetwork().request(request);
    final List<Integer> params;
    if (getReverse())
    {
      // The reply's own list is copied before reversing, so the reversal never changes the message
      // itself.
      params = new ArrayList<>(res.getParams());
      // With reverse on, the bytes taken are the last ones of the reply, in reverse order.
      // Example: a reply A B C D E gives E D C B.
      Collections.reverse(params);
    }
    else
    {
      params = res.getParams();
    }
    final int paramCount = params.size();
    byte[] data = new byte[Math.min(paramCount, 4)];
    // only the first 4 bytes are taken; the size property is not applied here
    for (int i = 0; i < paramCount && i < 4; ++i)
    {
      // Masking keeps the low 8 bits of each parameter before the narrowing cast.
      data[i] = (byte) (params.get(i) & 0xFF);
    }
    readOk(new BStatusString(new String(data, BEmalyticsStringEncoding.valueOf(getEncoding())), BStatus.ok));
  }
}
