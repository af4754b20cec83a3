/*
 * Runs the Sparkplug B network component inside an in-memory station against a moquette MQTT
 * broker on a free loopback port, with a SparkplugEdgeNode publishing metrics and Paho clients
 * acting as hosts. start() builds the broker, an edge node in group plant with id gw1, and a
 * station with services and the network under Drivers, but leaves the station stopped. Each test
 * adds the components it needs and then calls startStation itself, because exports and points
 * added afterwards are handled differently from those present at start. stop() tears the three
 * down in reverse order. The helpers done() and hostOfExport() hold the shared job-waiting and
 * export-host setup.
 */
package com.norlaria.niagarasparkplugb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.Await;
import com.norlaria.niagarasparkplugb.export.BSparkplugBDeviceDescriptor;
import com.norlaria.niagarasparkplugb.export.BSparkplugBNumericPointDescriptor;
import com.norlaria.niagarasparkplugb.learn.BSparkplugBDiscoveryPoint;
import com.norlaria.niagarasparkplugb.learn.BSparkplugBLearnDeviceEntry;
import com.norlaria.niagarasparkplugb.point.BSparkplugBBooleanPointExt;
import com.norlaria.niagarasparkplugb.point.BSparkplugBDevicePointFolder;
import com.norlaria.niagarasparkplugb.point.BSparkplugBNumericPointExt;
import com.norlaria.niagarasparkplugb.jobs.BSparkplugBLearnDevicesJob;
import com.tridium.platform.BSystemPlatformService;
import devices.SparkplugEdgeNode;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.ServerSocket;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import com.norlaria.niagarasparkplugb.ui.BSparkplugBDeviceManager;
import com.norlaria.niagarasparkplugb.ui.BSparkplugBExportManager;
import com.norlaria.niagarasparkplugb.ui.BSparkplugBPointManager;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.ui.BDialog;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.util.BServiceContainer;
import javax.baja.workbench.mgr.MgrEdit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.tahu.message.SparkplugBPayloadDecoder;
import org.eclipse.tahu.message.SparkplugBPayloadEncoder;
import org.eclipse.tahu.message.model.Metric;
import org.eclipse.tahu.message.model.MetricDataType;
import org.eclipse.tahu.message.model.PropertySet;
import org.eclipse.tahu.message.model.SparkplugBPayload;
import org.eclipse.tahu.model.MetricDataTypeMap;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Sparkplug B network against an edge node stand-in on a moquette broker on loopback. */
class SparkplugBTest
{
  private Server broker;
  private SparkplugEdgeNode edge;
  private BStation station;
  private BSparkplugBNetwork network;
  private String url;

  @BeforeEach
  void start() throws Exception
  {
    int port;
    // Binding port 0 lets the OS pick a free port; the socket is closed at once so moquette can
    // bind the same number.
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    Properties props = new Properties();
    props.setProperty("host", "127.0.0.1");
    props.setProperty("port", String.valueOf(port));
    // No websocket listener and no persistence; anonymous logins let the network, edge nodes and
    // test clients connect without credentials.
    props.setProperty("websocket_port", "disabled");
    props.setProperty("persistence_enabled", "false");
    props.setProperty("allow_anonymous", "true");
    props.setProperty("telemetry_enabled", "false");
    props.setProperty("data_path", "target/moquette");
    broker = new Server();
    broker.startServer(new MemoryConfig(props));
    url = "tcp://127.0.0.1:" + port;
    edge = new SparkplugEdgeNode(url, "plant", "gw1")
      .metric(null, "Temp", MetricDataType.Double, 21.5, false)
      .metric("pump", "Speed", MetricDataType.Float, 50f, true)
      .metric("pump", "Mode", MetricDataType.String, "auto", false);
    // The edge node is online before any test starts the station, so learning and discovery find
    // it.
    edge.start();

    // The station name "demo" is what the export test reads back as stationName in the system-info
    // metadata.
    station = new BStation("demo");
    BServiceContainer services = new BServiceContainer();
    station.add("Services", services);
    services.add("JobService", new BJobService());
    services.add("PlatformService", new BSystemPlatformService());
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    network = new BSparkplugBNetwork();
    network.setBrokerUrl(url);
    // BRelTime.make takes milliseconds, so discovery listens for 300 ms.
    network.setDiscoveryTime(BRelTime.make(300));
    drivers.add("spb", network);
  }

