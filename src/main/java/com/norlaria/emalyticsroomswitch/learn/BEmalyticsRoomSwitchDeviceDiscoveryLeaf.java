/*
 * Holds what discovery learned about one room switch and applies it to a
 * BEmalyticsRoomSwitchDevice in the station database. The properties carry the discovered values:
 * make fills the identifying ones, and the rest keep their defaults until they are set. A leaf is
 * shown under its SNR, offers only BEmalyticsRoomSwitchDevice as a target type, and is matched to
 * existing devices by SNR alone in isExisting. updateTarget copies the values onto the device and
 * into its program firmware component, stopping a running device first and restarting it
 * afterwards with its initialization reset.
 */
package com.norlaria.emalyticsroomswitch.learn;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceModes;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceNetworkConfig;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchIlluminations;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchLocks;
import com.norlaria.emalyticsroomswitch.misc.fw.BEmalyticsRoomSwitchFirmware;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The annotations declare the same sixteen properties that the generated block between the BEGIN
 * and END markers defines, so the two must agree on names, defaults, flags and facets. Every
 * property carries the SfUtil.incl() facet.
 */
@NiagaraType

@NiagaraProperties({
  @NiagaraProperty(
    name = "SNR",
    type = "baja:Integer",
    defaultValue = "BInteger.make(0)",
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "switchId",
    type = "baja:Integer",
    defaultValue = "BInteger.make(0)",
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "serverAddress",
    type = "BString",
    defaultValue = "(BString)BEmalyticsRoomSwitchDeviceNetworkConfig.DEFAULT_IP",
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "networkConfig",
    type = "BEmalyticsRoomSwitchDeviceNetworkConfig",
    defaultValue = "new BEmalyticsRoomSwitchDeviceNetworkConfig()",
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "mode",
    type = "BEmalyticsRoomSwitchDeviceModes",
    defaultValue = "BEmalyticsRoomSwitchDeviceModes.unknown",
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "description",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "lock",
    type = "BEmalyticsRoomSwitchLocks",
    defaultValue = "BEmalyticsRoomSwitchLocks.DEFAULT",
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "illumination",
    type = "BEmalyticsRoomSwitchIlluminations",
    defaultValue = "BEmalyticsRoomSwitchIlluminations.DEFAULT",
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "firmwareVersion",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    facets = @Facet("SfUtil.incl()"),
    flags = 1
  ),
  @NiagaraProperty(
    name = "firmwareProgram",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    facets = @Facet("SfUtil.incl()"),
    flags = 1
  ),
  @NiagaraProperty(
    name = "firmwareResources",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    facets = @Facet("SfUtil.incl()"),
    flags = 1
  ),
  @NiagaraProperty(
    name = "firmwareImages",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    facets = @Facet("SfUtil.incl()"),
    flags = 1
  ),
  @NiagaraProperty(
    name = "firmwareSounds",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    facets = @Facet("SfUtil.incl()"),
    flags = 1
  ),
  @NiagaraProperty(
    name = "rotateScreen",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "filterChange",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "proximitySensorSensitivity",
    type = "BInteger",
    defaultValue = "BInteger.make(50)",
    facets = {
      @Facet("SfUtil.incl()"), 
      @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"),
      @Facet(name = "BFacets.MIN", value = "-1"),
      @Facet(name = "BFacets.MAX", value = "100")
    }
  )
})
public class BEmalyticsRoomSwitchDeviceDiscoveryLeaf extends BNDiscoveryLeaf

{
/*-----------------------------------------------------------------
 * Properties
 *-----------------------------------------------------------------
 */
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/

// Property "SNR"

  public static final Property SNR = newProperty(0, BInteger.make(0).getInt(), SfUtil.incl());
                                                                                                                           
  // Set by make from its serialNum argument. This single value is both the discovery name and the
  // only key isExisting compares, so two leaves with an equal SNR both match the same device.
  public int getSNR() { return getInt(SNR); }

  public void setSNR(int v) { setInt(SNR, v, null); }


// Property "switchId"

  public static final Property switchId = newProperty(0, BInteger.make(0).getInt(), SfUtil.incl());
                                                                                                                           
  // Copied to the device by updateTarget but never used for matching, so a device with the same
  // SNR and a different switchId still counts as existing.
  public int getSwitchId() { return getInt(switchId); }

  public void setSwitchId(int v) { setInt(switchId, v, null); }

// Property "serverAddress"

  public static final Property serverAddress = newProperty(0, BEmalyticsRoomSwitchDeviceNetworkConfig.DEFAULT_IP, SfUtil.incl());
                                                                                                                                     
  public String getServerAddress() { return getString(serverAddress); }

  public void setServerAddress(String v) { setString(serverAddress, v, null); }

// Property "networkConfig"

