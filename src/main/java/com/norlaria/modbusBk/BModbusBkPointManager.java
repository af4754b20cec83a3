/*
 * Manages Modbus client points under a point device extension or point folder, and adds a learn
 * mode fed by the device's point discovery extension. The Controller's discover command turns on
 * learn mode, finds that extension through findDiscoveryHost, submits a discovery job and hands
 * its ord to Learn, which resolves and tracks it. When the job completes, Learn caches its root
 * discovery objects in lastLearn. State saves and restores that cache so the learn table is filled
 * again after navigation. The add command turns each selected discovery leaf into a proxy control
 * point under the current component.
 */
package com.norlaria.modbusBk;

import com.tridium.modbusCore.client.point.BModbusClientNumericProxyExt;
import com.tridium.modbusCore.client.point.BModbusClientPointDeviceExt;
import com.tridium.modbusCore.client.point.BModbusClientPointFolder;
import com.tridium.modbusCore.client.point.BModbusClientRegisterBitProxyExt;
import com.tridium.modbusCore.client.ui.BModbusClientPointManager;
import com.tridium.modbusCore.datatypes.BFlexAddress;
import com.tridium.modbusCore.enums.BDataTypeEnum;
import com.tridium.modbusCore.enums.BRegisterTypeEnum;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.ui.NMgrColumnUtil;
import com.tridium.ndriver.ui.NMgrLearn;
import com.tridium.ndriver.ui.point.NPointState;
import com.tridium.sys.schema.ComponentSlotMap;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDevice;
import javax.baja.driver.ui.point.PointController;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrState;

@NiagaraType(agent = @AgentOn(types = {"modbusCore:ModbusClientPointDeviceExt", "modbusCore:ModbusClientPointFolder" }, defaultAgent = AgentOn.Preference.NOT_PREFERRED)
    )
