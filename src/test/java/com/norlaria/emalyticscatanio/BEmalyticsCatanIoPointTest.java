/*
 * Tests proxy points on a DOI8 UOI8 UI8 device at address 11, with one relay point on a DOR6 UI8
 * device at 12. It covers point discovery from the module's channel configuration, reading values
 * by poll and by observation, and writing the values of writable points. It also covers cancelling
 * an override, counter and on-time presets scaled by the counter scale, test status, units passing
 * between facets and the module, and a change of address. Points are built by the base class the
 * same way the point manager builds them from a leaf. Module state is set through configure,
 * setInput and setStatus, and the assertions look at the point, its proxy extension, or the
 * module's stored values and configuration.
 */
package com.norlaria.emalyticscatanio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Subscriber;
import javax.baja.units.BUnit;

import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor.DorResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.PointStatus;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.TestStatus;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiType;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiResp;
import com.norlaria.emalyticscatanio.point.*;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoTestStatus;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import devices.CatanIoModule;
import org.junit.jupiter.api.Test;

class BEmalyticsCatanIoPointTest extends CatanIoTestBase
{
  /**
   * These fields are set by io(), which each test calls first, so every test gets a new device and
   * module.
   */
  private BEmalyticsCatanIoDoi8Uoi8Ui8 dev;
  private CatanIoModule m;

  private void io() { dev = device(new BEmalyticsCatanIoDoi8Uoi8Ui8(), "Catan DOI8 UOI8 UI8", 11); m = module(11); }

  @Test
  void onlineDiscoverySortsTheConfiguredChannelsAndAddsOneAsAPoint() throws Exception
  {
    io();
    // configure takes alternating key and value arguments.
    m.configure("ui", 1, "configured", true, "name", "Supply", "unit", "%");
    m.configure("ui", 2, "configured", true, "type", UiType.UI_TYPE_DI.getValueDescriptor());
    // ui 3 is configured but disabled, so it lands in the Disabled group instead of among the
    // leaves.
    m.configure("ui", 3, "configured", true, "enabled", false);
    BEmalyticsCatanIoPointDiscoveryPreferences prefs = new BEmalyticsCatanIoPointDiscoveryPreferences();
    // Default preferences find something; the configuredOnline option is then chosen for the
    // checks below.
    assertTrue(dev.getDiscoveryObjects(prefs).length > 0);
    prefs.setToDiscover(BEmalyticsCatanIoPointDiscoveryOption.configuredOnline);
    BINDiscoveryObject[] found = dev.getPoints().getDiscoveryObjects(prefs);
    BEmalyticsCatanIoPointDiscoveryLeaf[] leaves = Arrays.stream(found)
      .filter(o -> o instanceof BEmalyticsCatanIoPointDiscoveryLeaf).toArray(BEmalyticsCatanIoPointDiscoveryLeaf[]::new);
    // Leaves are named by point kind and channel, in channel order: ui 1 with no type set becomes
    // Ai1, and ui 2 set to DI becomes Di2.
    assertEquals(Arrays.asList("Ai1", "Di2"), Arrays.stream(leaves).map(l -> l.getDiscoveryName()).toList());
    BNDiscoveryGroup disabled = Arrays.stream(found).filter(o -> o instanceof BNDiscoveryGroup)
      .map(o -> (BNDiscoveryGroup)o).filter(g -> g.getDescription().equals("Disabled")).findFirst().orElseThrow();
    assertEquals(1, disabled.getChildren(BEmalyticsCatanIoPointDiscoveryLeaf.class).length);

    BNumericPoint p = new BNumericPoint();
    // Filling the point from the leaf carries over the module's name and unit, with "%" becoming
    // the percent unit in the facets.
    leaves[0].updateTarget(p);
    dev.getPoints().add("supply", p);
    BEmalyticsCatanIoProxyExtAi ext = (BEmalyticsCatanIoProxyExtAi)p.getProxyExt();
    assertEquals("Supply", ext.getIoName());
    assertEquals(BUnit.getUnit("percent"), p.getFacets().get("units"));
    assertTrue(leaves[0].isExisting(p));

    // a channel configured at the module as another kind is refused: the point keeps its configuration
    m.configure("ui", 1, "type", UiType.UI_TYPE_COUNTER.getValueDescriptor(), "name", "Meter");
    ext.doReadConfig();
    assertEquals("Supply", ext.getIoName());
  }