  @AfterEach
  void stop() throws Exception
  {
    // The station stops first while the broker is still up, so the network can still reach the
    // broker; the broker goes last after every client.
    station.stopStation();
    edge.close();
    broker.stopServer();
  }

  /**
   * Resolves the ord to its job and polls until the job state is complete; it does not check
   * whether the job succeeded, so callers assert on the results.
   */
  private static BJob done(BOrd ord)
  {
    BJob job = (BJob) ord.get();
    Await.until("job", () -> job.getJobState().isComplete());
    return job;
  }

  @Test
  void learnsDiscoversReadsAndWrites() throws Exception
  {
    station.startStation();
    // gw1 is the only edge node on the broker, so it is the first learned entry.
    BSparkplugBLearnDevicesJob learn = (BSparkplugBLearnDevicesJob) done(network.learnDevices());
    BSparkplugBLearnDeviceEntry node = (BSparkplugBLearnDeviceEntry) learn.getLearnedDevices().getChildComponents()[0];
    assertEquals("plant/gw1", node.getGroupId() + "/" + node.getEdgeNodeId());

    BSparkplugBDevice device = new BSparkplugBDevice();
    device.setGroupId("plant");
    device.setEdgeNodeId("gw1");
    network.add("gw1", device);
    // Discovery on the device's points folder lists devices under the node (pump) separately from
    // the node-level metrics (Temp).
    done(network.doSubmitDiscoveryJob(device.getPoints()));
    assertEquals("pump", ((BSparkplugBLearnDeviceEntry) device.getPoints().getDiscoveredDevices().getChildComponents()[0]).getImportName());
    BSparkplugBDiscoveryPoint temp = (BSparkplugBDiscoveryPoint) device.getPoints().getDiscoveredPoints().getChildComponents()[0];
    assertEquals("Temp", temp.getPointName());
    assertTrue(temp.isNumeric() && !temp.getIsWritable());

    BNumericPoint tempPoint = new BNumericPoint();
    BSparkplugBNumericPointExt tempExt = new BSparkplugBNumericPointExt();
    tempExt.setImportName("Temp");
    tempPoint.setProxyExt(tempExt);
    // The proxy extension binds by import name; the first value 21.5 comes from the birth, then
    // edge.set publishes 23.0 as data.
    device.getPoints().add("Temp", tempPoint);
    Await.until("birth value", () -> tempPoint.getOut().getValue() == 21.5);
    edge.set(null, "Temp", 23.0);
    Await.until("data value", () -> tempPoint.getOut().getValue() == 23.0);

    BSparkplugBDevicePointFolder pump = new BSparkplugBDevicePointFolder();
    pump.setImportName("pump");
    device.getPoints().add("pump", pump);
    // A folder whose import name is pump scopes discovery to that device's metrics, listed in
    // declaration order: Speed at 0, Mode at 1.
    done(network.doSubmitDiscoveryJob(pump));
    BSparkplugBDiscoveryPoint speed = (BSparkplugBDiscoveryPoint) pump.getDiscoveredPoints().getChildComponents()[0];
    assertTrue(speed.getIsWritable() && speed.isNumeric());
    assertTrue(((BSparkplugBDiscoveryPoint) pump.getDiscoveredPoints().getChildComponents()[1]).isString());

    BNumericWritable speedPoint = new BNumericWritable();
    BSparkplugBNumericPointExt speedExt = new BSparkplugBNumericPointExt();
    speedExt.setImportName("Speed");
    speedExt.setDataType(speed.getDataType());
    speedPoint.setProxyExt(speedExt);
    pump.add("Speed", speedPoint);
    // A priority-10 write travels as a command to the edge node, which applies it and republishes,
    // so the read value returns as 75.
    speedPoint.setIn10(new BStatusNumeric(75));
    Await.until("command applied", () -> Float.valueOf(75f).equals(edge.get("pump", "Speed")));
    Await.until("value back", () -> speedExt.getReadValue() instanceof BStatusNumeric && ((BStatusNumeric) speedExt.getReadValue()).getValue() == 75);
  }

