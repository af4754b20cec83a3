/*
 * A Workbench field editor for a file ord property that pairs a text field for typing the ord with
 * a browse button that opens a file chooser limited to .uLuxRes files. Loading a value writes the
 * ord text into the field, and saving reads it back as a session-relative ord. The Browse command
 * shares the field with the editor: it starts browsing from the typed ord and writes a newly
 * chosen path back, marking the editor modified only when that path changed and passes the
 * firmware path check.
 */
package com.norlaria.emalyticsroomswitch.ui.fieldeditors;

import com.norlaria.emalyticsroomswitch.misc.fw.BEmalyticsRoomSwitchFirmware;
import com.tridium.workbench.ord.BFileOrdChooser;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * A property of type <i>OrdFirmwareBrowseFE</i> is used to select <i>file-ords</i>.
 * The BOrdFirmwareBrowseFE includes a text field for the manual entry and a browse button
 * to open a file browser dialog.
 */
 @NiagaraType
public class BOrdFirmwareBrowseFE extends BWbFieldEditor
{
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOrdFirmwareBrowseFE.class);

// ------------------------------------------------------------------------
// Constructor
// ------------------------------------------------------------------------

    /**
     * Constructor layouting the field editor
     */
    public BOrdFirmwareBrowseFE()
    {
        // Two columns with column 0 stretching, so the text field takes the spare width beside the
        // button.
        button.setButtonStyle(BButtonStyle.toolBar);
        BGridPane grid = new BGridPane(2);
        grid.setStretchColumn(0);
        grid.add(null, field);
        grid.add(null, button);
        setContent(grid);
    }

// ------------------------------------------------------------------------
// BWbFieldEditor
// ------------------------------------------------------------------------

    @Override
    public void setEnabled(boolean v)
    {
        // Passes the enabled state on to the text field and the button so both follow the editor.
        super.setEnabled(v);
        field.setEnabled(v);
        button.setEnabled(v);
    }

    @Override
    public void started()
    {
        // Loads the stored value with the modified state locked, so displaying it does not mark
        // the editor as changed.
        BObject val = getCurrentValue();
        if (val != null)
        {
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
        // Null ords and ords not starting with file:^ are shown as the bare file:^ prefix, so the
        // field always starts with that scheme.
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
     * Empty text, or text that makes a null ord, saves BOrd.NULL. Otherwise the ord is made
     * session-relative, and when that yields a null or empty ord the ord made from the typed text
     * is used instead.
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

    protected final BTextField field = new BTextField("file:^", 60);
    /**
     * The Browse command keeps this editor as its owner to read and write the field.
     */
    protected final BButton button   = new BButton(new Browse(this));

    static final BImage browseIcon = BImage.make("module://icons/x16/open.png");

// ------------------------------------------------------------------------
// Browse
// ------------------------------------------------------------------------

    /** The browse command. */
    protected static class Browse extends Command
    {

// ------------------------------------------------------------------------
// Constructor
// ------------------------------------------------------------------------

        public Browse(BOrdFirmwareBrowseFE parent)
        {
            super(parent, "");
            this.owner = parent;
        }

// ------------------------------------------------------------------------
// Command
// ------------------------------------------------------------------------

        @Override
        public CommandArtifact doInvoke()
        {
            BOrd openLocation = BOrd.make("file:^");
            String fieldValue = owner.field.getText();
            try
            {
                // if field value is valid, use it as start location
                if (!fieldValue.isEmpty() && fieldValue.startsWith("file:^"))
                {
                    // Resolves the typed text against the shell's active ord; any failure leaves
                    // the default file:^ start location.
                    openLocation = BOrd.make(owner.getWbShell().getActiveOrd(), fieldValue);
                }
            }
            catch (Throwable e)
            {
                // ignore, just means field value is invalid as an FE
                // use default if field value is invalid
            }

            BFileOrdChooser chooser = new BFileOrdChooser();

            // Only files with the uLuxRes extension are offered.
            chooser.addFilter(new ExtFileFilter("Compiled Resource (*.uLuxRes)", "uLuxRes"));

            BOrd ord = chooser.openChooser(owner,
                owner.getWbShell().getActiveOrdTarget().get(), openLocation,
                owner.getCurrentContext());
            if (ord != null)
            {
                // The chosen ord is stored session-relative. The field and the modified flag
                // change only when that text differs from the old field text and the firmware
                // helper accepts the path, so picking the same file again leaves the editor
                // unmodified.
                BOrd newValue = ord.relativizeToSession();
                String newValueStr = ord.relativizeToSession().toString();
                if (!newValueStr.equals(fieldValue) && BEmalyticsRoomSwitchFirmware.isFilePathValid(newValue))
                {
                    owner.field.setText(newValueStr);
                    owner.doSetModified();
                }
            }
            return null;
        }

        public BImage getIcon()
        {
            return browseIcon;
        }

     // ------------------------------------------------------------------------
     // Attributes
     // ------------------------------------------------------------------------

        private final BOrdFirmwareBrowseFE owner;
    }
}