  @Test
  void valuesAreReadByPollAndByObserveWithTheModulesStatusAndErrors() throws Exception
  {
    io();
    BNumericPoint polled = point(dev, new BNumericPoint(), BEmalyticsCatanIoIoType.ioTypeAi, BEmalyticsCatanIoChType.chTypeUi, 1);
    BEmalyticsCatanIoProxyExt ext = (BEmalyticsCatanIoProxyExt)polled.getProxyExt();
    // With COV off, the value changes only when polled.
    ext.setUseCov(false);
    m.setInput("ui", 1, 21.5f, false);
    ext.doPoll();
    assertEquals(21.5, polled.getOut().getValue(), 1e-6);
    assertTrue(polled.getOut().getStatus().isOk());
    // A failure status makes the next poll fault the point and set the module's error text as the
    // fault cause.
    m.setStatus("ui", 1, PointStatus.STATUS_FAILURE, 30);
    ext.doPoll();
    assertTrue(polled.getOut().getStatus().isFault());
    assertEquals("Sensor not connected", ext.getFaultCause());

    BNumericPoint observed = point(dev, new BNumericPoint(), BEmalyticsCatanIoIoType.ioTypeAi, BEmalyticsCatanIoChType.chTypeUi, 2);
    m.setInput("ui", 2, 3.25f, false);
    ((BEmalyticsCatanIoProxyExt)observed.getProxyExt()).doPoll();
    await(() -> observed.getOut().getValue() == 3.25);
    m.setInput("ui", 2, 4.5f, false);
    await(() -> observed.getOut().getValue() == 4.5);
  }

  @Test
  void writablePointsWriteTheirValuesToTheModule() throws Exception
  {
    io();
    BNumericWritable ao = point(dev, new BNumericWritable(), BEmalyticsCatanIoIoType.ioTypeAo, BEmalyticsCatanIoChType.chTypeUoi, 17);
    BBooleanWritable dout = point(dev, new BBooleanWritable(), BEmalyticsCatanIoIoType.ioTypeDo, BEmalyticsCatanIoChType.chTypeDoi, 9);
    BNumericWritable av = point(dev, new BNumericWritable(), BEmalyticsCatanIoIoType.ioTypeAv, BEmalyticsCatanIoChType.chTypeUv, 1);
    BBooleanWritable dv = point(dev, new BBooleanWritable(), BEmalyticsCatanIoIoType.ioTypeDv, BEmalyticsCatanIoChType.chTypeUv, 2);
    // Setting input 16 sends each value to the module through the point's proxy extension; the
    // waits cover the module's stored values and then the outs showing the written values.
    ao.setIn16(new BStatusNumeric(7.5));
    dout.setIn16(new BStatusBoolean(true));
    av.setIn16(new BStatusNumeric(42));
    dv.setIn16(new BStatusBoolean(true));
    await(() -> ((UoiResp)m.getValue("uoi", 17)).getAnalogVal() == 7.5f && ((UoiResp)m.getValue("doi", 9)).getDigitalVal()
      && ((UoiResp)m.getValue("uv", 1)).getAnalogVal() == 42f && ((UoiResp)m.getValue("uv", 2)).getDigitalVal());
    await(() -> dout.getOut().getValue() && ao.getOut().getValue() == 7.5);

    BEmalyticsCatanIoDor6Ui8 relays = device(new BEmalyticsCatanIoDor6Ui8(), "Catan DOR6 UI8", 12);
    // A relay point on a second device goes the same way.
    BBooleanWritable dor = point(relays, new BBooleanWritable(), BEmalyticsCatanIoIoType.ioTypeDor, BEmalyticsCatanIoChType.chTypeDor, 1);
    dor.setIn16(new BStatusBoolean(true));
    await(() -> ((DorResp)module(12).getValue("dor", 1)).getDigitalVal());
  }

  @Test
  void anOverrideIsCanceledOnlyWhereTheModuleAllowsIt()
  {
    io();
    BNumericWritable ao = point(dev, new BNumericWritable(), BEmalyticsCatanIoIoType.ioTypeAo, BEmalyticsCatanIoChType.chTypeUoi, 17);
    BEmalyticsCatanIoProxyExt ext = (BEmalyticsCatanIoProxyExt)ao.getProxyExt();
    m.setStatus("uoi", 17, PointStatus.STATUS_OVERRIDDEN, 0);
    // Until override_cancelable is read in the configuration, cancel leaves the override in place.
    ext.doCancelOverride();
    assertEquals(PointStatus.STATUS_OVERRIDDEN, ((UoiResp)m.getValue("uoi", 17)).getStatus());
    m.configure("uoi", 17, "override_cancelable", true);
    // The changed configuration is used only after it has been read.
    ext.doReadConfig();
    ext.doCancelOverride();
    assertEquals(PointStatus.STATUS_OK, ((UoiResp)m.getValue("uoi", 17)).getStatus());
  }

