/*
 * Reads identification data from the DALI control gear that owns this component and stores it in
 * four read-only properties. The read action runs doRead, which casts the parent to
 * BEmalyticsDali2FluorescentLamp and sends one batched query sequence over the parent's network.
 * It then decodes each answer slot into a property. The cast sits outside the try block, so a
 * parent of any other type throws out of the action. A slot that comes back as -1 leaves its
 * property at the previous value, so a partial reply updates only what answered.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Util;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "version",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "extendedVersion",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "lightSourceType",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "physicalMinimum",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
    facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"),
    flags = Flags.READONLY
  )
})
@NiagaraAction(
  name = "read"
)
public class BEmalyticsDali2FluorescentLampInfo extends BComponent
{
  public String getVersion() { return getString(version); }
  public void setVersion(String v) { setString(version, v, null); }
  
  public String getExtendedVersion() { return getString(extendedVersion); }
  public void setExtendedVersion(String v) { setString(extendedVersion, v, null); }
  
  public String getLightSourceType() { return getString(lightSourceType); }
  public void setLightSourceType(String v) { setString(lightSourceType, v, null); }

  public BStatusNumeric getPhysicalMinimum() { return (BStatusNumeric)get(physicalMinimum); }
  public void setPhysicalMinimum(BStatusNumeric v) { set(physicalMinimum, v, null); }

  public void read() { invoke(read, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2FluorescentLampInfo.class);

////////////////////////////////////////////////////////////////
//Logic
////////////////////////////////////////////////////////////////

  public void doRead()
  {
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp)getParent();
    BEmalyticsDali2Network        cxn    = device.getEmalyticsDali2Network();

    try
    {
      // A -1 here skips the whole read and every property keeps its current value.
      int addressByte = device.getUnicastAddressByte();
      if (addressByte != -1)
      {
        // All four queries go out in one sequence and the full response is read back by frame
        // position. The code reads slots 0, 1, 3 and 4 and skips 2, so the device-type-specific
        // extended-version query takes two slots with its reply in the later one. Adding or
        // reordering commands shifts every index used below.
        EmalyticsDali2RxSequence rx = cxn.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
          .addCommand(addressByte, GET_PHYSICAL_MINIMUM, false)
          .addCommand(addressByte, QUERY_VERSION_NUMBER, false)
          .addSpecificCommand(addressByte, device.getDeviceType(), QUERY_EXTENDED_VERSION_NUMBER, false)
          .addCommand(addressByte, LIGHT_SOURCE_TYPE, false));
  
        // -1 marks a slot with no answer; otherwise EmalyticsDali2Util converts the raw byte to a
        // percentage before it is stored.
        if (rx.getAnswer(0) != -1) setPhysicalMinimum(EmalyticsDali2Util.daliByteToPercent(rx.getAnswer(0)));
        // The version byte splits into a major part in the upper six bits and a minor part in the
        // lower two: 0x09 gives 9 >> 2 = 2 and 9 & 3 = 1, stored as "2.1".
        if (rx.getAnswer(1) != -1) setVersion("" + (rx.getAnswer(1) >> 2) + "." + (rx.getAnswer(1) & 3));
        // Same major.minor split, applied to the reply to the device-type-specific query in slot
        // 3.
        if (rx.getAnswer(3) != -1) setExtendedVersion("" + (rx.getAnswer(3) >> 2) + "." + (rx.getAnswer(3) & 3));

        if (rx.getAnswer(4) != -1)
        {
          // Known light source codes map to fixed text; any other code, for example 5, is stored
          // as its decimal string "5".
          switch (rx.getAnswer(4))
          {
            case 0:
              setLightSourceType("Low pressure fluorescent");
              break;
            case 2:
              setLightSourceType("HID");
              break;
            case 3:
              setLightSourceType("Low voltage halogen");
              break;
            case 4:
              setLightSourceType("Incandescent");
              break;
            case 6:
              setLightSourceType("LED");
              break;
            case 7:
              setLightSourceType("OLED");
              break;
            case 254:
              setLightSourceType("No light source");
              break;
            case 253:
              setLightSourceType("Unknown");
              break;
            case 252:
              setLightSourceType("Other");
              break;
            case 255:
              setLightSourceType("Multiple");
              break;
            default:
              setLightSourceType("" + rx.getAnswer(4));
          }
        }
      }
    }
    catch (Exception e)
    {
      // Failures are printed and swallowed, so the action ends without signalling an error and
      // untouched properties keep their old values.
      e.printStackTrace();
    }
  }

////////////////////////////////////////////////////////////////
//Properties
////////////////////////////////////////////////////////////////

  public static final Property version = newProperty(Flags.READONLY, "", null);

  public static final Property extendedVersion = newProperty(Flags.READONLY, "", null);

  public static final Property lightSourceType = newProperty(Flags.READONLY, "", null);

  // Holds 0.0 with null status and percent units until the first answered read replaces it.
  public static final Property physicalMinimum = newProperty(Flags.READONLY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));

////////////////////////////////////////////////////////////////
//Actions
////////////////////////////////////////////////////////////////

  public static final Action read = newAction(0, null);

  // Command codes passed to addCommand; QUERY_EXTENDED_VERSION_NUMBER goes through
  // addSpecificCommand together with the parent's device type instead.
  private static final int GET_PHYSICAL_MINIMUM            = 0x9A;
  private static final int         QUERY_VERSION_NUMBER           = 0x97;
  private static final int         QUERY_EXTENDED_VERSION_NUMBER  = 0xFF;
  private static final int LIGHT_SOURCE_TYPE                    = 0x9F;
}
