/*
 * Serves as the network root of the SMI driver: it owns the serial link, the poll scheduler and
 * discovery, and finds interfaces and their motors by sending requests over that link. A discovery
 * run enters at getDiscoveryObjects, which fixes the address range and progress divisor in shared
 * fields. It then calls discoverInterface for each address, and that calls discoverMotor for every
 * motor bit the interface reports, each step adding leaves to the result. Those fields are written
 * only in getDiscoveryObjects, so the two helper methods divide by totalAddresses safely only
 * after it has set them. On start the component also installs the response listener on the serial
 * config and raises the poll rates if they are still at their defaults.
 */
package com.norlaria.emalyticsIfSmi;

import com.norlaria.emalyticsIfSmi.comm.BEmalyticsIfSmiSerialCommConfig;
import com.norlaria.emalyticsIfSmi.comm.EmalyticsIfSmiListener;
import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageReq;
import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageResp;
import com.norlaria.emalyticsIfSmi.utils.BEmalyticsIfSmiUtils;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.poll.BNPollScheduler;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "pollScheduler",
    type = "BNPollScheduler",
    defaultValue = "new BNPollScheduler()"
  ),
  @NiagaraProperty(
    name = "serialConfig",
    type = "BEmalyticsIfSmiSerialCommConfig",
    defaultValue = "new BEmalyticsIfSmiSerialCommConfig()"
  ),
  @NiagaraProperty(
    name = "discoveryPreferences",
    type = "BNDiscoveryPreferences",
    defaultValue = "new BEmalyticsIfSmiDeviceDiscoveryPreferences()",
    flags = Flags.HIDDEN
  )
})
@NiagaraAction(
  name = "submitDiscoveryJob",
  parameterType = "BNDiscoveryPreferences",
  defaultValue = "new BEmalyticsIfSmiDeviceDiscoveryPreferences()",
  returnType = "BOrd",
  flags = Flags.HIDDEN
)
public class BEmalyticsIfSmiNetwork extends BNNetwork implements BINDiscoveryHost {
  // Discovery messages go to their own logger, so their level can be raised without making normal
  // traffic logging verbose.
  private static final Logger loggerDiscover = Logger.getLogger("emalyticsIfSmiDiscover");
  private static final Logger logger         = Logger.getLogger("emalyticsIfSmi");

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
  public BNPollScheduler getPollScheduler() {
    return (BNPollScheduler)get(pollScheduler);
  }

  /**
   * Set the {@code pollScheduler} property.
   * @see #pollScheduler
   */
  public void setPollScheduler(BNPollScheduler v) {
    set(pollScheduler, v, null);
  }

  /**
   * Slot for the {@code serialConfig} property.
   * @see #getSerialConfig
   * @see #setSerialConfig
   */
  public static final Property serialConfig = newProperty(0, new BEmalyticsIfSmiSerialCommConfig(), null);

  /**
   * Get the {@code serialConfig} property.
   * @see #serialConfig
   */
  public BEmalyticsIfSmiSerialCommConfig getSerialConfig() {
    return (BEmalyticsIfSmiSerialCommConfig)get(serialConfig);
  }

  /**
   * Set the {@code serialConfig} property.
   * @see #serialConfig
   */
  public void setSerialConfig(BEmalyticsIfSmiSerialCommConfig v) {
    set(serialConfig, v, null);
  }

  /**
   * Slot for the {@code discoveryPreferences} property.
   * @see #getDiscoveryPreferences
   * @see #setDiscoveryPreferences
   */
  public static final Property discoveryPreferences = newProperty(Flags.HIDDEN,
      new BEmalyticsIfSmiDeviceDiscoveryPreferences(), null);

  /**
   * Get the {@code discoveryPreferences} property.
   * @see #discoveryPreferences
   */
  public BNDiscoveryPreferences getDiscoveryPreferences() {
    return (BNDiscoveryPreferences)get(discoveryPreferences);
  }

  /**
   * Set the {@code discoveryPreferences} property.
   * @see #discoveryPreferences
   */
  public void setDiscoveryPreferences(BNDiscoveryPreferences v) {
    set(discoveryPreferences, v, null);
  }

  //region Action "submitDiscoveryJob"

  /**
   * Slot for the {@code submitDiscoveryJob} action.
   * @see #submitDiscoveryJob(BNDiscoveryPreferences parameter)
   */
  public static final Action submitDiscoveryJob = newAction(Flags.HIDDEN,
      new BEmalyticsIfSmiDeviceDiscoveryPreferences(), null);

