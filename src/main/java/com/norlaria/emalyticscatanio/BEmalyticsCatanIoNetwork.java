/*
 * Runs a Niagara driver network that talks to I/O modules over CoAP with protobuf-encoded
 * payloads, both through a local endpoint on the loopback address and through a URI for each
 * module. On start it sets the process-wide Californium configuration, loads the firmware images
 * shipped in the module's /fw folder into a transient folder, and pings the local discover
 * endpoint, whose result feeds pingOk or pingFail. Discovery drives a start, poll, result and
 * abort sequence on that endpoint, then reads info and configuration from each module it finds;
 * the running discovery's preferences sit in a field so the BINDiscoveryHost callbacks can report
 * to its job. The read-config, write-config and firmware jobs act only on devices flagged
 * selectedForJob and clear that flag, while the plain actions reach every device. The CoAP send
 * helpers throw on a missing or unsuccessful reply, so callers only ever handle payloads of
 * successful responses.
 */
package com.norlaria.emalyticscatanio;

import com.google.protobuf.ByteString;
import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryAddressing;
import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryLeaf;
import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryPreferences;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys.ReqDiscover.DiscoverOption;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys.RespDiscover.DiscoverEntry;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys.RespDiscover.StatusCode;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys.SysCfgResp;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.datatypes.BNWorker;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.poll.BNPollScheduler;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.file.BIFile;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BInteger;
import javax.baja.sys.BModule;
import javax.baja.sys.BModuleDirectory;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.config.CoapConfig;
import org.eclipse.californium.elements.config.Configuration;

/**
 * Slots: writeWorker, discoveryPreferences and installableImages are hidden. findInstallableImages
 * refills installableImages at each start, and discoveryPreferences holds a copy of the
 * preferences last passed to submitDiscoveryJob. The submit actions return the ord of the job they
 * start. identifyDevice and stopIdentifyDevice default to -1, which their handlers treat as no
 * device, and the two pin actions default to a fixed string parameter.
 */
@NiagaraType
@NiagaraProperty(
  name = "pollScheduler",
  type = "BNPollScheduler",
  defaultValue = "new BNPollScheduler()")
  @NiagaraProperty(
      name = "discoveryPreferences",
      type = "BNDiscoveryPreferences",
      defaultValue = "new BEmalyticsCatanIoDeviceDiscoveryPreferences()",
      flags = Flags.HIDDEN)
  @NiagaraProperty(
      name = "writeWorker",
      type = "BNWorker",
      defaultValue = "new BNWorker()",
      flags = Flags.HIDDEN)
  @NiagaraProperty(
      name = "installableImages",
      type = "BFolder",
      defaultValue = "new BFolder()",
      flags = Flags.HIDDEN)
  
  @NiagaraProperty(
	      name = "localDevice",
	      type = "BEmalyticsCatanIoLocalDevice",
	      defaultValue = "new BEmalyticsCatanIoLocalDevice()")
  @NiagaraProperty(
      name = "writeConfigOnPropertyChange",
      type = "boolean",
      defaultValue = "true")
  @NiagaraProperty(
      name = "disableUnusedIoOnConfigWrite",
      type = "boolean",
      defaultValue = "true")
  @NiagaraProperty(
      name = "syncFacets",
      type = "boolean",
      defaultValue = "true")
  @NiagaraProperty(
      name = "updateDisplayFirmware",
      type = "boolean",
      defaultValue = "true")
      
  @NiagaraAction(
      name = "submitDiscoveryJob",
      defaultValue = "new BEmalyticsCatanIoDeviceDiscoveryPreferences()",
      parameterType = "BNDiscoveryPreferences",
      returnType = "BOrd",
      flags = Flags.HIDDEN)
  @NiagaraAction(
      name = "submitWriteNetworkConfigJob",
      returnType = "BOrd",
      flags = Flags.HIDDEN)
  @NiagaraAction(
      name = "submitReadNetworkConfigJob",
      returnType = "BOrd",
      flags = Flags.HIDDEN)
  @NiagaraAction(
      name = "submitUpdateFirmwareJob",
      returnType = "BOrd",
      flags = Flags.HIDDEN)
  @NiagaraAction(
	      name = "readConfig",
	      flags = Flags.HIDDEN)
  @NiagaraAction(
        name = "writeConfig",
        flags = Flags.HIDDEN)
  @NiagaraAction(
        name = "identifyDevice",
        parameterType = "BInteger",
        defaultValue = "BInteger.make(-1)",
        flags = Flags.HIDDEN)
  @NiagaraAction(
        name = "stopIdentifyDevice",
        parameterType = "BInteger",
        defaultValue = "BInteger.make(-1)",
        flags = Flags.HIDDEN)
  @NiagaraAction(
	      name = "writeDisplayOverridePin",
	      parameterType = "BString",
	      defaultValue = "BString.make(\"42\")")
  @NiagaraAction(
	      name = "writeDisplaySetupPin",
	      parameterType = "BString",
	      defaultValue = "BString.make(\"42\")")
  @NiagaraAction(
	      name = "resetDisplayPins")
