/*
 * Keeps a variable set of header entries as dynamic string slots on one component and tells an
 * enclosing request when they change. The add actions create an empty slot named after the escaped
 * key and labelled with the raw key. The delete actions drop either the blank slots or every
 * dynamic slot. Each change, whether from editing a value or from a delete action, runs through
 * changed(). changed() passes it to the parent only while running and only when that parent is a
 * BEmalyticsRestClientRequest.
 */
package com.norlaRia.emalyticsRestClient;

import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpHeaderEnum;
import com.norlaRia.emalyticsRestClient.message.BEmalyticsRestClientRequest;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraActions({
        // Each action runs the matching doXxx method below; addHeader takes free text as the key,
        // while addCommonHeader takes a value from BEmalyticsHttpHeaderEnum.
        @NiagaraAction(name = "addHeader",parameterType = "BString",defaultValue = "BString.DEFAULT" ),
        @NiagaraAction(name = "addCommonHeader",parameterType = "BEmalyticsHttpHeaderEnum",defaultValue = "BEmalyticsHttpHeaderEnum.DEFAULT" ),
        @NiagaraAction(name = "deleteEmptyHeaders"),
        @NiagaraAction(name = "deleteAllHeaders"),

})
public class BEmalyticsRestClientHeaders
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "addHeader"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code addHeader} action.
   * @see #addHeader(BString parameter)
   */
  public static final Action addHeader = newAction(0,BString.DEFAULT,null);
  
  /**
   * Invoke the {@code addHeader} action.
   * @see #addHeader
   */
  public void addHeader(BString parameter) { invoke(addHeader,parameter,null); }
      
////////////////////////////////////////////////////////////////
// Action "addCommonHeader"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code addCommonHeader} action.
   * @see #addCommonHeader(BEmalyticsHttpHeaderEnum parameter)
   */
  public static final Action addCommonHeader = newAction(0,BEmalyticsHttpHeaderEnum.DEFAULT,null);
  
  /**
   * Invoke the {@code addCommonHeader} action.
   * @see #addCommonHeader
   */
  public void addCommonHeader(BEmalyticsHttpHeaderEnum parameter) { invoke(addCommonHeader,parameter,null); }
      
////////////////////////////////////////////////////////////////
// Action "deleteEmptyHeaders"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deleteEmptyHeaders} action.
   * @see #deleteEmptyHeaders()
   */
  public static final Action deleteEmptyHeaders = newAction(0,null);
  
  /**
   * Invoke the {@code deleteEmptyHeaders} action.
   * @see #deleteEmptyHeaders
   */
  public void deleteEmptyHeaders() { invoke(deleteEmptyHeaders,null,null); }
      
////////////////////////////////////////////////////////////////
// Action "deleteAllHeaders"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deleteAllHeaders} action.
   * @see #deleteAllHeaders()
   */
  public static final Action deleteAllHeaders = newAction(0,null);
  
  /**
   * Invoke the {@code deleteAllHeaders} action.
   * @see #deleteAllHeaders
   */
  public void deleteAllHeaders() { invoke(deleteAllHeaders,null,null); }
      
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRestClientHeaders.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


    @Override
    public void changed(Property property, Context context) {
       // Changes made while stopped are dropped, not queued, so the parent hears nothing about
       // them later.
       if (!isRunning()) return;
        // The parent receives a slot of this component, or null after delete-all, and the original
        // context is replaced by null.
        if(getParent() instanceof BEmalyticsRestClientRequest)
            ((BComponent) getParent()).changed(property,null);
    }

    public void doAddHeader(BString key)
    {
        // Escaping the key lets text that is not a valid slot name still be stored; the slot
        // starts as BString.DEFAULT with flag value 8.
        Property prop = add(SlotPath.escape(key.getString()),BString.DEFAULT, 8);
        // The label keeps the key exactly as typed, unescaped, so the header appears as entered.
        this.setDisplayName(prop, BFormat.make(key.getString()), null);
    }
    public void doAddCommonHeader(BEmalyticsHttpHeaderEnum key)
    {
        // Same steps as doAddHeader, with the key taken from the enum's string form.
        Property prop = add(SlotPath.escape(key.getString()),BString.DEFAULT, 8);
        this.setDisplayName(prop, BFormat.make(key.getString()), null);
    }
    public void doDeleteEmptyHeaders()
    {
        // The array is taken before the loop, so removing slots inside it does not alter what is
        // being walked.
        Property[] keys=this.getDynamicPropertiesArray();
        for(Property key:keys)
        {
            // A slot counts as empty when the string form of the value from getDefaultValue is
            // blank after trim, e.g. "  " is removed while "gzip" is kept.
            if(key.getDefaultValue().toString().trim().isEmpty())
            {
                this.remove(key.getName());
                // Each removal is reported separately, so the parent is notified once per deleted
                // slot.
                this.changed(key,null);
            }
        }

    }
    public void doDeleteAllHeaders()
    {
            this.removeAll();
            // A single notice with a null property covers the whole clear instead of one per slot.
            this.changed(null,null);
    }


}
