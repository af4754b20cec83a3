/*
 * Maps a device's bus watchdog setting onto an enum point. doRead sends MP_Get_Bus_Watchdog to the
 * parent device's address and turns the reply into a BEmalyticsForcedCtrlFn value. doWrite sends
 * MP_Set_Bus_Watchdog with the chosen function's ordinal. Writes are first checked against the
 * device's functional profile, so a fire and smoke damper actuator accepts only three of the
 * functions.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsForcedCtrlFn;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "pollFrequency",
  type = "BPollFrequency",
  defaultValue = "BPollFrequency.slow",
  override = true,
  flags = 69
)
public class BEmalyticsMpProxyExtWatchdog
  extends BEmalyticsMpProxyExt {

  /**
   * Overrides the inherited poll frequency slot so these points default to the slow poll rate
   * instead of the parent's default.
   */
  @SuppressWarnings("unchecked")
  public static final Property pollFrequency =
    newProperty(
      69,
      BPollFrequency.slow,
      null
    );

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtWatchdog.class);

  @Override
  public BReadWriteMode getMode() {
    return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  @Override
  public void doRead() throws Exception {
    EmalyticsMpRequest request = new EmalyticsMpRequest(
      getEmalyticsMpDevice().getAddress(),
      EmalyticsCommandCode.MP_Get_Bus_Watchdog
    );
    EmalyticsMpMessage res = getEmalyticsMpNetwork().request(request, 1);
    // The function ordinal is read from the reply parameter at index 1 and resolved through the
    // enum's ordinal factory.
    int fnOrdinal = res.getParam(1);
    BEmalyticsForcedCtrlFn v = BEmalyticsForcedCtrlFn.make(fnOrdinal);
    readOk(new BStatusEnum(v, BStatus.ok));
  }

  @Override
  public void doWrite(BStatusValue v) throws Exception {
    // check pre-condition on device functional profile
    BEmalyticsFunctionalProfile fnProfile = getEmalyticsMpDevice().getFunctionalProfile();
    int ordinal = ((BStatusEnum) v).getValue().getOrdinal();
    // Only the fire and smoke damper profile is restricted. For any other profile every ordinal
    // goes to the request unchecked. A rejected value throws before any request is built or sent.
    if (fnProfile == BEmalyticsFunctionalProfile.fireSmokeDamperActuator) {
      BEmalyticsForcedCtrlFn ctrlFn = BEmalyticsForcedCtrlFn.make(ordinal);
      if (!(ctrlFn == BEmalyticsForcedCtrlFn.fastClose
        || ctrlFn == BEmalyticsForcedCtrlFn.open
        || ctrlFn == BEmalyticsForcedCtrlFn.adaptedControlRangeOrVNom)
      ) {
        throw new IllegalArgumentException("expected `fastClose`, `open` or `100% adapter or 100% Vnom`");
      }
    }
    EmalyticsMpRequest request = new EmalyticsMpRequest(
      getEmalyticsMpDevice().getAddress(),
      EmalyticsCommandCode.MP_Set_Bus_Watchdog
    );
    // Only the low byte of the ordinal is sent, so an ordinal of 258 would go out as 2.
    request.addParam(ordinal & 0xFF);
    getEmalyticsMpNetwork().request(request);
    writeOk(v);
  }

}
