package com.norlaRia.emalyticsWebSocketClient.message;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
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
 * BEmalyticsWebSocketClientParameters defines HTTP request parameters.
 *
 */
@NiagaraType
@NiagaraActions({
        // The action slots below mirror these annotations; keep names, parameter types and
        // defaults in step.
        @NiagaraAction(
                name = "addParameter",
                parameterType = "BString",
                defaultValue = "BString.DEFAULT"
        ),
        @NiagaraAction(
                name = "deleteEmptyParameters"
        ),
        @NiagaraAction(
                name = "deleteAllParameters"
        )
})
public class BEmalyticsWebSocketClientParameters
        extends BComponent {

// region Action addParameter
    /*-
      action addParameter
     -*/


    ////////////////////////////////////////////////////////////////
// Action addParameter
///////////////////////////////////////////////////////////////

    /*-
      action slot
     -*/

    public static final Action addParameter = newAction(0, BString.DEFAULT, null);

    /**
     * Invoke the "addParameter" Action.
     */
    public void addParameter(BString parameter) {
        invoke(addParameter, parameter, null);
    }

    /*-
      action runtime
     -*/

    /**
     * Callback for a "addParameter" Action.
     */
    public void doAddParameter(BString key) {
        // The slot name is the escaped key and the display name keeps the raw key. The parameter
        // starts with an empty string value.
        setDisplayName(add(SlotPath.escape(key.getString()), BString.DEFAULT, 8), BFormat.make(key.getString()), null);
    }

// endregion Action addParameter

// region Action deleteEmptyParameters
    /*-
      action deleteEmptyParameters
     -*/


    ////////////////////////////////////////////////////////////////
// Action deleteEmptyParameters
///////////////////////////////////////////////////////////////

    /*-
      action slot
     -*/

    public static final Action deleteEmptyParameters = newAction(0, null);

    /**
     * Invoke the "deleteEmptyParameters" Action.
     */
    public void deleteEmptyParameters() {
        invoke(deleteEmptyParameters, null, null);
    }

    /*-
      action runtime
     -*/

    /**
     * Callback for a "deleteEmptyParameters" Action.
     */
    public void doDeleteEmptyParameters() {
        BValue value;
        // The array is fetched once, so removals inside the loop do not disturb iteration.
        Property[] parameters = getDynamicPropertiesArray();
        for (Property parameter : parameters) {
            value = parameter.getDefaultValue();
            // Values that are empty or only whitespace count as empty.
            if (value.toString().trim().equals("")) {
                remove(parameter.getName());
                // Each removal is reported so a parent request is notified.
                changed(parameter,null);
            }
        }
    }

// endregion Action deleteEmptyParameters

// region Action deleteAllParameters
    /*-
      action deleteAllParameters
     -*/


    ////////////////////////////////////////////////////////////////
// Action deleteAllParameters
///////////////////////////////////////////////////////////////

    /*-
      action slot
     -*/

    public static final Action deleteAllParameters = newAction(0, null);

    /**
     * Invoke the "deleteAllParameters" Action.
     */
    public void deleteAllParameters() {
        invoke(deleteAllParameters, null, null);
    }

    /*-
      action runtime
     -*/

    /**
     * Callback for a "deleteAllParameters" Action.
     */
    public void doDeleteAllParameters() {
        // changed with a null property signals that every parameter went at once.
        removeAll();
        changed(null,null);
    }

// endregion Action deleteAllParameters

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientParameters.class);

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
        // Changes before the component is running are not forwarded.
        if (!isRunning()) {
            return;
        }

        // Only a request parent is notified, with a null context.
        if (getParent() instanceof BEmalyticsWebSocketClientHttpRequest) {
            ((BComponent)getParent()).changed(property, null);
        }
    }
}
