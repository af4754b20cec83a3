package com.norlaria.emalyticshvac.util.renaming;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder of BRenamePointDescriptors.
 *
 */
@NiagaraType 
@NiagaraAction(name = "syncEntries")

public class BRenamePointFolder extends BComponent {
    /**
     * Update the point ords of the descriptors from their stored handles.
     * Points can be moved in the tree; this is corrected in the point descriptors.
     */
    public void syncEntries() {
      // This invokes the action, which the framework dispatches to doSyncEntries.
      invoke(syncEntries, null, null);
    }

   // ----------------------------------------------------------------------------
    // Action "syncEntries"
    // ----------------------------------------------------------------------------

    /** Slot for the {@code syncEntries} action. */
    @SuppressWarnings("deprecation")
    public static final Action syncEntries = newAction(0, null);
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRenamePointFolder.class);
    
    
    public void doSyncEntries() {
        // Only descriptors below this folder are selected, including those in nested subfolders.
        String filterStr = "bql:select * from emalyticsHVAC:RenamePointDescriptor";
        final BOrd bOrd = BOrd.make(getOrdInSession(), filterStr);
        final BITable targetPoints = (BITable) bOrd.resolve().get();
        
        final TableCursor cursor = targetPoints.cursor();
        while (cursor.next()) {
          Object entry = cursor.get();
          // Rows that are not descriptors are skipped instead of failing the cast.
          if (!(entry instanceof BRenamePointDescriptor))
            continue;
          BRenamePointDescriptor descr = (BRenamePointDescriptor)entry;
          // The handle is resolved against the station, so the point is found wherever it now sits
          // in the tree.
          BOrd localPointOrd = BOrd.make("station:|h:" + descr.getLocalPointHandle());
          try {
              OrdTarget target = localPointOrd.resolve();
              BComponent component = (BComponent)target.get();
              // The stored ord is rebuilt as a slot path from the point's current location,
              // matching what the CSV export resolves.
              BOrd newOrd = BOrd.make("station:|slot:" + component.getSlotPath().getBody());
              descr.setLocalPoint(newOrd);
          }
          catch(UnresolvedException e) {
              // Entries whose handle no longer resolves are left unchanged
          }
          
        
        }
    }
}
