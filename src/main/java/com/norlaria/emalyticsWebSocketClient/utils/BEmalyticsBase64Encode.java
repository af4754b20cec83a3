/*
 * Component that keeps out holding the Base64 encoding of the UTF-8 bytes of the string in in. The
 * result is computed once at start and again on each change to in while running. An in status that
 * is not valid gives an empty string. Status and display text are both taken from out, so the
 * component presents the encoded result.
 */
package com.norlaRia.emalyticsWebSocketClient.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "in",
                type = "BStatusString",
                defaultValue = "new BStatusString()",
                flags = 8
        ),
        @NiagaraProperty(
                name = "out",
                type = "BStatusString",
                defaultValue = "new BStatusString()",
                flags = 10
        )
})
public class BEmalyticsBase64Encode extends BComponent implements BIStatus {

////////////////////////////////////////////////////////////////
// Property "in"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code in} property.
     * @see com.norlaRia.emalyticsWebSocketClient.utils.BEmalyticsBase64Encode#getIn
     * @see com.norlaRia.emalyticsWebSocketClient.utils.BEmalyticsBase64Encode#setIn
     */
    public static final Property in = newProperty(8, new BStatusString(), null);
    
    /**
     * Get the {@code in} property.
     * @see com.norlaRia.emalyticsWebSocketClient.utils.BEmalyticsBase64Encode#in
     */
    public BStatusString getIn() { return (BStatusString)get(in); }
    
    /**
     * Set the {@code in} property.
     * @see com.norlaRia.emalyticsWebSocketClient.utils.BEmalyticsBase64Encode#in
     */
    public void setIn(BStatusString v) { set(in, v, null); }

////////////////////////////////////////////////////////////////
// Property "out"
////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code out} property.
     * @see com.norlaRia.emalyticsWebSocketClient.utils.BEmalyticsBase64Encode#getOut
     * @see com.norlaRia.emalyticsWebSocketClient.utils.BEmalyticsBase64Encode#setOut
     */
    public static final Property out = newProperty(10, new BStatusString(), null);
    
    /**
     * Get the {@code out} property.
     * @see com.norlaRia.emalyticsWebSocketClient.utils.BEmalyticsBase64Encode#out
     */
    public BStatusString getOut() { return (BStatusString)get(out); }
    
    /**
     * Set the {@code out} property.
     * @see com.norlaRia.emalyticsWebSocketClient.utils.BEmalyticsBase64Encode#out
     */
    public void setOut(BStatusString v) { set(out, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsBase64Encode.class);

    /*+ ------------ END AUTOCODE ------------ +*/

    @Override
    @SuppressWarnings("squid:java:S2638")
    public BStatus getStatus() {
        // Reports out's status, not in's; encode only writes out's value, so this is whatever
        // status out already carries.
        return getOut().getStatus();
    }

    @Override
    public void started() {
        // changed skips events until the component is running, so the first output is computed
        // here from in as it stands at start-up.
        getOut().setValue(encode());
    }

    @Override
    public void changed(Property property, Context context) {
        // Only changes to in trigger re-encoding; changes to other slots, and any change before
        // start, are ignored.
        if (isRunning() && property == in) {
            getOut().setValue(encode());
        }
    }

    private String encode() {
        // An input whose status is not valid gives an empty string, not an encoding of its value.
        if (!getIn().getStatus().isValid()) {
            return "";
        }
        // The string is turned into UTF-8 bytes, then encoded with padding: "Hi" gives 0x48 0x69
        // and then "SGk=", and "é" gives the two bytes 0xC3 0xA9 and then "w6k=".
        return Base64.getEncoder().encodeToString(getIn().getValue().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    @SuppressWarnings("squid:java:S2638")
    public String toString(Context context) {
        // Display text is out's, in line with getStatus.
        return getOut().toString(context);
    }
}