public class BModbusBkPointManager extends BModbusClientPointManager
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusBkPointManager.class);

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  /**
   * Callback used to construct the Learn view.
   */
  @Override
  protected Learn makeLearn()
  {

    // Controller.doDiscover casts getLearn() to this Learn type, so this override must keep
    // returning it.
    return new Learn(this);
  }

  /**
   * Callback used to construct the manager state.
   */
  protected MgrState makeState()
  {
    return new State();
  }

  /**
   * Callback used to construct the Controller for commands.
   */
  protected MgrController makeController()
  {
    return new Controller(this);
  }

  // Finds the point discovery extension of the device owning the current
  // point device extension or point folder.
  public BModbusBkPointDiscoveryDeviceExt findDiscoveryHost()
  {
    // The result is null when the current value is neither a point device extension nor a point
    // folder.
    BComponent current = (BComponent) getCurrentValue();
    BDevice dev = null;
    BModbusBkPointDiscoveryDeviceExt discoveryDeviceExt = null;
    if (current instanceof BModbusClientPointDeviceExt )
    {
      dev = ((BModbusClientPointDeviceExt)current).getDevice();
    }

    if (current instanceof BModbusClientPointFolder )
    {
      dev = ((BModbusClientPointFolder)current).getDevice();
    }
    if (dev != null )
    {
      // Looks the extension up by a fixed slot name on the device, so it is found only when it
      // sits under exactly that name. A different type in that slot would fail the cast.
      discoveryDeviceExt = (BModbusBkPointDiscoveryDeviceExt) dev.get("ModbusBkPointDiscoveryDeviceExt");
    }

    return discoveryDeviceExt;
  }

  public class Controller extends PointController
  {
    Controller(BModbusBkPointManager m)
    {
      super(m);
    }

    public CommandArtifact doDiscover(Context cx) throws Exception
    {
      // Learn mode is switched on first, even if no discovery host is found below, so the learn
      // pane is shown either way.
      getManager().getController().learnMode.setSelected(true);
      BModbusBkPointDiscoveryDeviceExt discoveryDeviceExt = BModbusBkPointManager.this.findDiscoveryHost();
      if (discoveryDeviceExt != null)
      {
        Learn l = (Learn) getManager().getLearn();
        // submitDiscoveryJob returns the job's ord, and Learn.setJob resolves it against the
        // discovery extension.
        l.setJob(discoveryDeviceExt,discoveryDeviceExt.submitDiscoveryJob(null));
      }
      return null;
    }

    public CommandArtifact doAdd(Context cx) throws Exception
    {
      // Nothing is added unless a learn pane exists and at least one row is selected. Returning
      // null gives no undo artifact.
      if (getManager().getLearn() != null
          && getManager().getLearn().getTable().getSelectedObjects().length > 0)
      {
        Object[] toAdd = getManager().getLearn().getTable().getSelectedObjects();
        if (toAdd.length > 0)
        {
          // Create a proxy point for each selected discovery leaf
          for(int i = 0; i < toAdd.length; i++)
          {
            // Every selected row is cast to a discovery leaf, so group rows in the selection would
            // fail here.
            BModbusBkPointDiscoveryLeaf doLeaf = (BModbusBkPointDiscoveryLeaf)toAdd[i];
            BControlPoint controlPoint = null;

            // The writable flag picks a writable or read-only point, and bitNumber -1 means the
            // whole register. For example, a writable leaf with bit 3 becomes a BBooleanWritable
            // reading bit 3 of the holding register at the leaf's absolute address.
            if (doLeaf.getWritable() )
            {
              if (doLeaf.getBitNumber() == -1)
              {
                BNumericWritable numericWritablePoint = new BNumericWritable();
                BModbusClientNumericProxyExt pollPE = new BModbusClientNumericProxyExt();
                // Both writable and read-only leaves map to holding registers.
                pollPE.setRegType(BRegisterTypeEnum.holding);
                pollPE.setDataAddress(new BFlexAddress(doLeaf.getAbsoluteAddress()));
                // Leaves flagged for analog conversion get a default inline analog conversion with
                // signed integer data. All others use plain integer data with no conversion.
                if (doLeaf.getAnalogConversion() )
                {
                  pollPE.setConversion( new BInlineAnalogConversion() ) ;
                  pollPE.setDataType(BDataTypeEnum.signedInteger);
                }
                else
                {
                  pollPE.setDataType(BDataTypeEnum.integerType);
                }
                numericWritablePoint.setProxyExt(pollPE);
                controlPoint = numericWritablePoint;
              }
              else
              {
                BBooleanWritable booleanWritablePoint = new BBooleanWritable();
                BModbusClientRegisterBitProxyExt pollPE = new BModbusClientRegisterBitProxyExt();
                pollPE.setRegType(BRegisterTypeEnum.holding);
                pollPE.setDataAddress(new BFlexAddress(doLeaf.getAbsoluteAddress()));
                pollPE.setBitNumber(doLeaf.getBitNumber());
                booleanWritablePoint.setProxyExt(pollPE);
                controlPoint = booleanWritablePoint;
              }
            }
            else
            {
              // The read-only branch mirrors the writable one, but creates non-writable point
              // types.
              if (doLeaf.getBitNumber() == -1)
              {
                BNumericPoint numericPoint = new BNumericPoint();
                BModbusClientNumericProxyExt pollPE = new BModbusClientNumericProxyExt();
                pollPE.setRegType(BRegisterTypeEnum.holding);
                pollPE.setDataAddress(new BFlexAddress(doLeaf.getAbsoluteAddress()));
                if (doLeaf.getAnalogConversion() )
                {
                  pollPE.setConversion( new BInlineAnalogConversion() ) ;
                  pollPE.setDataType(BDataTypeEnum.signedInteger);
                }
                else
                {
                  pollPE.setDataType(BDataTypeEnum.integerType);
                }
                numericPoint.setProxyExt(pollPE);
                controlPoint = numericPoint;
              }
              else
              {
                BBooleanPoint booleanPoint = new BBooleanPoint();
                BModbusClientRegisterBitProxyExt pollPE = new BModbusClientRegisterBitProxyExt();
                pollPE.setRegType(BRegisterTypeEnum.holding);
                pollPE.setDataAddress(new BFlexAddress(doLeaf.getAbsoluteAddress()));
                pollPE.setBitNumber(doLeaf.getBitNumber());
                booleanPoint.setProxyExt(pollPE);
                controlPoint = booleanPoint;
              }
            }
            if (controlPoint != null)
            {
              BComponent target = (BComponent) BModbusBkPointManager.this.getCurrentValue();
              // The slot name comes from the leaf's discovery name and is made unique first, so
              // adding two leaves with the same name creates two distinct slots.
              String slotName = ((ComponentSlotMap) target.fw(1)).generateUniqueSlotName(doLeaf.getDiscoveryName());
              // New points go directly into the manager's current value, whether that is the
              // device extension or a folder.
              target.add(slotName, (BValue) controlPoint);
            }
          }
        }
      }

      return null;
    }
  }


  class Learn extends NMgrLearn
  {
    Learn(BModbusBkPointManager view)
    {
      super(view);
    }

    protected MgrColumn[] makeColumns()
    {
      Array<MgrColumn> al = new Array<>(MgrColumn.class);

      // Columns come from the slots of a default leaf instance, so new leaf properties appear in
      // the learn table automatically.
      NMgrColumnUtil.getColumnsFor((BComplex) BModbusBkPointDiscoveryLeaf.TYPE.getInstance(), al);

      return (MgrColumn[]) al.trim();
    }

    public boolean isMatchable(Object o, BComponent target)
    {
      // Returning false means learned rows are never matched to existing points in the database.
      return false;
    }

    public BImage getIcon(Object obj)
    {
      if (obj instanceof BNDiscoveryGroup)
      {
        return folderIcon;
      }
      else if (obj instanceof BModbusBkPointDiscoveryLeaf )
      {
        // Icons follow the same bit-number rule that doAdd uses to choose between numeric and
        // boolean points.
        if ( ((BModbusBkPointDiscoveryLeaf) obj).getBitNumber()==-1)
        {
          return numericIcon;
        }
        else
        {
          return booleanIcon;
        }
      }
      else
      {
        return null;
      }
    }

    // Sync the component space before resolving and setting the job.
    public void setJob(BModbusBkPointDiscoveryDeviceExt discoveryDeviceExt, BOrd job) throws Exception
    {
      // The job ord is resolved relative to the discovery extension, so the just-submitted job
      // must be present in the local space first.
      discoveryDeviceExt.getComponentSpace().sync();
      BNDiscoveryJob discoObj = ((BNDiscoveryJob) job.get(discoveryDeviceExt));
      setJob(discoObj);
    }

    @Override
    public void jobComplete(BJob job)
    {
      // The superclass handling runs first, then only discovery jobs update the cache.
      super.jobComplete(job);
      if (job instanceof BNDiscoveryJob )
      {
        // The roots are stored on the outer manager so that State can save them.
        BModbusBkPointManager.this.lastLearn = ((BNDiscoveryJob)job).getRootDiscoveryObjects();
      }
    }



  }
  
  // Carries the last discovery result across manager navigation, in addition to the state
  // NPointState saves.
  static class State extends NPointState
  {
    @Override
    protected void saveForOrd(BAbstractManager manager) {
      super.saveForOrd(manager);
      BModbusBkPointManager m = (BModbusBkPointManager)manager;
      // Keeps the same array reference, not a copy.
      lastLearn = m.lastLearn;
    }

    @Override
    protected void restoreForOrd(BAbstractManager manager) {
      super.restoreForOrd(manager);
      BModbusBkPointManager m = (BModbusBkPointManager)manager;
      
      // The learn roots are replaced only when a result was saved. Otherwise the learn table is
      // left as the superclass restored it.
      if (lastLearn != null) {
        m.lastLearn = lastLearn;
        m.getLearn().updateRoots(lastLearn);
      }
    }

    BINDiscoveryObject[] lastLearn = null;
  }

  protected static final BImage folderIcon = BImage.make("module://icons/x16/folder.png");
  protected static final BImage booleanIcon = BImage.make("module://icons/x16/control/booleanPoint.png");
  protected static final BImage numericIcon = BImage.make("module://icons/x16/control/numericPoint.png");

  // Stays null until a discovery job completes or State restores an earlier result.
  protected BINDiscoveryObject[] lastLearn = null;
}
