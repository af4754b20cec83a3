/*
 * Configures a ventilation control with boost, a maximum supply volume of 0.2, a fast quality loop
 * and pressure handling. It then walks the control through start, bad air, humidity, a diverging
 * feedback and an open window. Each phase is read back from the ventilation status bits and the
 * supply outputs, with waits wherever a timer or the quality loop must run.
 */
package com.norlaria.emalyticsRoom.ventilation;

import static com.norlaria.emalyticsRoom.RoomStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsRoom.RoomStation;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

class BVentilationCtrlTest
{
  @Test
  void loopsOfTheConfigurationsSetTheVolumesWithBoostWindowAndFeedback() throws Exception
  {
    BVentilationCtrl vent = new BVentilationCtrl();
    vent.setEnableBoost(true);
    vent.getGeneralConfig().setBoostTime(BRelTime.make(300));
    vent.getGeneralConfig().setMaxSupplyVolume(0.2);
    vent.getGeneralConfig().setFeedbackTime(BRelTime.make(200));
    // The short execute time and a proportional constant of 0.5 let the quality loop move within
    // the two-second waits.
    vent.getQualityConfig().getLoop().setExecuteTime(BRelTime.make(50));
    vent.getQualityConfig().getLoop().setProportionalConstant(0.5);
    vent.getPressureConfig().setEnable(true);
    try (RoomStation room = new RoomStation(vent))
    {
      // enabled at start: boost holds every loop at 70 % at least for the boost time
      assertTrue(vent.getVentilationStatus().getBit(1024));
      assertEquals(70, vent.getQualityConfig().getLoop().getMinimumOutput());
      // The boost status bit clears after the 300 ms boost time, well inside the 2 s wait.
      assertTrue(await(2000, () -> !vent.getVentilationStatus().getBit(1024)));

      // bad air: the quality loop raises the supply above the minimum, the volume follows linearly
      vent.setQuality(new BStatusNumeric(1500));
      assertTrue(vent.getVentilationStatus().getBit(64));
      assertTrue(await(2000, () -> vent.getOutSupplyPercent().getValue() > 10));
      double percent = vent.getOutSupplyPercent().getValue();
      // For example, at 40 % the volume is 0.2 × 40 / 100 = 0.08.
      assertEquals(0.2 * percent / 100, vent.getOutSupplyVolume().getValue(), 1e-3);

      // humidity is handled as absolute humidity, with its info text
      vent.setTemperature(new BStatusNumeric(22));
      vent.setHumidity(new BStatusNumeric(60));
      // The info text carries a g/m³ unit, derived from 60 % at 22 °C.
      assertTrue(vent.getHumidityConfig().getInfo().contains("g/m³"), vent.getHumidityConfig().getInfo());

      // a feedback volume that stays off the output sets the feedback error after the feedback time
      vent.setFeedbackSupplyVolume(new BStatusNumeric(50));
      // 50 differs from the output volume, so the error bit is set after the 200 ms feedback time.
      assertTrue(await(2000, () -> vent.getVentilationStatus().getBit(4096)));

      // an open window stops the ventilation
      vent.setWindowOpen(new BStatusBoolean(true));
      assertTrue(vent.getVentilationStatus().getBit(16));
      // Supply percent drops to 0 while the window is open.
      assertEquals(0, vent.getOutSupplyPercent().getValue());
    }
  }
}
