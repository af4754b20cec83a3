/*
 * Records enabled-or-disabled point values into a history for the flexible history extension.
 * started creates one BBooleanTrendRecord. writeRecord refills that record with each timestamp,
 * value and status and then appends it. getTrendRecord hands out that same instance.
 */
package com.norlaria.emalyticshvac.ext;

import com.norlaria.common.Resources;

import java.io.IOException;

import javax.baja.control.BBooleanPoint;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBooleanFlexHistoryExt extends BFlexHistoryExt {
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
   /*@ $com.norlaria.emalyticshvac.ext.BBooleanFlexHistoryExt(1629614234)1.0$ @*/

   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BBooleanFlexHistoryExt.class);

   /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   private static final BIcon icon = Resources.PXC_LOGO_ICON;
   /**
    * Shared by writeRecord and getTrendRecord. It stays null until started runs, so writeRecord
    * would throw before then.
    */
   private BBooleanTrendRecord rec;

   public void started() throws Exception {
      super.started();
      rec = new BBooleanTrendRecord();
   }

   @Override
   public BIcon getIcon() {
      return icon;
   }

   public Type getRecordType() {
      return BBooleanTrendRecord.TYPE;
   }

   public boolean isParentLegal(BComponent parent) {
      return parent instanceof BBooleanPoint;
   }

   protected void writeRecord(BAbsTime timestamp, BStatusValue out) throws
      IOException {
      // The cast holds because isParentLegal admits only BBooleanPoint parents, whose output is a
      // BStatusBoolean. The same record object is overwritten, not replaced, on every call.
      append(rec.set(timestamp, ((BStatusBoolean) out).getValue(), out.getStatus()));
   }

   protected BTrendRecord getTrendRecord() {
      return rec;
   }

}