  @Test
  void countersAndOnTimesArePresetWithTheCounterScale()
  {
    io();
    BBooleanWritable dout = point(dev, new BBooleanWritable(), BEmalyticsCatanIoIoType.ioTypeDo, BEmalyticsCatanIoChType.chTypeUoi, 18);
    BEmalyticsCatanIoProxyExtDo doExt = (BEmalyticsCatanIoProxyExtDo)dout.getProxyExt();
    // On a DO the counter preset is a raw count and the on-time is in seconds, so 2 h becomes
    // 7200.
    doExt.doInitCounter(BLong.make(42));
    doExt.doInitOnTime(BRelTime.makeHours(2));
    assertEquals(42, ((UoiResp)m.getValue("uoi", 18)).getCounterVal());
    assertEquals(7200, ((UoiResp)m.getValue("uoi", 18)).getOnTimeS());

    BBooleanPoint di = point(dev, new BBooleanPoint(), BEmalyticsCatanIoIoType.ioTypeDi, BEmalyticsCatanIoChType.chTypeUi, 4);
    m.configure("ui", 4, "counter_scale", 0.5f);
    BEmalyticsCatanIoProxyExtDi diExt = (BEmalyticsCatanIoProxyExtDi)di.getProxyExt();
    // The configuration is read first so the 0.5 scale is known: a preset of 10 is written as 10 /
    // 0.5 = 20 counts, and the poll reads 20 × 0.5 = 10 back.
    diExt.doReadConfig();
    diExt.doInitCounter(BDouble.make(10));
    assertEquals(20, ((UiResp)m.getValue("ui", 4)).getCounterVal());
    diExt.doPoll();
    assertEquals(10, diExt.getCounterVal().getValue(), 1e-6);
  }

  @Test
  void aCounterPresetIsRoundedToTheNearestCount()
  {
    io();
    BNumericPoint counter = point(dev, new BNumericPoint(), BEmalyticsCatanIoIoType.ioTypeCounter, BEmalyticsCatanIoChType.chTypeUi, 6);
    m.configure("ui", 6, "type", UiType.UI_TYPE_COUNTER.getValueDescriptor(), "counter_scale", 0.1f);
    BEmalyticsCatanIoProxyExtCounter ext = (BEmalyticsCatanIoProxyExtCounter)counter.getProxyExt();
    ext.doReadConfig();
    // 0.1f is slightly above 0.1, so 250 / 0.1f is about 2499.99996; rounding gives 2500, where
    // truncation would give 2499.
    ext.doInitCounter(BDouble.make(250));
    assertEquals(2500, ((UiResp)m.getValue("ui", 6)).getCounterVal());
  }

  @Test
  void theCommissioningTestStatusIsWrittenToTheChannel()
  {
    io();
    BNumericPoint ai = point(dev, new BNumericPoint(), BEmalyticsCatanIoIoType.ioTypeAi, BEmalyticsCatanIoChType.chTypeUi, 5);
    BEmalyticsCatanIoProxyExtAi ext = (BEmalyticsCatanIoProxyExtAi)ai.getProxyExt();
    // The status is both written to the module's channel configuration and kept on the extension.
    ext.doWriteTestStatus(BEmalyticsCatanIoTestStatus.passed);
    assertEquals(TestStatus.TEST_PASSED, ((UiCfgResp)m.getConfig("ui", 5)).getTestStatus());
    assertEquals(BEmalyticsCatanIoTestStatus.passed, ext.getTestStatus());
  }

  @Test
  void unitsFollowThePointFacetsAndTheModulesConfiguration() throws Exception
  {
    io();
    BNumericPoint ai = point(dev, new BNumericPoint(), BEmalyticsCatanIoIoType.ioTypeAi, BEmalyticsCatanIoChType.chTypeUi, 6);
    BEmalyticsCatanIoProxyExtAi ext = (BEmalyticsCatanIoProxyExtAi)ai.getProxyExt();
    ai.setFacets(BFacets.make("units", BUnit.getUnit("celsius")));
    // The celsius unit in the facets becomes "°C" on the extension at once; the write to the
    // module follows asynchronously, so the check waits for it.
    ext.doSyncFromFacet();
    assertEquals("°C", ext.getUnit());
    await(() -> ((UiCfgResp)m.getConfig("ui", 6)).getUnit().equals("°C"));

    m.configure("ui", 6, "unit", "ppm");
    // Reading "ppm" from the module maps back to the parts per million unit in the facets.
    ext.doReadConfig();
    assertEquals(BUnit.getUnit("parts per million"), ai.getFacets().get("units"));
  }

  @Test
  void anAddressChangePingsTheNewModuleAndObservesItsChannels() throws Exception
  {
    io();
    // A second module of the same model, at address 12, is where the device moves.
    CatanIoModule moved = bus.add("Catan DOI8 UOI8 UI8", 12);
    BNumericPoint ai = point(dev, new BNumericPoint(), BEmalyticsCatanIoIoType.ioTypeAi, BEmalyticsCatanIoChType.chTypeUi, 1);
    // The subscription keeps the point subscribed across the change of address.
    new Subscriber().subscribe(ai);
    ((BEmalyticsCatanIoProxyExt)ai.getProxyExt()).doPoll();
    // setAddress pings the new module at once, as the serial number checked right after shows.
    dev.setAddress(12);
    assertEquals("CIO00012", dev.getSerialNumber());
    ((BEmalyticsCatanIoProxyExt)ai.getProxyExt()).doPoll();
    moved.setInput("ui", 1, 9.75f, false);
    await(() -> ai.getOut().getValue() == 9.75);
  }
}
