/*
 * Starts a station with a job service, the SCA-IO network service and an SCA-IO network pointed at
 * a simulated bus head on localhost. The bus carries a DI_8, an AO_4/U/SF and an MPBUS terminal.
 * The service's import/export object runs each operation as a job in the job service. lastJob
 * picks the newest job and waits for it to end before the asserts. Tests first discover the
 * terminals, then export to a CSV under a name unique per run and import it back, checking names,
 * tags, extensions and channels.
 */
package com.norlaria.emalyticsscaioutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.driver.BDriverContainer;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.tag.Id;
import javax.baja.util.BServiceContainer;

import com.norlaria.emalyticsscaioutils.discovery.BDiscovery;
import com.sysmik.sysmikScaIo.BSysmikScaIoAo4;
import com.sysmik.sysmikScaIo.BSysmikScaIoDevice;
import com.sysmik.sysmikScaIo.BSysmikScaIoDi8;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;
import com.sysmik.sysmikScaIo.point.BSysmikScaIoProxyExt;
import com.tridium.ndriver.datatypes.BIpAddress;

import devices.ScaIoBus;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The SCA-IO network service in a started station, with an SCA-IO network on a bus head of three terminals. */
class ScaIoNetworkServiceTest
{
  ScaIoBus bus;
  BStation station;
  BSysmikScaIoNetwork network;
  BDiscovery discovery;
  BJobService jobs = new BJobService();

  @BeforeEach
  void start() throws Exception
  {
    // Terminals 1, 2 and 3 have 8, 4 and 0 channels, numbers the discovery asserts below count on.
    bus = new ScaIoBus(0).addTerminal(1, "DI_8", 8).addTerminal(2, "AO_4/U/SF", 4).addTerminal(3, "MPBUS", 0);
    station = new BStation("scaio");
    BServiceContainer services = new BServiceContainer();
    // The job service is kept in a field so lastJob can list the jobs submitted to it.
    services.add("JobService", jobs);
    BScaIoNetworkService service = new BScaIoNetworkService();
    services.add("ScaIoNetworkService", service);
    BDriverContainer drivers = new BDriverContainer();
    station.add("Services", services);
    station.add("Drivers", drivers);
    network = new BSysmikScaIoNetwork();
    network.setAddress(new BIpAddress("127.0.0.1", bus.getPort()));
    drivers.add("SysmikScaIoNetwork", network);
    station.startStation();
    discovery = service.getImportExport();
  }

  @AfterEach
  void stop() throws Exception
  {
    station.stopStation();
    bus.close();
  }

  /** The last job submitted, once it has ended. */
  BJob lastJob() throws InterruptedException
  {
    // Takes the last job child as the newest; waits up to 500 times 20 ms, ten seconds, and
    // returns the job even if it has not ended, leaving the state check to the caller.
    BJob[] all = jobs.getChildren(BJob.class);
    BJob job = all[all.length - 1];
    for (int i = 0; i < 500 && !job.getJobState().isComplete(); i++) Thread.sleep(20);
    return job;
  }

  @Test
  void autoDiscoverCreatesATerminalDeviceWithItsPointsForEachTerminal() throws Exception
  {
    discovery.autoDiscover(BBoolean.TRUE);
    assertEquals(BJobState.success, lastJob().getJobState());
    assertTrue(network.get("Terminal1") instanceof BSysmikScaIoDi8);
    assertTrue(network.get("Terminal2") instanceof BSysmikScaIoAo4);
    assertEquals(2, ((BSysmikScaIoDevice)network.get("Terminal2")).getTerminal());
    assertEquals(8, ((BSysmikScaIoDevice)network.get("Terminal1")).getPoints().getPoints().length);
    assertEquals("control:NumericWritable", ((BSysmikScaIoDevice)network.get("Terminal2")).getPoints().get("AO4").getType().toString());
  }

