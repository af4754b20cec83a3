package com.norlaria.emalyticsmp;

import com.norlaria.emalyticsmp.com.BEmalyticsMMState;
import com.norlaria.emalyticsmp.learn.BEmalyticsMpDeviceDiscoveryLeaf;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.point.BEmalyticsMpPointDeviceExt;
import com.norlaria.emalyticsmp.types.BEmalyticsDeviceCategory;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;
import com.norlaria.emalyticsmp.types.BEmalyticsMpAddress;
import com.norlaria.emalyticsmp.types.BEmalyticsSpecialFunctionParam;
import com.norlaria.emalyticsmp.types.BEmalyticsStartAdaptionParam;
import com.norlaria.emalyticsmp.types.BEmalyticsTestRunFireParam;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.util.SfUtil;

import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Implements a MP Bus device with slave capable Emalytics actuators
 */
@NiagaraType
@NiagaraProperties(
    {@NiagaraProperty(
        name = "points",
        type = "BEmalyticsMpPointDeviceExt",
        defaultValue = "new BEmalyticsMpPointDeviceExt()"
    ), @NiagaraProperty(
        name = "serialNumber",
        type = "BString",
        defaultValue = "BString.DEFAULT",
        facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT)")}
    ), @NiagaraProperty(
        name = "serialByte5",
        type = "BInteger",
        defaultValue = "BInteger.DEFAULT",
        facets = {@Facet("SfUtil.incl(SfUtil.MGR_UNSEEN)")},
        flags = 1
    ), @NiagaraProperty(
        name = "address",
        type = "BEmalyticsMpAddress",
        defaultValue = "BEmalyticsMpAddress.DEFAULT",
        facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT)")}
    ), @NiagaraProperty(
        name = "functionalProfile",
        type = "BEmalyticsFunctionalProfile",
        defaultValue = "BEmalyticsFunctionalProfile.DEFAULT",
        facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT)")}
    ), @NiagaraProperty(
        name = "deviceCategory",
        type = "BEmalyticsDeviceCategory",
        defaultValue = "BEmalyticsDeviceCategory.DEFAULT",
        facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT)")}
    ), @NiagaraProperty(
        name = "mpx",
        type = "BBoolean",
        defaultValue = "BBoolean.FALSE",
        facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT)")}
    ), @NiagaraProperty(
        name = "mp",
        type = "BBoolean",
        defaultValue = "BBoolean.FALSE",
        facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT)")},
        flags = 4
    )}
)
@NiagaraActions(
    {@NiagaraAction(
        name = "setLedSpecialFunction",
        parameterType = "BEmalyticsSpecialFunctionParam",
        defaultValue = "BEmalyticsSpecialFunctionParam.DEFAULT"
    ), @NiagaraAction(
        name = "startTestRunFire",
        parameterType = "BEmalyticsTestRunFireParam",
        defaultValue = "BEmalyticsTestRunFireParam.DEFAULT",
        flags = 4
    ), @NiagaraAction(
        name = "startAdaptionOrSync",
        parameterType = "BEmalyticsStartAdaptionParam",
        defaultValue = "BEmalyticsStartAdaptionParam.DEFAULT",
        flags = 4
    )}
)
public class BEmalyticsMpDevice extends BNDevice {

  //region Properties

  /**
   * Slot for the {@code points} property.
   *
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0,
    new BEmalyticsMpPointDeviceExt(),
    null
  );

  /**
   * Get the {@code points} property.
   *
   * @see #points
   */
  public BEmalyticsMpPointDeviceExt getPoints() {
    return (BEmalyticsMpPointDeviceExt) get(points);
  }

  /**
   * Set the {@code points} property.
   *
   * @see #points
   */
  public void setPoints(BEmalyticsMpPointDeviceExt v) {
    set(points, v, null);
  }

