/*
 * Connects a Dali device's point extension to the ndriver point framework. It names the device,
 * point folder and proxy extension types the framework should use, and passes point discovery on
 * to the owning device. The proxy extension type depends on the device it sits under: control
 * devices get the control-device instance proxy extension, and every other device gets the general
 * Dali proxy extension. Discovery preferences default to the Dali point preferences, which make
 * discovered items Dali point discovery leaves.
 */
package com.norlaria.emalyticsDali2.point;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Device;
import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.controlDevices.BEmalyticsDali2ControlDevice;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
 Manages points on a Dali device.
 */
@NiagaraProperty(
  name = "discoveryPreferences",
  type = "BEmalyticsDali2PointDiscoveryPreferences",
  defaultValue = "new BEmalyticsDali2PointDiscoveryPreferences()",
  override = true
)
public class BEmalyticsDali2PointDeviceExt
  extends BNPointDeviceExt
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  //region Property "discoveryPreferences"

  /*
   The preferences used for discovering Dali points.
   */
  public static final Property discoveryPreferences = newProperty( 0, new BEmalyticsDali2PointDiscoveryPreferences(), null );

  //endregion Property "discoveryPreferences"

////////////////////////////////////////////////////////////////
// Abstract Accessors
////////////////////////////////////////////////////////////////

  public final BEmalyticsDali2Network getEmalyticsDali2Network()
  {
    // The cast assumes the extension sits under a Dali network; under any other network it throws
    // ClassCastException.
    return (BEmalyticsDali2Network) getNetwork();
  }

  public final BEmalyticsDali2Device getEmalyticsDali2Device()
  {
    // The cast assumes the parent is a Dali device; otherwise it throws ClassCastException.
    return (BEmalyticsDali2Device) getDevice();
  }

  //region BINPointDeviceExt overrides

  public Type getDeviceType()
  {
    // Limits this extension to Dali devices.
    return BEmalyticsDali2Device.TYPE;
  }

  public Type getPointFolderType()
  {
    // New point folders under this extension are created as Dali point folders.
    return BEmalyticsDali2PointFolder.TYPE;
  }

  public Type getProxyExtType()
  {
    // The parent device is checked at call time, so the answer differs from one device instance to
    // another.
    if( getDevice() instanceof BEmalyticsDali2ControlDevice )
    {
      return BEmalyticsDali2ControlDeviceInstanceProxyExt.TYPE;
    }

    return BEmalyticsDali2ProxyExt.TYPE;
  }

  public BINDiscoveryObject[] getDiscoveryObjects( BNDiscoveryPreferences prefs )
    throws Exception
  {
    // The preferences are passed to the device unchanged, and any exception the device throws
    // reaches the caller.
    return getEmalyticsDali2Device().getDiscoveryObjects( prefs );
  }

  //endregion BINPointDeviceExt overrides

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BEmalyticsDali2PointDeviceExt.class );
}
