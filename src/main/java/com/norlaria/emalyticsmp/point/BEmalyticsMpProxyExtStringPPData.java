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
 * Proxy extension that maps a string point onto device memory. Reads use MP_Peek and writes use
 * MP_Poke at the configured address, with bytes converted through the chosen string encoding.
 */
@NiagaraType
@NiagaraProperties({
  // The range 0 to 65535 matches the two bytes the address is sent in, high byte first.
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
    name = "length",
    type = "BInteger",
    defaultValue = "BInteger.make(1)",
    facets = @Facet("BFacets.makeInt(BUnit.getUnit(\"byte\"), 1, 7, 10)")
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
public class BEmalyticsMpProxyExtStringPPData
  extends BEmalyticsMpProxyExt {

  /**
   * Slot for the {@code address} property.
   * @see #getAddress
   * @see #setAddress
   */
  @SuppressWarnings("unchecked")
  public static final Property address =
    newProperty(8, BInteger.make(0).getInt(),
                BFacets.make(BFacets.make(BFacets.MIN, 0),
                             BFacets.make(BFacets.MAX, 65535)));

  /**
   * Get the {@code address} property.
   * @see #address
   */
  public int getAddress() {
    return getInt(address);
  }

  /**
   * Set the {@code address} property.
   * @see #address
   */
  public void setAddress(int v) {
    setInt(address, v, null);
  }

  /**
   * Slot for the {@code length} property.
   * @see #getLength
   * @see #setLength
   */
  @SuppressWarnings("unchecked")
  public static final Property length =
    newProperty(0, BInteger.make(1).getInt(),
                BFacets.makeInt(BUnit.getUnit("byte"), 1, 7, 10));

  /**
   * Get the {@code length} property.
   * @see #length
   */
  public int getLength() {
    return getInt(length);
  }

  /**
   * Set the {@code length} property.
   * @see #length
   */
  public void setLength(int v) {
    setInt(length, v, null);
  }

  /**
   * Slot for the {@code encoding} property.
   * @see #getEncoding
   * @see #setEncoding
   */
  public static final Property encoding =
    newProperty(0, BEmalyticsStringEncoding.DEFAULT, null);

  /**
   * Get the {@code encoding} property.
   * @see #encoding
   */
  public BEmalyticsStringEncoding getEncoding() {
    return (BEmalyticsStringEncoding) get(encoding);
  }

  /**
   * Set the {@code encoding} property.
   * @see #encoding
   */
  public void setEncoding(BEmalyticsStringEncoding v) {
    set(encoding, v, null);
  }

  /**
   * Slot for the {@code reverse} property.
   * @see #getReverse
   * @see #setReverse
   */
  public static final Property reverse =
    newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code reverse} property.
   * @see #reverse
   */
  public boolean getReverse() {
    return getBoolean(reverse);
  }

  /**
   * Set the {@code reverse} property.
   * @see #reverse
   */
  public void setReverse(boolean v) {
    setBoolean(reverse, v, null);
  }

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtStringPPData.class);

  // ----------------------------------------------------------------------------------
  // Returns "readonly" or "readWrite" based on whether the parent point
  // is writable or not.
  // ----------------------------------------------------------------------------------
  @Override
  public BReadWriteMode getMode() {
    return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  /*-------------------------------------------------------------*
   * Property observers
   *-------------------------------------------------------------*/
  @Override
  public void changed(Property property, Context context) {
    // A change to any setting that shapes the memory request resets the read state. This keeps the
    // point from showing a value read with the old address, length, encoding or byte order.
    if (property == encoding || property == address || property == length || property == reverse) {
      readReset();
    }
  }

  // ----------------------------------------------------------------------------------
  // Writes the string bytes to the device memory at the configured address.
  // Reports success by calling the writeOk method.
  // ----------------------------------------------------------------------------------
  @Override
  public void doWrite(BStatusValue v) throws Exception {
    // The cast means only string-valued points can be written here; any other status value throws
    // ClassCastException to the caller.
    String value = ((BStatusString) v).getValue();
    byte[] charSequence = value.getBytes(BEmalyticsStringEncoding.valueOf(getEncoding()));
    EmalyticsMpRequest request = new EmalyticsMpRequest(
      this.getEmalyticsMpDevice().getAddress(),
      EmalyticsCommandCode.MP_Poke
    );
    int addr = getAddress();
    // The address goes out high byte first: 4660 (0x1234) is sent as 18, then 52.
    request.addParam((addr >>> 8) & 0xFF).addParam(addr & 0xFF);
    // Only the first four encoded bytes are sent, so a longer string is cut after its fourth byte.
    // A multi-byte character may be split at that point.
    for (int i = 0; i < charSequence.length && i < 4; i += 1) {
      request.addParam(charSequence[i]);
    }
    this.getEmalyticsMpNetwork().request(request);
    // This is reached only when request returns without throwing, so a failed request never marks
    // the write as done.
    writeOk(v);
  }

  // ----------------------------------------------------------------------------------
  // Reads the configured number of bytes from the device memory and
  // updates the subscribers by calling readOk().
  // ----------------------------------------------------------------------------------
  @Override
  public void doRead() throws Exception {
    EmalyticsMpRequest request = new EmalyticsMpRequest(
      this.getEmalyticsMpDevice().getAddress(),
      EmalyticsCommandCode.MP_Peek
    );
    int addr = getAddress();
    // The length is sent as a single parameter after the two address bytes.
    request.addParam((addr >>> 8) & 0xFF).addParam(addr & 0xFF).addParam(getLength());
    EmalyticsMpMessage res = this.getEmalyticsMpNetwork().request(request);
    List<Integer> params;
    if (getReverse()) {
      // Collections.reverse works in place, so the reply list is copied first and the message is
      // left as received.
      params = new ArrayList<>(res.getParams());
      Collections.reverse(params);
    } else {
      params = res.getParams();
    }
    // The buffer is sized by the reply, not by the configured length.
    int paramCount = params.size();
    byte[] data = new byte[paramCount];
    // at most 7 bytes are copied
    for (int i = 0; i < paramCount && i < 7; i += 1) {
      // The mask keeps the low eight bits of each parameter, e.g. 0x1C1 becomes 0xC1.
      data[i] = (byte) (params.get(i) & 0xFF);
    }
    // Status is always ok here. A failing request throws before readOk, so no value is published.
    readOk(new BStatusString(new String(data, BEmalyticsStringEncoding.valueOf(getEncoding())), BStatus.ok));
  }

}
