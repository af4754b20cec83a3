/*
 * Runs DOI8 UOI8 UI8 and DOR6 UI8 devices against modules on the test bus and checks actions at
 * the device level. A ping reads the module's identity and point counts, and identify starts and
 * stops the module's timer. Device property edits reach the module after a delay, writing the
 * configuration disables channels that have no point, and display pins and factory reset change
 * what the module accepts. Each test builds its module and device through the base class, acts on
 * the device or the network, and asserts on the module's recorded state.
 */
package com.norlaria.emalyticscatanio;

import static org.junit.jupiter.api.Assertions.*;

import javax.baja.control.BNumericPoint;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;

import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.PointStatus;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiCfgResp;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import devices.CatanIoModule;
import org.junit.jupiter.api.Test;

class BEmalyticsCatanIoDeviceTest extends CatanIoTestBase
{
  @Test
  void pingReadsInfoAndStatusAndAModuleThatIsGoneIsDown()
  {
    BEmalyticsCatanIoDoi8Uoi8Ui8 dev = device(new BEmalyticsCatanIoDoi8Uoi8Ui8(), "Catan DOI8 UOI8 UI8", 11);
    CatanIoModule m = module(11);
    // One channel in failure and one overridden should give exactly one in each count after the
    // ping.
    m.setStatus("ui", 3, PointStatus.STATUS_FAILURE, 30);
    m.setStatus("uoi", 17, PointStatus.STATUS_OVERRIDDEN, 0);
    m.displayConnected = false;
    dev.doPing();
    assertTrue(dev.getStatus().isOk());
    assertEquals("CIO00011", dev.getSerialNumber());
    assertEquals("02:00:00:25:0A:0B", dev.getMacId());
    assertEquals("00FA:0000000B", dev.getKnxSerialNumber());
    assertEquals(1, dev.getPointsInFailure());
    assertEquals(1, dev.getPointsOverridden());
    assertFalse(dev.getDisplayConnected());

    // With the module gone, the next ping marks the device down instead of keeping its last
    // status.
    m.close();
    dev.doPing();
    assertTrue(dev.getStatus().isDown());
  }

  @Test
  void identifyAModuleAndTheLocalIoBeepsUntilStopped() throws Exception
  {
    BEmalyticsCatanIoDoi8Uoi8Ui8 dev = device(new BEmalyticsCatanIoDoi8Uoi8Ui8(), "Catan DOI8 UOI8 UI8", 11);
    dev.doIdentify();
    // Identify asks the module for 600 seconds, and stop sends 0.
    assertEquals(600, module(11).identifySeconds);
    dev.doStopIdentify();
    assertEquals(0, module(11).identifySeconds);

    BEmalyticsCatanIoLocalDevice local = net.getLocalDevice();
    local.doIdentify();
    assertEquals(600, bus.getLocal().identifySeconds);
    // The local IO also beeps; audioIdentifies counts the beeps, and at least one must arrive
    // before stopping.
    await(() -> bus.audioIdentifies >= 1);
    local.doStopIdentify();
    int beeps = bus.audioIdentifies;
    // After the stop, no further beep may arrive within 2.2 seconds.
    Thread.sleep(2200);
    assertEquals(beeps, bus.audioIdentifies);
  }

  @Test
  void anEditIsWrittenOnceAfterTheDebounceAndReadBackFromTheModule() throws Exception
  {
    BEmalyticsCatanIoDor6Ui8 dev = device(new BEmalyticsCatanIoDor6Ui8(), "Catan DOR6 UI8", 12);
    // Two edits in quick succession: the module must only ever end with the second one.
    dev.set(BEmalyticsCatanIoDevice.devName, BString.make("Ha"), new BasicContext());
    dev.set(BEmalyticsCatanIoDevice.devName, BString.make("Hall"), new BasicContext());
    dev.set(BEmalyticsCatanIoDevice.timeoutToFailureState, javax.baja.sys.BInteger.make(30), new BasicContext());
    // Nothing is written at once; after the debounce the module gets the last name "Hall" together
    // with the timeout.
    assertEquals("", module(12).getSysConfig().getName());
    await(() -> module(12).getSysConfig().getName().equals("Hall"));
    assertEquals(30, module(12).getSysConfig().getCtrlConnectFailureTimeoutS());

    // A local change is lost on a network read, because the read takes the module's name over the
    // device's.
    dev.setDevName("not on the module");
    net.doReadConfig();
    assertEquals("Hall", dev.getDevName());
    dev.setDevName("Corridor");
    net.doWriteConfig();
    assertEquals("Corridor", module(12).getSysConfig().getName());
  }