  /**
   * Slot for the {@code serialNumber} property.
   *
   * @see #getSerialNumber
   * @see #setSerialNumber
   */
  public static final Property serialNumber = newProperty(0,
    BString.DEFAULT,
    SfUtil.incl("ed")
  );

  /**
   * Get the {@code serialNumber} property.
   *
   * @see #serialNumber
   */
  public String getSerialNumber() {
    return getString(serialNumber);
  }

  /**
   * Set the {@code serialNumber} property.
   *
   * @see #serialNumber
   */
  public void setSerialNumber(String v) {
    setString(serialNumber, v, null);
  }

  /**
   * Slot for the {@code serialByte5} property.
   *
   * @see #getSerialByte5
   * @see #setSerialByte5
   */
  public static final Property serialByte5 = newProperty(1,
    BInteger.DEFAULT.getInt(),
    SfUtil.incl("un")
  );

  /**
   * Get the {@code serialByte5} property.
   *
   * @see #serialByte5
   */
  public int getSerialByte5() {
    // serialByte5 is declared with flag 1 and hidden from the manager. doPing compares it against
    // the value in each reply.
    return getInt(serialByte5);
  }

  /**
   * Set the {@code serialByte5} property.
   *
   * @see #serialByte5
   */
  public void setSerialByte5(int v) {
    setInt(serialByte5, v, null);
  }

  /**
   * Slot for the {@code address} property.
   *
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(0,
    BEmalyticsMpAddress.DEFAULT,
    SfUtil.incl("ed")
  );

  /**
   * Get the {@code address} property.
   *
   * @see #address
   */
  public BEmalyticsMpAddress getAddress() {
    return (BEmalyticsMpAddress) get(address);
  }

  /**
   * Set the {@code address} property.
   *
   * @see #address
   */
  public void setAddress(BEmalyticsMpAddress v) {
    set(address, v, null);
  }

  /**
   * Slot for the {@code functionalProfile} property.
   *
   * @see #getFunctionalProfile
   * @see #setFunctionalProfile
   */
  public static final Property functionalProfile = newProperty(0,
    BEmalyticsFunctionalProfile.DEFAULT,
    SfUtil.incl("ed")
  );

  /**
   * Get the {@code functionalProfile} property.
   *
   * @see #functionalProfile
   */
  public BEmalyticsFunctionalProfile getFunctionalProfile() {
    return (BEmalyticsFunctionalProfile) get(functionalProfile);
  }

  /**
   * Set the {@code functionalProfile} property.
   *
   * @see #functionalProfile
   */
  public void setFunctionalProfile(BEmalyticsFunctionalProfile v) {
    set(functionalProfile, v, null);
  }

  /**
   * Slot for the {@code deviceCategory} property.
   *
   * @see #getDeviceCategory
   * @see #setDeviceCategory
   */
  public static final Property deviceCategory = newProperty(0,
    BEmalyticsDeviceCategory.DEFAULT,
    SfUtil.incl("ed")
  );

  /**
   * Get the {@code deviceCategory} property.
   *
   * @see #deviceCategory
   */
  public BEmalyticsDeviceCategory getDeviceCategory() {
    return (BEmalyticsDeviceCategory) get(deviceCategory);
  }

  /**
   * Set the {@code deviceCategory} property.
   *
   * @see #deviceCategory
   */
  public void setDeviceCategory(BEmalyticsDeviceCategory v) {
    set(deviceCategory, v, null);
  }

  /**
   * Slot for the {@code mpx} property.
   *
   * @see #getMpx
   * @see #setMpx
   */
  public static final Property mpx = newProperty(0, BBoolean.FALSE.getBoolean(),
                                                 SfUtil.incl("ed")
  );

  /**
   * Get the {@code mpx} property.
   *
   * @see #mpx
   */
  public boolean getMpx() {
    return getBoolean(mpx);
  }

  /**
   * Set the {@code mpx} property.
   *
   * @see #mpx
   */
  public void setMpx(boolean v) {
    setBoolean(mpx, v, null);
  }

