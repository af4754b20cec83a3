/*
 * Point folder for a room switch device that does not run discovery itself: submitting jobs,
 * reading preferences and listing discovery objects all pass to the device's point extension,
 * reached through getEmalyticsRoomSwitchDevice().getPoints(). getAgents hides the generic point
 * manager view. getEmalyticsRoomSwitchDeviceRecurse finds the device by climbing through parent
 * folders of the same type.
 */
package com.norlaria.emalyticsroomswitch.point;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointFolder;

import java.util.Stack;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point folder of an Emalytics room switch device; discovery is delegated to the device's point extension.
 */
@NiagaraType
public class BEmalyticsRoomSwitchPointFolder extends BNPointFolder implements BINDiscoveryHost
{
  @Override
  @SuppressWarnings("all")
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchPointFolder.class);

  public final BEmalyticsRoomSwitchDevice getEmalyticsRoomSwitchDevice()
  {
    return (BEmalyticsRoomSwitchDevice)getDevice();
  }

  /**
   * Climbs the parent chain one folder at a time; the stack never holds more than one element.
   * Example: folder A under folder B under device D: A gives no device, B is pushed, B returns D.
   * The result is null when a parent that is not a point folder is reached first.
   */
  public final BEmalyticsRoomSwitchDevice getEmalyticsRoomSwitchDeviceRecurse()
  {
    Stack<BEmalyticsRoomSwitchPointFolder> stack = new Stack<>();
    stack.push(this);
    while (!stack.empty())
    {
      BEmalyticsRoomSwitchPointFolder f = stack.pop();
      // Stops the walk if a null folder was popped.
      if (f == null) break;
      BEmalyticsRoomSwitchDevice      dev = f.getEmalyticsRoomSwitchDevice();
      if (dev != null) return dev;
      BComponent          parentCom = f.getParentComponent();
      if (parentCom instanceof BEmalyticsRoomSwitchPointFolder) stack.push((BEmalyticsRoomSwitchPointFolder)parentCom);
    }

    return null;
  }

  @Override
  public final AgentList getAgents(Context cx)
  {
    AgentList list =  super.getAgents(cx);
    // Removes the generic NPointManager agent, so that view is not offered on this folder.
    list.remove("ndriver:NPointManager");
    return list;
  }

  @Override
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences bnDiscoveryPreferences)
  {
    // Requires the folder to sit under a room switch device, because the device result is
    // dereferenced without a null check.
    return getEmalyticsRoomSwitchDevice().getPoints().submitDiscoveryJob(bnDiscoveryPreferences);
  }

  @Override
  public BNDiscoveryPreferences getDiscoveryPreferences()
  {
    return getEmalyticsRoomSwitchDevice().getPoints().getDiscoveryPreferences();
  }

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences bnDiscoveryPreferences) throws Exception
  {
    BEmalyticsRoomSwitchPointDeviceExt ext = getEmalyticsRoomSwitchDevice().getPoints();
    // The caller's preferences are replaced by the extension's own, so the argument has no effect
    // on the result.
    bnDiscoveryPreferences = ext.getDiscoveryPreferences();
    return ext.getDiscoveryObjects(bnDiscoveryPreferences);
  }
}