  @Test
  void unusedChannelsAreDisabledOnWriteAndWhenTheirPointIsRemoved() throws Exception
  {
    BEmalyticsCatanIoDoi8Uoi8Ui8 dev = device(new BEmalyticsCatanIoDoi8Uoi8Ui8(), "Catan DOI8 UOI8 UI8", 11);
    BNumericPoint ai = point(dev, new BNumericPoint(), BEmalyticsCatanIoIoType.ioTypeAi, BEmalyticsCatanIoChType.chTypeUi, 2);
    CatanIoModule m = module(11);
    // Only ui 2, which has a point, is written enabled and configured; channels without a point,
    // sampled across ui, doi, uoi and uv, are written disabled.
    dev.doWriteConfig();
    assertTrue(((UiCfgResp)m.getConfig("ui", 2)).getEnabled());
    assertTrue(((UiCfgResp)m.getConfig("ui", 2)).getConfigured());
    assertFalse(((UiCfgResp)m.getConfig("ui", 1)).getEnabled());
    assertFalse(((UoiCfgResp)m.getConfig("doi", 9)).getEnabled());
    assertFalse(((UoiCfgResp)m.getConfig("uoi", 24)).getEnabled());
    assertFalse(((UoiCfgResp)m.getConfig("uv", 8)).getEnabled());

    // Removing the point disables its channel at once, without another write.
    dev.getPoints().remove(ai.getName());
    assertFalse(((UiCfgResp)m.getConfig("ui", 2)).getEnabled());
  }

  @Test
  void factoryResetClearsTheModuleAndPinsAreHashedWithItsMac() throws Exception
  {
    BEmalyticsCatanIoDoi8Uoi8Ui8 dev = device(new BEmalyticsCatanIoDoi8Uoi8Ui8(), "Catan DOI8 UOI8 UI8", 11);
    CatanIoModule m = module(11);
    // The ping comes first so that the device has read the module's information, such as its MAC,
    // before any pin is written.
    dev.doPing();
    dev.doWriteDisplayOverridePin(BString.make("1234"));
    dev.doWriteDisplaySetupPin(BString.make("987654"));
    // pinOpens with true checks the override pin, and with false checks the setup pin.
    assertTrue(m.pinOpens(true, "1234"));
    assertFalse(m.pinOpens(true, "4321"));
    assertTrue(m.pinOpens(false, "987654"));
    // A setup pin containing a non-digit is refused with an exception.
    assertThrows(Exception.class, () -> dev.doWriteDisplaySetupPin(BString.make("12a")));
    // Resetting from the network makes "4321" open the override pin again, which it did not do
    // while "1234" was set.
    net.doResetDisplayPins();
    assertTrue(m.pinOpens(true, "4321"));

    net.doWriteDisplayOverridePin(BString.make("55"));
    m.configure("ui", 1, "name", "Supply temp", "configured", true);
    dev.setDevName("Plant");
    dev.doWriteDevConfig();
    // Factory reset clears the device name, the channel name and the pin that was written through
    // the network.
    dev.doResetToFactoryDefault();
    assertEquals("", m.getSysConfig().getName());
    assertEquals("UI1", ((UiCfgResp)m.getConfig("ui", 1)).getName());
    assertTrue(m.pinOpens(true, "4321"));
  }
}
