/*
 * Checks that both indicator structs get their own read-only field editors: the running-time
 * indicator renders its millisecond value as a label padded to five hour digits, and the key
 * indicator shows a colour icon, its fraction as a two-decimal percentage and a percent-sign
 * label.
 */
package com.norlaria.emalyticsKPIs.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsKPIs.enums.BKeyPerformanceIndicatorColor;
import com.norlaria.emalyticsKPIs.structs.BKeyPerformanceIndicator;
import com.norlaria.emalyticsKPIs.structs.BPerformanceIndicator;

import javax.baja.ui.BLabel;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.jupiter.api.Test;

/** The two read-only indicator editors of the KPI blocks. */
class IndicatorFETest
{
  @Test
  void indicatorsShowTheirRunningTimeAndTheirPercentWithTheColour() throws Exception
  {
    BPerformanceIndicator pi = new BPerformanceIndicator();
    // 3 h 25 min 7 s is 12307 s, stored as 12307000 milliseconds, which the label shows as 00003h
    // 25m 07s.
    pi.setValue((3 * 3600 + 25 * 60 + 7) * 1000L);
    BWbFieldEditor fe = BWbFieldEditor.makeFor(pi);
    assertInstanceOf(BPerformanceIndicatorFE.class, fe);
    assertTrue(fe.isReadonly());
    fe.loadValue(pi, null);
    assertEquals("00003h 25m 07s", fe.getContent().getChildren(BLabel.class)[0].getText());

    BKeyPerformanceIndicator kpi = new BKeyPerformanceIndicator();
    kpi.setValue(0.1234);
    kpi.setColor(BKeyPerformanceIndicatorColor.yellow);
    BWbFieldEditor kfe = BWbFieldEditor.makeFor(kpi);
    assertInstanceOf(BKeyPerformanceIndicatorFE.class, kfe);
    kfe.loadValue(kpi, null);
    BLabel[] labels = kfe.getContent().getChildren(BLabel.class);
    // 0.1234 is shown times 100 with two decimals; the expected text uses the same format call, so
    // the decimal separator matches the default locale.
    assertEquals(String.format("%.2f", 12.34), labels[1].getText());
    assertEquals("%", labels[2].getText());
    // The icon label comes first and its image follows the colour, here yellow.
    assertEquals("module://emalyticsKPIs/icons/circleYellow.png", labels[0].getImage().toString());
  }
}
