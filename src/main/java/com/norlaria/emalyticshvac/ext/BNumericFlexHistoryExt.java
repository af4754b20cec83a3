/*
 * Records a numeric point's history by filling in the flex-history hooks of BFlexHistoryExt.
 * isChange decides whether a new output differs enough from the last one, and writeRecord turns an
 * output into a numeric trend record and appends it. One record object is created when the
 * extension starts; every write refills it, and getTrendRecord hands it out.
 */
package com.norlaria.emalyticshvac.ext;

import com.norlaria.common.Resources;
import java.io.IOException;
import javax.baja.control.BNumericPoint;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Flex history of a numeric point: a change of value counts only when it is larger than changeTolerance.
 */
@NiagaraType
@NiagaraProperty(name = "changeTolerance", type = "double", defaultValue = "0.0")
public class BNumericFlexHistoryExt extends BFlexHistoryExt {

   public static final Property changeTolerance = newProperty(0, 0.0, null);

   public double getChangeTolerance() { return getDouble(changeTolerance); }

   public void setChangeTolerance(double v) { setDouble(changeTolerance, v, null); }

   @Override
   public Type getType() { return TYPE; }

   public static final Type TYPE = Sys.loadType(BNumericFlexHistoryExt.class);

   private static final BIcon icon = Resources.PXC_LOGO_ICON;

   /**
    * Created in started, so writeRecord and getTrendRecord expect a started extension; each write
    * overwrites this record's fields before appending it.
    */
   private BNumericTrendRecord rec;

   public void started() throws Exception {
      super.started();
      rec = new BNumericTrendRecord();
   }

   @Override
   public BIcon getIcon() {
      return icon;
   }

   public Type getRecordType() {
      return BNumericTrendRecord.TYPE;
   }

   public boolean isParentLegal(BComponent parent) {
      return parent instanceof BNumericPoint;
   }

   @Override
   protected boolean isChange(BStatusValue oldValue, BStatusValue newValue) {
      // A status change always counts. Otherwise the difference must be strictly greater than the
      // tolerance: with tolerance 0.5, a move from 20.0 to 20.5 is ignored and 20.0 to 20.6 is
      // recorded, while tolerance 0 records any difference. Both values are cast to
      // BStatusNumeric.
      return !oldValue.getStatus().equals(newValue.getStatus())
         || Math.abs(((BStatusNumeric) oldValue).getValue() - ((BStatusNumeric) newValue).getValue()) > getChangeTolerance();
   }

   protected void writeRecord(BAbsTime timestamp, BStatusValue out) throws IOException {
      append(rec.set(timestamp, ((BStatusNumeric) out).getValue(), out.getStatus()));
   }

   protected BTrendRecord getTrendRecord() {
      return rec;
   }
}
