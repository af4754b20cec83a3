/*
 * Holds a variable set of named passwords as dynamic BPassword slots and marks its parent dirty
 * when they change. The add action creates an empty password slot under the escaped key, labelled
 * with the typed key. The delete actions drop every slot, or only those whose clear text is blank
 * or which use the null encoder. getPasswords and getPasswordNames read the same slots in the same
 * order, so their arrays line up index by index. Changes reach the parent only while running and
 * only when it implements EmalyticsRestClientDirtyComp.
 */
package com.norlaRia.emalyticsRestClient;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BNullPasswordEncoder;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraActions({
        @NiagaraAction(name = "addPassword",parameterType = "BString",defaultValue = "BString.DEFAULT" ),
        @NiagaraAction(name = "deleteEmptyPasswords"),
        @NiagaraAction(name = "deleteAllPasswords"),

})
public class BEmalyticsRestClientPasswords
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "addPassword"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code addPassword} action.
   * @see #addPassword(BString parameter)
   */
  public static final Action addPassword = newAction(0,BString.DEFAULT,null);
  
  /**
   * Invoke the {@code addPassword} action.
   * @see #addPassword
   */
  public void addPassword(BString parameter) { invoke(addPassword,parameter,null); }
      
////////////////////////////////////////////////////////////////
// Action "deleteEmptyPasswords"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deleteEmptyPasswords} action.
   * @see #deleteEmptyPasswords()
   */
  public static final Action deleteEmptyPasswords = newAction(0,null);
  
  /**
   * Invoke the {@code deleteEmptyPasswords} action.
   * @see #deleteEmptyPasswords
   */
  public void deleteEmptyPasswords() { invoke(deleteEmptyPasswords,null,null); }
      
////////////////////////////////////////////////////////////////
// Action "deleteAllPasswords"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deleteAllPasswords} action.
   * @see #deleteAllPasswords()
   */
  public static final Action deleteAllPasswords = newAction(0,null);
  
  /**
   * Invoke the {@code deleteAllPasswords} action.
   * @see #deleteAllPasswords
   */
  public void deleteAllPasswords() { invoke(deleteAllPasswords,null,null); }
      
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRestClientPasswords.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


    @Override
    public void changed(Property property, Context context) {
        // Changes while stopped, including those from the delete actions, do not mark the parent
        // dirty.
        if (!isRunning()) {
            return;
        }
        BComplex comp=getParent();
        // The parent is not handed the property here; it is only flagged through setDirty, and any
        // other kind of parent is ignored.
        if(comp instanceof EmalyticsRestClientDirtyComp) {
           ((EmalyticsRestClientDirtyComp) comp).setDirty();
        }
    }

    public void doAddPassword(BString key)
    {
        // The slot name is the escaped key, the value starts as BPassword.DEFAULT with flag value
        // 8, and the display name keeps the raw key.
        Property prop = add(SlotPath.escape(key.getString()),BPassword.DEFAULT, 8);
        this.setDisplayName(prop, BFormat.make(key.getString()), null);
    }
    
    public void doDeleteAllPasswords()
    {
        this.removeAll();
        this.changed(null,null);
    }
    
    public void doDeleteEmptyPasswords(){
        // The array is taken before the loop, so removals do not alter what is iterated.
        Property[] pwPropertyArray=this.getDynamicPropertiesArray();
        BPassword password;
        BValue pw;
        for(Property property:pwPropertyArray)
        {
            pw =property.getDefaultValue();
            // Slots holding anything other than a BPassword are skipped and never removed here.
            if(pw instanceof BPassword)
            {
                password=(BPassword) pw;
                try {
                    // The clear text is read inside doPrivileged; if access is still refused, the
                    // AccessControlException below is caught and this slot is kept.
                    String clearPw= AccessController.doPrivileged((PrivilegedAction<String>)password::getValue);
                    // Example: a blank or whitespace-only password is removed, and so is any
                    // password using BNullPasswordEncoder, even when its text is not blank.
                    if(clearPw.trim().isEmpty() || password.getPasswordEncoder() instanceof BNullPasswordEncoder)
                    {
                        this.remove(property.getName());
                        // The parent is flagged once per removed slot.
                        this.changed(property,null);
                    }
                } catch (AccessControlException e) {
                    //do nothing
                }

            }
        }
    }
    
    public BPassword[] getPasswords()
    {
        Property[] pwPropertyArray=this.getDynamicPropertiesArray();
        // With no dynamic slots, an empty array is returned, never null.
        if(pwPropertyArray.length==0) return new BPassword[0];
        BValue pw;
        List<BPassword> pwList=new ArrayList<>();
        for(Property property:pwPropertyArray)
        {
            pw = property.getDefaultValue();
            // Only BPassword values are collected, in slot order. getPasswordNames filters the
            // same way, so entry i of both arrays describes the same slot as long as nothing
            // changed between the calls.
            if(pw instanceof BPassword)
                pwList.add((BPassword)pw);
        }
        return pwList.toArray(new BPassword[]{});
    }

    public String[] getPasswordNames()
    {
        Property[] pwPropertyArray=this.getDynamicPropertiesArray();
        if(pwPropertyArray.length==0) return new String[0];
        BValue pw;
        List<String> pwNameList=new ArrayList<>();
        for(Property property:pwPropertyArray)
        {
            pw =property.getDefaultValue();
            if(pw instanceof BPassword)
                pwNameList.add(property.getDefaultDisplayName(null));
        }
        return pwNameList.toArray(new String[]{});
    }


}
