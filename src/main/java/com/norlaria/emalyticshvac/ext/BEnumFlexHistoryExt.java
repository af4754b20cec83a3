/*
 * Records enum point values into a history for the flexible history extension. started builds a
 * single BEnumTrendRecord. Each writeRecord call loads the timestamp, the ordinal-and-range value
 * and the status into it and appends it. getTrendRecord returns that same shared record.
 */
package com.norlaria.emalyticshvac.ext;

import com.norlaria.common.Resources;

import java.io.IOException;

import javax.baja.control.BEnumPoint;
import javax.baja.history.BEnumTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEnumFlexHistoryExt extends BFlexHistoryExt
{
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norlaria.emalyticshvac.ext.BEnumFlexHistoryExt(2979906276)1.0$ @*/


//region Type

   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BEnumFlexHistoryExt.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   
   private static final BIcon icon = Resources.PXC_LOGO_ICON;
   /**
    * Reused for every sample and exposed through getTrendRecord. It is null until started, so
    * writes before start would fail.
    */
   private BEnumTrendRecord rec;

   public void started() throws Exception {
      super.started();
      rec = new BEnumTrendRecord();
   }

   @Override
   public BIcon getIcon() {
      return icon;
   }
   public Type getRecordType() { return BEnumTrendRecord.TYPE; }

   public boolean isParentLegal(BComponent parent)
   {
      return parent instanceof BEnumPoint;
   }
   
   protected void writeRecord(BAbsTime timestamp, BStatusValue out) throws IOException
   {
      // The BStatusEnum cast relies on isParentLegal accepting only BEnumPoint parents. The
      // record's previous contents are overwritten each time.
      append(rec.set(timestamp, ((BStatusEnum) out).getValue(), out.getStatus()));
   }

   protected BTrendRecord getTrendRecord() { return rec; }

}
