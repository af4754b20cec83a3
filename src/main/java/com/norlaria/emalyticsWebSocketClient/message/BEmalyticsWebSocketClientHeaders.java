package com.norlaRia.emalyticsWebSocketClient.message;

import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpHeaderEnum;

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
 * BEmalyticsWebSocketClientHeaders defines http headers for requests
 *
 */
@NiagaraType
@NiagaraActions({
        // The action slots below mirror these annotations; keep names, parameter types and
        // defaults in step.
        @NiagaraAction(
                name = "addHeader",
                parameterType = "BString",
                defaultValue = "BString.DEFAULT"
        ),
        @NiagaraAction(
                name = "addCommonHeader",
                parameterType = "BEmalyticsHttpHeaderEnum",
                defaultValue = "BEmalyticsHttpHeaderEnum.DEFAULT"
        ),
        @NiagaraAction(
                name = "deleteEmptyHeaders"
        ),
        @NiagaraAction(
                name = "deleteAllHeaders"
        )
})
public class BEmalyticsWebSocketClientHeaders
        extends BComponent {

// region Add Header Action


    ////////////////////////////////////////////////////////////////
// Action addHeader
///////////////////////////////////////////////////////////////

    /*-
      action slot
     -*/

    public static final Action addHeader = newAction(0, BString.DEFAULT, null);

    /**
     * Invoke the "addHeader" Action.
     */
    public void addHeader(BString parameter) {
        invoke(addHeader, parameter, null);
    }

    /*-
      action runtime
     -*/

    /**
     * Callback for a "addHeader" Action.
     */
    public void doAddHeader(BString key) {
        // The slot name is the escaped key and the display name keeps the raw key text. The header
        // starts with an empty string value.
        setDisplayName(add(SlotPath.escape(key.getString()), BString.DEFAULT, 8), BFormat.make(key.getString()), null);
    }

// endregion Add Header Action

// region Add Common Header Action


    ////////////////////////////////////////////////////////////////
// Action addCommonHeader
///////////////////////////////////////////////////////////////

    /*-
      action slot
     -*/

    public static final Action addCommonHeader = newAction(0, BEmalyticsHttpHeaderEnum.DEFAULT, null);

    /**
     * Invoke the "addCommonHeader" Action.
     */
    public void addCommonHeader(BEmalyticsHttpHeaderEnum parameter) {
        invoke(addCommonHeader, parameter, null);
    }

    /*-
      action runtime
     -*/

    /**
     * Callback for a "addCommonHeader" Action.
     */
    public void doAddCommonHeader(BEmalyticsHttpHeaderEnum key) {
        // Same as doAddHeader, but the key comes from the common header enum's string.
        setDisplayName(add(SlotPath.escape(key.getString()), BString.DEFAULT, 8), BFormat.make(key.getString()), null);
    }

// endregion Add Common Header Action

// region Delete Empty Headers Action


    ////////////////////////////////////////////////////////////////
// Action deleteEmptyHeaders
///////////////////////////////////////////////////////////////

    /*-
      action slot
     -*/

    public static final Action deleteEmptyHeaders = newAction(0, null);

    /**
     * Invoke the "deleteEmptyHeaders" Action.
     */
    public void deleteEmptyHeaders() {
        invoke(deleteEmptyHeaders, null, null);
    }

    /*-
      action runtime
     -*/

    /**
     * Callback for a "deleteEmptyHeaders" Action.
     */
    public void doDeleteEmptyHeaders() {
        BValue value;
        // The array is fetched once, so removing slots inside the loop does not disturb iteration.
        Property[] keys = getDynamicPropertiesArray();
        for (Property key : keys) {
            value = key.getDefaultValue();
            // Values that are empty or only whitespace count as empty and are removed.
            if (value.toString().trim().equals("")) {
                remove(key.getName());
                // Each removal is reported so the parent request hears about it.
                changed(key, null);
            }
        }
    }

// endregion Delete Empty Headers Action

// region Delete All Headers Action


    ////////////////////////////////////////////////////////////////
// Action deleteAllHeaders
///////////////////////////////////////////////////////////////

    /*-
      action slot
     -*/

    public static final Action deleteAllHeaders = newAction(0, null);

    /**
     * Invoke the "deleteAllHeaders" Action.
     */
    public void deleteAllHeaders() {
        invoke(deleteAllHeaders, null, null);
    }

    /*-
      action runtime
     -*/

    /**
     * Callback for a "deleteAllHeaders" Action.
     */
    public void doDeleteAllHeaders() {
        // changed with a null property signals a bulk change rather than a single slot.
        removeAll();
        changed(null, null);
    }

// endregion Delete All Headers Action

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientHeaders.class);

    //endregion Type

    /*===============================================================
      methods
     ===============================================================*/

    /*-
      public methods
     -*/

    @Override
    public void changed(Property property, Context context) {
        // Changes before the component is running are not forwarded. After that, a parent request
        // is notified with a null context.
        super.changed(property, context);
        if (!isRunning()) {
            return;
        }

        if (getParent() instanceof BEmalyticsWebSocketClientHttpRequest) {
            ((BComponent)getParent()).changed(property, null);
        }
    }
}
