/*
 * Tests the Catan IO driver network against the test bus's modules, using net, bus, module(),
 * device() and await() inherited from CatanIoTestBase. Discovery, identify, configuration read and
 * write, and firmware update each run as a station job. job() resolves the ord each one returns to
 * its BJob, which the test waits on until complete and then checks against the modules' state. The
 * discovery preferences decide whether modules waiting at address 0 get an address.
 */
package com.norlaria.emalyticscatanio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BInteger;
import javax.baja.util.BFolder;

import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryAddressing;
import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryLeaf;
import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryPreferences;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import devices.CatanIoModule;
import org.junit.jupiter.api.Test;

class BEmalyticsCatanIoNetworkTest extends CatanIoTestBase
{
  /**
   * Job actions return an ord relative to the station, so it is resolved against "station:" to
   * reach the job component.
   */
  private BJob job(BOrd ord) { return (BJob)BOrd.make(BOrd.make("station:"), ord).resolve().getComponent(); }

  private BEmalyticsCatanIoDeviceDiscoveryPreferences prefs(BEmalyticsCatanIoDeviceDiscoveryAddressing addressing)
  {
    // Only the addressing choice is set; every other preference keeps its default.
    BEmalyticsCatanIoDeviceDiscoveryPreferences prefs = new BEmalyticsCatanIoDeviceDiscoveryPreferences();
    prefs.setAddressing(addressing);
    return prefs;
  }

  @Test
  void startPingsTheControllerAndListsTheModuleFirmwareImages()
  {
    assertTrue(net.getStatus().isOk());
    BInstallableImage[] images = net.getInstallableImages().getChildren(BInstallableImage.class);
    // Two images are listed: catanIoModule, checked here, and catanIoDisplay, used by the firmware
    // tests.
    assertEquals(2, images.length);
    assertEquals("CATAN_IO_MM", ((BInstallableImage)net.getInstallableImages().get("catanIoModule")).getBldt());
    assertEquals(2, ((BInstallableImage)net.getInstallableImages().get("catanIoModule")).getMinor());
  }

  @Test
  void aPingTheControllerDoesNotAnswerTakesTheNetworkDown()
  {
    // With the bus closed, the ping gets no answer.
    bus.close();
    net.doPing();
    assertTrue(net.getStatus().isDown());
  }

  @Test
  void discoveryWithAddressingAddressesWaitingModulesAndAddsThemAsDevices() throws Exception
  {
    // One module waits at address 0 and one already has address 11.
    bus.add("Catan DOR6 UI8", 0);
    bus.add("Catan DOI8 UOI8 UI8", 11);
    BJob job = job(net.doSubmitDiscoveryJob(prefs(BEmalyticsCatanIoDeviceDiscoveryAddressing.all)));
    List<Integer> progress = new ArrayList<>();
    // Progress is sampled every 50 ms so the test can require at least one value strictly between
    // 0 and 100.
    while (!job.getJobState().isComplete()) { progress.add(job.getProgress()); Thread.sleep(50); }
    assertEquals(BJobState.success, job.getJobState());
    assertTrue(progress.stream().anyMatch(p -> p > 0 && p < 100), "progress " + progress);

    BEmalyticsCatanIoDeviceDiscoveryLeaf[] leaves = ((BNDiscoveryJob)job).discoveryFolder().getChildren(BEmalyticsCatanIoDeviceDiscoveryLeaf.class);
    assertEquals(2, leaves.length);
    // Addressing gave the waiting module address 1. The order of the leaves is not fixed, so the
    // leaf is picked by address.
    BEmalyticsCatanIoDeviceDiscoveryLeaf dor = leaves[0].getAddress() == 1 ? leaves[0] : leaves[1];
    assertEquals("Catan DOR6 UI8", dor.getModelName());
    assertEquals(BEmalyticsCatanIoDor6Ui8.TYPE.getTypeInfo(), dor.getValidDatabaseTypes()[0]);

    // Add: the leaf fills a new device, which writes its configuration when it starts.
    module(1).configure("dor", 1, "name", "x");
    BEmalyticsCatanIoDor6Ui8 dev = new BEmalyticsCatanIoDor6Ui8();
    // updateTarget fills the new device from the leaf, including the model number checked next.
    dor.updateTarget(dev);
    assertEquals("DOR6-UI8", dev.getModelNumber());
    dev.setDevName("Cabinet 1");
    net.add("cabinet1", dev);
    // The name "x" was put on the module first, so finding "Cabinet 1" after start proves the
    // device wrote its configuration.
    dev.start();
    assertEquals("Cabinet 1", module(1).getSysConfig().getName());
    // isExisting matches only the leaf with the device's address; the leaf for address 11 does not
    // match.
    assertTrue(dor.isExisting(dev));
    assertFalse(leaves[0] == dor ? leaves[1].isExisting(dev) : leaves[0].isExisting(dev));
  }

