/*
 * Read-only Workbench field editor that shows a key performance indicator as a coloured circle,
 * its value as a percentage, and a percent label. The constructor builds a three-column grid of
 * labels once. Each doLoadValue call then rewrites the label text and swaps the circle image in
 * place. The labels are the state shared between construction and loading.
 */
package com.norlaria.emalyticsKPIs.ui;

import com.norlaria.emalyticsKPIs.structs.BKeyPerformanceIndicator;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = "emalyticsKPIs:KeyPerformanceIndicator"))
public class BKeyPerformanceIndicatorFE extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyPerformanceIndicatorFE.class);
  
  /**
   * The four circle images are loaded once for the class and reused by every editor instance, so
   * doLoadValue only chooses among them.
   */
  private static final BImage circleRed = BImage.make(BIcon.make("module://emalyticsKPIs/icons/circleRed.png"));
  private static final BImage circleYellow = BImage.make(BIcon.make("module://emalyticsKPIs/icons/circleYellow.png"));
  private static final BImage circleGreen = BImage.make(BIcon.make("module://emalyticsKPIs/icons/circleGreen.png"));
  private static final BImage circleGrey = BImage.make(BIcon.make("module://emalyticsKPIs/icons/circleGrey.png"));

  private BLabel lblValue;
  private BLabel lblUnit;
  private BLabel lblImage;
  
  public BKeyPerformanceIndicatorFE() 
  { 
    setReadonly(true); 
    BGridPane content = new BGridPane(3);
    // The circle starts red and the value starts at "0" until the first load replaces them.
    lblImage = new BLabel(circleRed);
    lblValue = new BLabel("0");
    lblValue.setHalign(BHalign.center);
    lblUnit = new BLabel("%");
    lblUnit.setHalign(BHalign.center);
    content.add(null, lblImage);
    content.add(null, lblValue);
    content.add(null, lblUnit);
    setContent(content);
  }
  
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BKeyPerformanceIndicator val = (BKeyPerformanceIndicator)value;
    // The value is treated as a fraction and scaled to a percentage, so 0.4567 is shown as
    // "45.67". String.format without a locale uses the default locale, so the decimal separator
    // can differ.
    double num = val.getValue() * 100.0d;
    lblValue.setText(String.format("%.2f", num));
    lblUnit.setText("%");
    // color ordinals: 1 = red, 2 = yellow, 3 = green, anything else grey
    switch (val.getColor().getOrdinal()) {
      case 1:
        lblImage.setImage(circleRed);
        break;
      case 2:
        lblImage.setImage(circleYellow);
        break;
      case 3:
        lblImage.setImage(circleGreen);
        break;
      // Covers ordinal 0 and any ordinal outside 1 to 3.
      default:
        lblImage.setImage(circleGrey);
        break;
    }
  }
}
