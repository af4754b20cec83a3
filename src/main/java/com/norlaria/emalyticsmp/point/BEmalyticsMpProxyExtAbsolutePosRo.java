/*
 * Reports the absolute position of a valve actuator as a read-only numeric point, in millimetres
 * for linear valve actuators and in degrees otherwise. Each poll reads the relative position in
 * percent and multiplies it by the actuator's range, taken from the transit-time reply. The range
 * is cached in lastRange, where -1 means unknown. It is fetched again only when that cache is not
 * positive or alwaysQueryTransitRange is set, and then both requests go out in one call.
 * controlRangeIsOne sets whether the raw range counts whole units or hundredths.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsDeviceCategory;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;

import java.util.List;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
                    // lastRange is transient, so it starts at -1 after a restart and the first
                    // poll fetches the range. It is hidden and read-only because only doRead and
                    // changed set it.
                    @NiagaraProperty(name = "controlRangeIsOne",
                        type = "BBoolean",
                        defaultValue = "BBoolean.FALSE"
                    ),
                    @NiagaraProperty(name = "alwaysQueryTransitRange",
                        type = "BBoolean",
                        defaultValue = "BBoolean.FALSE"
                    ),
                    @NiagaraProperty(name = "lastRange",
                        type = "BDouble",
                        defaultValue = "BDouble.make(-1.0)",
                        flags = Flags.TRANSIENT | Flags.HIDDEN | Flags.READONLY
                    ),
})
public class BEmalyticsMpProxyExtAbsolutePosRo
    extends BEmalyticsMpProxyExt {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "controlRangeIsOne"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code controlRangeIsOne} property.
   * @see #getControlRangeIsOne
   * @see #setControlRangeIsOne
   */
  public static final Property controlRangeIsOne = newProperty(0, BBoolean.FALSE.getBoolean(),null);

  /**
   * Get the {@code controlRangeIsOne} property.
   */
  public boolean getControlRangeIsOne() {
    return getBoolean(controlRangeIsOne);
  }

  /**
   * Set the {@code controlRangeIsOne} property.
   */
  public void setControlRangeIsOne(boolean v) {
    setBoolean(controlRangeIsOne, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "alwaysQueryTransitRange"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alwaysQueryTransitRange} property.
   * @see #getAlwaysQueryTransitRange
   * @see #setAlwaysQueryTransitRange
   */
  public static final Property alwaysQueryTransitRange = newProperty(0, BBoolean.FALSE.getBoolean(),null);

  /**
   * Get the {@code alwaysQueryTransitRange} property.
   */
  public boolean getAlwaysQueryTransitRange() {
    return getBoolean(alwaysQueryTransitRange);
  }

  /**
   * Set the {@code alwaysQueryTransitRange} property.
   */
  public void setAlwaysQueryTransitRange(boolean v) {
    setBoolean(alwaysQueryTransitRange, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "lastRange"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code lastRange} property.
   * @see #getLastRange
   * @see #setLastRange
   */
  public static final Property lastRange = newProperty(Flags.TRANSIENT | Flags.HIDDEN | Flags.READONLY, BDouble.make(-1.0).getDouble(),null);

  /**
   * Get the {@code lastRange} property.
   */
  public double getLastRange() {
    return getDouble(lastRange);
  }

  /**
   * Set the {@code lastRange} property.
   */
  public void setLastRange(double v) {
    setDouble(lastRange, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() {
    return TYPE;
  }
  
  @SuppressWarnings("unused")
  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtAbsolutePosRo.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public BReadWriteMode getMode() {
    // Read-only, so write always returns false and points of this kind are only polled.
    return BReadWriteMode.readonly;
  }

  @Override
  public void changed(Property property, Context context) {
    // The scale changes the facet's precision and maximum, so the unit facet is rebuilt from the
    // device category. The cached range was scaled with the old factor, so it is dropped unless
    // every poll queries the range anyway. readReset then starts the next read afresh.
    if (property == controlRangeIsOne) {
      final BEmalyticsMpDevice dev = getEmalyticsMpDevice();
      final BFacets facets = BFacets.makeRemove(getParentPoint().getStatusValueFacets(), "units");
      BFacets toAdd = makeUnitFacet(dev.getDeviceCategory(), getControlRangeIsOne());
      getParentPoint().setFacets(toAdd == null ? facets : BFacets.make(facets, toAdd));
      if (!getAlwaysQueryTransitRange()) {
        setLastRange(-1);
      }
      readReset();
    }
  }

  @Override
  public void doRead() throws Exception {
    final EmalyticsMpMessage relativeResponse;
    final double range;
    final EmalyticsMpRequest relativeRequest = newReadRelativeRequest();
    // The test covers -1 and also a range read as 0, so a device that reports a zero range is
    // queried again on every poll.
    if (getAlwaysQueryTransitRange() || getLastRange() <= 0.0) {
      final EmalyticsMpRequest transitTimeRequest = new EmalyticsMpRequest(
          getEmalyticsMpDevice().getAddress(),
          EmalyticsCommandCode.MP_Get_Transit_Time);
      transitTimeRequest.setExpectedParamsCount(6);
      // Both requests go in one call; the code takes index 0 as the relative reply and index 1 as
      // the transit-time reply.
      final List<EmalyticsMpMessage> res =
          getEmalyticsMpNetwork().request(new EmalyticsMpRequest[]{relativeRequest, transitTimeRequest});
      relativeResponse = res.get(0);
      // Params 3 and 4 of the transit reply are big-endian. For example, 0x03 and 0xE8 give 1000,
      // which becomes 10.00 with the 0.01 scale, or 1000 when controlRangeIsOne is set.
      range = (res.get(1).getParam(3) << 8 | res.get(1).getParam(4)) *
          ((getControlRangeIsOne()) ? 1.0 : 0.01);
      setLastRange(range);
    } else {
      // On the cached path only the relative request is sent, together with its expected count of
      // 4.
      relativeResponse =
          getEmalyticsMpNetwork().request(relativeRequest,
              relativeRequest.getExpectedParamsCount());
      range = getLastRange();
    }

    // For example, params giving 5000 read as 50.00 percent; with a range of 10.00 the point shows
    // 10.00 * 50.00 * 0.01 = 5.0, always with ok status.
    final double relativePosition =
        (relativeResponse.getParam(3) << 8 | relativeResponse.getParam(4)) * 0.01;
    readOk(new BStatusNumeric(range * relativePosition * 0.01, BStatus.ok));
  }

  protected EmalyticsMpRequest newReadRelativeRequest() throws Exception {
    // A missing device fails here with a NullPointerException, which doPoll records as a read
    // failure. The command is chosen the same way as for the flow extension.
    final BEmalyticsMpDevice dev = getEmalyticsMpDevice();
    boolean readVRelative = dev.getFunctionalProfile() == BEmalyticsFunctionalProfile.vavControllerEPIV2Way &&
        !dev.getMpx();
    EmalyticsMpRequest req = new EmalyticsMpRequest(
        dev.getAddress(),
        readVRelative
            ? EmalyticsCommandCode.MP_Get_VRelative
            : EmalyticsCommandCode.MP_Get_Relative);
    // Four reply parameters are expected; doRead reads the position from params 3 and 4.
    req.setExpectedParamsCount(4);
    return req;
  }

  // The maximum is the largest 16-bit raw value, 65535, in whole units, or 655.35 when scaled to
  // hundredths. The minimum is 0, and the precision is 0 or 2 to match the scale.
  public static BFacets makeUnitFacet(BEmalyticsDeviceCategory deviceCategory, boolean ctrlRangeIsOne) {
    int precision = (ctrlRangeIsOne) ? 0 : 2;
    double maxValue = (ctrlRangeIsOne) ? 65535.0 : 655.35;
    final String unit;
    if (deviceCategory.getOrdinal() == BEmalyticsDeviceCategory.VALVE_ACTUATOR_LINEAR_CAT) {
      unit = "millimeter";
    } else {
      unit = "degrees angular";
    }
    return BFacets.makeNumeric(BUnit.getUnit(unit), precision, 0, maxValue);
  }
}