  @Test
  void readOnlyDiscoveryLeavesWaitingModulesAndCancelAborts() throws Exception
  {
    bus.add("Catan DOR6 UI8", 0);
    bus.add("Catan DOI8 UOI8 UI8", 11);
    // Without addressing, the module at 0 keeps its address and is not listed, so only address 11
    // appears.
    BJob job = job(net.doSubmitDiscoveryJob(prefs(BEmalyticsCatanIoDeviceDiscoveryAddressing.no)));
    await(() -> job.getJobState().isComplete());
    BEmalyticsCatanIoDeviceDiscoveryLeaf[] leaves = ((BNDiscoveryJob)job).discoveryFolder().getChildren(BEmalyticsCatanIoDeviceDiscoveryLeaf.class);
    assertEquals(1, leaves.length);
    assertEquals(11, leaves[0].getAddress());
    assertEquals(0, bus.getModules().get(0).address);

    BJob canceled = job(net.doSubmitDiscoveryJob(prefs(BEmalyticsCatanIoDeviceDiscoveryAddressing.all)));
    // Cancelled right after submission: the job ends canceled, finds nothing, and leaves the
    // waiting module at 0.
    canceled.doCancel(null);
    await(() -> canceled.getJobState().isComplete());
    assertEquals(BJobState.canceled, canceled.getJobState());
    assertEquals(0, ((BNDiscoveryJob)canceled).getRootDiscoveryObjects().length);
    assertEquals(0, bus.getModules().get(0).address);
  }

  @Test
  void identifyByAddressAndTheNetworkJobsReadAndWriteTheSelectedDevices() throws Exception
  {
    BEmalyticsCatanIoDoi8Uoi8Ui8 a = device(new BEmalyticsCatanIoDoi8Uoi8Ui8(), "Catan DOI8 UOI8 UI8", 11);
    BEmalyticsCatanIoDor6Ui8 b = device(new BEmalyticsCatanIoDor6Ui8(), "Catan DOR6 UI8", 12);
    net.doIdentifyDevice(BInteger.make(12));
    // Identify keeps module 12 identifying for 600 seconds; stopping it sets that to 0.
    assertEquals(600, module(12).identifySeconds);
    net.doStopIdentifyDevice(BInteger.make(12));
    assertEquals(0, module(12).identifySeconds);

    a.setDevName("North");
    b.setDevName("South");
    // Only a is selected, so the write job sets North on module 11, leaves module 12's name empty,
    // and clears the selection afterwards.
    a.setSelectedForJob(true);
    BJob write = job(net.doSubmitWriteNetworkConfigJob());
    await(() -> write.getJobState().isComplete());
    assertEquals("North", module(11).getSysConfig().getName());
    assertEquals("", module(12).getSysConfig().getName());
    assertFalse(a.getSelectedForJob());

    // The read job replaces the local name with the module's empty name, finishing at progress
    // 100.
    b.setDevName("changed here");
    b.setSelectedForJob(true);
    BJob read = job(net.doSubmitReadNetworkConfigJob());
    await(() -> read.getJobState().isComplete());
    assertEquals(BJobState.success, read.getJobState());
    assertEquals("", b.getDevName());
    assertEquals(100, read.getProgress());
  }

  @Test
  void firmwareUpdateJobFlashesDisplayAndMainImagesRebootsAndChecksAgain() throws Exception
  {
    BEmalyticsCatanIoDoi8Uoi8Ui8 dev = device(new BEmalyticsCatanIoDoi8Uoi8Ui8(), "Catan DOI8 UOI8 UI8", 11);
    dev.doCheckFwUpdate();
    // Before the update the texts read "installed --> available" for both the main and the display
    // firmware.
    assertEquals("1.0.0.1 --> 1.2.0.7", dev.getFirmware());
    assertEquals("1.0.0.1 --> 1.1.0.3", dev.getDisplayFirmware());
    dev.setSelectedForJob(true);
    BJob job = job(net.doSubmitUpdateFirmwareJob());
    await(() -> job.getJobState().isComplete());
    assertEquals(BJobState.success, job.getJobState());
    CatanIoModule m = module(11);
    // After the job, the module runs both image versions and has rebooted once; the firmware text
    // shows only the version, and the path is cleared.
    assertArrayEquals(new int[] { 1, 2, 0, 7 }, m.getFirmware());
    assertArrayEquals(new int[] { 1, 1, 0, 3 }, m.getDisplayFirmware());
    assertEquals(1, m.reboots);
    assertEquals("1.2.0.7", dev.getFirmware());
    assertTrue(dev.getFirmwarePath().isNull());
  }

  @Test
  void anOlderImageListedAfterTheNewerOneKeepsTheUpdatePaths() throws Exception
  {
    BEmalyticsCatanIoDoi8Uoi8Ui8 dev = device(new BEmalyticsCatanIoDoi8Uoi8Ui8(), "Catan DOI8 UOI8 UI8", 11);
    BFolder images = net.getInstallableImages();
    // Each image gets a copy with minor and build set to 0 and another ord, listed after the newer
    // image; the check must still pick the newer versions and their ords.
    for (BInstallableImage newer : images.getChildren(BInstallableImage.class))
    {
      BInstallableImage older = (BInstallableImage)newer.newCopy();
      older.setMinor(0);
      older.setBuild(0);
      older.setOrd(BOrd.make("module://emalyticsCatanIo/fw/old.bin"));
      // A null name lets the folder choose a unique slot name for each copy.
      images.add(null, older);
    }
    dev.doCheckFwUpdate();
    assertEquals("1.0.0.1 --> 1.2.0.7", dev.getFirmware());
    assertEquals(((BInstallableImage)images.get("catanIoModule")).getOrd(), dev.getFirmwarePath());
    assertEquals("1.0.0.1 --> 1.1.0.3", dev.getDisplayFirmware());
    assertEquals(((BInstallableImage)images.get("catanIoDisplay")).getOrd(), dev.getDisplayFirmwarePath());
  }
}
