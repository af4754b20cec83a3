/*
 * A read-only Workbench field editor that shows a file ord in a text field built with its editable
 * flag false and has no browse button, using the same load and save rules as the browsing editor.
 * started loads the current value with the modified state locked. doLoadValue shows anything that
 * is not a file:^ ord as the bare prefix, and doSaveValue turns the field text back into a
 * session-relative ord.
 */
package com.norlaria.emalyticsroomswitch.ui.fieldeditors;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * A read-only property of type <i>BOrdFirmwareBrowseFERO</i> is used to display <i>file-ords</i>.
 * The BOrdFirmwareBrowseFERO includes a non-editable text field.
 */
@NiagaraType
public class BOrdFirmwareBrowseFERO extends BWbFieldEditor
{
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOrdFirmwareBrowseFERO.class);

// ------------------------------------------------------------------------
// Constructor
// ------------------------------------------------------------------------

    /**
     * Constructor layouting the field editor
     */
    public BOrdFirmwareBrowseFERO()
    {
        // A two-column grid holding only the field; column 0 stretches so the field fills the
        // width.
        BGridPane grid = new BGridPane(2);
        grid.setStretchColumn(0);
        grid.add(null, field);
        setContent(grid);
    }

// ------------------------------------------------------------------------
// BWbFieldEditor
// ------------------------------------------------------------------------

    @Override
    public void setEnabled(boolean v)
    {
        super.setEnabled(v);
        field.setEnabled(v);
    }

    @Override
    public void started()
    {
        BObject val = getCurrentValue();
        if (val != null)
        {
            // Locking the modified state keeps the initial load from marking the editor as
            // changed.
            lockModifiedState();
            doLoadValue(val, getCurrentContext());
            unlockModifiedState();
        }
    }

// ------------------------------------------------------------------------
// BFieldEditor
// ------------------------------------------------------------------------

    @Override
    protected void doLoadValue(BObject value, Context context)
    {
        BOrd ord = (BOrd) value;
        String ordStr = ord.toString(null);
        // Null ords and ords without the file:^ prefix fall back to showing just file:^.
        if (ord.isNull() || !ordStr.startsWith("file:^"))
        {
            field.setText("file:^");
            return;
        }

        field.setText(ordStr);
    }

    @Override
    protected BObject doSaveValue(BObject v, Context cx)
    {
        return getOrdValue();
    }

    /**
     * Empty text or text that makes a null ord saves BOrd.NULL; a relativized ord that comes out
     * null or empty is replaced by the ord made from the raw text.
     */
    public BOrd getOrdValue()
    {
        String fieldText = field.getText();
        if (fieldText.isEmpty())
        {
            return BOrd.NULL;
        }
        BOrd ord = BOrd.make(fieldText);
        if (ord.isNull())
        {
            return BOrd.NULL;
        }

        ord = ord.relativizeToSession();

        // if relative ord is unparsable; use absolute instead
        if (ord.isNull() || ord.toString().isEmpty())
        {
            ord = BOrd.make(fieldText);
        }

        return ord;
    }


// ------------------------------------------------------------------------
// Attributes
// ------------------------------------------------------------------------
    protected final BTextField field = new BTextField("file:^", 60, false);
}