  @Test
  void aBooleanPointReadsAnIntegerMetricOneAsTrue() throws Exception
  {
    // A second edge node, gw2, on the same broker; try-with-resources closes it even if an
    // assertion fails.
    try (SparkplugEdgeNode pumpNode = new SparkplugEdgeNode(url, "plant", "gw2").metric(null, "Run", MetricDataType.Int32, 1, false))
    {
      pumpNode.start();
      station.startStation();
      BSparkplugBDevice device = new BSparkplugBDevice();
      device.setGroupId("plant");
      device.setEdgeNodeId("gw2");
      network.add("gw2", device);
      BBooleanPoint run = new BBooleanPoint();
      BSparkplugBBooleanPointExt ext = new BSparkplugBBooleanPointExt();
      ext.setImportName("Run");
      run.setProxyExt(ext);
      device.getPoints().add("Run", run);
      Await.until("birth value", () -> ext.getReadValue() instanceof BStatusBoolean);
      // Int32 value 1 must read as boolean true.
      assertTrue(((BStatusBoolean) ext.getReadValue()).getValue());
    }
  }

  @Test
  void aStopPublishesTheHostStateOffline() throws Exception
  {
    // Paho delivers on its own thread while the test thread streams the list, so a copy-on-write
    // list is used.
    List<String> states = new CopyOnWriteArrayList<>();
    MqttClient host = new MqttClient(url, "observer", new MemoryPersistence());
    host.connect();
    // STATE/+ receives the host state message; payloads are matched as JSON text.
    host.subscribe("spBv1.0/STATE/+", (topic, msg) -> states.add(new String(msg.getPayload())));
    station.startStation();
    Await.until("online state", () -> states.stream().anyMatch(s -> s.contains("\"online\":true")));
    // Stopping the station must publish online false before its connection goes away.
    station.stopStation();
    Await.until("offline state", () -> states.stream().anyMatch(s -> s.contains("\"online\":false")));
    host.disconnect();
    host.close();
  }

  @Test
  void publishesTheExportTableWithSystemInfoAndRebirth() throws Exception
  {
    BNumericWritable supply = new BNumericWritable();
    // The fallback gives supply an out value of 19.5 before the station starts, so the device
    // birth carries it.
    supply.setFallback(new BStatusNumeric(19.5));
    station.add("supply", supply);
    BSparkplugBDeviceDescriptor ahu = new BSparkplugBDeviceDescriptor();
    ahu.setExportName("AHU1");
    network.getExports().add("AHU1", ahu);
    BSparkplugBNumericPointDescriptor point = new BSparkplugBNumericPointDescriptor();
    point.setOrd(BOrd.make("station:|slot:/supply"));
    point.setWritable(true);
    ahu.add("supply", point);

    // Keyed by topic, so a later message on the same topic replaces the earlier one.
    Map<String, SparkplugBPayload> seen = new ConcurrentHashMap<>();
    MqttClient host = new MqttClient(url, "observer", new MemoryPersistence());
    host.connect();
    host.subscribe("spBv1.0/emalytics/#", (topic, msg) -> seen.put(topic,
      new SparkplugBPayloadDecoder().buildFromByteArray(msg.getPayload(), new MetricDataTypeMap())));
    station.startStation();
    // The device birth arrives on group emalytics, node id station, device AHU1, and must already
    // hold 19.5 in its first metric.
    Await.until("births", () -> seen.containsKey("spBv1.0/emalytics/DBIRTH/station/AHU1")
      && Double.valueOf(19.5).equals(seen.get("spBv1.0/emalytics/DBIRTH/station/AHU1").getMetrics().get(0).getValue()));

    List<Metric> nodeMetrics = seen.get("spBv1.0/emalytics/NBIRTH/station").getMetrics();
    // The node birth carries a metric whose name starts with EM_SYS_INFO_ and whose meta property
    // is a nested property set.
    Metric sysInfo = nodeMetrics.stream().filter(m -> m.getName().startsWith("EM_SYS_INFO_")).findFirst().orElseThrow();
    PropertySet meta = (PropertySet) sysInfo.getProperties().getPropertyValue("meta").getValue();
    assertEquals("station", meta.getPropertyValue("edgeNodeId").getValue());
    assertEquals("demo", meta.getPropertyValue("stationName").getValue());
    Metric supplyMetric = seen.get("spBv1.0/emalytics/DBIRTH/station/AHU1").getMetrics().get(0);
    assertEquals("supply", supplyMetric.getName());
    assertEquals(true, supplyMetric.getProperties().getPropertyValue("writable").getValue());

    seen.clear();
    // Clearing first means the wait only succeeds on a fresh node birth triggered by the rebirth
    // request, keyed as "group/node".
    network.requestRebirth("emalytics/station");
    Await.until("rebirth", () -> seen.containsKey("spBv1.0/emalytics/NBIRTH/station"));
    host.disconnect();
    host.close();
  }
  /** A host subscribed to the station's device AHU1, which exports supply (writable) and ret (not writable); started. */
  private MqttClient hostOfExport(BNumericWritable supply, BNumericWritable ret, List<SparkplugBPayload> data) throws Exception
  {
    BSparkplugBDeviceDescriptor ahu = new BSparkplugBDeviceDescriptor();
    ahu.setExportName("AHU1");
    network.getExports().add("AHU1", ahu);
    for (BNumericWritable p : new BNumericWritable[] { supply, ret })
    {
      // station.add assigns the slot name, so p.getName() below is "supply" or "ret"; only supply
      // is exported as writable.
      station.add(p == supply ? "supply" : "ret", p);
      BSparkplugBNumericPointDescriptor d = new BSparkplugBNumericPointDescriptor();
      d.setOrd(BOrd.make("station:|slot:/" + p.getName()));
      d.setWritable(p == supply);
      ahu.add(p.getName(), d);
    }
    MqttClient host = new MqttClient(url, "host", new MemoryPersistence());
    host.connect();
    // + matches every message type for AHU1; a DBIRTH empties the list so it only holds messages
    // after the latest birth, and any DCMD the host publishes to this topic lands in it too.
    host.subscribe("spBv1.0/emalytics/+/station/AHU1", (topic, msg) -> {
      if (topic.contains("DBIRTH")) data.clear();
      else data.add(new SparkplugBPayloadDecoder().buildFromByteArray(msg.getPayload(), new MetricDataTypeMap()));
    });
    station.startStation();
    return host;
  }

