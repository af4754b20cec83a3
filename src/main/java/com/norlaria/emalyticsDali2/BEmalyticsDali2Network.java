/*
 * Runs a Niagara network of DALI devices reached through a DALI line component that the comm
 * config references, and acts as host for device discovery. started() installs the listener and
 * pings, and doPing resolves the line, sets config and ping status, and subscribes for callbacks.
 * Discovery scans 16-bit control gear and 24-bit control devices into a tree of groups and leaves.
 * It can then read device details concurrently through transactions that share one wait group.
 * Network-wide actions fan out to the child lamps and control devices, and identify actions run
 * repeating sends on one scheduler that stops after ten minutes or on stopIdentify. The address
 * actions rewrite a short address on the bus and mirror the change in the discovery tree of the
 * last discovery run.
 */
package com.norlaria.emalyticsDali2;

import com.norlaria.emalyticsDali2.comm.BEmalyticsDali2CommConfig;
import com.norlaria.emalyticsDali2.comm.EmalyticsDali2Listener;
import com.norlaria.emalyticsDali2.controlDevices.BEmalyticsDali2ControlDevice;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryAddressing;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryPreferences;
import com.norlaria.emalyticsDali2.learn.EmalyticsDali2DeviceDiscovery;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2SubscribeCb;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Transaction;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxLow;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence24;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Unmute;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2WaitGroup;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2AddressType;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2DiscoveryDeviceType;
import com.norlaria.emalyticsInterfaces.IEmalyticsDaliLine;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BNWorker;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.poll.BNPollScheduler;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * Each action declared here becomes a slot and an invoke method in the generated block, and the
 * doX method of the same name below handles it. The BInteger actions default to -1, and
 * identifyControlGear, identifyControlDevice, maxMin, sendOff and sendRecallMaxLevel send nothing
 * for a negative value.
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(name = "pollScheduler", type = "BNPollScheduler", defaultValue = "new BNPollScheduler()"),
                @NiagaraProperty(name = "commConfig", type = "BEmalyticsDali2CommConfig", defaultValue = "new BEmalyticsDali2CommConfig()"),
                @NiagaraProperty(name = "discoveryPreferences", type = "BNDiscoveryPreferences", defaultValue = "new BEmalyticsDali2DeviceDiscoveryPreferences()"),
                @NiagaraProperty(name = "writeWorker", type = "BNWorker", defaultValue = "new BNWorker()", flags = 4)
        })
@NiagaraActions(
        {
                // The discovery action's parameter defaults to fresh DALI preferences, and its
                // result is the ord of the submitted job.
                @NiagaraAction(name = "submitDiscoveryJob", defaultValue = "new BEmalyticsDali2DeviceDiscoveryPreferences()", parameterType = "BNDiscoveryPreferences", returnType = "BOrd", flags = 4),
                @NiagaraAction(name = "submitWriteNetworkConfigJob", returnType = "BOrd", flags = 4),
                @NiagaraAction(name = "submitReadNetworkConfigJob", returnType = "BOrd", flags = 4),
                @NiagaraAction(name = "readInfo"),
                @NiagaraAction(name = "readConfig"),
                @NiagaraAction(name = "writeConfig", flags = 4),
                @NiagaraAction(name = "unmute", flags = 4),
                @NiagaraAction(name = "txLow", parameterType = "BBoolean", defaultValue = "BBoolean.make(false)", flags = 4),

                @NiagaraAction(name = "identifyControlGear", parameterType = "BInteger", defaultValue = "BInteger.make(-1)", flags = 4),
                @NiagaraAction(name = "identifyControlDevice", parameterType = "BInteger", defaultValue = "BInteger.make(-1)", flags = 4),
                @NiagaraAction(name = "maxMin", parameterType = "BInteger", defaultValue = "BInteger.make(-1)", flags = 4),
                @NiagaraAction(name = "stopIdentify", flags = 4),
                @NiagaraAction(name = "setAddressControlGear", parameterType = "BInteger", defaultValue = "BInteger.make(-1)", returnType = "BInteger", flags = 4),
                @NiagaraAction(name = "setAddressControlDevice", parameterType = "BInteger", defaultValue = "BInteger.make(-1)", returnType = "BInteger", flags = 4),
                @NiagaraAction(name = "sendOff", parameterType = "BInteger", defaultValue = "BInteger.make(-1)", flags = 4),
                @NiagaraAction(name = "sendRecallMaxLevel", parameterType = "BInteger", defaultValue = "BInteger.make(-1)", flags = 4),

                @NiagaraAction(name = "buildGearGroups")
        })
