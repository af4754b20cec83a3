/*
 * A test fixture that builds a small station: a Services container with a job service and an alarm
 * service, and a Logic folder holding the blocks under test. The constructor starts the station,
 * so blocks react to input changes as they would when running. close stops it, which suits
 * try-with-resources. await lets tests poll for results that arrive asynchronously.
 */
package com.norlaria.emalyticshvac;

import java.util.function.BooleanSupplier;
import javax.baja.alarm.BAlarmService;
import javax.baja.job.BJobService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;
import javax.baja.util.BServiceContainer;

/** A started station with a job and an alarm service and the given blocks in its folder "Logic". */
final class HvacStation implements AutoCloseable
{
  final BStation station = new BStation("hvac");
  /**
   * Tests can add further services here after the station has started.
   */
  final BServiceContainer services = new BServiceContainer();
  final BAlarmService alarms = new BAlarmService();
  final BFolder logic = new BFolder();

  HvacStation(BComponent... blocks)
  {
    station.add("Services", services);
    services.add("JobService", new BJobService());
    services.add("AlarmService", alarms);
    station.add("Logic", logic);
    // A null name lets the folder choose a unique name, so several blocks of the same type can be
    // added without clashing.
    for (BComponent b : blocks) logic.add(null, b);
    // The station starts only after all blocks are in place, so every block starts inside a
    // complete tree.
    station.startStation();
  }

  @Override
  public void close() { station.stopStation(); }

  /** Waits up to five seconds for the condition. */
  static boolean await(BooleanSupplier condition) throws InterruptedException
  {
    // 250 polls of 20 ms give about 5 s. The condition is checked once more on return, so a change
    // during the last sleep still counts.
    for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) Thread.sleep(20);
    return condition.getAsBoolean();
  }
}
