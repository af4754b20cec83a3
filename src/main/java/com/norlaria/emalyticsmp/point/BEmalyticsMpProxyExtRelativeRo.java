/*
 * Reads a fan or valve relative value as a read-only numeric point. doRead sends MP_Get_Relative
 * to the parent device and reads parameters 1 and 2 of the reply as a big-endian 16-bit count of
 * hundredths. That count becomes a percentage with ok status.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  emalytics MicroPlus Point Type: READ: fan or valve
 * Get Relative
 */
@NiagaraType
public class BEmalyticsMpProxyExtRelativeRo
    extends BEmalyticsMpProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com-norlaria-emalyticsmp-point-BEmalyticsMpProxyExtRelativeRo(2575329837)1.0$ @*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtRelativeRo.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public BReadWriteMode getMode()
  {
    return BReadWriteMode.readonly;
  }

  @Override
  public void doRead()  throws Exception
  {
    EmalyticsMpRequest request = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Get_Relative);
    EmalyticsMpMessage res  = getEmalyticsMpNetwork().request(request, 4);
    // Example: parameters 0x13 and 0x88 give 0x1388 = 5000, which times 0.01 is 50.00 %. Only the
    // first two data parameters are used here.
    double actual = ((res.getParam(1) << 8) | res.getParam(2)) * 0.01;
    readOk(new BStatusNumeric(actual, BStatus.ok));
  }

}