  @Test
  void fullDiscoveryIsJson() throws Exception
  {
    discovery.getFullDiscovery();
    lastJob();
    // One JSON object per terminal, in terminal order, so index 1 is Terminal2.
    org.json.JSONArray json = new org.json.JSONArray(discovery.getFullDiscoveryResult());
    assertEquals(3, json.length());
    org.json.JSONObject ao = json.getJSONObject(1);
    assertEquals("Terminal2", ao.getString("name"));
    assertEquals("AO_4/U/SF", ao.getString("terminalType"));
    assertEquals(4, ao.getInt("channels"));
    // Points are listed from channel 1 at index 0, so index 3 is AO4 on channel 4; the MPBUS
    // terminal has an empty point list.
    org.json.JSONObject ao4 = ao.getJSONArray("points").getJSONObject(3);
    assertEquals("AO4", ao4.getString("name"));
    assertEquals(3, ao4.getInt("ioType"));
    assertEquals(4, ao4.getInt("channel"));
    assertEquals(0, json.getJSONObject(2).getJSONArray("points").length());
  }

  @Test
  void exportedPointsAreImportedBackIntoAnEmptyNetwork() throws Exception
  {
    discovery.autoDiscover(BBoolean.TRUE);
    lastJob();
    BSysmikScaIoDevice di = (BSysmikScaIoDevice)network.get("Terminal1");
    di.tags().set(Id.newId("em:articleNumber"), BString.make("DI_8"));
    ((BSysmikScaIoDevice)network.get("Terminal2")).tags().set(Id.newId("em:articleNumber"), BString.make("AO_4/U/SF"));
    BControlPoint p = (BControlPoint)di.getPoints().get("DI3");
    p.tags().set(Id.newId("hs:zone"), BString.make("north"));
    p.tags().set(Id.newId("hs:floor"), BInteger.make(2));
    BControlPoint ao = (BControlPoint)((BSysmikScaIoDevice)network.get("Terminal2")).getPoints().get("AO1");
    BNumericIntervalHistoryExt history = new BNumericIntervalHistoryExt();
    history.setInterval(BRelTime.makeMinutes(15));
    ao.add("history", history);
    BAlarmSourceExt alarm = new BAlarmSourceExt();
    alarm.setOffnormalAlgorithm(new BOutOfRangeAlgorithm());
    alarm.setAlarmClass("hvac");
    ao.add("alarm", alarm);

    // The nanoTime suffix keeps each export directory apart from those left by other tests.
    String name = "scaio" + System.nanoTime();
    discovery.setTargetOrd(BOrd.make("file:^" + name));
    discovery.exportCsv();
    assertEquals(BJobState.success, lastJob().getJobState(), lastJob().log().toString());
    // The CSV carries the network's slot name, SysmikScaIoNetwork, and is read through the local
    // file behind the ord.
    Path csv = BFileSystem.INSTANCE.pathToLocalFile(new FilePath("^" + name + "/SysmikScaIoNetwork.csv")).toPath();
    String text = Files.readString(csv);
    assertTrue(text.contains("ScaIoUtil:1.0"), text);
    assertTrue(text.contains("Terminal1;Terminal1;DI_8;1;DI3;DI3;3;BooleanPoint;"), text);
    // Tags are written as id=type:value pairs joined by |, with s for the string tag and i for the
    // integer one.
    assertTrue(text.contains(";hs:zone=s:north|hs:floor=i:2;"), text);

    // String.replace does not overlap matches: in ';DI3;DI3;' the first ';DI3;' is replaced and
    // the remaining 'DI3;' has no leading semicolon, so the row becomes ';Door;DI3;'. Only the
    // point name column changes, and the import creates point Door.
    Files.writeString(csv, text.replace(";DI3;", ";Door;"));
    discovery.setSourceFile(BOrd.make("file:^" + name + "/SysmikScaIoNetwork.csv"));
    discovery.importCsv();
    assertEquals(BJobState.success, lastJob().getJobState());
    // This test leaves clearBeforeImport untouched, unlike the later ones that turn it off;
    // Terminal1 is rebuilt from the rows with its type, tags and the AO1 extensions.
    BSysmikScaIoDevice imported = (BSysmikScaIoDevice)network.get("Terminal1");
    assertTrue(imported instanceof BSysmikScaIoDi8);
    BComponent door = (BComponent)imported.getPoints().get("Door");
    assertEquals("north", door.tags().get(Id.newId("hs:zone")).get().toString());
    assertEquals("DI_8", imported.tags().get(Id.newId("em:articleNumber")).get().toString());
    BControlPoint ao1 = (BControlPoint)((BSysmikScaIoDevice)network.get("Terminal2")).getPoints().get("AO1");
    assertEquals(BRelTime.makeMinutes(15), ao1.getChildren(BNumericIntervalHistoryExt.class)[0].getInterval());
    assertEquals("hvac", ao1.getChildren(BAlarmSourceExt.class)[0].getAlarmClass());
  }

