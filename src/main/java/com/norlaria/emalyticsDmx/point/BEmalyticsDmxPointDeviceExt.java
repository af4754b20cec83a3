package com.norlaria.emalyticsDmx.point;

import com.norlaria.emalyticsDmx.BEmalyticsDmxDevice;
import com.norlaria.emalyticsDmx.BEmalyticsDmxNetwork;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty
(
  name = "discoveryPreferences",
  type = "BEmalyticsDmxPointDiscoveryPreferences",
  defaultValue = "new BEmalyticsDmxPointDiscoveryPreferences()",
  flags = 4,
  override = true
)
public class BEmalyticsDmxPointDeviceExt extends BNPointDeviceExt
{
  // Shares the emalyticsDmx logger with the message factory and the discovery leaf.
  private static final Logger logger = Logger.getLogger("emalyticsDmx");
  
  // Overrides the inherited preferences so that discovery builds DMX point leaves.
  public static final Property discoveryPreferences = newProperty(4, new BEmalyticsDmxPointDiscoveryPreferences(), null);
  
  /*-----------------------------------------------------------------------------
   * Type
   -----------------------------------------------------------------------------*/

  public Type getType()
  {
    return TYPE;
  }

  /*-----------------------------------------------------------------------------
   * Construction and Class Initializing
   -----------------------------------------------------------------------------*/

  public static final Type TYPE = Sys.loadType(BEmalyticsDmxPointDeviceExt.class);

  /*-----------------------------------------------------------------------------
   * Accessors
   -----------------------------------------------------------------------------*/

  public final BEmalyticsDmxNetwork getDmxNetwork()
  {
    // The cast fails if this extension's network is not a BEmalyticsDmxNetwork.
    return (BEmalyticsDmxNetwork) this.getNetwork();
  }

  public final BEmalyticsDmxDevice getDmxDevice()
  {
    // The cast fails if the owning device is not a BEmalyticsDmxDevice.
    return (BEmalyticsDmxDevice) this.getDevice();
  }

  public Type getDeviceType()
  {
    return BEmalyticsDmxDevice.TYPE;
  }

  public Type getPointFolderType()
  {
    return BPointFolder.TYPE;
  }

  public Type getProxyExtType()
  {
    return BEmalyticsDmxProxyExt.TYPE;
  }


  /*-----------------------------------------------------------------------------
   * Discovery
   -----------------------------------------------------------------------------*/

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
  {
    // The preferences are ignored; the same four leaves are always returned.
    Array<BEmalyticsDmxPointDiscoveryLeaf> discoveryObjects = new Array<>(BEmalyticsDmxPointDiscoveryLeaf.class);
    
    // fixed list of generic points
    String[] pointNamesGeneric = {"ValuePercent", "ValueByte", "Enum", "Boolean"};
    // Index-matched with pointNamesGeneric: the percent and byte values are numeric, Enum is enum
    // and Boolean is boolean.
    int[] pointTypesGeneric = {BEmalyticsDmxPointDiscoveryLeaf.NW_TYPE, BEmalyticsDmxPointDiscoveryLeaf.NW_TYPE, BEmalyticsDmxPointDiscoveryLeaf.EW_TYPE, BEmalyticsDmxPointDiscoveryLeaf.BW_TYPE};
    for( int i = 0; i < pointNamesGeneric.length; i++ )
    {
      BEmalyticsDmxPointDiscoveryLeaf leaf = new BEmalyticsDmxPointDiscoveryLeaf();
      // Channel 0 means unassigned; added() picks the real channel once the point is created.
      leaf.init(pointTypesGeneric[i], pointNamesGeneric[i], 0);
      discoveryObjects.add(leaf);
    }
    
    return discoveryObjects.trim();
  }


  /*-----------------------------------------------------------------------------
   * Discovery result validation
   -----------------------------------------------------------------------------*/

