/*
 * Records the values of a string point into a history as string trend records, building on
 * BFlexHistoryExt. One BStringTrendRecord is created when the extension starts and is reused for
 * every write: writeRecord refills it with the timestamp, string value and status before appending
 * it, and getTrendRecord returns that same instance.
 */
package com.norlaria.emalyticshvac.ext;

import com.norlaria.common.Resources;

import java.io.IOException;

import javax.baja.control.BStringPoint;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStringFlexHistoryExt is a string point history
 * extension that records string trend records.
 *
 */
@NiagaraType
public class BStringFlexHistoryExt extends BFlexHistoryExt {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringFlexHistoryExt.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

private static final BIcon icon = Resources.PXC_LOGO_ICON;
  
  /**
   * Stays null until started() runs, so writeRecord and getTrendRecord need started() to have been
   * called first.
   */
  private BStringTrendRecord rec;

  @Override
  public void started() throws Exception {
    super.started();
    this.rec = new BStringTrendRecord();
  }

  @Override
  public BIcon getIcon() {
    return icon;
  }

  public Type getRecordType() {
    return BStringTrendRecord.TYPE;
  }

  @Override
  public boolean isParentLegal(BComponent parent) {
    // Only string points are accepted as parents.
    return parent instanceof BStringPoint;
  }

  @Override
  protected void writeRecord(BAbsTime timestamp,  BStatusValue out) throws IOException {
    // The cast to BStatusString depends on the parent being a BStringPoint, which isParentLegal
    // requires.
    append(rec.set(timestamp, ((BStatusString) out).getValue(), out.getStatus()));
  }

  @Override
  protected BTrendRecord getTrendRecord() {
    return rec;
  }

}
