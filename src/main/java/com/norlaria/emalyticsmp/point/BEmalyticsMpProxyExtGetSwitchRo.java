/*
 * Reads a device's switch position into a read-only enum point. doRead sends an MP_Get_Switch
 * request to the parent device's address over the network and masks parameter 5 of the reply down
 * to two bits. Values 0, 1 and 2 become the travelling, closed and open positions with ok status,
 * and the last possible value, 3, fails the read instead.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsGetSwitch;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * emalytics MicroPlus Point Type: READ: Get Switch
 */
@NiagaraType
public class BEmalyticsMpProxyExtGetSwitchRo
  extends BEmalyticsMpProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com-norlaria-emalyticsmp-point-BEmalyticsMpProxyExtGetSwitchRo(2979906276)1.0$ @*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtGetSwitchRo.class);

  @Override
  public BReadWriteMode getMode()
  {
    // Fixed readonly, whatever the parent point's own writability is.
    return BReadWriteMode.readonly;
  }

  @Override
  public void doRead()  throws Exception
  {
    EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Get_Switch);
    EmalyticsMpMessage res  = getEmalyticsMpNetwork().request(request, 5);
    // the switch position is held in the two lowest bits of parameter 5
    int switchPosBits = (res.getParam(5)) & 0x3;
    switch (switchPosBits) {
      case 0: // travelling
        readOk(new BStatusEnum(BEmalyticsGetSwitch.travellingSwitchPos, BStatus.ok));
        break;
      case 1: // closed
        readOk(new BStatusEnum(BEmalyticsGetSwitch.closedSwitchPos, BStatus.ok));
        break;
      case 2: // open
        readOk(new BStatusEnum(BEmalyticsGetSwitch.openSwitchPos, BStatus.ok));
        break;
      // After the mask only 3 can land here. For example, a parameter 5 of 0x07 masks to 3 and
      // fails the read rather than reporting a position.
      default:
        readFail("unknown/not supported switch position bits");
    }
  }

}