public class BEmalyticsCatanIoNetwork extends BNNetwork
  implements BINDiscoveryHost
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork(1945270049)1.0$ @*/

  //region Property "pollScheduler"

  /**
   * Slot for the {@code pollScheduler} property.
   * @see #getPollScheduler
   * @see #setPollScheduler
   */
  public static final Property pollScheduler = newProperty(0, new BNPollScheduler(), null);

  /**
   * Get the {@code pollScheduler} property.
   * @see #pollScheduler
   */
  public BNPollScheduler getPollScheduler() { return (BNPollScheduler)get(pollScheduler); }

  /**
   * Set the {@code pollScheduler} property.
   * @see #pollScheduler
   */
  public void setPollScheduler(BNPollScheduler v) { set(pollScheduler, v, null); }

  //endregion Property "pollScheduler"

  //region Property "discoveryPreferences"

  /**
   * Slot for the {@code discoveryPreferences} property.
   * @see #getDiscoveryPreferences
   * @see #setDiscoveryPreferences
   */
  public static final Property discoveryPreferences = newProperty(Flags.HIDDEN, new BEmalyticsCatanIoDeviceDiscoveryPreferences(), null);

  /**
   * Get the {@code discoveryPreferences} property.
   * @see #discoveryPreferences
   */
  public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get(discoveryPreferences); }

  /**
   * Set the {@code discoveryPreferences} property.
   * @see #discoveryPreferences
   */
  public void setDiscoveryPreferences(BNDiscoveryPreferences v) { set(discoveryPreferences, v, null); }

  //endregion Property "discoveryPreferences"

  //region Property "writeWorker"

  /**
   * Slot for the {@code writeWorker} property.
   * @see #getWriteWorker
   * @see #setWriteWorker
   */
  public static final Property writeWorker = newProperty(Flags.HIDDEN, new BNWorker(), null);

  /**
   * Get the {@code writeWorker} property.
   * @see #writeWorker
   */
  public BNWorker getWriteWorker() { return (BNWorker)get(writeWorker); }

  /**
   * Set the {@code writeWorker} property.
   * @see #writeWorker
   */
  public void setWriteWorker(BNWorker v) { set(writeWorker, v, null); }

  //endregion Property "writeWorker"

  //region Property "installableImages"

  /**
   * Slot for the {@code installableImages} property.
   * @see #getInstallableImages
   * @see #setInstallableImages
   */
  public static final Property installableImages = newProperty(Flags.HIDDEN, new BFolder(), null);

  /**
   * Get the {@code installableImages} property.
   * @see #installableImages
   */
  public BFolder getInstallableImages() { return (BFolder)get(installableImages); }

  /**
   * Set the {@code installableImages} property.
   * @see #installableImages
   */
  public void setInstallableImages(BFolder v) { set(installableImages, v, null); }

  //endregion Property "installableImages"
  
  //region Property "localDevice"

  /**
   * Slot for the {@code localDevice} property.
   * @see #getLocalDevice
   * @see #setLocalDevice
   */
  public static final Property localDevice = newProperty(0, new BEmalyticsCatanIoLocalDevice(), null);

  /**
   * Get the {@code localDevice} property.
   * @see #localDevice
   */
  public BEmalyticsCatanIoLocalDevice getLocalDevice() { return (BEmalyticsCatanIoLocalDevice)get(localDevice); }

  /**
   * Set the {@code localDevice} property.
   * @see #localDevice
   */
  public void setLocalDevice(BEmalyticsCatanIoLocalDevice v) { set(localDevice, v, null); }

  //endregion Property "localDevice"

  //region Property "writeConfigOnPropertyChange"

  /**
   * Slot for the {@code writeConfigOnPropertyChange} property.
   * @see #getWriteConfigOnPropertyChange
   * @see #setWriteConfigOnPropertyChange
   */
  public static final Property writeConfigOnPropertyChange = newProperty(0, true, null);

  /**
   * Get the {@code writeConfigOnPropertyChange} property.
   * @see #writeConfigOnPropertyChange
   */
  public boolean getWriteConfigOnPropertyChange() { return getBoolean(writeConfigOnPropertyChange); }

  /**
   * Set the {@code writeConfigOnPropertyChange} property.
   * @see #writeConfigOnPropertyChange
   */
  public void setWriteConfigOnPropertyChange(boolean v) { setBoolean(writeConfigOnPropertyChange, v, null); }

  //endregion Property "writeConfigOnPropertyChange"

  //region Property "disableUnusedIoOnConfigWrite"

  /**
   * Slot for the {@code disableUnusedIoOnConfigWrite} property.
   * @see #getDisableUnusedIoOnConfigWrite
   * @see #setDisableUnusedIoOnConfigWrite
   */
  public static final Property disableUnusedIoOnConfigWrite = newProperty(0, true, null);

  /**
   * Get the {@code disableUnusedIoOnConfigWrite} property.
   * @see #disableUnusedIoOnConfigWrite
   */
  public boolean getDisableUnusedIoOnConfigWrite() { return getBoolean(disableUnusedIoOnConfigWrite); }

  /**
   * Set the {@code disableUnusedIoOnConfigWrite} property.
   * @see #disableUnusedIoOnConfigWrite
   */
  public void setDisableUnusedIoOnConfigWrite(boolean v) { setBoolean(disableUnusedIoOnConfigWrite, v, null); }

  //endregion Property "disableUnusedIoOnConfigWrite"

  //region Property "syncFacets"

  /**
   * Slot for the {@code syncFacets} property.
   * @see #getSyncFacets
   * @see #setSyncFacets
   */
  public static final Property syncFacets = newProperty(0, true, null);

  /**
   * Get the {@code syncFacets} property.
   * @see #syncFacets
   */
  public boolean getSyncFacets() { return getBoolean(syncFacets); }

  /**
   * Set the {@code syncFacets} property.
   * @see #syncFacets
   */
  public void setSyncFacets(boolean v) { setBoolean(syncFacets, v, null); }

  //endregion Property "syncFacets"

  //region Property "updateDisplayFirmware"

  /**
   * Slot for the {@code updateDisplayFirmware} property.
   * @see #getUpdateDisplayFirmware
   * @see #setUpdateDisplayFirmware
   */
  public static final Property updateDisplayFirmware = newProperty(0, true, null);

  /**
   * Get the {@code updateDisplayFirmware} property.
   * @see #updateDisplayFirmware
   */
  public boolean getUpdateDisplayFirmware() { return getBoolean(updateDisplayFirmware); }

  /**
   * Set the {@code updateDisplayFirmware} property.
   * @see #updateDisplayFirmware
   */
  public void setUpdateDisplayFirmware(boolean v) { setBoolean(updateDisplayFirmware, v, null); }

  //endregion Property "updateDisplayFirmware"

  //region Action "submitDiscoveryJob"

  /**
   * Slot for the {@code submitDiscoveryJob} action.
   * @see #submitDiscoveryJob(BNDiscoveryPreferences parameter)
   */
  public static final Action submitDiscoveryJob = newAction(Flags.HIDDEN, new BEmalyticsCatanIoDeviceDiscoveryPreferences(), null);

  /**
   * Invoke the {@code submitDiscoveryJob} action.
   * @see #submitDiscoveryJob
   */
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences parameter) { return (BOrd)invoke(submitDiscoveryJob, parameter, null); }

  //endregion Action "submitDiscoveryJob"

  //region Action "submitWriteNetworkConfigJob"

  /**
   * Slot for the {@code submitWriteNetworkConfigJob} action.
   * @see #submitWriteNetworkConfigJob()
   */
  public static final Action submitWriteNetworkConfigJob = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the {@code submitWriteNetworkConfigJob} action.
   * @see #submitWriteNetworkConfigJob
   */
  public BOrd submitWriteNetworkConfigJob() { return (BOrd)invoke(submitWriteNetworkConfigJob, null, null); }

  //endregion Action "submitWriteNetworkConfigJob"

  //region Action "submitReadNetworkConfigJob"

  /**
   * Slot for the {@code submitReadNetworkConfigJob} action.
   * @see #submitReadNetworkConfigJob()
   */
  public static final Action submitReadNetworkConfigJob = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the {@code submitReadNetworkConfigJob} action.
   * @see #submitReadNetworkConfigJob
   */
  public BOrd submitReadNetworkConfigJob() { return (BOrd)invoke(submitReadNetworkConfigJob, null, null); }

  //endregion Action "submitReadNetworkConfigJob"

  //region Action "submitUpdateFirmwareJob"

  /**
   * Slot for the {@code submitUpdateFirmwareJob} action.
   * @see #submitUpdateFirmwareJob()
   */
  public static final Action submitUpdateFirmwareJob = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the {@code submitUpdateFirmwareJob} action.
   * @see #submitUpdateFirmwareJob
   */
  public BOrd submitUpdateFirmwareJob() { return (BOrd)invoke(submitUpdateFirmwareJob, null, null); }

  //endregion Action "submitUpdateFirmwareJob"

  //region Action "readConfig"

  /**
   * Slot for the {@code readConfig} action.
   * @see #readConfig()
   */
  public static final Action readConfig = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the {@code readConfig} action.
   * @see #readConfig
   */
  public void readConfig() { invoke(readConfig, null, null); }

  //endregion Action "readConfig"

  //region Action "writeConfig"

  /**
   * Slot for the {@code writeConfig} action.
   * @see #writeConfig()
   */
  public static final Action writeConfig = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the {@code writeConfig} action.
   * @see #writeConfig
   */
  public void writeConfig() { invoke(writeConfig, null, null); }

  //endregion Action "writeConfig"

  //region Action "identifyDevice"

  /**
   * Slot for the {@code identifyDevice} action.
   * @see #identifyDevice(BInteger parameter)
   */
  public static final Action identifyDevice = newAction(Flags.HIDDEN, BInteger.make(-1), null);

  /**
   * Invoke the {@code identifyDevice} action.
   * @see #identifyDevice
   */
  public void identifyDevice(BInteger parameter) { invoke(identifyDevice, parameter, null); }

  //endregion Action "identifyDevice"

  //region Action "stopIdentifyDevice"

  /**
   * Slot for the {@code stopIdentifyDevice} action.
   * @see #stopIdentifyDevice(BInteger parameter)
   */
  public static final Action stopIdentifyDevice = newAction(Flags.HIDDEN, BInteger.make(-1), null);

  /**
   * Invoke the {@code stopIdentifyDevice} action.
   * @see #stopIdentifyDevice
   */
  public void stopIdentifyDevice(BInteger parameter) { invoke(stopIdentifyDevice, parameter, null); }

  //endregion Action "stopIdentifyDevice"

  //region Action "writeDisplayOverridePin"

  /**
   * Slot for the {@code writeDisplayOverridePin} action.
   * @see #writeDisplayOverridePin(BString parameter)
   */
  public static final Action writeDisplayOverridePin = newAction(0, BString.make("42"), null);

  /**
   * Invoke the {@code writeDisplayOverridePin} action.
   * @see #writeDisplayOverridePin
   */
  public void writeDisplayOverridePin(BString parameter) { invoke(writeDisplayOverridePin, parameter, null); }

  //endregion Action "writeDisplayOverridePin"

  //region Action "writeDisplaySetupPin"

  /**
   * Slot for the {@code writeDisplaySetupPin} action.
   * @see #writeDisplaySetupPin(BString parameter)
   */
  public static final Action writeDisplaySetupPin = newAction(0, BString.make("42"), null);

  /**
   * Invoke the {@code writeDisplaySetupPin} action.
   * @see #writeDisplaySetupPin
   */
  public void writeDisplaySetupPin(BString parameter) { invoke(writeDisplaySetupPin, parameter, null); }

  //endregion Action "writeDisplaySetupPin"

  //region Action "resetDisplayPins"

  /**
   * Slot for the {@code resetDisplayPins} action.
   * @see #resetDisplayPins()
   */
  public static final Action resetDisplayPins = newAction(0, null);

  /**
   * Invoke the {@code resetDisplayPins} action.
   * @see #resetDisplayPins
   */
  public void resetDisplayPins() { invoke(resetDisplayPins, null, null); }

  //endregion Action "resetDisplayPins"
  
  //region Type

  @Override
  public Type getType() { return TYPE; }
  // getType returns this loaded type, which lets the framework resolve the slots declared above.
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoNetwork.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  //region Lifecycle
  
  @Override
  public void started() throws Exception {
    super.started();
    // Only a ping frequency equal to BRelTime.make(0, 0, 5, 0) is replaced, by BRelTime.make(0, 0,
    // 1, 0); any other configured frequency is left as the user set it.
    if (getMonitor().getPingFrequency() == BRelTime.make(0, 0, 5, 0)) {
      getMonitor().setPingFrequency(BRelTime.make(0, 0, 1, 0));
    }
    // Installs a fresh standard Californium configuration built without reading a properties file.
    // The standard configuration is process-wide, so CoapClient instances created later by the
    // send helpers pick up the values set below; this must happen before the first CoAP call,
    // including the doPing at the end of this method.
    Configuration.setStandard(Configuration.createStandardWithoutFile());
    // Settings applied to the standard configuration: tokens are limited to 2 bytes, an
    // acknowledgement is awaited for 400 ms, a message is retransmitted at most 3 times, and
    // block-wise transfers prefer 512-byte blocks.
    Configuration standard = Configuration.getStandard();
    // CoAP server and client
    standard.set(CoapConfig.TOKEN_SIZE_LIMIT, 2);
    standard.set(CoapConfig.ACK_TIMEOUT, 400, TimeUnit.MILLISECONDS);
    standard.set(CoapConfig.MAX_RETRANSMIT, 3); 
    standard.set(CoapConfig.PREFERRED_BLOCK_SIZE, 512);
    // Loads the firmware images before pinging; an exception while reading the /fw folder
    // propagates out of started, and the ping is then not sent.
    this.findInstallableImages();
    // Sends a first ping at start; doPing never throws and reports its outcome through pingOk or
    // pingFail.
    doPing();
  }
  
  @Override
  public String getNetworkName() {
    // Also names the logger returned by getLogger.
    return "EmalyticsCatanIoNetwork";
  }

  @Override
  public Type getDeviceFolderType() {
    return BEmalyticsCatanIoDeviceFolder.TYPE;
  }

  @Override
  public Type getDeviceType() {
    return BEmalyticsCatanIoDevice.TYPE;
  }

  @Override
  public final Feature getLicenseFeature() {
    // Looks up the license feature by vendor and feature name in the station's license manager.
    return Sys.getLicenseManager().getFeature("pxc", "pxcCatanIo");
  }

  //endregion Lifecycle

  //region Discovery public methods
  
  @Override
  public void discoveryProgress(int percent) {
    // Only getDiscoveryObjects sets the preferences field, so progress and log calls made before
    // any discovery has run are dropped.
    if (this.preferences != null) {
      preferences.getJob().progress(percent);
    }
  }
  
  @Override
  public boolean discoveryIsCanceled() {
    if (this.preferences != null) {
      return preferences.getJob().isCanceled();
    }
    // With no discovery preferences recorded yet, discovery is reported as canceled.
    return true;
  }

  @Override
  public void discoveryLog(String logText) {
    if (this.preferences != null) {
      preferences.getJob().log().message(logText);
    }
  }
  
  //endregion Discovery public methods

  //region Jobs

  public void writeNetworkConfig(BWriteNetworkConfigJob job) {
    // Runs on the job's thread. The first loop builds the work list from devices that are
    // operational and selectedForJob, and it clears selectedForJob on every device of this type,
    // chosen or not, so the next job starts from an empty selection even if this one is canceled.
    getLogger().info("Write network config");
    List<BEmalyticsCatanIoDevice> deviceList = new ArrayList<>();
    job.progress(1);
    for (BDevice dev : getBDeviceList())  {
      if (dev instanceof BEmalyticsCatanIoDevice) {
        if (!((BEmalyticsCatanIoDevice)dev).isUnoperational() && ((BEmalyticsCatanIoDevice)dev).getSelectedForJob()) {
          deviceList.add((BEmalyticsCatanIoDevice)dev);
        }
        ((BEmalyticsCatanIoDevice)dev).setSelectedForJob(false);
      }
    }
    int stepIdx = 0;
    for (BEmalyticsCatanIoDevice dev : deviceList) {
      // Cancellation is checked only before each device, so a device already being written
      // finishes, and earlier devices keep their new configuration.
      if (job.isCanceled()) {
        break;
      }
      dev.doWriteConfig();
      stepIdx++;
      // Progress counts finished devices: with 3 devices it reports 33, 66 and 100, because
      // integer division truncates 200/3 to 66. An empty list skips the loop, so the division
      // never runs and progress stays at 1.
      job.progress(100 * stepIdx / deviceList.size());
      job.log().message(dev.getDisplayName(null) + " processed");
    }
  }
  
  public void readNetworkConfig(BReadNetworkConfigJob job) {
    // Uses the same selection, flag clearing, cancellation and progress rules as
    // writeNetworkConfig, but calls doReadConfig on each chosen device.
    getLogger().info("Read network config");
    List<BEmalyticsCatanIoDevice> deviceList = new ArrayList<>();
    job.progress(1);
    for (BDevice dev : getBDeviceList())  {
      if (dev instanceof BEmalyticsCatanIoDevice) {
        if (!((BEmalyticsCatanIoDevice)dev).isUnoperational() && ((BEmalyticsCatanIoDevice)dev).getSelectedForJob()) {
          deviceList.add((BEmalyticsCatanIoDevice)dev);
        }
        ((BEmalyticsCatanIoDevice)dev).setSelectedForJob(false);
      }
    }
    int stepIdx = 0;
    for (BEmalyticsCatanIoDevice dev : deviceList) {
      if (job.isCanceled()) {
        break;
      }
      dev.doReadConfig();
      stepIdx++;
      job.progress(100 * stepIdx / deviceList.size());
      job.log().message(dev.getDisplayName(null) + " processed");
    }
  }
  
  
  // Preferences of the most recent discovery, set by getDiscoveryObjects and read by the
  // BINDiscoveryHost callbacks. The field stays set after discovery ends, so later progress or log
  // calls still go to that finished job.
  private BEmalyticsCatanIoDeviceDiscoveryPreferences preferences;
  
  // Orders devices for firmware updates by a score computed from the low byte of each address,
  // smallest score first.
  public static class DeviceAddressComparator implements Comparator<BEmalyticsCatanIoDevice> {
    @Override
    public int compare(BEmalyticsCatanIoDevice dev1, BEmalyticsCatanIoDevice dev2) {
      return Integer.compare(getAddressScore(dev1.getAddress()), getAddressScore(dev2.getAddress())); 
    }
    
    /**
     * Addresses 101..255 keep their value and come first, 1..49 map to 1000+addr in ascending
     * order, 51..100 map to 2000-addr so higher addresses come earlier, and 0 and 50 score 3000
     * and come last. For example, addresses 120, 10, 60, 90 and 50 score 120, 1010, 1940, 1910 and
     * 3000, giving the order 120, 10, 90, 60, 50.
     */
    private int getAddressScore(int addr) {
      // Masking keeps only the low 8 bits, so an address of 300 scores as 44.
      addr &= 0xff;
      if (addr > 100) {
        return addr;
      } else if (addr > 0 && addr < 50) {
        return 1000 + addr; 
      } else if (addr > 50) {
        return 2000 - addr; 
      } else {
        return 3000; 
      }
    }
  }
  
  public void updateFirmware(BUpdateFirmwareJob job) {
    // Selects devices the same way writeNetworkConfig does, sorts them with
    // DeviceAddressComparator, then runs three passes: counting steps, updating, and refreshing
    // firmware info, with progress bands 1..5, 5..95 and 95..100.
    getLogger().info("Update firmware");
    int numSteps = 0;
    // Read once so that the step count and the update pass use the same setting even if the
    // property changes during the job.
    boolean updateDisplayFirmware = getUpdateDisplayFirmware();
    List<BEmalyticsCatanIoDevice> deviceList = new ArrayList<>();
    job.progress(1);
    for (BDevice dev : getBDeviceList())  {
      if (dev instanceof BEmalyticsCatanIoDevice) {
        if (!((BEmalyticsCatanIoDevice)dev).isUnoperational() && ((BEmalyticsCatanIoDevice)dev).getSelectedForJob()) {
          deviceList.add((BEmalyticsCatanIoDevice)dev);
        }
        ((BEmalyticsCatanIoDevice)dev).setSelectedForJob(false);
      }
    }
    deviceList.sort(new DeviceAddressComparator());
    int listSize = deviceList.size();
    int listIdx = 0;
    // Each device counts one step for a device firmware path and one for a display firmware path
    // when display updates are enabled; 2 devices with both paths give numSteps 4.
    for (BEmalyticsCatanIoDevice catanIoDevice : deviceList) {
      if (!catanIoDevice.getFirmwarePath().isNull()) {
        numSteps++;
      }
      if (!catanIoDevice.getDisplayFirmwarePath().isNull() && updateDisplayFirmware) {
        numSteps++;
      }
      listIdx++;
      // With listSize 4, progress goes 2, 3, 4, 5 as the devices are counted.
      job.progress(1 + 4 * listIdx / listSize);
    }
    int stepIdx = 0;
    for (BEmalyticsCatanIoDevice catanIoDevice : deviceList) {
      if (job.isCanceled()) {
        break;
      }
      // For each device, the display firmware goes before the device firmware. When numSteps is
      // zero no path is set, so neither branch runs and the division is never reached.
      if (!catanIoDevice.getDisplayFirmwarePath().isNull() && updateDisplayFirmware) {
        catanIoDevice.executeUpdateDisplayFirmware(job);
        stepIdx++;
        // With numSteps 4, the successive steps report 27, 50, 72 and 95.
        job.progress(5 + 90 * stepIdx / numSteps);
      }
      if (!catanIoDevice.getFirmwarePath().isNull()) {
        // The second argument is true for the final counted step and for any device whose address
        // is above 100, and false otherwise.
        catanIoDevice.executeUpdateFirmware(job, (stepIdx == numSteps - 1) || (catanIoDevice.getAddress() > 100));
        stepIdx++;
        job.progress(5 + 90 * stepIdx / numSteps);
      }
    }
    listIdx = 0;
    job.log().message("Refresh firmware info");
    for (BEmalyticsCatanIoDevice catanIoDevice : deviceList) {
      // listIdx++ is post-increment, so this band reports 95 before the first device and stays
      // below 100: with 4 devices it reports 95, 96, 97 and 98.
      job.progress(95 + 5 * listIdx++ / listSize);
      catanIoDevice.doCheckFwUpdate();
    }
    
  }

  //endregion Jobs

  //region Message send / receive

  void checkCoapResponse(CoapResponse resp, String req) throws Exception {
    // The Californium synchronous client returns null when no response arrived, and isSuccess
    // accepts only 2.xx codes. The payload dump is built only when FINEST logging is on.
    if (resp == null) {
      throw new Exception("no response to " + req);
    } else if (!resp.isSuccess()) {
      throw new Exception("response error : " + resp.getCode() + " to " + req);
    } else if (getLogger().isLoggable(Level.FINEST)){
      getLogger().finest("Rcvd response to " + req + ": " + resp.getCode() + payloadToString(resp.getPayload()));
    }
  }
  
  // Returns the payload of a successful reply; a missing or non-2.xx reply becomes an Exception
  // from checkCoapResponse.
  public byte[] sendCoapPatch(String uri, byte[] reqPayloadEncoded) throws Exception {
    // Each call builds its own CoapClient, so no client state carries over between requests.
    CoapClient coapClient = new CoapClient(uri);
    CoapResponse resp;
    if (getLogger().isLoggable(Level.FINEST)){
      getLogger().finest("Send PATCH " + uri + payloadToString(reqPayloadEncoded));
    }

    try {
      // doPrivileged makes the network access be checked against this module's permissions rather
      // than the caller's.
      resp = AccessController.doPrivileged((PrivilegedExceptionAction<CoapResponse>) () -> coapClient.patch(reqPayloadEncoded, MediaTypeRegistry.APPLICATION_OCTET_STREAM));
    } catch (PrivilegedActionException e) {
      // The wrapper is unwrapped so callers see the original exception thrown by the client.
      throw e.getException();
    }
    checkCoapResponse(resp, "PATCH " + uri); // throws exception if error
    return resp.getPayload();
  }
  
  public byte[] sendCoapGet(String uri) throws Exception {
    // Works like sendCoapPatch, but sends a GET with no request payload.
    CoapClient coapClient = new CoapClient(uri);
    CoapResponse resp;
    if (getLogger().isLoggable(Level.FINEST)){
      getLogger().finest("Send GET " + uri);
    }

    try {
      resp = AccessController.doPrivileged((PrivilegedExceptionAction<CoapResponse>) coapClient::get);
    } catch (PrivilegedActionException e) {
      throw e.getException();
    }
    checkCoapResponse(resp, "GET " + uri); // throws exception if error
    return resp.getPayload();
  }
  
  // Returns the response code instead of the payload. A non-null timeout is in milliseconds and
  // replaces the client's default; null keeps the default.
  public CoAP.ResponseCode sendCoapPut(String uri, byte[] reqPayloadEncoded, Long timeout) throws Exception {
    CoapClient coapClient = new CoapClient(uri);
    CoapResponse resp;
    if (timeout != null) {
      coapClient.setTimeout(timeout);
    }
    

    if (getLogger().isLoggable(Level.FINEST)){
      getLogger().finest("Send PUT " + uri + payloadToString(reqPayloadEncoded));
    }
    
    try {
      resp = AccessController.doPrivileged((PrivilegedExceptionAction<CoapResponse>) () -> coapClient.put(reqPayloadEncoded, MediaTypeRegistry.APPLICATION_OCTET_STREAM));
    } catch (PrivilegedActionException e) {
      throw e.getException();
    }
    checkCoapResponse(resp, "PUT " + uri); // throws exception if error
    return resp.getCode();
  }

  //endregion Message send / receive

  //region Util
  
  public static String longToStringDecimalLeading0(long in, int minLen) {
    // Formats the value as unsigned and pads it with leading zeros: 42 with minLen 5 gives 00042,
    // and -1 gives 18446744073709551615 because the sign bit is read as a value bit. A minLen no
    // greater than the digit count adds nothing.
    StringBuilder sb = new StringBuilder(Long.toUnsignedString(in));
    while (sb.length() < minLen) {
      sb.insert(0, '0');
    }
    return sb.toString();
  }
  
  public static String payloadToString(byte[] byteArray) {
    int length = byteArray.length;
    // Builds the suffix for FINEST log lines. A 40-byte payload gives " +40 bytes [" followed by
    // the first 32 bytes as space-separated two-digit uppercase hex and then " ...]". Payloads of
    // up to 32 bytes are shown in full, and an empty one adds nothing.
    if (length == 0) {
      return "";
    }
    int lengthToPrint = Math.min(32, length);
    StringBuilder ret = new StringBuilder(); 
    ret.append(" +").append(length).append(" bytes [");
    for (int i = 0; i < lengthToPrint; i++) {
      ret.append(String.format("%02X", byteArray[i]));
      if ( i < lengthToPrint - 1) {
        ret.append(" ");
      }
    }
    if (lengthToPrint < length) {
      ret.append(" ...]");
    } else {
      ret.append("]");
      
    }
    return ret.toString();

  }
  

  // Discovery always goes through the local CoAP endpoint on the loopback address, at the CoAP port.
  protected static String getDiscoveryUri() {
    return "coap://127.0.0.1:" + getCoapPort() + "/sys/discover";
  }

  // The CoAP port of the modules and the local endpoint: 5683, or the system property
  // emalyticsCatanIo.coapPort.
  public static int getCoapPort() {
    return Integer.getInteger("emalyticsCatanIo.coapPort", 5683);
  }

  protected static String getUri(int address) {
    // Base URI of one module with no path; callers append /sys or /sys/cfg. The host comes from
    // BEmalyticsCatanIoDevice.getIpAddress.
    return "coap://" + BEmalyticsCatanIoDevice.getIpAddress(address) + ":" + getCoapPort();
  }
  
  public static String byteStringToHexString(ByteString bytes) {
    // Writes two uppercase hex digits per byte, joined with colons: bytes 0A FF 3C give 0A:FF:3C,
    // and an empty ByteString gives an empty string.
    String[] hexadecimalFormat = new String[bytes.size()];
    for (int i = 0; i < bytes.size(); i++) {
        hexadecimalFormat[i] = String.format("%02X", bytes.byteAt(i));
    }
    return String.join(":", hexadecimalFormat);
  }
  
  public static String byteStringToKnxSerialNumberString(ByteString bytes) {
    // Writes uppercase hex with a single colon after the first two bytes: 00 FA 12 34 56 78 gives
    // 00FA:12345678, and two bytes or fewer give no colon.
    StringBuilder ret = new StringBuilder();
    for (int i = 0; i < bytes.size(); i++) {
      if (i == 2) {
        ret.append(":");
      }
      ret.append(String.format("%02X", bytes.byteAt(i)));
    }
    return ret.toString();
  }
  
  public static byte[] hexStringToByteArray(String hex) {
    // Reverses byteStringToHexString: 0A:FF gives the bytes 0x0A and 0xFF. Each part is parsed as
    // base 16 and cast to byte, so 1FF also gives 0xFF; a part that is not hex, including an empty
    // input, throws NumberFormatException.
    String[] macParts = hex.split(":");
    byte[] macBytes = new byte[macParts.length];
    for (int i = 0; i < macParts.length; i++) {
      macBytes[i] = (byte) Integer.parseInt(macParts[i], 16);
    }
    return macBytes;
}

  public static String byteStringToDecString(ByteString bytes) {
    // Reads the bytes as one big-endian unsigned number, so 01 00 gives 256. Each byte shifts the
    // earlier ones 8 bits left, so only the last 8 bytes of a longer input affect the result.
    long value = 0;
    for (int i = 0; i < bytes.size(); i++) {
      value = (value << 8) | (bytes.byteAt(i) & 0xff);
    }
    return Long.toUnsignedString(value);
  }
  
  //endregion Util

  //region Discovery
  
  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception {
    getLogger().info("Discover devices");

    // The cast requires preferences of this driver's type. The stored field is what routes
    // discoveryLog, discoveryProgress and discoveryIsCanceled to this job.
    this.preferences = (BEmalyticsCatanIoDeviceDiscoveryPreferences) prefs;
    Array<BEmalyticsCatanIoDeviceDiscoveryLeaf> discoveryRoot = new Array<>(BEmalyticsCatanIoDeviceDiscoveryLeaf.class);

    try {
      discoveryLog("start device discovery");
      // Addressing set to all starts discovery with OPTION_START_ADDRESS_ALL; any other choice
      // starts it with OPTION_START_READ_ONLY.
      byte[] reqPayloadEncoded = EmalyticsCatanIoSys.ReqDiscover.newBuilder().setOption(preferences.getAddressing() == BEmalyticsCatanIoDeviceDiscoveryAddressing.all ? DiscoverOption.OPTION_START_ADDRESS_ALL : DiscoverOption.OPTION_START_READ_ONLY).build().toByteArray();
      byte[] respPayloadEncoded = sendCoapPatch(getDiscoveryUri(), reqPayloadEncoded);
      EmalyticsCatanIoSys.RespDiscover respPayload = EmalyticsCatanIoSys.RespDiscover.parseFrom(respPayloadEncoded);
      discoveryLog("device discovery started - " + respPayload.getStatus());

      // Polls the local endpoint every 500 ms until it reports STATUS_IDLE. The exit test follows
      // a status request, so at least one poll is made even if the start reply was already idle.
      do  {
        Thread.sleep(500);
        if (discoveryIsCanceled()) {
          discoveryLog("cancel device discovery");
          // On cancel the endpoint is told to abort, and the returned array is empty because
          // entries are only collected after this loop.
          reqPayloadEncoded = EmalyticsCatanIoSys.ReqDiscover.newBuilder().setOption(DiscoverOption.OPTION_ABORT).build().toByteArray();
          respPayloadEncoded = sendCoapPatch(getDiscoveryUri(), reqPayloadEncoded);
          respPayload = EmalyticsCatanIoSys.RespDiscover.parseFrom(respPayloadEncoded);
          discoveryLog("device discovery canceled - : " + respPayload.getStatus());
          return discoveryRoot.trim();
        }
        reqPayloadEncoded = EmalyticsCatanIoSys.ReqDiscover.newBuilder().setOption(DiscoverOption.OPTION_GET_STATUS).build().toByteArray();
        respPayloadEncoded = sendCoapPatch(getDiscoveryUri(), reqPayloadEncoded);
        respPayload = EmalyticsCatanIoSys.RespDiscover.parseFrom(respPayloadEncoded);
        discoveryLog("device discovery progress checked - " + respPayload.getStatus() + " - " + respPayload.getError());
        // Progress is forwarded only while the endpoint reports busy; other states are only
        // logged.
        if (respPayload.getStatus() == StatusCode.STATUS_BUSY) {
          discoveryProgress(respPayload.getProgress());
        }
      } while (respPayload.getStatus() != StatusCode.STATUS_IDLE);

      discoveryLog("device discovery finished - read results");
      reqPayloadEncoded = EmalyticsCatanIoSys.ReqDiscover.newBuilder().setOption(DiscoverOption.OPTION_GET_RESULT).build().toByteArray();
      respPayloadEncoded = sendCoapPatch(getDiscoveryUri(), reqPayloadEncoded);
      respPayload = EmalyticsCatanIoSys.RespDiscover.parseFrom(respPayloadEncoded);
      discoveryLog(respPayload.getDiscoverEntriesCount() + " devices found - " + respPayload.getError());
      for (DiscoverEntry entry : respPayload.getDiscoverEntriesList()) {
        BEmalyticsCatanIoDeviceDiscoveryLeaf dl = new BEmalyticsCatanIoDeviceDiscoveryLeaf();
        if (entry.getIpAddress().size() == 4) {
          dl.setAddress(Byte.toUnsignedInt(entry.getIpAddress().byteAt(3)));
          dl.setStatus(errCode2ErrString(entry.getError()));
          discoveryLog("device found: " + dl.getAddress() + " - " + entry.getError());
          // Each found device gets about 20 s, measured with Clock.ticks in milliseconds, to
          // answer both the info request and the config GET; a failed attempt is retried after 1
          // s.
          long start = Clock.ticks();
          while (true) {
            try {
              byte[] reqInfoPayloadEncoded = EmalyticsCatanIoSys.SysMessage.newBuilder().setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_READ_INFO).setReqRespEmpty(EmalyticsCatanIoSys.SysMessage.ReqRespEmpty.newBuilder().build()).build().toByteArray();
              EmalyticsCatanIoSys.SysMessage  respInfoPayload = EmalyticsCatanIoSys.SysMessage.parseFrom(sendCoapPatch(getUri(dl.getAddress()) + "/sys", reqInfoPayloadEncoded));
              dl.setDiscoveryName(respInfoPayload.getReqRespInfo().getModelName() + " " + dl.getAddress());
              dl.setModelName(respInfoPayload.getReqRespInfo().getModelName());
              dl.setModelNumber(respInfoPayload.getReqRespInfo().getModelNumber());
              dl.setModelRevision(respInfoPayload.getReqRespInfo().getModelRevision());
              dl.setHardwareRevision(String.valueOf((respInfoPayload.getReqRespInfo().getHardwareRevision())));
              dl.setSerialNumber(respInfoPayload.getReqRespInfo().getSerialNo());
              dl.setKnxSerialNumber(byteStringToKnxSerialNumberString(respInfoPayload.getReqRespInfo().getKnxSerialNo()));
              dl.setMacId(byteStringToHexString(respInfoPayload.getReqRespInfo().getMacId()));
              dl.setGTin(byteStringToDecString(respInfoPayload.getReqRespInfo().getGTin()));
              /* sys cfg */
              byte[] cfgRespPayload = sendCoapGet(getUri(dl.getAddress()) + "/sys/cfg");
              // The raw config reply is kept on the leaf as a blob, alongside the name parsed from
              // it.
              dl.setCfgResp(BBlob.make(cfgRespPayload));
              dl.setDevName(SysCfgResp.parseFrom(cfgRespPayload).getName());
            } catch (Exception e) {
              // Once the 20 s are used up, the last exception is rethrown, which ends the whole
              // discovery rather than skipping only this device.
              if (Clock.ticks() - start > 20 * 1000) {
                throw e;
              }
              Thread.sleep(1000);
              continue;
            }
            break;
          }
          discoveryRoot.add(dl);
        }
      }
      return discoveryRoot.trim();
    } catch (Exception e) {
      // Any failure is printed and then rethrown, so the discovery job receives the original
      // exception.
      e.printStackTrace();
      throw e;
    }
  }
  
  String errCode2ErrString(EmalyticsCatanIoSys.RespDiscover.ErrorCodeEntry errCode) {
    // Maps by the enum constant's declaration position, not its protobuf number: positions 0..3
    // get fixed texts, and any later position gives unknown.
    switch (errCode.ordinal()) {
    case 0: return "OK";
    case 1: return "cannot get sys info";
    case 2: return "table len mismatch";
    case 3: return "cannot get table";
    default: return "unknown";
    }
  }
  
  
  
  //endregion Discovery

  //region Actions
  
  public BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences preferences) {
    // A copy is stored on the hidden discoveryPreferences slot so the last choices persist, while
    // the job gets the caller's instance. Preferences of another type fail the cast before any job
    // is created.
    setDiscoveryPreferences((BEmalyticsCatanIoDeviceDiscoveryPreferences)preferences.newCopy());
    BNDiscoveryJob job = new BNDiscoveryJob(this);
    job.setDiscoveryPreferences(preferences);
    return job.submit(null);
  }

  public BOrd doSubmitWriteNetworkConfigJob() {
    // Each submit action creates a new job owned by this network, submits it, and returns the ord
    // that submit gives back.
    BWriteNetworkConfigJob job = new BWriteNetworkConfigJob(this);
    return job.submit(null);
  }

  public BOrd doSubmitReadNetworkConfigJob() {
    BReadNetworkConfigJob job = new BReadNetworkConfigJob(this);
    return job.submit(null);
  }

  public BOrd doSubmitUpdateFirmwareJob() {
    BUpdateFirmwareJob job = new BUpdateFirmwareJob(this);
    return job.submit(null);
  }

  public void doReadConfig() {
    // Unlike readNetworkConfig, this reads every device of this type on the calling thread,
    // ignores selectedForJob and isUnoperational, and leaves the selection flags as they are.
    getLogger().info("Read network config");
    for (BDevice dev : getBDeviceList())  {
      if (dev instanceof BEmalyticsCatanIoDevice) {
        ((BEmalyticsCatanIoDevice)dev).doReadConfig();
      }
    }
  }
  
  public void doWriteConfig() {
    // Unlike writeNetworkConfig, this writes every device of this type on the calling thread, with
    // no selection, cancellation or progress.
    getLogger().info("Write network config");
    for (BDevice dev : getBDeviceList())  {
      if (dev instanceof BEmalyticsCatanIoDevice) {
        ((BEmalyticsCatanIoDevice)dev).doWriteConfig();
      }
    }
  }
  
  public void doIdentifyDevice(BInteger address) {
    getLogger().info("Identify device address " + address);
    try {
      // Addresses of zero or below, including the action's default -1, send nothing. The request
      // carries setDurationS(600).
      if (address.getInt() > 0) {
        byte[] reqPayloadEncoded = EmalyticsCatanIoSys.SysMessage.newBuilder().setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_IDENTIFY).setReqIdentify(EmalyticsCatanIoSys.SysMessage.ReqIdentify.newBuilder().setDurationS(600).build()).build().toByteArray();
        // The URI is built by concatenating getNetworkAddress with the decimal address, whereas
        // getUri goes through getIpAddress.
        sendCoapPatch("coap://" + BEmalyticsCatanIoDevice.getNetworkAddress() + address + ":" + getCoapPort() + "/sys", reqPayloadEncoded);
      }
    } catch (Exception e) {
      // Failures are only logged, so the action itself never throws.
      getLogger().warning("Could not identify device address " + address + " " + e.getMessage());
    }
  }
  
  public void doStopIdentifyDevice(BInteger address) {
    getLogger().info("Stop identify device address " + address);
    try {
      if (address.getInt() > 0) {
        // Sends the same request as doIdentifyDevice, but with setDurationS(0).
        byte[] reqPayloadEncoded = EmalyticsCatanIoSys.SysMessage.newBuilder().setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_IDENTIFY).setReqIdentify(EmalyticsCatanIoSys.SysMessage.ReqIdentify.newBuilder().setDurationS(0).build()).build().toByteArray();
        sendCoapPatch("coap://" + BEmalyticsCatanIoDevice.getNetworkAddress()  + address + ":" + getCoapPort() + "/sys", reqPayloadEncoded);
      }
    } catch (Exception e) {
      getLogger().warning("Could not stop identify device address " + address + " " + e.getMessage());
    }
  }
  
  public void doPing() {
    if (getLogger().isLoggable(Level.FINER)){
      getLogger().finer("Ping network");
    }
    try {
      // Uses a GET_STATUS discover request to the local endpoint as the ping. Any successful reply
      // counts as ok whatever status it carries, and any exception marks the network failed with
      // its message.
      byte[] reqPayloadEncoded = EmalyticsCatanIoSys.ReqDiscover.newBuilder().setOption(DiscoverOption.OPTION_GET_STATUS).build().toByteArray();
      sendCoapPatch(getDiscoveryUri(), reqPayloadEncoded);
      pingOk();
    } catch (Exception e) {
      e.printStackTrace();
      getLogger().warning("Could not ping network " + e.getMessage());
      pingFail(e.getMessage());
    }
  }
  
  public void doWriteDisplayOverridePin(BString pin) throws Exception {
      getLogger().info("Write display override pin");
      // Forwards the pin to every device of this type in list order. An exception from one device
      // ends the loop, so later devices are not written, and the exception propagates out of the
      // action.
      for (BDevice dev : getBDeviceList())  {
        if (dev instanceof BEmalyticsCatanIoDevice) {
          ((BEmalyticsCatanIoDevice)dev).doWriteDisplayOverridePin(pin);
        }
      }
    }

    public void doWriteDisplaySetupPin(BString pin) throws Exception {
      getLogger().info("Write display setup pin");
      // Follows the same forwarding and exception rule as doWriteDisplayOverridePin, for the setup
      // pin.
      for (BDevice dev : getBDeviceList())  {
        if (dev instanceof BEmalyticsCatanIoDevice) {
          ((BEmalyticsCatanIoDevice)dev).doWriteDisplaySetupPin(pin);
        }
      }
    }
    
    public void doResetDisplayPins() throws Exception {
      getLogger().info("Reset display pins");
      // Follows the same forwarding and exception rule as the pin writers, resetting each device's
      // pins.
      for (BDevice dev : getBDeviceList())  {
        if (dev instanceof BEmalyticsCatanIoDevice) {
          ((BEmalyticsCatanIoDevice)dev).doResetDisplayPins();
        }
  }
  
  
  
  }
  //endregion Actions
  

  public static class FwFileInfo {
    /**
     * Holds the fields parsed by getFwFileInfo. A file whose header is not recognized yields an
     * empty build text and version 0.0.0.0.
     */
    String bldt = "";
    int major;
    int minor;
    int revision;
    int build;
    public String toString() {
      return "FwFileInfo: " + this.bldt + " V " + this.major + "." + this.minor + "." + this.revision + "." + this.build;
    }
  }

  static int getUnsignedByte(byte b) {
    // Widens a byte without sign extension, so (byte)0xB8 gives 184 rather than -72.
    return b & 0xff;
  }
  FwFileInfo getFwFileInfo(BIFile file) throws Exception{
    FwFileInfo info = new FwFileInfo();
    // Reads the whole file and checks its four fixed leading bytes; on any mismatch the info is
    // returned with its default values.
    byte[] content = file.read();
    int offset = 0;
    if (getUnsignedByte(content[offset++]) != 0x3d) {
      return info;
    }
    if (getUnsignedByte(content[offset++]) != 0xb8) {
      return info;
    }
    if (getUnsignedByte(content[offset++]) != 0xf3) {
      return info;
    }
    if (getUnsignedByte(content[offset++]) != 0x96) {
      return info;
    }
    offset = 8;
    // Header fields are little-endian: the header size and protected TLV size are 2 bytes at
    // offsets 8 and 10, and the image size is 4 bytes at offset 12. Bytes 34 12 at offset 8 give a
    // header size of 0x1234.
    int imgHdrSize    =  getUnsignedByte(content[offset++]) + (getUnsignedByte(content[offset++]) << 8);
    int protectTlvSize =  getUnsignedByte(content[offset++]) + (getUnsignedByte(content[offset++]) << 8);
    int imgSize       =  getUnsignedByte(content[offset++]) + (getUnsignedByte(content[offset++]) << 8) + (getUnsignedByte(content[offset++]) << 16) + (getUnsignedByte(content[offset++]) << 24 );
    offset = 20;
    // The version starts at offset 20, with one byte each for major and minor, then a 2-byte
    // little-endian revision and build; revision bytes 05 01 give 5 + 256 = 261. The version is
    // set before the later checks, so a file that fails them keeps its version but has no build
    // text.
    info.major = getUnsignedByte(content[offset++]);
    info.minor = getUnsignedByte(content[offset++]);
    info.revision = getUnsignedByte(content[offset++]) + (getUnsignedByte(content[offset++]) << 8);
    info.build = getUnsignedByte(content[offset++]) + (getUnsignedByte(content[offset++]) << 8);

    // The protected TLV area must lie inside the file; it starts right after the header and the
    // image.
    if (imgHdrSize + imgSize + protectTlvSize > content.length) {
      return info;
    }
    offset = imgHdrSize + imgSize;
    // The area opens with two fixed bytes and a 2-byte length that must equal protectTlvSize, so
    // that length includes this 4-byte opening.
    if (getUnsignedByte(content[offset++]) != 0x08) {
      return info;
    }
    if (getUnsignedByte(content[offset++]) != 0x69) {
      return info;
    }
    if (getUnsignedByte(content[offset++]) + (getUnsignedByte(content[offset++]) << 8) != protectTlvSize) {
      return info;
    }
    while(offset < imgHdrSize + imgSize + protectTlvSize) {
      // walk the protected TLV area looking for the build text entry
      int tlvType = getUnsignedByte(content[offset++]) + (getUnsignedByte(content[offset++]) << 8);
      int tlvLen = getUnsignedByte(content[offset++]) + (getUnsignedByte(content[offset++]) << 8);
      // Each entry has a 2-byte type and a 2-byte length, both little-endian. The text is taken
      // only when its length is at most 14; a longer entry is skipped like any other, and the
      // bytes are decoded with the platform default charset.
      if (tlvType == 0xa0 && tlvLen <= 14) {
        info.bldt = new String(content, offset, tlvLen);
        break;
      }
      offset += tlvLen;
    }
    return info;
  }
  
  public void findInstallableImages() throws Exception {
    BModule module = getType().getModule();
    // Lists the /fw folder in this module's own file store.
    BModuleDirectory directory = (BModuleDirectory)module.findStore(module.getRootFilePath().merge("/fw"));
    BIFile[] files = directory.listFiles();
    for(BIFile file : files) {
      FwFileInfo info = getFwFileInfo(file);
      BInstallableImage image = new BInstallableImage(file.getAbsoluteOrd(), info, file.getSize());
      // Each image is added under the file name up to its first dot, so fw_a.v2.bin becomes fw_a.
      // TRANSIENT keeps these entries out of the saved station, and started rebuilds them.
      getInstallableImages().add(file.getFileName().split("\\.")[0], image, Flags.TRANSIENT );
    }
  }

  //region Simple Naming
  
  public BINavNode[] getNavChildren()
  {
    // Puts the local device first in the navigation tree, ahead of the children the parent network
    // reports.
    BINavNode[] kids = super.getNavChildren();
    Array<BINavNode> acc = new Array<>(BINavNode.class);
    acc.add(getLocalDevice());
    for(BINavNode kid: kids)
      acc.add(kid);
    return acc.trim();
  }

  //endregion


  //region Logger

  public Logger getLogger() {
    // Created lazily on first use and named by getNetworkName, so this network logs to the
    // EmalyticsCatanIoNetwork logger.
    if (log == null)
      log = Logger.getLogger(getNetworkName());
    return log;
  }
 
  //endregion Logger

  //region Fields

  public static Lexicon LEX = Lexicon.make(BEmalyticsCatanIoNetwork.class);
  
  // Cached by getLogger, and null until the first log call.
  private Logger log = null;
  
  //endregion Fields
}
