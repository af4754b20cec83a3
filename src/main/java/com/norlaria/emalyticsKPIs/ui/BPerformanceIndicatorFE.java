/*
 * Read-only Workbench field editor that shows a performance indicator as one centred time label.
 * The constructor creates the label once, and each doLoadValue call replaces its text.
 */
package com.norlaria.emalyticsKPIs.ui;

import com.norlaria.emalyticsKPIs.structs.BPerformanceIndicator;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = "emalyticsKPIs:PerformanceIndicator"))
public class BPerformanceIndicatorFE extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPerformanceIndicatorFE.class);

  private BLabel lblTime;
  
  public BPerformanceIndicatorFE() 
  { 
    setReadonly(true); 
    // The grid has three columns but only one cell is added, so the label fills the first column
    // alone.
    BGridPane content = new BGridPane(3);
    // This placeholder is shown only until the first load.
    lblTime = new BLabel("00000h 00m 00s");
    lblTime.setHalign(BHalign.center);
    content.add(null, lblTime);
    setContent(content);
  }
  
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BPerformanceIndicator val = (BPerformanceIndicator)value;
    // Formatting is left to the indicator's getValueAsLabel, and the string is shown unchanged.
    lblTime.setText(val.getValueAsLabel());
  }  
}