  /**
   * Slot for the {@code mp} property.
   *
   * @see #getMp
   * @see #setMp
   */
  public static final Property mp = newProperty(4,
                                                BBoolean.FALSE.getBoolean(),
                                                SfUtil.incl("ed")
  );

  /**
   * Get the {@code mp} property.
   *
   * @see #mp
   */
  public boolean getMp() {
    // mp is written only by doPing, from a reply whose serial number, profile and serial byte 5
    // all match this device.
    return getBoolean(mp);
  }

  /**
   * Set the {@code mp} property.
   *
   * @see #mp
   */
  public void setMp(boolean v) {
    setBoolean(mp, v, null);
  }

  //endregion Properties

  //region Actions

  /**
   * Slot for the {@code setLedSpecialFunction} action.
   *
   * @see #setLedSpecialFunction
   */
  public static final Action setLedSpecialFunction = newAction(0,
    BEmalyticsSpecialFunctionParam.DEFAULT,
    null
  );

  /**
   * Invoke the {@code setLedSpecialFunction} action.
   *
   * @see #setLedSpecialFunction
   */
  public void setLedSpecialFunction(BEmalyticsSpecialFunctionParam parameter) {
    invoke(setLedSpecialFunction, parameter, null);
  }

  /**
   * Slot for the {@code startTestRunFire} action.
   *
   * @see #startTestRunFire
   */
  public static final Action startTestRunFire = newAction(
    4, BEmalyticsTestRunFireParam.DEFAULT,
    null
  );

  /**
   * Invoke the {@code startTestRunFire} action.
   *
   * @see #startTestRunFire
   */
  public void startTestRunFire(BEmalyticsTestRunFireParam parameter) {
    invoke(startTestRunFire, parameter, null);
  }

  /**
   * Slot for the {@code startAdaptionOrSync} action.
   *
   * @see #startAdaptionOrSync
   */
  public static final Action startAdaptionOrSync = newAction(
    4, BEmalyticsStartAdaptionParam.DEFAULT,
    null
  );

  /**
   * Invoke the {@code startAdaptionOrSync} action.
   *
   * @see #startAdaptionOrSync
   */
  public void startAdaptionOrSync(BEmalyticsStartAdaptionParam parameter) {
    invoke(startAdaptionOrSync, parameter, null);
  }

  //endregion Actions