  public static final Property networkConfig = newProperty(0, new BEmalyticsRoomSwitchDeviceNetworkConfig(), SfUtil.incl());
                                                                                                                                             
  // A child component. updateTarget gives the device a newCopy of it rather than this instance, so
  // the leaf's own child is not handed over to the device.
  public BEmalyticsRoomSwitchDeviceNetworkConfig getNetworkConfig() { return (BEmalyticsRoomSwitchDeviceNetworkConfig) get(networkConfig); }

  public void setNetworkConfig(BEmalyticsRoomSwitchDeviceNetworkConfig v) { set(networkConfig, v, null); }

// Property "mode"

  public static final Property mode = newProperty(0, BEmalyticsRoomSwitchDeviceModes.unknown, SfUtil.incl());
                                                                                                                                                                                  
  // Stays unknown until make or a setter supplies a mode. updateTarget applies it through the
  // device's setModeSafe rather than a plain setter.
  public BEmalyticsRoomSwitchDeviceModes getMode() { return (BEmalyticsRoomSwitchDeviceModes) get(mode); }

  public void setMode(BEmalyticsRoomSwitchDeviceModes v) { set(mode, v, null); }

// Property "description"

  public static final Property description = newProperty(0, BString.DEFAULT, SfUtil.incl());

  public String getDescription() { return getString(description); }

  public void setDescription(String v) { setString(description, v, null); }

// Property "lock"
  
  public static final Property lock = newProperty(0, BEmalyticsRoomSwitchLocks.DEFAULT, SfUtil.incl());

  public BEmalyticsRoomSwitchLocks getLock() { return (BEmalyticsRoomSwitchLocks) get(lock); }
  
  public void setLock(BEmalyticsRoomSwitchLocks v) { set(lock, v, null); }
  
// Property "illumination"
  
  public static final Property illumination = newProperty(0, BEmalyticsRoomSwitchIlluminations.DEFAULT, SfUtil.incl());
  
  public BEmalyticsRoomSwitchIlluminations getIllumination() { return (BEmalyticsRoomSwitchIlluminations) get(illumination); }
  
  public void setIllumination(BEmalyticsRoomSwitchIlluminations v) { set(illumination, v, null); }

// Property "firmwareVersion"

  public static final Property firmwareVersion = newProperty(1, BString.DEFAULT, SfUtil.incl());

  // The five firmware strings (version, program, resources, images and sounds) are created with
  // flag value 1 rather than 0. updateTarget writes them into the device's program firmware
  // component, not onto the device itself.
  public String getFirmwareVersion() { return getString(firmwareVersion); }

  public void setFirmwareVersion(String v) { setString(firmwareVersion, v, null); }

// Property "firmwareProgram"

  public static final Property firmwareProgram = newProperty(1, BString.DEFAULT, SfUtil.incl());

  public String getFirmwareProgram() { return getString(firmwareProgram); }

  public void setFirmwareProgram(String v) { setString(firmwareProgram, v, null); }

// Property "firmwareResources"

  public static final Property firmwareResources = newProperty(1, BString.DEFAULT, SfUtil.incl());

  public String getFirmwareResources() { return getString(firmwareResources); }

  public void setFirmwareResources(String v) { setString(firmwareResources, v, null); }

// Property "firmwareImages"

  public static final Property firmwareImages = newProperty(1, BString.DEFAULT, SfUtil.incl());

  public String getFirmwareImages() { return getString(firmwareImages); }

  public void setFirmwareImages(String v) { setString(firmwareImages, v, null); }

// Property "firmwareSounds"

  public static final Property firmwareSounds = newProperty(1, BString.DEFAULT, SfUtil.incl());

  public String getFirmwareSounds() { return getString(firmwareSounds); }

  public void setFirmwareSounds(String v) { setString(firmwareSounds, v, null); }

// Property "rotateScreen"

  public static final Property rotateScreen = newProperty(0, BBoolean.FALSE.getBoolean(), SfUtil.incl());

  // updateTarget compares this value with the device's current one before copying it, and marks
  // the device restart-required only when the two differ.
  public boolean getRotateScreen() { return getBoolean(rotateScreen); }

  public void setRotateScreen(boolean v) { setBoolean(rotateScreen, v, null); }

// Property "filterChange"

  public static final Property filterChange = newProperty(0, BBoolean.FALSE.getBoolean(), SfUtil.incl());

  public boolean getFilterChange() { return getBoolean(filterChange); }

  public void setFilterChange(boolean v) { setBoolean(filterChange, v, null); }
  
// Property "proximitySensorSensitivity"

  public static final Property proximitySensorSensitivity = newProperty(0, BInteger.make(50).getInt(),
    BFacets.make(
      BFacets.make(
          BFacets.make(
            SfUtil.incl(), 
            BFacets.make(
              "units", 
              BUnit.getUnit("percent")
            )
          ),
          BFacets.make("min", -1)
      ), 
      BFacets.make("max", 100)
    )
  );

