package com.norlaria.emalyticsIfSmi;

import com.tridium.ndriver.BNDeviceFolder;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsIfSmiDeviceFolder is the device folder for emalyticsIfSmi motors.
 */
@NiagaraType
@NiagaraProperty(
  name = "interfaceAddress",
  type = "int",
  defaultValue = "0",
  flags = 64,
  facets = {
    @Facet(name = "BFacets.MIN", value = "0"),
    @Facet(name = "BFacets.MAX", value = "15")
  }
)
@NiagaraAction(
  name = "syncInterfaceAddress",
  flags = 8
)
public class BEmalyticsIfSmiDeviceFolder extends BNDeviceFolder implements BINDiscoveryHost
{
  // Logger under the name "emalyticsIfSmi"; failures from the property callback are reported here.
  private static final Logger logger = Logger.getLogger("emalyticsIfSmi");

////////////////////////////////////////////////////////////////
// Property "interfaceAddress"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code interfaceAddress} property.
   * @see #getInterfaceAddress
   * @see #setInterfaceAddress
   */
  public static final Property interfaceAddress = newProperty(64, 0, BFacets.make(BFacets.make("min", 0), BFacets.make("max", 15)));

  /**
   * Get the {@code interfaceAddress} property.
   * @see #interfaceAddress
   */
  public int getInterfaceAddress() { return getInt(interfaceAddress); }

  /**
   * Set the {@code interfaceAddress} property.
   * @see #interfaceAddress
   */
  public void setInterfaceAddress(int v) { setInt(interfaceAddress, v, null); }

////////////////////////////////////////////////////////////////
// Action "syncInterfaceAddress"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code syncInterfaceAddress} action.
   * @see #syncInterfaceAddress()
   */
  public static final Action syncInterfaceAddress = newAction(8, null);

  /**
   * Invoke the {@code syncInterfaceAddress} action.
   * @see #syncInterfaceAddress
   */
  public void syncInterfaceAddress() { invoke(syncInterfaceAddress, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiDeviceFolder.class);

  /**
   * Gets the interface address from the device folder object and pushes it down to all
   * {@link BEmalyticsIfSmiMotor} of this folder.
   */
  public void doSyncInterfaceAddress()
  {
    // get all child devices
    BEmalyticsIfSmiMotor[] childDevices =
      getChildren( BEmalyticsIfSmiMotor.class );

    // With no motor children, nothing is written.
    if (childDevices.length > 0)
    {
      for (BEmalyticsIfSmiMotor childDevice : childDevices)
      {
        childDevice.setInterfaceAddress(getInterfaceAddress());
      }
    }
    else
    {
      return;
    }
  }

  /** Returns the network type of this driver. */
  public Type getNetworkType() {
    // Ties this folder type to BEmalyticsIfSmiNetwork.
    return BEmalyticsIfSmiNetwork.TYPE;
  }

  public final BEmalyticsIfSmiNetwork getEmalyticsIfSmiNetwork() {
    // The cast holds only while the folder sits under a BEmalyticsIfSmiNetwork, directly or
    // through other folders of this type, as isParentLegal requires.
    return (BEmalyticsIfSmiNetwork) getNetwork();
  }

  /** Allow folders to be nested in other folders or placed directly under the network */
  public boolean isParentLegal(BComponent parent)
  {
    // A folder may sit directly under the network or inside another folder of this type.
    return parent instanceof BEmalyticsIfSmiNetwork || parent instanceof BEmalyticsIfSmiDeviceFolder;
  }

  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BEmalyticsIfSmiMotor;
  }

////////////////////////////////////////////////////////////////
// Property Callback
////////////////////////////////////////////////////////////////
  /**
   * Called when a property changed of the device folder object.
   * Handles the changes of the interface address property on the device folder object.
   *
   * @param prop The changed property.
   * @param cx The context of the change.
   */
  public void changed(Property prop, Context cx)
  {
    // Changes made while the component is not running are ignored, so motors are not rewritten
    // before the station has started.
    if (!isRunning())
    {
      return;
    }

    // Only a change of interfaceAddress pushes a value down; other property changes are ignored.
    if (prop == interfaceAddress)
    {
      try
      {
        // Calls the method directly rather than through the action, so the push runs in the
        // caller's thread.
        doSyncInterfaceAddress();
      }
      catch (Exception e)
      {
        // The error is logged and not rethrown, so the new interfaceAddress stays set even if some
        // motors were not updated.
        logger.severe( getDisplayName( null ) + " Synchronize interface address" + getInterfaceAddress() + " failed.");
        e.printStackTrace();
      }
    }
  }

  /** Retrieve the discovery preferences from the network. */
  public BNDiscoveryPreferences getDiscoveryPreferences()
  {
    // The folder has no discovery settings of its own; it always uses the network's.
    return getEmalyticsIfSmiNetwork().getDiscoveryPreferences();
  }

  /** Submit a discovery job through the network. */
  public BOrd submitDiscoveryJob( BNDiscoveryPreferences preferences )
  {
    // Jobs submitted from a folder run on the network, the same as jobs started there.
    return getEmalyticsIfSmiNetwork().submitDiscoveryJob( preferences );
  }

  /** Delegate to the network level. */
  public BINDiscoveryObject [] getDiscoveryObjects( BNDiscoveryPreferences prefs )
    throws Exception
  {
    return getEmalyticsIfSmiNetwork().getDiscoveryObjects( prefs );
  }

}