  //region Type

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsMpDevice.class);

  @Override
  public Type getNetworkType() {
    return BEmalyticsMpNetwork.TYPE;
  }

  // Returns null when the device is not under a network; callers such as doPing check for that
  // before use.
  public final BEmalyticsMpNetwork getEmalyticsMpNetwork() { return (BEmalyticsMpNetwork)getNetwork(); }

  //endregion Type

  @Override
  public void changed(Property property, Context context) {
    // Only a change of functionalProfile matters here. It decides which of the two actions is
    // visible, with flag 4 hiding an action and 0 showing it, and it rebuilds the state slots.
    if (property == functionalProfile) {
      BEmalyticsFunctionalProfile fnProfile = getFunctionalProfile();
      // Fire & smoke damper actuators show Start Test Run and hide Start Adaption/Sync; every
      // other profile gets the reverse.
      if (fnProfile == BEmalyticsFunctionalProfile.fireSmokeDamperActuator) {
        setFlags(startTestRunFire, 0);
        setFlags(startAdaptionOrSync, 4);
      } else {
        setFlags(startTestRunFire, 4);
        setFlags(startAdaptionOrSync, 0);
      }
      // init state slots
      BComponent[] childComponents = getChildComponents();
      // Each BEmalyticsMMState child is re-initialised for the new profile, so its slots always
      // follow the current functionalProfile. Children of other types are left alone.
      for (BComponent childComponent : childComponents) {
        if (childComponent instanceof BEmalyticsMMState)
          ((BEmalyticsMMState) childComponent).initSlots(getFunctionalProfile());
      }
    }
  }

  /**
   * Pings the device with MP_Get_SeriesNo and checks that the answering device
   * matches this one (serial number, functional profile and serial byte 5).
   */
  public void doPing() {
    BEmalyticsMpNetwork net = getEmalyticsMpNetwork();
    // Any network problem ends the ping before a request goes out. The failure reason tells a
    // network fault apart from a device fault.
    if ((net == null) || (net.isDisabled() || net.isDown() || net.isFault()) ||
        !net.isRunning() || net.isFatalFault() || !net.getEnabled())
    {
      pingFail("network fault or invalid state");
      return;
    }
    if (!isRunning() || isFatalFault() || !getEnabled()) {
      pingFail("device fault or invalid state");
      return;
    }

    EmalyticsMpMessage res;
    try {
      // A send failure is reported as a ping failure carrying the exception's message. Nothing is
      // thrown to the caller.
      res = net.request(new EmalyticsMpRequest(getAddress(), EmalyticsCommandCode.MP_Get_SeriesNo));
    } catch (Exception e) {
      pingFail(e.getMessage());
      return;
    }

    BEmalyticsMpDeviceDiscoveryLeaf pingedDevice;
    try {
      // The MP_Get_SeriesNo reply is parsed into a discovery leaf, so the answer can be compared
      // field by field with this device. The parse failure reason is kept at FINE level, together
      // with the address.
      pingedDevice = BEmalyticsMpDeviceDiscoveryLeaf.make(getAddress(), res);
    } catch (Exception err) {
      pingFail("err: failed to confirm device identity");
      getLogger().log(Level.FINE, "MP device {0}: leaf creation failed, {1}",
                      new Object[] { getAddress().getDisplayTag(null), err.getMessage() });
      return;
    }

    // Checks run in this order: serial number, then functional profile, then serial byte 5. Only
    // the first mismatch is reported, so a device that differs in several fields shows only its
    // serial-number error.
    if (!getSerialNumber().equals(pingedDevice.getSerialNumber())) {
      pingFail("err: device serial numbers differ");
      getLogger().log(Level.FINE, "MP device {0}: current SN {1}, received SN {2}",
                      new Object[] { getAddress().getDisplayTag(null), getSerialNumber(),
                                     pingedDevice.getSerialNumber() });
    } else if (getFunctionalProfile() != pingedDevice.getFunctionalProfile()) {
      pingFail("err: invalid functional profile");
    } else if (getSerialByte5() != pingedDevice.getSerialByte5()) {
      // A serial byte 5 mismatch is worded by profile. For dataPoolDevices it is reported as a
      // profile type difference, and for all other profiles as a module or category difference.
      if (getFunctionalProfile() == BEmalyticsFunctionalProfile.dataPoolDevices)
        pingFail("err: profile type differs");
      else
        pingFail("err: module or/and category differ(s)");
    } else { // ping with matching serial number
      // Only a full match on all three fields counts as a successful ping.
      pingOk();
      // mp is updated only after a matching reply. A failed ping leaves the last confirmed value
      // in place.
      setMp(res.withMP());
    }
  }

  /**
   * Start Test Run Fire (only for Fire & Smoke Damper Actuators). It uses "MP_Start_Testlauf_Brand".
   *
   * @param v Service param
   */
  public void doStartTestRunFire(final BEmalyticsTestRunFireParam v) {
    final BEmalyticsMpNetwork network = getEmalyticsMpNetwork();
    // This action returns without logging when the device is not running or there is no network.
    if (!isRunning() || (network == null) ||
        (network.isDisabled() || network.isDown() || network.isFault())
    ) return;

    // The profile check guards against direct calls. changed() only hides the action and does not
    // stop it being invoked.
    if (!getFunctionalProfile().supportsTestRunFn()) {
      getLogger().log(Level.WARNING, ("[{0}]: `Start Test Run` is available only in Fire &" +
                                      " Smoke damper actuators"), getSerialNumber());
      return;
    }
    try {
      EmalyticsMpRequest req = new EmalyticsMpRequest(getAddress(),
                                                      EmalyticsCommandCode.MP_Start_Testlauf_Brand);
      // The parameter goes to the device as its enum ordinal, so reordering
      // BEmalyticsTestRunFireParam changes what is sent.
      req.addParam(v.getOrdinal());
      network.request(req);
    } catch (Exception e) {
      // Request failures are logged and swallowed, so the action itself never fails.
      getLogger().log(Level.SEVERE, "[{0}]: `Start Test Run` failed, {1}",
                      new Object[] { getSerialNumber(), e.getMessage() });
    }
  }

  /**
   * Start Adaption or Sync. It uses "MP_Start_Adaption".
   *
   * @param v Service param
   */
  public void doStartAdaptionOrSync(final BEmalyticsStartAdaptionParam v) {
    final BEmalyticsMpNetwork network = getEmalyticsMpNetwork();
    if (!isRunning() || (network == null) ||
        (network.isDisabled() || network.isDown() || network.isFault())
    ) return;

    // The MPL rule is checked before the MPX rule. An MPX device with an MPL profile asking for
    // the test run is rejected with the MPL warning.
    if (v == BEmalyticsStartAdaptionParam.adapt_p_testrun_not_mpl &&
        getFunctionalProfile() == BEmalyticsFunctionalProfile.mplDamperValveActuator) {
      getLogger().log(Level.WARNING, ("[{0}]: `Start Adapt/Sync` TestRun is not available for MPL" +
                                      " actuators"), getSerialNumber());
      return;
    }
    // MPX devices accept only adapt_p_adaptation. Every other choice is refused with a warning and
    // nothing is sent.
    if (getMpx() && v != BEmalyticsStartAdaptionParam.adapt_p_adaptation) {
      getLogger().log(Level.WARNING, ("[{0}]: `Start Adapt/Sync` for MPX devices allows only" +
                                      " `adapt_p_adaptation` (Start adaptation)"), getSerialNumber());
      return;
    }
    try {
      EmalyticsMpRequest req = new EmalyticsMpRequest(getAddress(),
                                                      EmalyticsCommandCode.MP_Start_Adaption);
      // The ordinal of BEmalyticsStartAdaptionParam is the value sent. The enum order must not
      // change.
      req.addParam(v.getOrdinal());
      network.request(req);
    } catch (Exception e) {
      // Errors are logged at SEVERE and not rethrown.
      getLogger().log(Level.SEVERE, "[{0}]: `Start Adaptation or Sync` failed, {1}",
                      new Object[] { getSerialNumber(), e.getMessage() });
    }
  }

  /**
   * Set LED Special Function. It uses "MP_Set_Special_Function".
   *
   * @param v Service param
   */
  public void doSetLedSpecialFunction(final BEmalyticsSpecialFunctionParam v) {
    final BEmalyticsMpNetwork network = getEmalyticsMpNetwork();
    // Unlike the other two actions, this one has no profile or MPX restriction. Any running device
    // gets the request.
    if (!isRunning() || (network == null) ||
        (network.isDisabled() || network.isDown() || network.isFault())
    ) return;

    try {
      EmalyticsMpRequest req = new EmalyticsMpRequest(getAddress(),
                                                      EmalyticsCommandCode.MP_Set_Special_Function);
      // The ordinal of BEmalyticsSpecialFunctionParam is sent as the only parameter.
      req.addParam(v.getOrdinal());
      network.request(req);
    } catch (Exception e) {
      getLogger().log(Level.SEVERE, "[{0}]: `Set LED Special Function` failed, {1}",
                      new Object[] { getSerialNumber(), e.getMessage() });
    }
  }

}