  /**
   * The added callback can be used for point automation.
   * It checks the existing points and assigns the next available channel number to the added point
   * @param property
   * @param context
   */
  public void added(Property property, Context context)
  {
    // While not running, no channel is assigned and the base handling is skipped as well.
    if( !isRunning() )
    {
      return;
    }
    
    super.added(property, context);
    
    // extract channel number of all points in the components list
    final BControlPoint[] points = this.getPoints();
    BEmalyticsDmxProxyExt targetExt = null;
    ArrayList<Integer> channelList = new ArrayList<Integer>();
    for( BControlPoint point : points )
    {
      // Every point's proxy must be a BEmalyticsDmxProxyExt or this cast throws. The new point's
      // own channel, 0 if unassigned, is also in the list.
      channelList.add(((BEmalyticsDmxProxyExt)point.getProxyExt()).getChannel());
      
      /*
      - .added() will be called for every added point
      - so we have to find the points that is targeted
      - and set up the channel number for the next available block
      */
      if( point.getName().equals(property.getName()) )
      {
        // The target is the point whose slot name equals the added slot name. If none matches,
        // nothing is assigned.
        targetExt = (BEmalyticsDmxProxyExt)point.getProxyExt();
      }
    }
    
    if( targetExt == null )
    {
      return;
    }
    
    // check if range exceeded
    int range = getDmxDevice().getChannelWidth();
    // points already includes the new one. Example: a channel width of 4 and a fifth point give 5
    // > 4, so that point gets channel 255 and fault status.
    int pointCount = points.length;
    if( pointCount > range )
    {
      final String msg = getDmxDevice().getDisplayName(null) + ": cannot append point: range exceeded";
      logger.severe(msg);
      targetExt.setChannel(255);
      targetExt.setStatus(BStatus.fault);
      return;
    }
    
    // only points without a channel get one assigned
    if( targetExt.getChannel() != 0 )
    {
      // A point that already has a channel keeps it.
      return;
    }
    
    // get a the first gap in the channel list and set channel number
    Collections.sort(channelList);
    // The sorted list starts with the new point's 0. Example: [0, 1, 2, 4] finds the gap after 2
    // and assigns 3, while [0, 2, 3] assigns 1.
    for( int i=0; i < channelList.size()-1; i++)
    {
      if( channelList.get(i)+1 < channelList.get(i+1) )
      {
        logger.fine(getDmxDevice().getDisplayName(null) + ": fill channel " + (channelList.get(i)+1) + " inside gap");
        targetExt.setChannel(channelList.get(i)+1);
        getDmxDevice().configOk();
        return;
      }
    }
    
    // if we reached this code, that means we are adding to the end of the range
    // check again if range exceeded
    if( channelList.size() > range )
    {
      final String msg = getDmxDevice().getDisplayName(null) + ": cannot append point: range exceeded";
      logger.severe(msg);
      targetExt.setChannel(255);
      targetExt.setStatus(BStatus.fault);
      
      return;
    }
    
    logger.fine(getDmxDevice().getDisplayName(null) + ": append channel " + channelList.size() + " inside range");
    // With no gap and one unassigned point, the list is 0 followed by 1..n, so its size is n + 1. Example: channels 1..3
    // give [0, 1, 2, 3] and the new point gets 4.
    targetExt.setChannel(channelList.size());
    getDmxDevice().configOk();
  }
  
  /**
   * When a point is removed this callback clears the point data from the dmx buffer.
   * @param property
   * @param oldValue
   * @param context
   */
  @Override
  public void removed(Property property, BValue oldValue, Context context)
  {
    if( !isRunning() )
    {
      return;
    }
    
    if( oldValue instanceof BControlPoint )
    {
      final BAbstractProxyExt proxy = ((BControlPoint) oldValue).getProxyExt();
      if( proxy instanceof BEmalyticsDmxProxyExt )
      {
        // Reset the dmx output value by adding the channel offset and
        // set data to 0x00 and immediately send via dmx
        final int dmxChannel = ((BEmalyticsDmxProxyExt) proxy).getChannel() + getDmxDevice().getStartChannel()  - 1;
        // A point without a channel (channel 0) has no slot to clear.
        if( ((BEmalyticsDmxProxyExt) proxy).getChannel() > 0 && dmxChannel > 0 )
        {
          getDmxNetwork().updateBuffer(dmxChannel, (byte) 0, true);
          logger.fine(getDmxDevice().getDisplayName(null) + ": clear DMX channel " + dmxChannel + " data");
        }
      }
    }
    
    super.removed(property, oldValue, context);
  }
}
