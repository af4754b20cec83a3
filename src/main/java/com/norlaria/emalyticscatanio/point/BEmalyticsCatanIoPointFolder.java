/*
 * A point folder that sends every discovery call to the points container of its owning device, so
 * folders at any depth share one set of discovery preferences and jobs. When a child is removed,
 * the folder tells the device if the child was a control point with this driver's proxy extension
 * or a nested folder of this type.
 */
package com.norlaria.emalyticscatanio.point;

import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDevice;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointFolder;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

// Generic Point folder for Network specific networks.
// It will probably not be used but does provide a useful
// base class for a point manager
@NiagaraType
public class BEmalyticsCatanIoPointFolder
    extends BNPointFolder
    implements BINDiscoveryHost
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoPointFolder.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public final BEmalyticsCatanIoNetwork getEmalyticsCatanIoNetwork() { return (BEmalyticsCatanIoNetwork) getNetwork(); }
  /**
   * These casts throw ClassCastException if the folder sits under another driver's network or
   * device.
   */
  public final BEmalyticsCatanIoDevice getEmalyticsCatanIoDevice() { return (BEmalyticsCatanIoDevice) getDevice(); }

  ////    Discovery    ////

  @Override
  public BNDiscoveryPreferences getDiscoveryPreferences(){
    // This reads the device's points container on each call, so changes made through any folder
    // are seen everywhere.
    return getEmalyticsCatanIoDevice().getPoints().getDiscoveryPreferences();
  }

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences p) throws Exception {
    // Discovery objects come from the device-level container, not from this folder.
    return getEmalyticsCatanIoDevice().getPoints().getDiscoveryObjects(p);
  }

  @Override
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences p){
    // Returns the ord of the job submitted by the device's points container.
    return getEmalyticsCatanIoDevice().getPoints().submitDiscoveryJob(p);
  }


  /**
   * Runs when a child slot is removed from this folder, and passes relevant removals to the
   * device.
   */
  public void removed(Property property, BValue value, Context context){

      // Control points whose proxy extension belongs to another driver are ignored.
      if (value instanceof BControlPoint){
          BControlPoint cp = (BControlPoint)value;
          if (cp.getProxyExt() instanceof BEmalyticsCatanIoProxyExt)
          {
              getEmalyticsCatanIoDevice().onRemovePoint((BEmalyticsCatanIoProxyExt)cp.getProxyExt());
          }
      }

      // This check is separate from the one above, so a removed subfolder is reported through its
      // own device callback.
      if (value instanceof BEmalyticsCatanIoPointFolder)
      {
          getEmalyticsCatanIoDevice().onRemovePointFolder((BEmalyticsCatanIoPointFolder)value);
      }
  }
}