  @Test
  void aRowWhosePointIsGoneIsImportedIntoItsExistingDevice() throws Exception
  {
    discovery.autoDiscover(BBoolean.TRUE);
    lastJob();
    // Without clearing, the import works into the devices already in the network.
    discovery.setClearBeforeImport(false);
    String name = "scaio" + System.nanoTime();
    discovery.setTargetOrd(BOrd.make("file:^" + name));
    discovery.exportCsv();
    lastJob();
    BSysmikScaIoDevice di = (BSysmikScaIoDevice)network.get("Terminal1");
    di.getPoints().remove("DI1");

    discovery.setSourceFile(BOrd.make("file:^" + name + "/SysmikScaIoNetwork.csv"));
    discovery.importCsv();
    assertEquals(BJobState.success, lastJob().getJobState(), lastJob().log().toString());
    // The device is the same object as before the import, and only the removed DI1 is recreated
    // under it.
    assertSame(di, network.get("Terminal1"));
    assertTrue(di.getPoints().get("DI1") instanceof BControlPoint);
  }

  /** The proxy extension of a device's point. */
  BSysmikScaIoProxyExt proxy(String device, String point)
  {
    return (BSysmikScaIoProxyExt)((BControlPoint)((BSysmikScaIoDevice)network.get(device)).getPoints().get(point)).getProxyExt();
  }

  @Test
  void exportedChannelsAreImportedUnchangedAndCountedChannelsRestartAtEachDevice() throws Exception
  {
    discovery.autoDiscover(BBoolean.TRUE);
    lastJob();
    discovery.setClearBeforeImport(false);
    // Channel 6 differs from DI3's discovered channel 3, so the round trip shows that the exported
    // channel is used as is.
    proxy("Terminal1", "DI3").setChannel(6);
    String name = "scaio" + System.nanoTime();
    discovery.setTargetOrd(BOrd.make("file:^" + name));
    discovery.exportCsv();
    lastJob();
    discovery.setSourceFile(BOrd.make("file:^" + name + "/SysmikScaIoNetwork.csv"));
    discovery.importCsv();
    assertEquals(BJobState.success, lastJob().getJobState());
    assertEquals(6, proxy("Terminal1", "DI3").getChannel());
    assertEquals(4, proxy("Terminal2", "AO4").getChannel());

    // the channel column emptied: channels are counted from 1 at each device, terminals still read
    Path csv = BFileSystem.INSTANCE.pathToLocalFile(new FilePath("^" + name + "/SysmikScaIoNetwork.csv")).toPath();
    // Multiline regex: the first six semicolon-terminated fields are kept and a numeric seventh
    // field, the channel, is emptied, so 'Terminal1;Terminal1;DI_8;1;DI3;DI3;6;BooleanPoint;'
    // becomes 'Terminal1;Terminal1;DI_8;1;DI3;DI3;;BooleanPoint;'. Lines whose seventh field is
    // not digits stay unchanged.
    Files.writeString(csv, Files.readString(csv).replaceAll("(?m)^((?:[^;]*;){6})\\d+;", "$1;"));
    // The source file set above is still in place, so this imports the edited file.
    discovery.importCsv();
    assertEquals(BJobState.success, lastJob().getJobState());
    // DI3 is the third row of Terminal1 and gets channel 3 instead of the exported 6; counting
    // starts again at 1 for Terminal2, so AO1 gets 1.
    assertEquals(3, proxy("Terminal1", "DI3").getChannel());
    assertEquals(1, proxy("Terminal2", "AO1").getChannel());
  }
}
