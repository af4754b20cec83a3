package com.norlaria.emalyticshvac.util;

import java.util.regex.Pattern;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Applies a list of regex replacements to in and writes the result to out.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
            name = "out"
            , type = "BStatusString"
            , defaultValue = "new BStatusString()"
            , flags = Flags.READONLY | Flags.SUMMARY
        )
        ,@NiagaraProperty(
                name = "in"
                , type = "BStatusString"
                , defaultValue = "new BStatusString()"
                , flags = Flags.SUMMARY
        )
        ,@NiagaraProperty(
                name = "replaceList"
                , type = "String"
                , defaultValue = ""
        )
})
public class BStringReplace extends BComponent  implements BIStatus
{

    //region Property "out"

    /**
     * Slot for the {@code out} property.
     * @see #getOut
     * @see #setOut
     */
    public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusString(), null);

    /**
     * Get the {@code out} property.
     * @see #out
     */
    public BStatusString getOut() { return (BStatusString)get(out); }

    /**
     * Set the {@code out} property.
     * @see #out
     */
    public void setOut(BStatusString v) { set(out, v, null); }

    //endregion Property "out"

    //region Property "in"

    /**
     * Slot for the {@code in} property.
     * @see #getIn
     * @see #setIn
     */
    public static final Property in = newProperty(Flags.SUMMARY, new BStatusString(), null);

    /**
     * Get the {@code in} property.
     * @see #in
     */
    public BStatusString getIn() { return (BStatusString)get(in); }

    /**
     * Set the {@code in} property.
     * @see #in
     */
    public void setIn(BStatusString v) { set(in, v, null); }

    //endregion Property "in"

    //region Property "replaceList"

    /**
     * Slot for the {@code replaceList} property.
     * @see #getReplaceList
     * @see #setReplaceList
     */
    public static final Property replaceList = newProperty(0, "", null);

    /**
     * Get the {@code replaceList} property.
     * @see #replaceList
     */
    public String getReplaceList() { return getString(replaceList); }

    /**
     * Set the {@code replaceList} property.
     * @see #replaceList
     */
    public void setReplaceList(String v) { setString(replaceList, v, null); }

    //endregion Property "replaceList"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BStringReplace.class);

    //endregion Type


     // region fields and overriden methods

    private static final BIcon icon = com.norlaria.common.Resources.PXC_LOGO_ICON;

    @Override
    public void changed(Property property, Context context) {
        if (!isRunning())
            return;

        // Recalculates when either the text or the replacement list changes.
        if (property == in || property == replaceList)
            calculate();
    }

    @Override
    public BIcon getIcon() {
        return icon;
    }

    @Override
    public BStatus getStatus() {
        // The component reports the status of its output.
        return getOut().getStatus();
    }

    // endregion fields and overriden methods

    // replaceList has the form "regex,replacement;regex,replacement;..."
    private void calculate()
    {
        // A null input gives an empty output with null status; no replacement is run.
        if(getIn().getStatus().isNull()) {
            setOut(new BStatusString("", BStatus.nullStatus));
            return;
        }

        String result = getIn().getValue();

        // With an empty list the input passes through unchanged.
        if(getReplaceList().length() > 0)
        {
            String delim = ";";
            // Splits on ";" unless a single backslash precedes it. The backslash stays in the
            // piece and reaches replaceAll, where "\;" matches a literal ";". For example,
            // "a\;b,x;c,d" gives "a\;b,x" and "c,d".
            String regex = "((?<!\\\\)|(?<=\\\\\\\\))" + Pattern.quote(delim); //here you can support escaped ;
            String[] replaceList = getReplaceList().split(regex);
            delim = ",";
            regex = "((?<!\\\\)|(?<=\\\\\\\\))" + Pattern.quote(delim); //here you can support escaped ,
            for(String str : replaceList) {
                // Split by the same rule on ",". For example, "a\,b,x" gives the regex "a\,b",
                // which matches "a,b", and the replacement "x".
                String[] pair =  str.split(regex);
                // Pieces that do not split into exactly two parts are skipped. "x,y,z" is skipped,
                // and so is "x,": split drops the trailing empty string and leaves one element.
                // Pairs apply in list order, each to the previous result. An invalid pattern
                // throws PatternSyntaxException before setOut, so out keeps its last value.
                if(pair.length == 2)
                    result = result.replaceAll(pair[0], pair[1]);
            }
        }
        setOut(new BStatusString(result));
    }
}