  @Test
  void publishesAChangeOfAnExportedPointAsDeviceData() throws Exception
  {
    BNumericWritable supply = new BNumericWritable();
    List<SparkplugBPayload> data = new CopyOnWriteArrayList<>();
    MqttClient host = hostOfExport(supply, new BNumericWritable(), data);
    // Writing at priority 16 changes supply's out value, which the network should publish as
    // DDATA.
    supply.setIn16(new BStatusNumeric(22.5));
    Await.until("DDATA", () -> data.stream().anyMatch(p -> Double.valueOf(22.5).equals(p.getMetrics().get(0).getValue())));
    Metric metric = data.get(0).getMetrics().get(0);
    assertEquals("supply", metric.getName());
    // Sequence numbers run NBIRTH 0, DBIRTH 1, so the first DDATA after the births carries 2.
    assertEquals(2L, data.get(0).getSeq());
    assertTrue(metric.getTimestamp() != null);
    host.disconnect();
    host.close();
  }

  @Test
  void writesAHostCommandToWritableDescriptorsOnly() throws Exception
  {
    BNumericWritable supply = new BNumericWritable();
    BNumericWritable ret = new BNumericWritable();
    List<SparkplugBPayload> data = new CopyOnWriteArrayList<>();
    MqttClient host = hostOfExport(supply, ret, data);
    // The command names ret first, then supply; only supply is writable.
    List<Metric> cmd = List.of(new Metric.MetricBuilder("ret", MetricDataType.Double, 5.0).createMetric(),
      new Metric.MetricBuilder("supply", MetricDataType.Double, 23.0).createMetric());
    // Encoded without compression, sent at QoS 0 and not retained.
    host.publish("spBv1.0/emalytics/DCMD/station/AHU1",
      new SparkplugBPayloadEncoder().getBytes(new SparkplugBPayload(new Date(), cmd, 0L), false), 0, false);
    Await.until("written", () -> supply.getOut().getValue() == 23.0);
    // The host's own DCMD also reaches the list, but its first metric is ret at 5.0, so only a
    // DDATA with supply at 23.0 satisfies this wait.
    Await.until("DDATA", () -> data.stream().anyMatch(p -> Double.valueOf(23.0).equals(p.getMetrics().get(0).getValue())));
    // ret's fallback status is still null, so the command for the non-writable descriptor was not
    // applied.
    assertTrue(ret.getFallback().getStatus().isNull());
    host.disconnect();
    host.close();
  }

