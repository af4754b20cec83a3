/*
 * Builds the candidate points that discovery offers for one device, and names the types used when
 * those points are imported. getDiscoveryObjects reads the owning device's mpx flag, device
 * category and functional profile. It then calls one of the static helpers, which append
 * ready-made leaves to a shared list. Each leaf carries a display name, the device category and a
 * point type; the point type later decides the point class and the proxy extension. The import-api
 * overrides tie this extension to this driver's device, folder and proxy extension types.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;
import com.norlaria.emalyticsmp.types.BEmalyticsDeviceCategory;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Container for the device points.
 *
 */
@NiagaraType
@NiagaraProperty(
   name = "discoveryPreferences",
   type = "BEmalyticsMpPointDiscoveryPreferences",
   defaultValue = "new BEmalyticsMpPointDiscoveryPreferences()",
   override = true
)
public class BEmalyticsMpPointDeviceExt
        extends BNPointDeviceExt
{
//region Property "discoveryPreferences"

  /**
   * Slot for the <code>discoveryPreferences</code> property.
   * @see #getDiscoveryPreferences
   * @see #setDiscoveryPreferences
   */
  public static final Property discoveryPreferences = newProperty( 0, new BEmalyticsMpPointDiscoveryPreferences(), null );

  //endregion Property "discoveryPreferences"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpPointDeviceExt.class);

//endregion Type

  /**
   * Provides a typed return value.
   */
  public final BEmalyticsMpNetwork getEmalyticsMpNetwork()
  {
    // The cast throws ClassCastException if the extension sits under a network of another type, so
    // callers get the concrete network without casting it themselves.
    return (BEmalyticsMpNetwork)getNetwork();
  }

  /**
   * Provides a typed return value.
   */
  public final BEmalyticsMpDevice getEmalyticsMpDevice()
  {
    // Same cast rule as the network accessor; getDiscoveryObjects depends on it to read the mpx
    // flag, category and profile.
    return (BEmalyticsMpDevice)getDevice();
  }

// region import-api overrides

  /**
   * {@inheritDoc}
   */
  public Type getDeviceType()
  {
    // Import uses these three types to know which device can host this extension, and which folder
    // and proxy extension to create for imported points.
    return BEmalyticsMpDevice.TYPE;
  }

  /**
   * {@inheritDoc}
   */
  public Type getPointFolderType()
  {
    return BEmalyticsMpPointFolder.TYPE;
  }

  /**
   * {@inheritDoc}
   */
  public Type getProxyExtType()
  {
    return BEmalyticsMpProxyExt.TYPE;
  }

  /**
   * {@inheritDoc}
   */
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences p)
          throws Exception
  {
    // A capacity of 10 covers the largest set built here, the seven VAV leaves; the list still
    // grows if a helper adds more.
    List<BINDiscoveryObject> leafs =  new ArrayList<>(10);
    BEmalyticsMpDevice dev = getEmalyticsMpDevice();
    BEmalyticsDeviceCategory devCat = dev.getDeviceCategory();
    // The mpx flag takes precedence over the functional profile: such a device always gets exactly
    // three leaves (relative, absolute position and release button), and its profile is never
    // read.
    if( dev.getMpx() )
    {
      leafs.add(BEmalyticsMpPointDiscoveryLeaf.make(RELATIVE_POINT_NAME_STR,  devCat, BEmalyticsMpPointType.relative));
      leafs.add(BEmalyticsMpPointDiscoveryLeaf.make(ABS_POS_POINT_NAME_STR, devCat, BEmalyticsMpPointType.absolutePosRo));
      leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Release button pressed", devCat, BEmalyticsMpPointType.mpxReleaseBtn));
    }
    else
    {
      // ordinals of the device's functional profile
      switch ( getEmalyticsMpDevice().getFunctionalProfile().getOrdinal() )
      {
        // Each supported profile maps to one helper. MP yields five leaves and MPL only the
        // relative one; fire/smoke, data pool and third party yield three each, and VAV yields
        // seven.
        case BEmalyticsFunctionalProfile.MP_DAMPER_VALVE_ACTUATOR:
          addMpPoints(leafs, devCat, false);
          break;
        case BEmalyticsFunctionalProfile.MPL_DAMPER_VALVE_ACTUATOR:
          addMpPoints(leafs, devCat, true);
          break;
        case BEmalyticsFunctionalProfile.FIRE_SMOKE_DAMPER_ACTUATOR:
          addFireAndSmokePoints(leafs, devCat);
          break;
        case BEmalyticsFunctionalProfile.VAV_CONTROLLER_EPIV2WAY:
          addVavPoints(leafs, devCat);
          break;
        case BEmalyticsFunctionalProfile.DATA_POOL_DEVICES:
          addDataPoolPoints(leafs, devCat);
          break;
        case BEmalyticsFunctionalProfile.THIRD_PARTY:
          addThirdPartyPoints(leafs, devCat);
          break;
        // Any other profile aborts discovery with an exception that names the profile, rather than
        // returning an empty list. Supporting a new profile therefore needs a new case here.
        default:
          throw new IllegalStateException( "discovery is not implemented for" +
                  " '" + getEmalyticsMpDevice().getFunctionalProfile().toString(null) +
                  "' functional profile" );
      }
    }
    // Every branch that returns has added at least one leaf, so the returned array is never empty.
    return leafs.toArray(new BINDiscoveryObject[0]);
  }