  // The nested BFacets.make calls merge the SfUtil.incl() facets with units, min and max, giving
  // percent units, a range of -1 to 100 and a default of 50.
  public int getProximitySensorSensitivity() { return getInt(proximitySensorSensitivity); }

  public void setProximitySensorSensitivity(int v) { setInt(proximitySensorSensitivity, v, null); }

// Type

  @Override
  public Type getType() { return TYPE; }
  // The discovery preferences return this constant as their leaf type.
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchDeviceDiscoveryLeaf.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
/*-----------------------------------------------------------------
 * Constructors
 *-----------------------------------------------------------------
 */

  public static BEmalyticsRoomSwitchDeviceDiscoveryLeaf make(int serialNum, int switchId, BEmalyticsRoomSwitchDeviceModes mode, String description)
  {
    // The parameters switchId, mode and description shadow the static Property fields of the same
    // names, so the setters below receive the argument values. Every other property keeps its
    // declared default.
    BEmalyticsRoomSwitchDeviceDiscoveryLeaf leaf = new BEmalyticsRoomSwitchDeviceDiscoveryLeaf();
    leaf.setSwitchId(switchId);
    leaf.setSNR(serialNum);
    leaf.setMode(mode);
    leaf.setDescription(description);
    return leaf;
  }

/*-----------------------------------------------------------------
 * Discovery overrides
 *-----------------------------------------------------------------
 */

  @Override
  public TypeInfo[] getValidDatabaseTypes()
  {
    // The array holds a single entry, the same device type that updateTarget requires and that
    // isExisting checks for.
    return new TypeInfo[] { BEmalyticsRoomSwitchDevice.TYPE.getTypeInfo() };
  }

  @Override
  public String getDiscoveryName()
  {
    // The SNR rendered in decimal: an SNR of 40217 gives the name "40217".
    return String.valueOf(getSNR());  
  }

  @Override
  public void updateTarget(BComponent target) 
  {
    // Any other component type is rejected with an exception here, whereas isExisting simply
    // answers false for it.
    if (!(target instanceof BEmalyticsRoomSwitchDevice)) throw new BajaRuntimeException("unexpected device type");
    BEmalyticsRoomSwitchDevice dev = (BEmalyticsRoomSwitchDevice) target;
    
    // The running state is captured before stopping, so only a device that was operational on
    // entry is restarted at the end. A device that was already stopped stays stopped after the
    // update.
    boolean targetOperational = dev.isOperational();
    if (targetOperational) dev.stop();

    dev.setNetworkConfig((BEmalyticsRoomSwitchDeviceNetworkConfig) getNetworkConfig().newCopy());
    dev.setModeSafe(getMode());
    dev.setSwitchId(getSwitchId());
    dev.setSNR(getSNR());
    dev.setDescription(getDescription());
    dev.setLock(getLock());
    dev.setIllumination(getIllumination());
    dev.setProximitySensorSensitivity(getProximitySensorSensitivity());
    
    dev.setFilterChange(getFilterChange());
    
    // This must run before setRotateScreen, because afterwards both values would be equal and the
    // flag would always be cleared. Example: device false and leaf true give restartRequired true.
    // Equal values set it to false, which clears any earlier request.
    dev.setRestartRequired(getRotateScreen() != dev.getRotateScreen());
    dev.setRotateScreen(getRotateScreen());
    
    // The program component is updated in place. Its file reference is cleared to BOrd.NULL
    // through setFileSilently, it gets the discovered title, it receives the five firmware
    // strings, and it is marked active.
    BEmalyticsRoomSwitchFirmware firmware = dev.getProgram();
    firmware.setFileSilently(BOrd.NULL);
    firmware.setTitle(BEmalyticsRoomSwitchFirmware.TITLE_DISCOVERED.toString(null));
    firmware.setVersion(getFirmwareVersion());
    firmware.setProgram(getFirmwareProgram());
    firmware.setResources(getFirmwareResources());
    firmware.setImages(getFirmwareImages());
    firmware.setSounds(getFirmwareSounds());
    firmware.setActive(true);
    
    if (targetOperational) 
    {
      // resetInitialization comes before start, pairing with the stop above. Both calls happen
      // only when the device was operational on entry.
      dev.resetInitialization();
      dev.start();
    }
  }
  
  @Override
  public boolean isExisting(BComponent target) 
  {
    if (!(target instanceof BEmalyticsRoomSwitchDevice)) return false;
    BEmalyticsRoomSwitchDevice dev = (BEmalyticsRoomSwitchDevice) target;
    // Identity rests on SNR alone; switchId, mode and description are not compared.
    return dev.getSNR() == getSNR();
  }
}