  @Test
  void deviceAndPointManagersLearnTheEdgeNodeAndAddItsPoints() throws Exception
  {
    station.startStation();
    // Clears queued dialog answers; the answer queued next confirms the add dialog opened by the
    // controller.
    BDialog.reset();
    BSparkplugBDeviceManager devices = new BSparkplugBDeviceManager();
    devices.open(network);
    devices.getLearn().setJob(network.learnDevices());
    devices.getLearn().getTable().select(devices.getLearn().getTable().getObjectAt(0));
    BDialog.answer(BDialog.ok);
    devices.getController().add.invoke();
    BSparkplugBDevice device = network.getChildren(BSparkplugBDevice.class)[0];
    // The device node key joins group and edge node ids as "plant/gw1".
    assertEquals("plant/gw1", device.getNodeKey());

    BSparkplugBPointManager points = new BSparkplugBPointManager();
    points.open(device.getPoints());
    points.getController().discover.invoke();
    BSparkplugBDiscoveryPoint temp = null;
    // The learn table also holds device rows, so the loop keeps the last discovery point row,
    // which with a single node-level metric is Temp.
    for (int i = 0; i < points.getLearn().getTable().getModel().getRowCount(); i++)
      if (points.getLearn().getTable().getObjectAt(i) instanceof BSparkplugBDiscoveryPoint p) temp = p;
    points.getLearn().getTable().select(temp);
    BDialog.answer(BDialog.ok);
    points.getController().add.invoke();
    BControlPoint point = device.getPoints().getChildren(BControlPoint.class)[0];
    assertEquals("Temp", ((com.norlaria.niagarasparkplugb.point.BSparkplugBPointExtension) point.getProxyExt()).getImportName());
    // The added point takes 21.5 from the edge node's birth.
    Await.until("value", () -> point.getOutStatusValue() instanceof BStatusNumeric && ((BStatusNumeric) point.getOutStatusValue()).getValue() == 21.5);
  }
  @Test
  void exportManagerDiscoversStationPointsAndAddsDescriptors() throws Exception
  {
    BNumericWritable supply = new BNumericWritable();
    station.add("supply", supply);
    BSparkplugBDeviceDescriptor ahu = new BSparkplugBDeviceDescriptor();
    ahu.setExportName("AHU1");
    network.getExports().add("AHU1", ahu);
    station.startStation();
    BDialog.reset();
    BSparkplugBExportManager manager = new BSparkplugBExportManager();
    manager.open(ahu);
    manager.getController().discover.invoke();
    Object node = manager.getLearn().getTable().getObjectAt(0);
    // The first learn column shows the point's slot path.
    assertEquals("/supply", manager.getLearn().getColumns()[0].get(node).toString());
    manager.getLearn().getTable().select(node);
    BDialog.answer(BDialog.ok);
    manager.getController().add.invoke();
    BSparkplugBNumericPointDescriptor descriptor = ahu.getChildren(BSparkplugBNumericPointDescriptor.class)[0];
    // The descriptor's ord is the station slot path and its export name the slot name.
    assertEquals("station:|slot:/supply", descriptor.getOrd().toString());
    assertEquals("supply", descriptor.getExportName());
  }

  @Test
  void exportManagerAddingANonWritablePointLeavesTheWritableColumnToTheOtherPoints() throws Exception
  {
    BNumericWritable supply = new BNumericWritable();
    // temp is a plain numeric point and is added before the writable supply, so the descriptors
    // come out as temp at index 0 and supply at 1.
    station.add("temp", new BNumericPoint());
    station.add("supply", supply);
    BSparkplugBDeviceDescriptor ahu = new BSparkplugBDeviceDescriptor();
    network.getExports().add("AHU1", ahu);
    station.startStation();
    BDialog.reset();
    BSparkplugBExportManager manager = new BSparkplugBExportManager();
    manager.open(ahu);
    manager.getController().discover.invoke();
    manager.getLearn().getTable().getSelection().selectAll();
    BDialog.answer(BDialog.ok);
    manager.getController().add.invoke();
    BSparkplugBNumericPointDescriptor[] added = ahu.getChildren(BSparkplugBNumericPointDescriptor.class);
    manager.getController().getTable().select(added[1]);
    // The answer function edits the dialog's single row, setting its writable column true before
    // confirming.
    BDialog.answer((Function<Object, Object>) content -> {
      MgrEdit edit = (MgrEdit) content;
      for (int i = 0; i < edit.getColumns().length; i++)
        if (edit.getColumns()[i].getDisplayName().equalsIgnoreCase("writable")) edit.getRows()[0].setCell(i, BBoolean.TRUE);
      return BDialog.ok;
    });
    manager.getController().edit.invoke();
    assertEquals("station:|slot:/supply", added[1].getOrd().toString());
    // Only the edited supply descriptor becomes writable; temp stays false.
    assertTrue(added[1].getWritable() && !added[0].getWritable());
  }
}
