/*
 * Provides the Workbench manager view for a Sparkplug B network or device folder, showing existing
 * devices in one table and discovered edge nodes in a learn table. The model, learn and controller
 * classes are created through the make methods and share the column objects held by the outer
 * manager. Discovery rows come from the learn job's result component, which is read into the learn
 * table both when the view loads and when a learn-devices job completes. A discovered entry counts
 * as already present when its group id and edge node id match an existing device, and adding it
 * copies its name and ids into the new device row.
 */
package com.norlaria.niagarasparkplugb.ui;

import com.norlaria.niagarasparkplugb.BSparkplugBDevice;
import com.norlaria.niagarasparkplugb.BSparkplugBDeviceFolder;
import com.norlaria.niagarasparkplugb.BSparkplugBNetwork;
import com.norlaria.niagarasparkplugb.jobs.BSparkplugBLearnDevicesJob;
import com.norlaria.niagarasparkplugb.learn.BSparkplugBLearnDeviceEntry;
import com.norlaria.niagarasparkplugb.learn.BSparkplugBLearnEdgeNodeEntry;
import com.norlaria.niagarasparkplugb.util.SparkplugBUtils;
import com.tridium.util.ArrayUtil;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

@NiagaraType
(
  agent = @AgentOn
  (
    types =
    {
      "emalyticsSparkplugB:SparkplugBNetwork",
      "emalyticsSparkplugB:SparkplugBDeviceFolder",
    },
    defaultAgent = AgentOn.Preference.PREFERRED
  )
)
public class BSparkplugBDeviceManager
extends BDeviceManager
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSparkplugBDeviceManager.class);

  
  // Resolves the network from whichever component the view is showing: a folder defers to its own
  // network, the network is returned directly, and anything else gives null.
  public BSparkplugBNetwork getNetwork()
  {
    BObject obj = getCurrentValue();
    if (obj instanceof BSparkplugBDeviceFolder)
    {
      return (BSparkplugBNetwork)((BSparkplugBDeviceFolder)obj).getNetwork();
    }
    else if (obj instanceof BSparkplugBNetwork)
    {
      return (BSparkplugBNetwork)obj;
    }
    else
    {
      return null;
    }
  }
  
  // Reloading the discovery table here means a learn job that is already attached to the view
  // shows its results as soon as the view opens.
  @Override
  public void doLoadValue(BObject value, Context cx)
  {
    super.doLoadValue(value, cx);
    updateLearnData();
  }
  

  
  // No roots are updated while no job is attached, so the learn table keeps its current contents
  // until a job exists.
  void updateLearnData()
  {
    // Refresh the discovery table from the learn job's results
    BSparkplugBLearnDevicesJob learnJob = (BSparkplugBLearnDevicesJob)getLearn().getJob();
    if (learnJob != null)
    {
      getLearn().updateRoots(learnJob.getLearnedDevices().getChildren(BSparkplugBLearnDeviceEntry.class));
    }
  }
  
  // Components of other types in the selection are skipped, so selecting one device and one folder
  // gives a one-element array. An empty array comes back when the model or table is not built yet.
  public BSparkplugBDevice[] getSelectedDevices()
  {
    if (getModel() != null && getModel().getTable() != null)
    {
      BComponent[] selectedComps = getModel().getTable().getSelectedComponents();
      BSparkplugBDevice[] selectedDevices = new BSparkplugBDevice[0];
      for (int i=0; i<selectedComps.length; i++)
      {
        if (selectedComps[i].getType().is(BSparkplugBDevice.TYPE))
        {
          selectedDevices = (BSparkplugBDevice[]) ArrayUtil.addOne(selectedDevices,
              (BSparkplugBDevice)selectedComps[i]);
        }
      }
      
      return selectedDevices;
    }
    return new BSparkplugBDevice[0];
  }
  
  
  protected MgrModel makeModel() 
  { 
    return new Model(this); 
  }
  
  protected MgrController makeController() 
  { 
    return new Controller(this); 
  }
        
  protected MgrLearn makeLearn() 
  { 
    return new Learn(this); 
  }

  // Device table columns come from the outer manager's cols array, so that array's order is the
  // display order.
  class Model
  extends DeviceModel
  {
    Model(BDeviceManager mgr)
    {
      super(mgr);
    }

    protected MgrColumn[] makeColumns()
    {
      return cols;
    }
        
  }

  class Learn
  extends MgrLearn
  {
    Learn(BDeviceManager mgr)
    {
      super(mgr);
    }
  
    protected MgrColumn[] makeColumns()     { return learnCols; }
  
    /**
     * Every discovered entry gets the same device icon, whatever its content.
     */
    public BImage getIcon(Object disObj)    { return stationIcon; }
        
    /**
     * Depends on getNetwork resolving a network, since the device type to create is taken from it.
     */
    public MgrTypeInfo[] toTypes(Object disObj)
    {
      return MgrTypeInfo.makeArray(BSparkplugBDeviceManager.this.getNetwork().getDeviceType());
    }
  
    /**
     * The cells set here are the outer manager's device columns, not the learn columns, so each
     * value lands in the row of the device being added. Each string is passed through
     * toNiagaraSyntax before it is stored.
     */
    public void toRow(Object disObj, MgrEditRow row)
    {
      BSparkplugBLearnEdgeNodeEntry discoveryEntry = (BSparkplugBLearnEdgeNodeEntry) disObj;
      BSparkplugBDevice d = (BSparkplugBDevice) row.getTarget();

      row.setCell(mcolName, BString.make(SparkplugBUtils.toNiagaraSyntax(discoveryEntry.getDeviceName())));
      row.setCell(mcolGroupId, BString.make(SparkplugBUtils.toNiagaraSyntax(discoveryEntry.getGroupId())));
      row.setCell(mcolEdgeNodeId, BString.make(SparkplugBUtils.toNiagaraSyntax(discoveryEntry.getEdgeNodeId())));
    }

    /**
     * Matching uses only the group id and the edge node id, so a device that was renamed still
     * counts as existing. A null entry or component never matches.
     */
    public boolean isExisting(Object disObj, BComponent existing)
    {
      if (disObj == null || existing == null)
      {
        return false;
      }
      
      BSparkplugBLearnEdgeNodeEntry discoveryEntry = (BSparkplugBLearnEdgeNodeEntry) disObj;
      BSparkplugBDevice device = (BSparkplugBDevice) existing;

      return ( 
          discoveryEntry.getGroupId().equals(device.getGroupId()) &&
          discoveryEntry.getEdgeNodeId().equals(device.getEdgeNodeId())
          );
    }
    
    MgrColumn colName = new MgrColumn.PropPath
    (
      new Property[] { BSparkplugBLearnEdgeNodeEntry.deviceName }, 
      1
    );
    MgrColumn colGroupId = new MgrColumn.PropPath
    (
      new Property[] { BSparkplugBLearnEdgeNodeEntry.groupId }, 
      1
    );
    MgrColumn colEdgeNodeId = new MgrColumn.PropPath
    (
      new Property[] { BSparkplugBLearnEdgeNodeEntry.edgeNodeId }, 
      1
    );
    /**
     * Sets the order of the discovery table's columns: name, then group id, then edge node id.
     */
    MgrColumn[] learnCols = new MgrColumn[] { colName, colGroupId,  colEdgeNodeId };
    
    /**
     * The base handling runs first, and the discovery table is refreshed only when the finished
     * job is a learn-devices job.
     */
    @Override
    public void jobComplete(BJob learnJob)
    {
      super.jobComplete(learnJob);
      if (learnJob instanceof BSparkplugBLearnDevicesJob)
      {
        BSparkplugBDeviceManager.this.updateLearnData();
      }
    }
  }

  
  class Controller
  extends DeviceController
  { 
    Controller(BDeviceManager mgr) 
    { 
      super(mgr); 
    }
  }
  

  static Lexicon lex = Lexicon.make(BSparkplugBDeviceManager.class);
  // Loaded once and shared by every manager instance as the icon for learned entries.
  static BImage stationIcon = BImage.make("module://icons/x16/device.png");    

  MgrColumn mcolName = new MgrColumn.Name();  
  MgrColumn mcolType = new MgrColumn.Type();
  // Built from a new device instance, which supplies the device extensions this column shows.
  MgrColumn mcolDeviceExts = new DeviceExtsColumn(new BSparkplugBDevice());
  MgrColumn mcolStatus = new MgrColumn.Prop(BDevice.status);
  MgrColumn mcolEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
  MgrColumn mcolGroupId = new MgrColumn.Prop(BSparkplugBDevice.groupId, 1);
  MgrColumn mcolEdgeNodeId = new MgrColumn.Prop(BSparkplugBDevice.edgeNodeId, 1);
  MgrColumn mcolHealth = new MgrColumn.Prop(BDevice.health, 0);
  
  // Name, group id and edge node id must stay in this array because toRow writes into those same
  // column objects.
  MgrColumn[] cols = new MgrColumn[]
  {
    mcolName, mcolType, mcolDeviceExts, mcolStatus, mcolEnabled, mcolHealth, mcolGroupId, mcolEdgeNodeId 
  };
}