//endregion

//region Discovery helpers
  public static void addMpPoints(List<BINDiscoveryObject> leafs, BEmalyticsDeviceCategory devCat, boolean isMPL )
  {
    // The relative leaf is common to MP and MPL; the other four leaves are added only when isMPL
    // is false.
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make(RELATIVE_POINT_NAME_STR,  devCat, BEmalyticsMpPointType.relative));
    if( !isMPL )
    {
      leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Absolute Position",  devCat, BEmalyticsMpPointType.absolutePosRo));
      leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Forced Position", devCat, BEmalyticsMpPointType.forcedControlWO));
      leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Analog Sensor", devCat, BEmalyticsMpPointType.yADConv));
      leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Switch", devCat, BEmalyticsMpPointType.forcedControlRO));
    }
  }

  /**
   * VAV leaves mix a writable relative point and a forced-control point with read-only position,
   * flow, sensor, switch and temperature readings. The point type, not the label, decides which
   * point classes import may create.
   */
  public static void addVavPoints(List<BINDiscoveryObject> leafs, BEmalyticsDeviceCategory devCat)
  {
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Actual Relative", devCat, BEmalyticsMpPointType.relative));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make( "Relative Position", devCat, BEmalyticsMpPointType.relativeRO));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Predefined Flow", devCat, BEmalyticsMpPointType.forcedControlWO));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Absolute Flow", devCat, BEmalyticsMpPointType.absoluteFlowRo));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Analog Sensor", devCat, BEmalyticsMpPointType.yADConv));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Switch", devCat, BEmalyticsMpPointType.forcedControlRO));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Temperature (CMV)", devCat, BEmalyticsMpPointType.cmvTemperature));
  }

  /**
   * Fire and smoke leaves reuse the forced-control types for the set-point and its feedback, and
   * use the getSwitch type to read the position.
   */
  private static void addFireAndSmokePoints(List<BINDiscoveryObject> leafs, BEmalyticsDeviceCategory devCat)
  {
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Position Set-point", devCat, BEmalyticsMpPointType.forcedControlWO));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Get Position", devCat, BEmalyticsMpPointType.getSwitch));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Set-point Feedback", devCat, BEmalyticsMpPointType.forcedControlRO));
  }

  /**
   * Each data pool leaf can be imported as either a read-only or a writable point of its value
   * kind, per the leaf's getValidDatabaseTypes.
   */
  public static void addDataPoolPoints(List<BINDiscoveryObject> leafs, BEmalyticsDeviceCategory devCat)
  {
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Boolean Data", devCat, BEmalyticsMpPointType.booleanData));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Numeric Data", devCat, BEmalyticsMpPointType.numericData));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("String Data", devCat, BEmalyticsMpPointType.stringData));
  }

  /**
   * These are the same three value kinds as the data pool helper, but each leaf uses the PP
   * variant of the point type.
   */
  public static void addThirdPartyPoints(List<BINDiscoveryObject> leafs, BEmalyticsDeviceCategory devCat)
  {
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Boolean Peek Poke Data", devCat, BEmalyticsMpPointType.booleanPPData));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("Numeric Peek Poke Data", devCat, BEmalyticsMpPointType.numericPPData));
    leafs.add(BEmalyticsMpPointDiscoveryLeaf.make("String Peek Poke Data", devCat, BEmalyticsMpPointType.stringPPData));
  }
//endregion

//region Point name constants
  protected static final String RELATIVE_POINT_NAME_STR = "Relative";
  /**
   * These names are reused by the mpx and MP/MPL branches; being protected, they are visible to
   * subclasses and to the package.
   */
  protected static final String ABS_POS_POINT_NAME_STR = "Absolute Position";
//endregion
}
