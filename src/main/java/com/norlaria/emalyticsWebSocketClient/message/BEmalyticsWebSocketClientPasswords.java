/*
 * Keeps named passwords as dynamic BPassword properties, each added, pruned or cleared through
 * this component's actions. Each removal calls changed, which passes the change up to a
 * BEmalyticsWebSocketClientAuth parent, if there is one, so that parent learns about password
 * edits. getPasswords and getPasswordNames walk the same dynamic property array with the same
 * BPassword filter, so entry i of one matches entry i of the other, as long as no slot is added or
 * removed between the two calls.
 */
package com.norlaRia.emalyticsWebSocketClient.message;

import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientAuth;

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
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BEmalyticsWebSocketClientPasswords holds named passwords as dynamic properties.
 *
 */
@NiagaraType
@NiagaraActions({
        @NiagaraAction(
                name = "addPassword",
                parameterType = "BString",
                defaultValue = "BString.DEFAULT"
        ),
        @NiagaraAction(
                name = "deleteEmptyPasswords"
        ),
        @NiagaraAction(
                name = "deleteAllPasswords"
        )
})
public class BEmalyticsWebSocketClientPasswords
        extends BComponent {

// region Action addPassword
    /*-
      action addPassword
     -*/


    ////////////////////////////////////////////////////////////////
// Action addPassword
///////////////////////////////////////////////////////////////

    /*-
      action slot
     -*/

    public static final Action addPassword = newAction(0, BString.DEFAULT, null);

    /**
     * Invoke the "addPassword" Action.
     */
    public void addPassword(BString parameter) {
        invoke(addPassword, parameter, null);
    }

    /*-
      action runtime
     -*/

    /**
     * Callback for a "addPassword" Action.
     */
    public void doAddPassword(BString key) {
        // The key is escaped to make a legal slot name, while the display name keeps the raw key
        // text, so "api key" is shown as typed. The new slot starts as BPassword.DEFAULT.
        setDisplayName(add(SlotPath.escape(key.getString()), BPassword.DEFAULT, 8), BFormat.make(key.getString()), null);
    }

// endregion Action addPassword

// region Action deleteEmptyPasswords
    /*-
      action deleteEmptyPasswords
     -*/


    ////////////////////////////////////////////////////////////////
// Action deleteEmptyPasswords
///////////////////////////////////////////////////////////////

    /*-
      action slot
     -*/

    public static final Action deleteEmptyPasswords = newAction(0, null);

    /**
     * Invoke the "deleteEmptyPasswords" Action.
     */
    public void deleteEmptyPasswords() {
        invoke(deleteEmptyPasswords, null, null);
    }

    /*-
      action runtime
     -*/

    /**
     * Callback for a "deleteEmptyPasswords" Action.
     */
    public void doDeleteEmptyPasswords() {
        BValue value;
        // A snapshot array is taken first, so removing slots inside the loop does not disturb the
        // iteration.
        Property[] passwords = getDynamicPropertiesArray();
        for (Property password : passwords) {
            value = password.getDefaultValue();
            if (value instanceof BPassword) {
                BPassword bPw = (BPassword) value;
                // Reading the clear text is wrapped in doPrivileged, so getValue runs with this
                // code's own permissions rather than those of its callers.
                String pw = AccessController.doPrivileged((PrivilegedAction<String>) bPw::getValue);
                // An entry is dropped when its text is blank after trimming, or when its encoder
                // is BNullPasswordEncoder, even if that entry still holds text.
                if (pw.trim().equals("") || bPw.getPasswordEncoder() instanceof BNullPasswordEncoder) {
                    remove(password.getName());
                    // Each removal reports the removed property to changed, which forwards it to
                    // an auth parent.
                    changed(password, null);
                }
            }
        }
    }

// endregion Action deleteEmptyPasswords

// region Action deleteAllPasswords
    /*-
      action deleteAllPasswords
     -*/


    ////////////////////////////////////////////////////////////////
// Action deleteAllPasswords
///////////////////////////////////////////////////////////////

    /*-
      action slot
     -*/

    public static final Action deleteAllPasswords = newAction(0, null);

    /**
     * Invoke the "deleteAllPasswords" Action.
     */
    public void deleteAllPasswords() {
        invoke(deleteAllPasswords, null, null);
    }

    /*-
      action runtime
     -*/

    /**
     * Callback for a "deleteAllPasswords" Action.
     */
    public void doDeleteAllPasswords() {
        removeAll();
        // A null property signals that the whole set changed, not a single slot.
        changed(null,null);
    }

// endregion Action deleteAllPasswords

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientPasswords.class);

    //endregion Type

    /*===============================================================
      methods
     ===============================================================*/

    /*-
      public methods
     -*/

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        // There is no isRunning check here, unlike the headers and parameters components, so
        // changes are forwarded to an auth parent even while the station is not running.
        if (!(getParent() instanceof BEmalyticsWebSocketClientAuth)) {
            return;
        }

        ((BEmalyticsWebSocketClientAuth)getParent()).changed(property, context);
    }

    /*
      public helper methods
     */

    public BPassword[] getPasswords() {
        Property[] passwords = getDynamicPropertiesArray();
        // With no dynamic slots, a new empty array is returned and no list is built.
        if (passwords.length == 0) {
            return new BPassword[0];
        }
        List<BPassword> pws = new ArrayList<>();
        for (Property password : passwords) {
            BValue value = password.getDefaultValue();
            // Dynamic slots that hold anything other than a BPassword are skipped, so the result
            // can be shorter than the slot count.
            if (value instanceof BPassword) {
                pws.add((BPassword) value);
            }
        }
        return pws.toArray(new BPassword[0]);
    }

    public String[] getPasswordNames() {
        Property[] passwords = getDynamicPropertiesArray();
        if (passwords.length == 0) {
            return new String[0];
        }
        List<String> pws = new ArrayList<>();
        for (Property password : passwords) {
            BValue value = password.getDefaultValue();
            if (value instanceof BPassword) {
                // Names come from the slot display names, which doAddPassword sets to the
                // unescaped key.
                pws.add(password.getDefaultDisplayName(null));
            }
        }
        return pws.toArray(new String[0]);
    }
}