  /**
   * Invoke the {@code submitDiscoveryJob} action.
   * @see #submitDiscoveryJob
   */
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences parameter) {
    // The framework dispatches this invoke to doSubmitDiscoveryJob, and its returned ord is passed
    // back here.
    return (BOrd)invoke(submitDiscoveryJob, parameter, null);
  }

  //endregion Action "submitDiscoveryJob"

  //region Type

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiNetwork.class);

  //endregion Type

  @Override
  public void started() throws Exception {
    super.started();
    BTuningPolicyMap tuningPolicyMap = getTuningPolicies();
    BTuningPolicy policy = tuningPolicyMap.getDefaultPolicy();
    // Only the default policy is changed, so points start without writing their values, while any
    // other tuning policy keeps its own setting.
    policy.setWriteOnStart(false);

    // Cleared on every start, so the discovery dialog's "do not ask again" choice lasts only until
    // the next restart.
    getDiscoveryPreferences().setDoNotAskAgain(false);

    // register a listener for responses.
    getSerialConfig().setDefaultListener(new EmalyticsIfSmiListener(this));

    // Set poll rates if necessary
    BNPollScheduler pollScheduler = getPollScheduler();
    BRelTime   pSlowBreak         = pollScheduler.getSlowRate();
    BRelTime   pNormalBreak       = pollScheduler.getNormalRate();
    BRelTime   pFastBreak         = pollScheduler.getFastRate();

    // If these values are still equal to their defaults, change them.
    if (pSlowBreak.equals(BRelTime.makeSeconds(30)) && pNormalBreak.equals(BRelTime.makeSeconds(5))
        && pFastBreak.equals(BRelTime.makeSeconds(1))) {
      // Reached only when all three rates still equal 30 s, 5 s and 1 s. If any one has been
      // edited, none is changed, so user rates survive a restart.
      pollScheduler.setSlowRate(BRelTime.makeSeconds(180));
      pollScheduler.setNormalRate(BRelTime.makeSeconds(90));
      pollScheduler.setFastRate(BRelTime.makeSeconds(60));
      logger.info("Changing default poll rates");
    }
  }

  @Override
  public String getNetworkName() {
    // Fixed network name reported to the driver framework.
    return "EmalyticsIfSmiNetwork";
  }

  @Override
  public Type getDeviceFolderType() {
    return BEmalyticsIfSmiDeviceFolder.TYPE;
  }

  @Override
  public Type getDeviceType() {
    // Devices directly under this network are group components; the motor leaves found by
    // discovery go beneath them.
    return BEmalyticsIfSmiGroup.TYPE;
  }

  @Override
  public void changed(Property property, Context context) {
    // never call parents changed method

    if (!isRunning()) {
      return;
    }

    // While disabled, changes are ignored, including status changes, so the serial config gets no
    // statusUpdate until the network is enabled again.
    if (!getEnabled()) {
      return;
    } else if (property == status) {
      getSerialConfig().statusUpdate();
    }
  }

  public BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences preferences) {
    // Casts to the SMI preferences type, so any other preferences class throws ClassCastException
    // here before a job starts. A copy is stored, while the job works on the caller's object.
    setDiscoveryPreferences((BEmalyticsIfSmiDeviceDiscoveryPreferences)preferences.newCopy());

    BNDiscoveryJob job = new BNDiscoveryJob(this);
    job.setDiscoveryPreferences(preferences);

    // Submits the job and returns its ord at once; the discovery itself runs later through
    // getDiscoveryObjects.
    return job.submit(null);
  }

  // Range defaults, overwritten at the start of every getDiscoveryObjects call.
  int minAddress = 0;
  int maxAddress = 15;

  /**
   * It is not known how many motors are connected to all interfaces. Therefore
   * the progress may not give correct results because it assumes all addresses
   * have a motor though most of them may be empty.
   */
  int totalAddresses = 0;

  // Bit i of motorsReady0 stands for motor ID i and bit i of motorsReady1 for motor ID i + 8. Each
  // set bit costs two requests to that motor, and a leaf is added only when both succeed.
  private BEmalyticsIfSmiDeviceDiscoveryLeaf[] discoverMotor(int interfaceAddress, BNDiscoveryPreferences prefs,
                                                             int motorsReady0, int motorsReady1) {
    Array<BEmalyticsIfSmiDeviceDiscoveryLeaf> leaves = new Array<BEmalyticsIfSmiDeviceDiscoveryLeaf>(BEmalyticsIfSmiDeviceDiscoveryLeaf.class);

    if (loggerDiscover.isLoggable(Level.FINE)) {
      loggerDiscover.fine("Motor discovery started...");
    }

    for (int i = 0; i < 8; i++) {
      // A motor whose bit is clear gets no request and no progress update.
      if (BEmalyticsIfSmiUtils.isSet(motorsReady0, i)) {
        EmalyticsIfSmiMessageReq msg = new EmalyticsIfSmiMessageReq(interfaceAddress,
                                                                    44,
                                                                    i);
        EmalyticsIfSmiMessageReq serialMsg = new EmalyticsIfSmiMessageReq(interfaceAddress,
                                                                          34,
                                                                          i);
        EmalyticsIfSmiMessageResp response;

        try {
          // If this or the following request throws, the catch below logs a warning and skips only
          // this motor; the loop goes on with the next ID.
          response = (EmalyticsIfSmiMessageResp)scomm().sendRequest(msg);

          EmalyticsIfSmiMessageResp serialResponse;

          serialResponse = (EmalyticsIfSmiMessageResp)scomm().sendRequest(serialMsg);

          BEmalyticsIfSmiDeviceDiscoveryLeaf leaf = new BEmalyticsIfSmiDeviceDiscoveryLeaf();
          // The motor leaf takes the serial number from the code 34 reply and the low four bits of
          // getMan() from the code 44 reply.
          leaf.init(1,
                    "EmalyticsIfSmiMotor " + interfaceAddress + "_" + i,
                    interfaceAddress,
                    i,
                    serialResponse.getSerialNumber(),
                    response.getMan() & 15);
          leaves.add(leaf);
          // Integer division runs left to right. With the default range, total is 15, so interface
          // 3 and motor 5 give 300/15 = 20 plus 500/15 = 33, then 33/16 = 2, which makes 22.
          prefs.getJob().progress(interfaceAddress * 100 / totalAddresses + i * 100 / totalAddresses / 16);

          if (loggerDiscover.isLoggable(Level.FINE)) {
            loggerDiscover.fine("Interface[" + interfaceAddress + "] Found motor with ID " + i);
          }
        } catch (Exception ex) {
          if (loggerDiscover.isLoggable(Level.WARNING)) {
            loggerDiscover.warning("Interface[" + interfaceAddress + "] Motor[" + i
                + "] - Getting motor information failed.");
          }
        }
      }
    }

    // Same steps as the first loop, shifted by eight, so motor IDs 8 to 15 come from motorsReady1.
    for (int i = 0; i < 8; i++) {
      if (BEmalyticsIfSmiUtils.isSet(motorsReady1, i)) {
        EmalyticsIfSmiMessageReq msg = new EmalyticsIfSmiMessageReq(interfaceAddress,
                                                                    44,
                                                                    i + 8);
        EmalyticsIfSmiMessageReq serialMsg = new EmalyticsIfSmiMessageReq(interfaceAddress,
                                                                          34,
                                                                          i + 8);
        EmalyticsIfSmiMessageResp response;

        try {
          response = (EmalyticsIfSmiMessageResp)scomm().sendRequest(msg);

          EmalyticsIfSmiMessageResp serialResponse;

          serialResponse = (EmalyticsIfSmiMessageResp)scomm().sendRequest(serialMsg);

          BEmalyticsIfSmiDeviceDiscoveryLeaf leaf = new BEmalyticsIfSmiDeviceDiscoveryLeaf();
          leaf.init(1,
                    "EmalyticsIfSmiMotor " + interfaceAddress + "_" + (i + 8),
                    interfaceAddress,
                    i + 8,
                    serialResponse.getSerialNumber(),
                    response.getMan() & 15);
          leaves.add(leaf);
          // The ID i + 8 feeds the progress fraction, so interface 3 and motor 9 give 20 +
          // 900/15/16 = 20 + 3 = 23.
          prefs.getJob().progress(interfaceAddress * 100 / totalAddresses + (i + 8) * 100 / totalAddresses / 16);

          if (loggerDiscover.isLoggable(Level.FINE)) {
            loggerDiscover.fine("Interface[" + interfaceAddress + "] Found motor with ID " + (i + 8));
          }
        } catch (Exception ex) {
          if (loggerDiscover.isLoggable(Level.WARNING)) {
            loggerDiscover.warning("Interface[" + interfaceAddress + "] Motor[" + (i + 8)
                + "] - Getting motor information failed.");
          }
        }
      }
    }

    if (loggerDiscover.isLoggable(Level.FINE)) {
      loggerDiscover.fine("Motor discovery finished.");
    }

    return leaves.trim();
  }

  private BEmalyticsIfSmiDeviceDiscoveryLeaf[] discoverInterface(int interfaceAddress, BNDiscoveryPreferences prefs) {
    Array<BEmalyticsIfSmiDeviceDiscoveryLeaf> leaves = new Array<BEmalyticsIfSmiDeviceDiscoveryLeaf>(BEmalyticsIfSmiDeviceDiscoveryLeaf.class);
    EmalyticsIfSmiMessageReq msg = new EmalyticsIfSmiMessageReq(interfaceAddress,
                                                                160);
    EmalyticsIfSmiMessageResp response;

    // Progress is reported before the request, so addresses with no interface still move the bar.
    prefs.getJob().progress((interfaceAddress * 100) / totalAddresses);

    try {
      // Any exception, such as a missing reply, sends control to the catch, which returns null;
      // getDiscoveryObjects skips such addresses.
      response = (EmalyticsIfSmiMessageResp)scomm().sendRequest(msg);

      int motorsReady0 = response.getMotorsPresent0();
      int motorsReady1 = response.getMotorsPresent1();

      if (loggerDiscover.isLoggable(Level.FINE)) {
        loggerDiscover.fine("Found interface at address " + interfaceAddress);
      }

      // The group leaf packs both bit fields into 16 bits with motorsReady1 as the high byte. For
      // example, 0x03 and 0x81 give 0x0381. The masks drop sign extension from the byte casts.
      BEmalyticsIfSmiDeviceDiscoveryLeaf leaf = new BEmalyticsIfSmiDeviceDiscoveryLeaf();

      // motors ready bit fields are combined into a 16-bit field
      leaf.init(0,
                "EmalyticsIfSmiGroup " + interfaceAddress,
                interfaceAddress,
                ((byte)motorsReady1 & 0xff) << 8 | (byte)motorsReady0 & 0xff);
      leaves.add(leaf);

      // check all addresses if motor is connected
      BEmalyticsIfSmiDeviceDiscoveryLeaf[] motorLeaves = discoverMotor(interfaceAddress, prefs,
                                                                       motorsReady0, motorsReady1);
      // Motor leaves follow their group leaf, so each interface's group comes before its motors in
      // the result.
      leaves.addAll(Arrays.asList(motorLeaves));
    } catch (Exception ex) {
      if (loggerDiscover.isLoggable(Level.INFO)) {
        loggerDiscover.info("No interface found at address " + interfaceAddress);
      }

      return null;
    }

    return leaves.trim();
  }

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception {
    Array<BEmalyticsIfSmiDeviceDiscoveryLeaf> leaves = new Array<BEmalyticsIfSmiDeviceDiscoveryLeaf>(
      BEmalyticsIfSmiDeviceDiscoveryLeaf.class);

    // Reset on each call, so preferences of another type always scan 0 to 15, whatever an earlier
    // run used.
    minAddress = 0;
    maxAddress = 15;

    if (prefs instanceof BEmalyticsIfSmiDeviceDiscoveryPreferences) {
      minAddress = ((BEmalyticsIfSmiDeviceDiscoveryPreferences)prefs).getMinInterfaceAddress();
      maxAddress = ((BEmalyticsIfSmiDeviceDiscoveryPreferences)prefs).getMaxInterfaceAddress();

      // An empty or reversed range, such as 5 to 5, is replaced by 0 to 15 in the passed
      // preferences and in the stored copy alike. This keeps totalAddresses at 1 or more for the
      // progress divisions.
      if (minAddress >= maxAddress) {
        ((BEmalyticsIfSmiDeviceDiscoveryPreferences)prefs).setMinInterfaceAddress(0);
        ((BEmalyticsIfSmiDeviceDiscoveryPreferences)prefs).setMaxInterfaceAddress(15);
        ((BEmalyticsIfSmiDeviceDiscoveryPreferences)getDiscoveryPreferences()).setMinInterfaceAddress(0);
        ((BEmalyticsIfSmiDeviceDiscoveryPreferences)getDiscoveryPreferences()).setMaxInterfaceAddress(15);
        minAddress = 0;
        maxAddress = 15;
      }
    }

    // This is the span rather than the count of addresses: 0 to 15 gives 15 even though 16
    // addresses are probed.
    totalAddresses = maxAddress - minAddress;

    if (loggerDiscover.isLoggable(Level.FINE)) {
      loggerDiscover.fine("Interface discovery started...");
    }

    // The upper bound is inclusive, so maxAddress itself is probed.
    for (int i = minAddress; i < (maxAddress + 1); i++) {
      BEmalyticsIfSmiDeviceDiscoveryLeaf[] found = discoverInterface(i, prefs);

      if (found != null) {
        leaves.addAll(Arrays.asList(found));
      }
    }

    if (loggerDiscover.isLoggable(Level.FINE)) {
      loggerDiscover.fine("Interface discovery finished.");
    }

    return leaves.trim();
  }

  public final Feature getLicenseFeature() {
    // Looks up the driver's license feature by vendor and feature name from the station license
    // manager.
    return Sys.getLicenseManager().getFeature("pxc", "pxcEmalytics");
  }

  // Every request in this class goes through this call, so it always uses the comm of whichever
  // serial config is current.
  public NComm scomm() {
    return getSerialConfig().comm();
  }

  // Lexicon
  public static Lexicon LEX = Lexicon.make(BEmalyticsIfSmiNetwork.class);
}
