/*
 * Edits a BString that holds an encoded BTabularConversion, showing the conversion's description
 * in brackets beside an edit button. doLoadValue stores the string in code and refreshes the
 * label. The button's TableCmd decodes code, opens BTabularConvDialog, and on a non-null result
 * re-encodes it into code, updates the label and marks the editor modified. doSaveValue then hands
 * back code. Because code is the state all three share, a value has to be loaded before the button
 * is used.
 */
package com.norlaria.emalyticscatanio.ui;

import com.tridium.kitIo.conv.BTabularConversion;
import com.tridium.kitIo.ui.BTabularConvDialog;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BEmalyticsCatanIoCurve FieldEditor
 */
@NiagaraType
public class BEmalyticsCatanIoCurveFE
        extends BWbFieldEditor
{
/*+ ------------ BEGIN BajaAuto Generated Code ------------ +*/

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoCurveFE.class);

/*+ ------------ END BajaAuto Generated Code -------------- +*/

  public BEmalyticsCatanIoCurveFE()
  {
    TableCmd cmd   = new TableCmd();
    button     = new BButton(cmd);
    button.setButtonStyle(BButtonStyle.toolBar);
    desc   = new BLabel();

    // Two columns: the button goes in column 0 and the label in column 1, which is the column that
    // stretches to fill the width.
    BGridPane grid = new BGridPane(2);
    grid.add("a",button);
    grid.add("b",desc);
    grid.setStretchColumn(1);
    grid.setColumnAlign(BHalign.fill);
    setContent(grid);
  }

  protected void doSetReadonly(boolean readonly)
  {
    button.setEnabled(!readonly);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    // The cast throws ClassCastException for any value that is not a BString.
    code = (BString)value;
    BTabularConversion table = BTabularConversion.make(code.getString());
    desc.setText("[" + table.getDescription() + "]");

  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // Ignores the value argument and returns whichever string was last loaded or produced by the
    // dialog.
    return code;
  }


////////////////////////////////////////////////////////////////
// Command
////////////////////////////////////////////////////////////////

  class TableCmd extends Command
  {
    public TableCmd() { super(BEmalyticsCatanIoCurveFE.this, null, buttonIcon, null, null); }

    public CommandArtifact doInvoke()
    {
      // Decodes the current string each time, so the dialog always opens on the last saved or
      // loaded table rather than on a cached object.
      BTabularConversion table = BTabularConversion.make(code.getString());
      table = BTabularConvDialog.show(BEmalyticsCatanIoCurveFE.this, table);
      // A null result from the dialog leaves code, the label and the modified flag untouched.
      if (table!= null)
      {
        code = BString.make(table.encodeToString());
        desc.setText("[" + table.getDescription() + "]");
        BEmalyticsCatanIoCurveFE.this.setModified();
      }

      return null;
    }
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  BButton  button;
  BString  code;
  BLabel   desc;
  /**
   * Static, so every editor instance shares one image; it is read whenever a TableCmd is
   * constructed.
   */
  static BImage buttonIcon = BImage.make("module://icons/x16/edit.png");

}
