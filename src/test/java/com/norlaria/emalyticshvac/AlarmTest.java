/*
 * Checks alarm handling inside an HvacStation. The first test gives a point a BAlarmSourceExt that
 * uses BDeviceStatusAlgorithm2 and drives its status word. It then follows the alarm through a
 * BAlarmClass with a source-name filter, a linked BStringRecipient, the station's alarm records
 * and a BAlarmCounter for class "hvac". The second test feeds hand-made records straight into a
 * BAlarmInhibit and reads what its linked recipient writes.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.alarm.BAlarmClass;
import com.norlaria.emalyticshvac.alarm.BAlarmCounter;
import com.norlaria.emalyticshvac.alarm.BAlarmInhibit;
import com.norlaria.emalyticshvac.alarm.BAlarmSourceExt;
import com.norlaria.emalyticshvac.alarm.BDeviceStatusAlgorithm2;
import com.norlaria.emalyticshvac.alarm.BStringRecipient;
import com.norlaria.emalyticshvac.util.BVisuTest;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.util.BFolder;
import org.junit.jupiter.api.Test;

class AlarmTest
{
  /** A source point whose device status the test sets, with an alarm ext using the device-status algorithm. */
  private static BVisuTest source(BAlarmSourceExt ext)
  {
    BVisuTest point = new BVisuTest();
    ext.setOffnormalAlgorithm(new BDeviceStatusAlgorithm2());
    // The class name "hvac" ties the point to the BAlarmClass added under that name and to the
    // counter, which is set to count this class.
    ext.setAlarmClass("hvac");
    point.add("alarm", ext);
    return point;
  }

  @Test
  void deviceStatusAlarmIsRoutedThroughFilteringClassToRecipientAndCounted() throws Exception
  {
    BAlarmSourceExt ext = new BAlarmSourceExt();
    BVisuTest point = source(ext);
    BFolder drivers = new BFolder();
    drivers.add("Pump", point);
    BStringRecipient recipient = new BStringRecipient();
    recipient.setEnable(new BStatusBoolean(true));
    BAlarmCounter counter = new BAlarmCounter();
    counter.setAlarmClass("hvac");
    try (HvacStation s = new HvacStation(drivers, recipient, counter))
    {
      BAlarmClass cls = new BAlarmClass();
      // Source names matching the filter are left out; "Ignored.*" matches no source here, so this
      // alarm gets through.
      cls.setFilter("sourceName=Ignored.*");
      s.alarms.add("hvac", cls);
      // Links the class's alarm topic to the recipient's routeAlarm action, so the alarms the
      // class routes reach the recipient.
      recipient.add("link", new BLink(cls.getOrdInSpace(), "alarm", "routeAlarm", true));

      point.setStatusInt(0x40 | 0x10);   // differential pressure and motor protection
      point.execute();
      assertEquals(BSourceState.offnormal, ext.getAlarmState());
      // The recipient text names each active condition followed by "; ", with motor protection
      // listed before differential pressure.
      assertTrue(recipient.getOut().contains("Motor protection; Differential pressure; "), recipient.getOut());
      assertTrue(s.alarms.getRecords().get(0).getAlarmData().gets("status", "").contains("Differential pressure"));

      ext.autoSourceName();
      assertEquals("Logic.folder.Pump", ext.getSourceName().getFormat());

      // refresh recounts; one alarm that is still offnormal and unacknowledged gives 1 on all
      // three counts.
      counter.refresh();
      assertEquals(1, counter.getTotalAlarmCount());
      assertEquals(1, counter.getInAlarmCount());
      assertEquals(1, counter.getUnackedAlarmCount());

      // a filter that matches the source stops the class from routing it
      cls.setFilter("sourceName=.*Pump");
      // Clearing the text lets the next assert see only what this return to normal produces.
      recipient.setOut("");
      point.setStatusInt(1);
      point.execute();
      assertEquals(BSourceState.normal, ext.getAlarmState());
      assertEquals("", recipient.getOut());
    }
  }

  @Test
  void inhibitPassesAlarmsOnlyWhileNotEnabledAndNotFiltered()
  {
    BAlarmInhibit inhibit = new BAlarmInhibit();
    inhibit.setFilter("sourceName=Pump.*");
    BStringRecipient recipient = new BStringRecipient();
    recipient.setEnable(new BStatusBoolean(true));
    recipient.setBody(javax.baja.util.BFormat.make("%alarmData.sourceName%"));
    try (HvacStation s = new HvacStation(inhibit, recipient))
    {
      recipient.add("link", new BLink(inhibit.getOrdInSpace(), "alarm", "routeAlarm", true));
      // "Pump 1" matches the filter "Pump.*", so nothing reaches the recipient.
      inhibit.routeAlarm(record("Pump 1"));
      assertEquals("", recipient.getOut());
      inhibit.routeAlarm(record("Fan 1"));
      assertEquals("Fan 1", recipient.getOut());
      // Once enabled, the inhibit also holds back "Fan 2", although that name misses the filter.
      inhibit.setEnable(new BStatusBoolean(true));
      inhibit.routeAlarm(record("Fan 2"));
      assertEquals("Fan 1", recipient.getOut());
    }
  }

  /**
   * Builds a record that carries only a source ord and the sourceName facet, which the filter and
   * the body format read.
   */
  private static BAlarmRecord record(String sourceName)
  {
    BAlarmRecord r = new BAlarmRecord();
    r.setSource(BOrd.make("station:|slot:/x"));
    r.setAlarmData(javax.baja.sys.BFacets.make("sourceName", BString.make(sourceName)));
    return r;
  }
}
