/*
 * Reports the absolute flow of a VAV device as a read-only numeric point. Each poll reads the
 * device's relative value as a percentage and scales it by the nominal flow held in the device's
 * first BEmalyticsVSetting child, keeping that setting's status. The controllerGeneration property
 * chooses the flow unit shown in the point's facets, and changing it resets the read state.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.com.BEmalyticsVSetting;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;
import com.norlaria.emalyticsmp.types.BEmalyticsVavControllerGen;

import java.io.IOException;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperty(name = "controllerGeneration",
    type = "BEmalyticsVavControllerGen",
    defaultValue = "BEmalyticsVavControllerGen.DEFAULT"
)
public class BEmalyticsMpProxyExtAbsoluteFlowRo
    extends BEmalyticsMpProxyExt {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "controllerGeneration"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code controllerGeneration} property.
   * @see #getControllerGeneration
   * @see #setControllerGeneration
   */
  public static final Property controllerGeneration = newProperty(0, BEmalyticsVavControllerGen.DEFAULT,null);

  /**
   * Get the {@code controllerGeneration} property.
   */
  public BEmalyticsVavControllerGen getControllerGeneration() {
    return (BEmalyticsVavControllerGen) get(controllerGeneration);
  }

  /**
   * Set the {@code controllerGeneration} property.
   * @param v - BEmalyticsVavControllerGen
   */
  public void setControllerGeneration(BEmalyticsVavControllerGen v) {
    set(controllerGeneration, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() {
    return TYPE;
  }
  
  @SuppressWarnings("unused")
  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtAbsoluteFlowRo.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public BReadWriteMode getMode() {
    return BReadWriteMode.readonly;
  }

  @Override
  public void changed(Property property, Context context) {
    // Only the generation property is handled. The old "units" facet is removed and the new unit
    // is merged in, so the point's other facets are kept. readReset then lets the next poll report
    // afresh.
    if (property == controllerGeneration) {
      BFacets facets = BFacets.makeRemove(getParentPoint().getStatusValueFacets(), "units");
      BFacets toAdd = makeUnitFacet(getControllerGeneration());
      getParentPoint().setFacets(toAdd == null ? facets : BFacets.make(facets, toAdd));
      readReset();
    }
  }

  @Override
  public void doRead() throws Exception {
    double actualRelative;
    try {
      // Any failure here, including a missing device, is rethrown as an IOException that keeps its
      // cause; doPoll turns it into a read failure.
      actualRelative = readRelativeActual();
    } catch (Exception e) {
      throw new IOException("relative read error: " + e.getMessage(), e);
    }

    BStatusNumeric vNom = getVNom();
    // getVNom returns null when there is no device or no VSetting child; the exception raised here
    // also ends in readFail.
    if (vNom == null) {
      throw new IllegalStateException("VSettings not found");
    }

    // For example, a vNom of 500 and a relative value of 80.00 give 500 * 80.00 * 0.01 = 400.0.
    // The result carries vNom's status, so the flow inherits whatever state the nominal value has.
    readOk(new BStatusNumeric(vNom.getValue() * actualRelative * 0.01, vNom.getStatus()));
  }

  /**
   * The e-PIV generation reports litres per minute and every other generation reports cubic metres
   * per hour, both with two decimals.
   */
  public static BFacets makeUnitFacet(BEmalyticsVavControllerGen ctrlGen) {
    if (ctrlGen.getOrdinal() == BEmalyticsVavControllerGen.E_PIVGEN) {
      return BFacets.makeNumeric(BUnit.getUnit("liters per minute"), 2);
    } else {
      return BFacets.makeNumeric(BUnit.getUnit("cubic meters per hour"), 2);
    }
  }

  protected double readRelativeActual() throws Exception {
    final BEmalyticsMpDevice dev = getEmalyticsMpDevice();
    // The 2-way e-PIV VAV profile without MPX is asked with MP_Get_VRelative; every other device
    // is asked with MP_Get_Relative.
    boolean readVRelative = dev.getFunctionalProfile() == BEmalyticsFunctionalProfile.vavControllerEPIV2Way &&
        !dev.getMpx();
    EmalyticsMpRequest request = new EmalyticsMpRequest(
        dev.getAddress(),
        readVRelative
            ? EmalyticsCommandCode.MP_Get_VRelative
            : EmalyticsCommandCode.MP_Get_Relative);
    EmalyticsMpMessage res =
        getEmalyticsMpNetwork().request(request, 4);
    // Params 1 and 2 form a big-endian 16-bit value in hundredths. For example, 0x1F and 0x40 give
    // 8000, which reads as 80.00 percent.
    return (res.getParam(1) << 8 | res.getParam(2)) * 0.01;
  }

  protected BStatusNumeric getVNom() {
    final BEmalyticsMpDevice dev = getEmalyticsMpDevice();
    if (dev == null) {
      return null;
    }
    // When several VSetting children exist, only the first one is used.
    final BEmalyticsVSetting[] vSettings = dev.getChildren(BEmalyticsVSetting.class);
    if (vSettings.length == 0) {
      return null;
    }
    // Returns a copy, so the value built in doRead does not refer to the setting's own slot.
    return (BStatusNumeric) vSettings[0].getVNom().newCopy();
  }

}