public class BEmalyticsDali2Network
        extends BNNetwork
        implements BINDiscoveryHost
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "pollScheduler"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code pollScheduler} property.
  * Scheduler for a poll actions.
  * @see #getPollScheduler
  * @see #setPollScheduler
  */
  public static final Property pollScheduler = newProperty(0, new BNPollScheduler(),null);
    
  /**
  * Get the {@code pollScheduler} property.
  * Scheduler for a poll actions.
  * @see #pollScheduler
  */
  public BNPollScheduler getPollScheduler() { return (BNPollScheduler)get(pollScheduler); }
  
  /**
  * Set the {@code pollScheduler} property.
  * Scheduler for a poll actions.
  * @see #pollScheduler
  */
  public void setPollScheduler(BNPollScheduler v) { set(pollScheduler,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "commConfig"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code commConfig} property.
  * The configurable values for all devices on this network.
  * @see #getCommConfig
  * @see #setCommConfig
  */
  public static final Property commConfig = newProperty(0, new BEmalyticsDali2CommConfig(),null);
    
  /**
  * Get the {@code commConfig} property.
  * The configurable values for all devices on this network.
  * @see #commConfig
  */
  public BEmalyticsDali2CommConfig getCommConfig() { return (BEmalyticsDali2CommConfig)get(commConfig); }
  
  /**
  * Set the {@code commConfig} property.
  * The configurable values for all devices on this network.
  * @see #commConfig
  */
  public void setCommConfig(BEmalyticsDali2CommConfig v) { set(commConfig,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "discoveryPreferences"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code discoveryPreferences} property.
  * 
  * @see #getDiscoveryPreferences
  * @see #setDiscoveryPreferences
  */
  public static final Property discoveryPreferences = newProperty(0, new BEmalyticsDali2DeviceDiscoveryPreferences(),null);
    
  /**
  * Get the {@code discoveryPreferences} property.
  * 
  * @see #discoveryPreferences
  */
  public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get(discoveryPreferences); }
  
  /**
  * Set the {@code discoveryPreferences} property.
  * 
  * @see #discoveryPreferences
  */
  public void setDiscoveryPreferences(BNDiscoveryPreferences v) { set(discoveryPreferences,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "writeWorker"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code writeWorker} property.
  * 
  * @see #getWriteWorker
  * @see #setWriteWorker
  */
  public static final Property writeWorker = newProperty(4, new BNWorker(),null);
    
  /**
  * Get the {@code writeWorker} property.
  * 
  * @see #writeWorker
  */
  public BNWorker getWriteWorker() { return (BNWorker)get(writeWorker); }
  
  /**
  * Set the {@code writeWorker} property.
  * 
  * @see #writeWorker
  */
  public void setWriteWorker(BNWorker v) { set(writeWorker,v,null); }

  ////////////////////////////////////////////////////////////////
  // Action "submitDiscoveryJob"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code submitDiscoveryJob} action.
  * 
  * @see #submitDiscoveryJob(BNDiscoveryPreferences parameter)
  */
  public static final Action submitDiscoveryJob = newAction(4,new BEmalyticsDali2DeviceDiscoveryPreferences(),null);
    
  /**
  * Invoke the {@code submitDiscoveryJob} action.
  * 
  * @see #submitDiscoveryJob
  */
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences parameter) { return (BOrd)invoke(submitDiscoveryJob,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Action "submitWriteNetworkConfigJob"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code submitWriteNetworkConfigJob} action.
  * Immediately write network config to all supported devices
  * @see #submitWriteNetworkConfigJob()
  */
  public static final Action submitWriteNetworkConfigJob = newAction(4,null);
    
  /**
  * Invoke the {@code submitWriteNetworkConfigJob} action.
  * Immediately write network config to all supported devices
  * @see #submitWriteNetworkConfigJob
  */
  public BOrd submitWriteNetworkConfigJob() { return (BOrd)invoke(submitWriteNetworkConfigJob,null,null); }

  ////////////////////////////////////////////////////////////////
  // Action "submitReadNetworkConfigJob"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code submitReadNetworkConfigJob} action.
  * Immediately read network config to all supported devices
  * @see #submitReadNetworkConfigJob()
  */
  public static final Action submitReadNetworkConfigJob = newAction(4,null);
    
  /**
  * Invoke the {@code submitReadNetworkConfigJob} action.
  * Immediately read network config to all supported devices
  * @see #submitReadNetworkConfigJob
  */
  public BOrd submitReadNetworkConfigJob() { return (BOrd)invoke(submitReadNetworkConfigJob,null,null); }

  ////////////////////////////////////////////////////////////////
  // Action "readInfo"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code readInfo} action.
  * 
  * @see #readInfo()
  */
  public static final Action readInfo = newAction(0,null);
    
  /**
  * Invoke the {@code readInfo} action.
  * 
  * @see #readInfo
  */
  public void readInfo() { invoke(readInfo,null,null); }

  ////////////////////////////////////////////////////////////////
  // Action "readConfig"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code readConfig} action.
  * 
  * @see #readConfig()
  */
  public static final Action readConfig = newAction(0,null);
    
  /**
  * Invoke the {@code readConfig} action.
  * 
  * @see #readConfig
  */
  public void readConfig() { invoke(readConfig,null,null); }

  ////////////////////////////////////////////////////////////////
  // Action "writeConfig"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code writeConfig} action.
  * 
  * @see #writeConfig()
  */
  public static final Action writeConfig = newAction(4,null);
    
  /**
  * Invoke the {@code writeConfig} action.
  * 
  * @see #writeConfig
  */
  public void writeConfig() { invoke(writeConfig,null,null); }

  ////////////////////////////////////////////////////////////////
  // Action "unmute"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code unmute} action.
  * 
  * @see #unmute()
  */
  public static final Action unmute = newAction(4,null);
    
  /**
  * Invoke the {@code unmute} action.
  * 
  * @see #unmute
  */
  public void unmute() { invoke(unmute,null,null); }

  ////////////////////////////////////////////////////////////////
  // Action "txLow"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code txLow} action.
  * 
  * @see #txLow(BBoolean parameter)
  */
  public static final Action txLow = newAction(4,BBoolean.make(false),null);
    
  /**
  * Invoke the {@code txLow} action.
  * 
  * @see #txLow
  */
  public void txLow(BBoolean parameter) { invoke(txLow,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Action "identifyControlGear"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code identifyControlGear} action.
  * 
  * @see #identifyControlGear(BInteger parameter)
  */
  public static final Action identifyControlGear = newAction(4,BInteger.make(-1),null);
    
  /**
  * Invoke the {@code identifyControlGear} action.
  * 
  * @see #identifyControlGear
  */
  public void identifyControlGear(BInteger parameter) { invoke(identifyControlGear,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Action "identifyControlDevice"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code identifyControlDevice} action.
  * 
  * @see #identifyControlDevice(BInteger parameter)
  */
  public static final Action identifyControlDevice = newAction(4,BInteger.make(-1),null);
    
  /**
  * Invoke the {@code identifyControlDevice} action.
  * 
  * @see #identifyControlDevice
  */
  public void identifyControlDevice(BInteger parameter) { invoke(identifyControlDevice,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Action "maxMin"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code maxMin} action.
  * 
  * @see #maxMin(BInteger parameter)
  */
  public static final Action maxMin = newAction(4,BInteger.make(-1),null);
    
  /**
  * Invoke the {@code maxMin} action.
  * 
  * @see #maxMin
  */
  public void maxMin(BInteger parameter) { invoke(maxMin,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Action "stopIdentify"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code stopIdentify} action.
  * 
  * @see #stopIdentify()
  */
  public static final Action stopIdentify = newAction(4,null);
    
  /**
  * Invoke the {@code stopIdentify} action.
  * 
  * @see #stopIdentify
  */
  public void stopIdentify() { invoke(stopIdentify,null,null); }

  ////////////////////////////////////////////////////////////////
  // Action "setAddressControlGear"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code setAddressControlGear} action.
  * 
  * @see #setAddressControlGear(BInteger parameter)
  */
  public static final Action setAddressControlGear = newAction(4,BInteger.make(-1),null);
    
  /**
  * Invoke the {@code setAddressControlGear} action.
  * 
  * @see #setAddressControlGear
  */
  public BInteger setAddressControlGear(BInteger parameter) { return (BInteger)invoke(setAddressControlGear,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Action "setAddressControlDevice"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code setAddressControlDevice} action.
  * 
  * @see #setAddressControlDevice(BInteger parameter)
  */
  public static final Action setAddressControlDevice = newAction(4,BInteger.make(-1),null);
    
  /**
  * Invoke the {@code setAddressControlDevice} action.
  * 
  * @see #setAddressControlDevice
  */
  public BInteger setAddressControlDevice(BInteger parameter) { return (BInteger)invoke(setAddressControlDevice,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Action "sendOff"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code sendOff} action.
  * 
  * @see #sendOff(BInteger parameter)
  */
  public static final Action sendOff = newAction(4,BInteger.make(-1),null);
    
  /**
  * Invoke the {@code sendOff} action.
  * 
  * @see #sendOff
  */
  public void sendOff(BInteger parameter) { invoke(sendOff,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Action "sendRecallMaxLevel"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code sendRecallMaxLevel} action.
  * 
  * @see #sendRecallMaxLevel(BInteger parameter)
  */
  public static final Action sendRecallMaxLevel = newAction(4,BInteger.make(-1),null);
    
  /**
  * Invoke the {@code sendRecallMaxLevel} action.
  * 
  * @see #sendRecallMaxLevel
  */
  public void sendRecallMaxLevel(BInteger parameter) { invoke(sendRecallMaxLevel,parameter,null); }

  ////////////////////////////////////////////////////////////////
  // Action "buildGearGroups"
  ////////////////////////////////////////////////////////////////
  
  /**
  * Slot for the {@code buildGearGroups} action.
  * 
  * @see #buildGearGroups()
  */
  public static final Action buildGearGroups = newAction(0,null);
    
  /**
  * Invoke the {@code buildGearGroups} action.
  * 
  * @see #buildGearGroups
  */
  public void buildGearGroups() { invoke(buildGearGroups,null,null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2Network.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private ScheduledExecutorService executor;
  // executor and autoStop belong to one identify session: startIdentifyScheduler creates both
  // together, and stopIdentifyScheduler shuts the executor down and sets it to null, so executor
  // is null whenever no session is active.
  private ScheduledFuture<?> autoStop;

  // Installs this network's listener as the comm's default listener and shows the daliTerminalOrd
  // slot under the name daliLineOrd, which doPing's status texts use. It then calls doPing once
  // directly, so status is set at start.
  @Override
  public void started() 
  {
    this.getCommConfig().setDefaultListener(new EmalyticsDali2Listener(this));

    this.getCommConfig().setDisplayName(this.getCommConfig().getProperty("daliTerminalOrd"), BFormat.make("daliLineOrd"), null);

    doPing();
  }
  
  @Override
  public int getDeviceManagerSubscribeDepth()
  {
    return 2;
  }

  // Checks the DALI line in stages, and any failure ends the method. The ord must resolve and the
  // target must implement IEmalyticsDaliLine, or configFail is set. The line must then be
  // operational, or pingFail is set. A callback subscription is sent only when every stage passes.
  public void doPing() 
  {
    // Query the status from the associated DALI line
    BOrd ord = this.getCommConfig().getDaliTerminalOrd();
    Object o;
    try 
    {
        // A null ord raises NullOrdException, which gets its own message; any other resolution
        // error is reported as pointing nowhere.
        o = ord.get();
    } catch (NullOrdException ex) 
    {
        configFail("no daliLineOrd defined");
        this.log().warning("no daliLineOrd defined");
        return;
    } catch (Exception ex) 
    {
        configFail("daliLineOrd points to nowhere");
        this.log().warning("daliLineOrd points to nowhere");
        return;
    }
  
    if (!(o instanceof IEmalyticsDaliLine)) 
    {
        configFail("daliLineOrd does not reference a valid DALI line");
        this.log().warning("daliLineOrd does not reference a valid DALI line");
        return;
    }

    // configOk is set before the operational check, so a line that resolves but is down counts as
    // a ping fault, not a config fault.
    configOk();

    // Cast and test, whether we can connect.
    IEmalyticsDaliLine daliLine = (IEmalyticsDaliLine)o;    
    
    if (daliLine.isUnoperational()) 
    {
        pingFail("DALI line " + daliLine.getLineName() + " is unoperational");
        this.log().warning("DALI line " + daliLine.getLineName() + " is unoperational");
        return;
    }
    
    pingOk();

    try
    {
        // The argument is twice the monitor's ping period in seconds, so a 30 s ping gives 60, and
        // every doPing sends it again. A failed send is only printed and leaves the ping status
        // ok.
        this.sendMessage(new EmalyticsDali2SubscribeCb(this.getMonitor().getPingFrequency().getSeconds() * 2));
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
  }  
  
  @Override
  public String getNetworkName() { return "EmalyticsDali2Network_" + this.getName(); }
  
  @Override
  public Type getDeviceFolderType() { return BEmalyticsDali2DeviceFolder.TYPE; }

  @Override
  public Type getDeviceType() { return BEmalyticsDali2Device.TYPE; }

  public final Feature getLicenseFeature() { return Sys.getLicenseManager().getFeature("pxc", "pxcEmalytics"); }

  @Override
  public void changed(Property p, Context cx)
  {
    // Changes made before the network runs are ignored. Afterwards, a change reported for the
    // commConfig slot requests a new ping, so a new line ord is checked at once.
    if(!isRunning()) return;
    if(p == commConfig)
    {
        this.ping();
    }
  }
  
  // Treats each entry as one byte, since only its low 8 bits count, and joins the entries
  // big-endian into a long. It prints that long as unsigned decimal and left-pads it with zeros to
  // minLen. Example: {1, 2} gives 1*256+2 = 258, and minLen 5 turns it into "00258". An empty
  // array gives "0", minLen 0 adds no padding, and beyond eight entries the earliest bytes shift
  // out of the 64-bit value.
  public static String byteArrayToStringDecimalLeading0(int[] in, int minLen)
  {
      long val = 0;
      for(int i : in)
          val = (val << 8) + (i & 0xff);
      StringBuilder sb = new StringBuilder(Long.toUnsignedString(val));
      while(sb.length() < minLen)
          sb.insert(0, '0');
      return sb.toString();
  }
  
  // BINDiscoveryHost implementation
  @Override
  public void discoveryProgress(int percent) 
  { if (preferences != null) preferences.getJob().progress(percent); }

  // Counts as canceled while preferences is still null, that is before any getDiscoveryObjects
  // call.
  @Override
  public boolean discoveryIsCanceled() 
  { if (preferences != null) return preferences.getJob().isCanceled(); else return true; }

  // Progress, cancel state and log all reach the job of the last preferences passed to
  // getDiscoveryObjects. When none are set, progress and log calls are dropped.
  @Override
  public void discoveryLog(String logText) 
  { if (preferences != null) preferences.getJob().log().message(logText); }

  // Writes config to every lamp addressed as control gear and to every control device, in
  // device-list order. Lamps with any other address type are neither counted nor written, so
  // progress still reaches 100 when all eligible devices are done.
  public void writeNetworkConfig(BWriteNetworkConfigJob job)
  {       
      // numSteps starts at 1 for the first progress report. Example: three eligible devices give
      // numSteps 4, so progress runs 25, 50, 75, 100 with integer division.
      int numSteps = 1;
      for(BDevice dev : getBDeviceList())
      {
          if (dev instanceof BEmalyticsDali2FluorescentLamp)
          {
              if (((BEmalyticsDali2FluorescentLamp)dev).getAddressType() == BEmalyticsDali2AddressType.controlGear)
                  numSteps++;
          }
          else if (dev instanceof BEmalyticsDali2ControlDevice)
              numSteps++;
      }
      
      int stepIdx = 0;

      job.progress(100 * ++stepIdx / numSteps);

      for(BDevice dev : getBDeviceList())
      {
          // Cancellation is checked before each device, so a canceled job stops between devices
          // and leaves progress where the last written device put it.
          if (job.isCanceled())
              break;
          
          if (dev instanceof BEmalyticsDali2FluorescentLamp)
          {
              if (((BEmalyticsDali2FluorescentLamp)dev).getAddressType() == BEmalyticsDali2AddressType.controlGear)
              {
                  ((BEmalyticsDali2FluorescentLamp)dev).doWriteConfig();

                  job.progress(100 * ++stepIdx / numSteps);
                  job.log().message(dev.getName() + " processed");
              }
          }
          else if (dev instanceof BEmalyticsDali2ControlDevice)
          {
              ((BEmalyticsDali2ControlDevice)dev).doWriteConfig();

              job.progress(100 * ++stepIdx / numSteps);
              job.log().message(dev.getName() + " processed");
          }
      }
  }

  // Reads config from every lamp and control device. Unlike writeNetworkConfig, every lamp counts
  // as a step, including lamps that end up skipped, so skipped lamps still advance progress.
  public void readNetworkConfig(BReadNetworkConfigJob job)
  {   
      int numSteps = 1;
      for(BDevice dev : getBDeviceList())
      {
          if (dev instanceof BEmalyticsDali2FluorescentLamp)
              numSteps++;
          else if (dev instanceof BEmalyticsDali2ControlDevice)
              numSteps++;
      }
      
      int stepIdx = 0;

      job.progress(100 * ++stepIdx / numSteps);

      for(BDevice dev : getBDeviceList())
      {
          if (job.isCanceled())
              break;

          if (dev instanceof BEmalyticsDali2FluorescentLamp)
          {
              // A lamp not addressed as control gear needs an agent address in 0..63; with -1 or
              // 64, for example, it is logged as skipped and not read. Lamps addressed as control
              // gear are always read.
              if ((((BEmalyticsDali2FluorescentLamp)dev).getAddressType() != BEmalyticsDali2AddressType.controlGear) && (((BEmalyticsDali2FluorescentLamp)dev).getAgentAddress() < 0 || ((BEmalyticsDali2FluorescentLamp)dev).getAgentAddress() > 63))
                  job.log().message(dev.getName() + " skipped due to invalid agent address");
              else
              {
                  ((BEmalyticsDali2FluorescentLamp)dev).doReadConfig();
                  job.log().message(dev.getName() + " processed");
              }
              
              job.progress(100 * ++stepIdx / numSteps);
          }
          else if (dev instanceof BEmalyticsDali2ControlDevice)
          {
              ((BEmalyticsDali2ControlDevice)dev).doReadConfig();

              job.progress(100 * ++stepIdx / numSteps);
              job.log().message(dev.getName() + " processed");
          }
      }    
  }
  
  // Builds the discovery tree for one job. It first runs an optional addressing scan and turns a
  // 64-bit presence mask per device class into leaves, and it adds fixed group and broadcast
  // leaves for control gear. If asked, it then runs concurrent detail reads that fill each leaf's
  // bus-unit info. prefs is kept in the preferences field, so the discovery host callbacks and
  // later address actions reach this job. A cancel returns the groups built so far.
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
  throws Exception
  {
      preferences = (BEmalyticsDali2DeviceDiscoveryPreferences)prefs;
      boolean address = false;
      boolean all = false;
      boolean discoverControlGear = false;
      boolean discoverControlDevices = false;
      int discoverySteps = 0;
      int discoveryStep = 0;
      
      // Address ordinal 0 only scans, 1 sets address, and 2 sets both address and all. Afterwards
      // the network's stored discoveryPreferences, which is not prefs when the job comes from
      // doSubmitDiscoveryJob, is reset to DEFAULT addressing. That way the saved copy does not
      // carry an addressing choice into the next job, while this run keeps the flags read here.
      switch (preferences.getAddress().getOrdinal())
      {
          case 0:
              break;
          case 1:
              address = true;
              break;
          case 2:
              address = true;
              all = true;
              break;
      }
      ((BEmalyticsDali2DeviceDiscoveryPreferences)getDiscoveryPreferences()).setAddress(BEmalyticsDali2DeviceDiscoveryAddressing.DEFAULT);
      
      // Device ordinal 0 scans control gear, 1 scans control devices and 2 scans both.
      // discoverySteps counts these scan phases plus one for detail reads, so both scans with
      // details give 3. discoveryStep is post-incremented per scan and passed along with
      // discoverySteps.
      switch (preferences.getDevices().getOrdinal())
      {
          case 0:
              discoverControlGear = true;
              discoverySteps = 1;
              break;
          case 1:
              discoverControlDevices = true;
              discoverySteps = 1;
              break;
          case 2:
              discoverControlGear = true;
              discoverControlDevices = true;
              discoverySteps = 2;
              break;
      }
      if (preferences.getDiscoverDeviceInformation())
          discoverySteps++;
      
      // controlGear and controlDevices collect only the leaves found by the scans, so the group
      // and broadcast leaves get no detail reads.
      Array<BINDiscoveryObject> discoveryRoot = new Array(BINDiscoveryObject.class);
      Array<BEmalyticsDali2DeviceDiscoveryLeaf> controlGear = new Array(BEmalyticsDali2DeviceDiscoveryLeaf.class);
      Array<BEmalyticsDali2DeviceDiscoveryLeaf> controlDevices = new Array(BEmalyticsDali2DeviceDiscoveryLeaf.class);
      EmalyticsDali2DeviceDiscovery discovery = new EmalyticsDali2DeviceDiscovery(this);
      
      if (discoverControlGear)
      {
          // ControlGear
          long shortAddresses = discovery.discover16(address, all, true, discoveryStep++, discoverySteps);
      
          BNDiscoveryGroup grpControlGear = new BNDiscoveryGroup();
          grpControlGear.setDescription("ControlGear");
          // Bit i of the scan result marks short address i as found, and the loop checks all 64
          // bits. Example: a result of 0b101 yields leaves ControlGear0 and ControlGear2.
          for (int i = 0; i < 64; i++)
          {
              if (((shortAddresses >> i) & 1L) == 1L)
              {
                  BEmalyticsDali2DeviceDiscoveryLeaf dl = new BEmalyticsDali2DeviceDiscoveryLeaf();
                  dl.setDeviceType(BEmalyticsDali2DiscoveryDeviceType.controlGear);
                  dl.setAddress(i);
                  dl.setDiscoveryName("ControlGear" + dl.getAddress());
      
                  // A name ending in "?" makes the group pick a unique slot name, so many leaves
                  // can share this one name.
                  grpControlGear.add("leaf?", dl);
                  controlGear.add(dl);
              }
          }
          discoveryRoot.add(grpControlGear);
          
          // ControlGearGroups
          BNDiscoveryGroup grpGearGroups = new BNDiscoveryGroup();
          grpGearGroups.setDescription("ControlGearGroups");
          // Group leaves 0 to 15 and the broadcast leaf are added whatever the scan found, so this
          // folder appears even when no gear answered.
          for (int i = 0; i < 16; i++)
          {
              BEmalyticsDali2DeviceDiscoveryLeaf dl = new BEmalyticsDali2DeviceDiscoveryLeaf();
              dl.setDeviceType(BEmalyticsDali2DiscoveryDeviceType.controlGearGroup);
              dl.setAddress(i);
              dl.setDiscoveryName("ControlGearGroup" + i);

              grpGearGroups.add("leaf?", dl);
          }
          BEmalyticsDali2DeviceDiscoveryLeaf dl = new BEmalyticsDali2DeviceDiscoveryLeaf();
          dl.setDeviceType(BEmalyticsDali2DiscoveryDeviceType.controlGearBroadcast);
          dl.setDiscoveryName("ControlGearBroadcast");
          grpGearGroups.add("leaf?", dl);
          
          discoveryRoot.add(grpGearGroups);
          
          // A cancel during the gear scan returns before the control-device scan starts.
          if (discoveryIsCanceled())
          {
              return discoveryRoot.trim();
          }
      }
      
      if (discoverControlDevices)
      {
          // ControlDevices
          long shortAddresses = discovery.discover24(address, all, true, discoveryStep++, discoverySteps);
      
          BNDiscoveryGroup grpControlDevices = new BNDiscoveryGroup();
          grpControlDevices.setDescription("ControlDevices");
          for (int i = 0; i < 64; i++)
          {
              if (((shortAddresses >> i) & 1L) == 1L)
              {
                  BEmalyticsDali2DeviceDiscoveryLeaf dl = new BEmalyticsDali2DeviceDiscoveryLeaf();
                  dl.setDeviceType(BEmalyticsDali2DiscoveryDeviceType.controlDevice);
                  dl.setAddress(i);
                  dl.setDiscoveryName("ControlDevice" + dl.getAddress());

                  grpControlDevices.add("leaf?", dl);
                  controlDevices.add(dl);
              }
          }
          discoveryRoot.add(grpControlDevices);
      }
      
      // This check runs again after both scans, so a cancel at this point skips every detail read.
      if (discoveryIsCanceled())
      {
        return discoveryRoot.trim();
      }
     
      if (preferences.getDiscoverDeviceInformation())
      {       
          EmalyticsDali2WaitGroup waitGroup = new EmalyticsDali2WaitGroup();
          // Readers run on a two-thread pool, so at most two transactions execute at once. Each
          // reader is built with waitGroup, the same object that await is called on below.
          ExecutorService poolExecutor = Executors.newFixedThreadPool(2);

          EmalyticsDali2Transaction[] transactions = new EmalyticsDali2Transaction[4];
          // read GTIN
          class GtinReader extends EmalyticsDali2Transaction
          {
              private final BEmalyticsDali2DeviceDiscoveryLeaf dl;

              GtinReader(BEmalyticsDali2Network network, EmalyticsDali2WaitGroup waitGroup, BEmalyticsDali2DeviceDiscoveryLeaf dl)
              {
                super(network, waitGroup);
                this.dl = dl;
              }

              @Override
              public EmalyticsDali2TxSequence getOutgoingSequence()
              {
                // GTIN and firmware come from one memory read sent to the leaf's address byte,
                // which is the short address times two, so 5 becomes 10. Control devices use a
                // 24-bit sequence and gear uses a 16-bit one.
                return this.dl.getAddressType() == BEmalyticsDali2AddressType.controlDevice ? new EmalyticsDali2TxSequence24().addReadMemory(dl.getAddress() * 2, 0, 3, 8) : new EmalyticsDali2TxSequence16().addReadMemory(dl.getAddress() * 2, 0, 3, 8);
              }

              @Override
              public void handleIncomingSequence(EmalyticsDali2RxSequence rx)
              {
                  // The first memory byte sits at answer 1 in a 24-bit reply and at answer 2 in a
                  // 16-bit one, and the indexes below are relative to it.
                  int offset = this.dl.getAddressType() == BEmalyticsDali2AddressType.controlDevice ? 1 : 2;
                  // Six valid bytes form the GTIN, printed with at least 13 digits. Two more bytes
                  // give the firmware as "a.b", so answers 2 and 5 give "2.5". Each field is set
                  // only when all of its bytes are valid, so a partial reply leaves the field as
                  // it was.
                  if (rx.getNumValidAnswers(offset, offset + 5) == 6)
                    this.dl.getBusUnitInfo().setGTIN(byteArrayToStringDecimalLeading0(rx.getValidAnswers(offset, offset + 5), 13));
                  if (rx.getNumValidAnswers(offset + 6, offset + 7) == 2)
                    this.dl.getBusUnitInfo().setFwVersion("" + rx.getAnswer(offset + 6) + "." + rx.getAnswer(offset + 7));
              }

          }
          
          // read ID-Number, HW-Version, register 101-3
          class IdReader extends EmalyticsDali2Transaction
          {
              private final BEmalyticsDali2DeviceDiscoveryLeaf dl;

              IdReader(BEmalyticsDali2Network network, EmalyticsDali2WaitGroup waitGroup, BEmalyticsDali2DeviceDiscoveryLeaf dl)
              {
                super(network, waitGroup);
                this.dl = dl;
              }

              @Override
              public EmalyticsDali2TxSequence getOutgoingSequence()
              {
                return this.dl.getAddressType() == BEmalyticsDali2AddressType.controlDevice ? new EmalyticsDali2TxSequence24().addReadMemory(dl.getAddress() * 2, 0, 11, 13) : new EmalyticsDali2TxSequence16().addReadMemory(dl.getAddress() * 2, 0, 11, 13);
              }

              @Override
              public void handleIncomingSequence(EmalyticsDali2RxSequence rx)
              {
                  int offset = this.dl.getAddressType() == BEmalyticsDali2AddressType.controlDevice ? 1 : 2;
                  // Eight valid bytes form the ID number, with no padding. If not all eight are
                  // valid and any of them is invalid, the leaf is flagged, the ID holds the
                  // framing-error text and the address is logged. If answers are only missing,
                  // nothing is set.
                  if (rx.getNumValidAnswers(offset, offset + 7) == 8)
                    this.dl.getBusUnitInfo().setIdNumber(byteArrayToStringDecimalLeading0(rx.getValidAnswers(offset, offset + 7), 0));
                  else if (rx.getNumInvalidAnswers(offset, offset + 7) > 0)
                  {
                      // invalid answers (framing error) mean several devices share this short address
                      this.dl.setMultipleUsageOfShortAddress(true);
                      this.dl.getBusUnitInfo().setIdNumber("framing error - multiple usage of short address");
                      BEmalyticsDali2Network.this.discoveryLog("multiple usage of short address " + this.dl.getAddress());
                  }

                  if (rx.getNumValidAnswers(offset + 8, offset + 9) == 2)
                    this.dl.getBusUnitInfo().setHwVersion("" + rx.getAnswer(offset + 8) + "." + rx.getAnswer(offset + 9));
 
                  // Each of the three register bytes is stored on its own, and -1 marks that byte
                  // as unanswered.
                  if (rx.getAnswer(offset + 10) != -1)
                    this.dl.getBusUnitInfo().setVersion_101("" + rx.getAnswer(offset + 10));
                  if (rx.getAnswer(offset + 11) != -1)
                      this.dl.getBusUnitInfo().setVersion_102("" + rx.getAnswer(offset + 11));
                  if (rx.getAnswer(offset + 12) != -1)
                      this.dl.getBusUnitInfo().setVersion_103("" + rx.getAnswer(offset + 12));
              }
          }

          // read type, number of units, register 24 to 3
          class ControlGearInfoReader extends EmalyticsDali2Transaction
          {
              private final BEmalyticsDali2DeviceDiscoveryLeaf dl;

              ControlGearInfoReader(BEmalyticsDali2Network network, EmalyticsDali2WaitGroup waitGroup, BEmalyticsDali2DeviceDiscoveryLeaf dl, int progress)
              {
                super(network, waitGroup, progress);
                this.dl = dl;
              }

              @Override
              public EmalyticsDali2TxSequence getOutgoingSequence()
              {
                // One 16-bit sequence holds a memory read with arguments 24 and 3, then command
                // 0x99 and four 0xA7 commands to the same address byte. The handler reads answers
                // 2 to 4 as the memory bytes and answers 5 to 9 as the replies to those five
                // commands.
                EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
                tx.addReadMemory(dl.getAddress() * 2, 0, 24, 3);
                tx.addCommand(dl.getAddress() * 2, 0x99, false);
                tx.addCommand(dl.getAddress() * 2, 0xA7, false);
                tx.addCommand(dl.getAddress() * 2, 0xA7, false);
                tx.addCommand(dl.getAddress() * 2, 0xA7, false);
                tx.addCommand(dl.getAddress() * 2, 0xA7, false);
                return tx;
              }

              @Override
              public void handleIncomingSequence(EmalyticsDali2RxSequence rx)
              {
                // Answers 2, 3 and 4 fill control device units, control gear units and unit index,
                // each only when it is not -1.
                if (rx.getAnswer(2) != -1)
                    this.dl.getBusUnitInfo().setControlDeviceUnits("" + rx.getAnswer(2));
                if (rx.getAnswer(3) != -1)
                    this.dl.getBusUnitInfo().setControlGearUnits("" + rx.getAnswer(3));
                if (rx.getAnswer(4) != -1)
                    this.dl.getBusUnitInfo().setUnitIndex("" + rx.getAnswer(4));
                // device type
                for (int i = 5; i < 10; i++)
                {
                    // Only answers 0 to 8 count as device types. The leaf takes a type when it is
                    // above its current type's ordinal or when the leaf is still DEFAULT, and
                    // gearTypes gains bit n for each type n. Example: answers 6 then 8 give
                    // gearTypes 0x40|0x100 = 0x140 and device type make(8).
                    if (rx.getAnswer(i) >= 0 && rx.getAnswer(i) <= 8)
                    {
                        if (rx.getAnswer(i) > this.dl.getDeviceType().getOrdinal() || this.dl.getDeviceType() == BEmalyticsDali2DiscoveryDeviceType.DEFAULT)
                            this.dl.setDeviceType(BEmalyticsDali2DiscoveryDeviceType.make(rx.getAnswer(i)));
                        this.dl.setGearTypes(this.dl.getGearTypes() | (1 << rx.getAnswer(i)));
                    }
                }

                // Colour-control gear gets an extra ColourStatusReader. Gear still at DEFAULT gets
                // a ControlGearTypeReader, which queries types 1 to 8. Both are queued from inside
                // this running task, on the same pool and with the same wait group.
                if(this.dl.getDeviceType() == BEmalyticsDali2DiscoveryDeviceType.colourControl)
                    poolExecutor.execute(new ColourStatusReader(BEmalyticsDali2Network.this, network, waitGroup,  this.dl));
                if(this.dl.getDeviceType() == BEmalyticsDali2DiscoveryDeviceType.DEFAULT)
                    poolExecutor.execute(new ControlGearTypeReader(BEmalyticsDali2Network.this, network, waitGroup, this.dl, poolExecutor, waitGroup));
              }
          }
      
          int dev = 0;
          // dev counts gear and control devices together, so the progress passed to each info
          // reader keeps rising across both loops.
          int numDevices = controlGear.size() + controlDevices.size();
          for(BEmalyticsDali2DeviceDiscoveryLeaf dl : controlGear)
          {
              poolExecutor.execute(new GtinReader(this, waitGroup, dl));
              poolExecutor.execute(new IdReader(this, waitGroup, dl));
              // Progress places this device inside the detail phase's share. Example:
              // discoverySteps 3, discoveryStep 2 and four devices give (100*1/4 + 200)/3 = 75 for
              // the first device and (100 + 200)/3 = 100 for the last.
              poolExecutor.execute(new ControlGearInfoReader(this, waitGroup, dl, (100 * ++dev / numDevices + discoveryStep * 100) / discoverySteps));
          }

          for(BEmalyticsDali2DeviceDiscoveryLeaf dl : controlDevices)
          {
              // read GTIN
              poolExecutor.execute(new GtinReader(this, waitGroup, dl));

              // read ID-Number, HW-Version, register 101-3
              poolExecutor.execute(new IdReader(this, waitGroup, dl));
              
              // read type, number of units, register 24 to 3
              class ControlDeviceInfoReader extends EmalyticsDali2Transaction
              {
                  private final BEmalyticsDali2DeviceDiscoveryLeaf dl;
        
                  ControlDeviceInfoReader(BEmalyticsDali2Network network, EmalyticsDali2WaitGroup waitGroup, BEmalyticsDali2DeviceDiscoveryLeaf dl, int progress)
                  {
                    super(network, waitGroup, progress);
                    this.dl = dl;
                  }

                  @Override
                  public EmalyticsDali2TxSequence getOutgoingSequence()
                  {
                    // A 24-bit sequence holds the same memory read, then two 0xFE commands with
                    // 0x46 and 0x35. In this reply the memory bytes are answers 1 to 3, and the
                    // two command replies are answers 4 and 5.
                    EmalyticsDali2TxSequence24 tx = new EmalyticsDali2TxSequence24();
                    tx.addReadMemory(dl.getAddress() * 2, 0, 24, 3);
                    tx.addCommand(dl.getAddress() * 2, 0xFE, 0x46, false);
                    tx.addCommand(dl.getAddress() * 2, 0xFE, 0x35, false);
                    return tx;
                  }

                  @Override
                  public void handleIncomingSequence(EmalyticsDali2RxSequence rx)
                  {
                      if (rx.getAnswer(1) != -1)
                          this.dl.getBusUnitInfo().setControlDeviceUnits("" + rx.getAnswer(1));
                      if (rx.getAnswer(2) != -1)
                          this.dl.getBusUnitInfo().setControlGearUnits("" + rx.getAnswer(2));
                      if (rx.getAnswer(3) != -1)
                          this.dl.getBusUnitInfo().setUnitIndex("" + rx.getAnswer(3));
                      // When the low two bits of answer 4 are 01, as in 0x05, the leaf is renamed
                      // ApplicationController plus its address.
                      if (rx.getAnswer(4) != -1)
                      {
                          if ((rx.getAnswer(4) & 0x03) == 0x01)
                          {
                            this.dl.setDiscoveryName("ApplicationController" + dl.getAddress());
                          }
                      }
                      // A positive answer 5 overrides any earlier name. For example, 2 instances
                      // at address 7 give InputDevice2Instances7.
                      if (rx.getAnswer(5) > 0)
                        this.dl.setDiscoveryName("InputDevice" + rx.getAnswer(5) + "Instances" + dl.getAddress());
                  }
              }
              poolExecutor.execute(new ControlDeviceInfoReader(this, waitGroup, dl, (100 * ++dev / numDevices + discoveryStep * 100) / discoverySteps));
          }
          
          // wait until all read operations are finished
          waitGroup.await();
          // shutdown runs only after await returns, so until then the pool still accepts the
          // readers that running tasks queue.
          poolExecutor.shutdown();
      }
      
      return discoveryRoot.trim();
  }
  
  // Stores a copy of the given preferences as this network's discoveryPreferences, then submits a
  // BNDiscoveryJob that carries the original object; the returned ord locates that job.
  public BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences preferences)
  {
      new EmalyticsDali2DeviceDiscovery(this);
      setDiscoveryPreferences((BEmalyticsDali2DeviceDiscoveryPreferences)preferences.newCopy());
      BNDiscoveryJob job = new BNDiscoveryJob(this);
      job.setDiscoveryPreferences(preferences);
      
      return job.submit(null);
  }
  
  public BOrd doSubmitWriteNetworkConfigJob()
  {       
      BWriteNetworkConfigJob job = new BWriteNetworkConfigJob(this);
      return job.submit(null);
  }
  
  public BOrd doSubmitReadNetworkConfigJob()
  {       
      BReadNetworkConfigJob job = new BReadNetworkConfigJob(this);
      return job.submit(null);
  }
  
  // Fans out to every lamp and control device in the device list and skips other device types.
  // Lamps of every address type are included, unlike in doWriteConfig.
  public void doReadInfo()
  {
      for(BDevice dev : getBDeviceList())
      {
          if (dev instanceof BEmalyticsDali2FluorescentLamp)
              ((BEmalyticsDali2FluorescentLamp)dev).doReadInfo();
          else if (dev instanceof BEmalyticsDali2ControlDevice)
              ((BEmalyticsDali2ControlDevice)dev).doReadInfo();
      }
  }
  
  // Uses the same fan-out as doReadInfo, without the agent-address check that readNetworkConfig
  // applies and without progress or cancellation.
  public void doReadConfig()
  {
      for(BDevice dev : getBDeviceList())
      {
          if (dev instanceof BEmalyticsDali2FluorescentLamp)
              ((BEmalyticsDali2FluorescentLamp)dev).doReadConfig();
          else if (dev instanceof BEmalyticsDali2ControlDevice)
              ((BEmalyticsDali2ControlDevice)dev).doReadConfig();
      }
  }
  
  // Uses the same selection as writeNetworkConfig, meaning control-gear-addressed lamps and
  // control devices, but runs directly with no job, progress or cancel check.
  public void doWriteConfig()
  {       
      for(BDevice dev : getBDeviceList())
      {
          if (dev instanceof BEmalyticsDali2FluorescentLamp)
          {
              if (((BEmalyticsDali2FluorescentLamp)dev).getAddressType() == BEmalyticsDali2AddressType.controlGear)
                ((BEmalyticsDali2FluorescentLamp)dev).doWriteConfig();
          }
          else if (dev instanceof BEmalyticsDali2ControlDevice)
            ((BEmalyticsDali2ControlDevice)dev).doWriteConfig();
      }
  }
  
  // Sent as a one-way message; a failure is only printed and never reaches the caller.
  public void doUnmute()
  {
      try
      {
          this.sendMessage(new EmalyticsDali2Unmute());
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  }

  // The action's boolean goes straight into EmalyticsDali2TxLow, and a send failure is only
  // printed.
  public void doTxLow(BBoolean activate)
  {
      try
      {
          this.sendMessage(new EmalyticsDali2TxLow(activate.getBoolean()));
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  }

  // Repeats command 0x25 to the given address byte every 10 s, starting at once, until
  // doStopIdentify runs. The byte is sent as given, not doubled. A negative value, or a value
  // already in identifyGears, starts nothing, so one address never gets two tasks.
  public void doIdentifyControlGear(BInteger addressByte)
  {
      if (addressByte.getInt() >= 0 && identifyGears.add(addressByte.getInt()))
      {          
          // The scheduler is created on first use only, so the ten-minute auto-stop counts from
          // the first identify of the session, not from this call.
          startIdentifyScheduler();
          executor.scheduleAtFixedRate(() -> 
          {
              try
              {
                  this.sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(addressByte.getInt(), 0x25, true));
              }
              catch (Exception e)
              {
                  e.printStackTrace();
              }
          }, 0, 10, TimeUnit.SECONDS);
      }
  }
  
  // Uses the same scheme for control devices, with a 24-bit 0xFE,0x00 command and its own set. The
  // same number can therefore be identified as gear and as a control device at the same time.
  public void doIdentifyControlDevice(BInteger addressByte)
  {
      if (addressByte.getInt() >= 0 && identifyControlDevices.add(addressByte.getInt()))
      {          
          startIdentifyScheduler();
          executor.scheduleAtFixedRate(() -> 
          {
              try
              {
                  this.sendTxSequence(new EmalyticsDali2TxSequence24().addCommand(addressByte.getInt(), 0xFE, 0x00, true));
              }
              catch (Exception e)
              {
                  e.printStackTrace();
              }
          }, 0, 10, TimeUnit.SECONDS);
      }
  }
  
  // This uses identifyGears, the same set as doIdentifyControlGear, so an address already active
  // in either is not started again. Two 4 s tasks offset by 2 s alternate: 0x05 at 0 s, 0x06 at
  // 2 s, 0x05 at 4 s, and so on.
  public void doMaxMin(BInteger addressByte)
  {
      if (addressByte.getInt() >= 0 && identifyGears.add(addressByte.getInt()))
      {          
          startIdentifyScheduler();
          executor.scheduleAtFixedRate(() -> 
          {
              try
              {
                  this.sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(addressByte.getInt(), 0x05, false));
              }
              catch (Exception e)
              {
                  e.printStackTrace();
              }
          }, 0, 4, TimeUnit.SECONDS);
          executor.scheduleAtFixedRate(() -> 
          {
              try
              {
                  this.sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(addressByte.getInt(), 0x06, false));
              }
              catch (Exception e)
              {
                  e.printStackTrace();
              }
          }, 2, 4, TimeUnit.SECONDS);
      }
  }

  // Ends every identify and maxMin task together. The scheduler is shut down first, so no new
  // periodic send starts after the stop commands. One 0xA1 sequence then goes out if any gear was
  // active, and one 0xC1 sequence if any control device was. Clearing both sets afterwards lets
  // the same addresses be started again.
  public void doStopIdentify()
  {
      try
      {
          stopIdentifyScheduler();
          if (!identifyGears.isEmpty())
            this.sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(0xA1, 0, false));
          if (!identifyControlDevices.isEmpty())
            this.sendTxSequence(new EmalyticsDali2TxSequence24().addCommand(0xC1, 0, 0, false));
          identifyGears.clear();
          identifyControlDevices.clear();
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  }
  
  // Each identify action calls this first. Only the first call of a session creates the
  // single-thread executor and schedules doStopIdentify ten minutes later. Every periodic task
  // shares that one thread, so no two sends from these tasks overlap.
  private void startIdentifyScheduler()
  {
      if (executor == null || executor.isShutdown())
      {
          executor = Executors.newSingleThreadScheduledExecutor();
          // stop identify after 10 minutes
          autoStop = executor.schedule(() -> {doStopIdentify();}, 10, TimeUnit.MINUTES); 
      }
  }
  
  // shutdown() cancels the periodic identify tasks; the pending 10-minute stop is cancelled too, so
  // it cannot end a later identify session early.
  private void stopIdentifyScheduler()
  {
      if (executor != null)
      {
          // When doStopIdentify runs from the auto-stop task itself, cancel(false) does not
          // interrupt it, and shutdown lets it finish.
          autoStop.cancel(false);
          executor.shutdown();
          executor = null;
      }
  }
  
  // These hold the address bytes with an active identify or maxMin task. They are concurrent sets,
  // because action threads add to them while the auto-stop thread may clear them.
  private final Set<Integer> identifyGears =  Collections.newSetFromMap(new ConcurrentHashMap<>());
  private final Set<Integer> identifyControlDevices =  Collections.newSetFromMap(new ConcurrentHashMap<>());
  
  // Packs three inputs into one integer: bits 0-7 hold the old short address, bits 8-15 the new
  // one and bit 16 the swap flag. Example: 0x10305 moves address 5 to 3 and swaps it with the
  // device at 3, while 0x0305 only moves it. The result is 0 on success, -1 when the swap query
  // lacks three valid answers and -2 when a send throws.
  public BInteger doSetAddressControlGear(BInteger param)
  {
      int oldAddress = param.getInt() & 0xFF;
      int newAddress = (param.getInt() >> 8) & 0xFF;
      boolean doSwitch = ((param.getInt() & 0x10000) == 0x10000) ? true : false;
      
      try
      {
          if (doSwitch)
          {
              EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
              tx.addCommand((newAddress * 2), 0xC2, false);
              tx.addCommand((newAddress * 2), 0xC3, false);
              tx.addCommand((newAddress * 2), 0xC4, false);
              // All three queries to the device at newAddress must be answered. Otherwise -1 is
              // returned before anything else is sent.
              EmalyticsDali2RxSequence rx = this.sendTxSequenceRequestFullResp(tx);
              if (rx.getNumValidAnswers(0, 2) != 3)
                  return BInteger.make(-1);

              // The swap sequence moves oldAddress to newAddress with command 0x80. It feeds the
              // three answers read above into the 0xB1, 0xB3 and 0xB5 commands and follows them
              // with 0xB7 carrying oldAddress, then ends with 0xA1. With old 5 and new 3, the
              // address bytes are 10 and 7.
              tx = new EmalyticsDali2TxSequence16();
              tx.addCommand(0xA5, (newAddress * 2) + 1, true);
              tx.addCommand((oldAddress * 2), 0x80, (newAddress * 2) | 1, true);
              tx.addCommand(0xB1, rx.getAnswer(0), false);
              tx.addCommand(0xB3, rx.getAnswer(1), false);
              tx.addCommand(0xB5, rx.getAnswer(2), false);
              tx.addCommand(0xB7, (oldAddress * 2) | 1, true);
              tx.addCommand(0xA1, 0, false);
              
              this.sendTxSequence(tx);
          }
          else
              this.sendTxSequence(new EmalyticsDali2TxSequence16().addCommand((oldAddress * 2), 0x80, ((newAddress * 2) | 1), true));
          
          // The tree is updated only after a discovery has run. New address 0xFF removes the
          // control-gear leaf at oldAddress. Any other value exchanges addresses between the
          // leaves at old and new, so leaves 5 and 3 become 3 and 5. Leaves of other address types
          // are left alone.
          if (preferences != null)
          {
              if (newAddress == 0xFF)
              {
                  for(BNDiscoveryGroup group : preferences.getJob().discoveryFolder().getChildren(BNDiscoveryGroup.class))
                      for(BEmalyticsDali2DeviceDiscoveryLeaf leaf : group.getChildren(BEmalyticsDali2DeviceDiscoveryLeaf.class))
                          if (leaf.getAddressType() == BEmalyticsDali2AddressType.controlGear && leaf.getAddress() == oldAddress)
                              group.remove(leaf);
              }
              else
                  for(BNDiscoveryGroup group : preferences.getJob().discoveryFolder().getChildren(BNDiscoveryGroup.class))
                      for(BEmalyticsDali2DeviceDiscoveryLeaf leaf : group.getChildren(BEmalyticsDali2DeviceDiscoveryLeaf.class))
                          if (leaf.getAddressType() == BEmalyticsDali2AddressType.controlGear)
                          {
                              if (leaf.getAddress() == oldAddress)
                                leaf.setAddress(newAddress);
                              else if (leaf.getAddress() == newAddress)
                                leaf.setAddress(oldAddress);
                          }
          }
      }
      catch (Exception e)
      {
          e.printStackTrace();

          return BInteger.make(-2);
      }
      
      return BInteger.make(0);
  }
  
  // The control-device counterpart uses the same packing and return codes. Its 24-bit frames carry
  // the addresses as plain numbers in their data bytes, so newAddress 3 is sent as 3, in addition
  // to the doubled address byte that selects the device.
  public BInteger doSetAddressControlDevice(BInteger param)
  {
      int oldAddress = param.getInt() & 0xFF;
      int newAddress = (param.getInt() >> 8) & 0xFF;
      boolean doSwitch = ((param.getInt() & 0x10000) == 0x10000) ? true : false;
      
      try
      {
          if (doSwitch)
          {
              // Queries 0x39, 0x3A and 0x3B to the device at newAddress must all answer, and their
              // answers go into the 0xC1 commands with 5, 6 and 7.
              EmalyticsDali2TxSequence24 tx = new EmalyticsDali2TxSequence24();
              tx.addCommand((newAddress * 2), 0xFE, 0x39, false);
              tx.addCommand((newAddress * 2), 0xFE, 0x3A, false);
              tx.addCommand((newAddress * 2), 0xFE, 0x3B, false);
              EmalyticsDali2RxSequence rx = this.sendTxSequenceRequestFullResp(tx);
              if (rx.getNumValidAnswers(0, 2) != 3)
                  return BInteger.make(-1);

              tx = new EmalyticsDali2TxSequence24();
              tx.addCommand(0xC1, 1, newAddress, true);
              tx.addCommand((oldAddress * 2), 0xFE, 0x14, newAddress, true);
              tx.addCommand(0xC1, 5, rx.getAnswer(0), false);
              tx.addCommand(0xC1, 6, rx.getAnswer(1), false);
              tx.addCommand(0xC1, 7, rx.getAnswer(2), false);
              tx.addCommand(0xC1, 8, oldAddress, true);
              tx.addCommand(0xC1, 0, 0, false);
              
              this.sendTxSequence(tx);
          }
          else
              this.sendTxSequence(new EmalyticsDali2TxSequence24().addCommand((oldAddress * 2), 0xFE, 0x14, newAddress, true));
          
          if (preferences != null)
          {
              if (newAddress == 0xFF)
              {
                  for(BNDiscoveryGroup group : preferences.getJob().discoveryFolder().getChildren(BNDiscoveryGroup.class))
                      for(BEmalyticsDali2DeviceDiscoveryLeaf leaf : group.getChildren(BEmalyticsDali2DeviceDiscoveryLeaf.class))
                          if (leaf.getAddressType() == BEmalyticsDali2AddressType.controlDevice && leaf.getAddress() == oldAddress)
                              group.remove(leaf);
              }
              else
                  for(BNDiscoveryGroup group : preferences.getJob().discoveryFolder().getChildren(BNDiscoveryGroup.class))
                      for(BEmalyticsDali2DeviceDiscoveryLeaf leaf : group.getChildren(BEmalyticsDali2DeviceDiscoveryLeaf.class))
                          if (leaf.getAddressType() == BEmalyticsDali2AddressType.controlDevice)
                          {
                              if (leaf.getAddress() == oldAddress)
                                leaf.setAddress(newAddress);
                              else if (leaf.getAddress() == newAddress)
                                  leaf.setAddress(oldAddress);
                          }
          }
      }
      catch (Exception e)
      {
          e.printStackTrace();

          return BInteger.make(-2);
      }
      
      return BInteger.make(0);
  }
  

  public void doSendOff(BInteger addressByte)
  {
      try
      {
          // The address byte is used as given, and negative values, including the -1 default, send
          // nothing.
          if (addressByte.getInt() >= 0)
            this.sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(addressByte.getInt(), 0, false));
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  }
  
  public void doSendRecallMaxLevel(BInteger addressByte)
  {
      try
      {
          // Sends 0x05, the same command that maxMin alternates with 0x06.
          if (addressByte.getInt() >= 0)
            this.sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(addressByte.getInt(), 0x05, false));
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  }
  
  // Replaces rather than adds. Every dynamic property of the gear-groups type is removed first, so
  // adding under the fixed name gearGroups cannot clash with an earlier one. sync() then runs on
  // the new component after it is already a child of this network.
  public void doBuildGearGroups()
  {
      for(Property p : getDynamicPropertiesArray())
          if (p.getType() == BEmalyticsDali2GearGroups.TYPE)
              remove(p);

      BEmalyticsDali2GearGroups gearGroups = new BEmalyticsDali2GearGroups();
      this.add("gearGroups", gearGroups, 2);
      
      gearGroups.sync();
  }
  
  // Goes through the request path and drops the response.
  public void sendTxSequence(EmalyticsDali2TxSequence req)
  throws Exception
  {
      sendRequest(req);
  }

  // Returns the single answer given by getAnswer(), and a response that is not an
  // EmalyticsDali2RxSequence throws ClassCastException. Multi-answer sequences use
  // sendTxSequenceRequestFullResp instead.
  public int sendTxSequenceRequest(EmalyticsDali2TxSequence req)
  throws Exception
  {
      EmalyticsDali2RxSequence rx = (EmalyticsDali2RxSequence)sendRequest(req);
      return rx.getAnswer();
  }
  
  public EmalyticsDali2RxSequence sendTxSequenceRequestFullResp(EmalyticsDali2TxSequence req)
  throws Exception
  {
      return (EmalyticsDali2RxSequence)sendRequest(req);
  }
  
  /**
   * Sends a request through the network's comm and returns the response.
   */
  public NMessage sendRequest(NMessage msg)
  throws Exception
  {
    return getCommConfig().comm().sendRequest(msg);    
  }

  // Sends without a response, unlike sendRequest.
  public void sendMessage(NMessage msg)
  throws Exception
  {
      getCommConfig().comm().sendMessage(msg);
  }
  
  // Creates the logger lazily, named after getNetworkName(), which is EmalyticsDali2Network_
  // followed by the component name.
  public Logger getLogger() 
  {
      if (log == null)
          log = Logger.getLogger(getNetworkName());
      return log;
  }
  
  public static Lexicon LEX = Lexicon.make(BEmalyticsDali2Network.class);
  
  // Null until the first getDiscoveryObjects call, which sets it and keeps it afterwards. The
  // discovery host callbacks and both address actions read it to reach the job and its discovery
  // folder.
  private BEmalyticsDali2DeviceDiscoveryPreferences preferences;
  private Logger log = null;
}
