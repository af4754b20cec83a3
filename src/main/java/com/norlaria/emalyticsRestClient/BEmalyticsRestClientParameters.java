/*
 * Holds a list of named string entries as dynamic slots that actions add and remove, and passes
 * every change on to an enclosing BEmalyticsRestClientRequest. addParameter creates an empty slot
 * whose name is the escaped key and whose label is the raw key. The delete actions remove blank
 * slots one at a time or all slots at once. Changes are passed up only while the component is
 * running.
 */
package com.norlaRia.emalyticsRestClient;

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
        // addParameter takes free text as the key; the two delete actions take no argument.
        @NiagaraAction(name = "addParameter",parameterType = "BString",defaultValue = "BString.DEFAULT" ),
        @NiagaraAction(name = "deleteEmptyParameters"),
        @NiagaraAction(name = "deleteAllParameters"),

})
public class BEmalyticsRestClientParameters
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "addParameter"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code addParameter} action.
   * @see #addParameter(BString parameter)
   */
  public static final Action addParameter = newAction(0,BString.DEFAULT,null);
  
  /**
   * Invoke the {@code addParameter} action.
   * @see #addParameter
   */
  public void addParameter(BString parameter) { invoke(addParameter,parameter,null); }
      
////////////////////////////////////////////////////////////////
// Action "deleteEmptyParameters"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deleteEmptyParameters} action.
   * @see #deleteEmptyParameters()
   */
  public static final Action deleteEmptyParameters = newAction(0,null);
  
  /**
   * Invoke the {@code deleteEmptyParameters} action.
   * @see #deleteEmptyParameters
   */
  public void deleteEmptyParameters() { invoke(deleteEmptyParameters,null,null); }
      
////////////////////////////////////////////////////////////////
// Action "deleteAllParameters"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deleteAllParameters} action.
   * @see #deleteAllParameters()
   */
  public static final Action deleteAllParameters = newAction(0,null);
  
  /**
   * Invoke the {@code deleteAllParameters} action.
   * @see #deleteAllParameters
   */
  public void deleteAllParameters() { invoke(deleteAllParameters,null,null); }
      
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRestClientParameters.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public void changed(Property property, Context context) {
       // Nothing is forwarded while stopped, including changes caused by the delete actions.
       if (!isRunning()) return;
        // The parent receives this component's property, or null after delete-all, together with a
        // null context.
        if(getParent() instanceof BEmalyticsRestClientRequest)
            ((BComponent) getParent()).changed(property,null);
    }


    public void doAddParameter(BString key)
    {
        // Escaping lets keys that are not valid slot names be stored; the value starts as
        // BString.DEFAULT with flag value 8.
        Property prop = add(SlotPath.escape(key.getString()),BString.DEFAULT, 8);
        // The label shows the key as entered, without escaping.
        this.setDisplayName(prop, BFormat.make(key.getString()), null);
    }

    public void doDeleteAllParameters()
    {
        this.removeAll();
        // One notice with a null property covers the whole clear.
        this.changed(null,null);
    }
    public void doDeleteEmptyParameters()
    {
        // The array is a snapshot, so removals inside the loop do not change what is iterated.
        Property[] keys=this.getDynamicPropertiesArray();
        for(Property key:keys)
        {
            // Blank after trim means the slot is removed, e.g. a value of "   " goes while "10"
            // stays.
            if(key.getDefaultValue().toString().trim().isEmpty())
            {
                this.remove(key.getName());
                // The parent is told once per removed slot.
                this.changed(key,null);
            }
        }
    }


}
