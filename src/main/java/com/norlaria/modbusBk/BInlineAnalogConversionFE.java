/*
 * Edits an inline analog conversion value in Workbench by wrapping a single frozen-enum editor for
 * its analog type. The constructor forwards the inner editor's modified and action events to this
 * editor and places the inner editor alone in a one-column grid stretched to full width. Loading
 * copies the value's analog type into the inner editor. Saving builds a new conversion from the
 * chosen enum, and the read-only state is passed straight through.
 */
package com.norlaria.modbusBk;

import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType (agent = @AgentOn(types = "emalyticsModbusBk:InlineAnalogConversion" ))
public class BInlineAnalogConversionFE extends  BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInlineAnalogConversionFE.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Default constructor required by Niagara framework.
   */
  public BInlineAnalogConversionFE()
  {
    // Without this link, picking another analog type would not mark the outer editor modified, so
    // the change would not be saved.
    linkTo("lk0",analogTypeFE, BWbPlugin.pluginModified, setModified);
    linkTo("lk1",analogTypeFE, BWbPlugin.actionPerformed, actionPerformed);

    BGridPane grid = new BGridPane(1);
    // The null first argument adds the inner editor with no label in the single column.
    grid.add(null, analogTypeFE);
    grid.setStretchColumn(0);
    grid.setColumnAlign(BHalign.fill);
    setContent(grid);
  }

////////////////////////////////////////////////////////////////
//  BWbFieldEditor
///////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject obj, Context cx)
  {
    BInlineAnalogConversion conv = (BInlineAnalogConversion) obj;
    analogTypeFE.loadValue( conv.getAnalogType(), cx);
  }
  
  protected BObject doSaveValue(BObject obj, Context cx) throws Exception {
    // Builds a new conversion from the chosen enum rather than altering the loaded object. The
    // cast expects the inner editor to hold a BAnalogTypeEnum.
    return BInlineAnalogConversion.make((BAnalogTypeEnum) analogTypeFE.saveValue()) ;
  }
  
  protected void doSetReadonly(boolean readonly)
  {
    analogTypeFE.setReadonly(readonly);
  }

  // Field initializers run before the constructor body, so this editor already exists when the
  // constructor links to it and adds it to the grid.
  final BFrozenEnumFE analogTypeFE = new BFrozenEnumFE();
  
}
