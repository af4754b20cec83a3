package com.norlaRia.emalyticsWebSocketClient.point;

import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDevice;
import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork;
import com.tridium.ndriver.point.BNPointFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point folder for this driver's proxy points. The accessors below cast the inherited network and
 * device, so a folder placed under another driver's device would throw ClassCastException.
 */
@NiagaraType
public class BEmalyticsWebSocketClientPointFolder extends BNPointFolder
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
////////////////////////////////////////////////////////////////
// ManagedType
////////////////////////////////////////////////////////////////   

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientPointFolder.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


   /**
    * This method is an accessor for this point folder's
    * parent network object
    */
   public final BEmalyticsWebSocketClientNetwork getEmalyticsWebSocketClientNetwork() { return (BEmalyticsWebSocketClientNetwork) getNetwork(); }
   
   /**
    * This method is an accessor for this point folder's
    * parent device object
    */
   public final BEmalyticsWebSocketClientDevice getEmalyticsWebSocketClientDevice() { return (BEmalyticsWebSocketClientDevice) getDevice(); }
   
}
