// Stand-in for a Sparkplug B edge node (a gateway with its own metrics and devices) on an MQTT broker: a Paho
// client that publishes NBIRTH and a DBIRTH per device from its own metrics (Tahu payloads) when started, when
// a host comes online (STATE) and on the command Node Control/Rebirth; a command (NCMD/DCMD) to a writable
// metric sets that metric and is answered with NDATA/DDATA, as set() does for a change of its own.
package devices;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.tahu.message.SparkplugBPayloadDecoder;
import org.eclipse.tahu.message.SparkplugBPayloadEncoder;
import org.eclipse.tahu.message.model.Metric;
import org.eclipse.tahu.message.model.MetricDataType;
import org.eclipse.tahu.message.model.PropertyDataType;
import org.eclipse.tahu.message.model.PropertySet;
import org.eclipse.tahu.message.model.PropertyValue;
import org.eclipse.tahu.message.model.SparkplugBPayload;
import org.eclipse.tahu.model.MetricDataTypeMap;

public class SparkplugEdgeNode implements MqttCallback, AutoCloseable
{
  public SparkplugEdgeNode(String brokerUrl, String groupId, String edgeNodeId)
  {
    this.brokerUrl = brokerUrl;
    this.groupId = groupId;
    this.edgeNodeId = edgeNodeId;
    metrics.put("", new LinkedHashMap<>());
  }

  /** Adds a metric of the node (device null) or of a device. */
  public SparkplugEdgeNode metric(String device, String name, MetricDataType type, Object value, boolean writable) throws Exception
  {
    PropertySet props = new PropertySet.PropertySetBuilder()
      .addProperty("writable", new PropertyValue(PropertyDataType.Boolean, writable)).createPropertySet();
    metrics.computeIfAbsent(device == null ? "" : device, d -> new LinkedHashMap<>())
      .put(name, new Metric.MetricBuilder(name, type, value).properties(props).createMetric());
    return this;
  }

  public synchronized void start() throws Exception
  {
    client = new MqttClient(brokerUrl, "edge-" + groupId + "-" + edgeNodeId, new MemoryPersistence());
    client.setCallback(this);
    MqttConnectOptions options = new MqttConnectOptions();
    options.setCleanSession(true);
    // The will payload carries no bdSeq metric. A Sparkplug B edge node's NDEATH carries the same
    // bdSeq as the NBIRTH of that session.
    options.setWill(topic("NDEATH", ""), payload(List.of()), 0, false);
    client.connect(options);
    client.subscribe(new String[] { "spBv1.0/STATE/+", topic("NCMD", ""), topic("DCMD", "+") }, new int[] { 0, 0, 0 });
    births();
  }

  /** The metric's value now. */
  public synchronized Object get(String device, String name)
  {
    return metrics.get(device == null ? "" : device).get(name).getValue();
  }

  /** Changes a metric and publishes the change (NDATA or DDATA). */
  public synchronized void set(String device, String name, Object value) throws Exception
  {
    String d = device == null ? "" : device;
    Metric m = metrics.get(d).get(name);
    m.setValue(value);
    m.setTimestamp(new Date());
    publish(topic(d.isEmpty() ? "NDATA" : "DDATA", d), List.of(m));
  }

  /** How many births it published. */
  public int getBirthCount() { return births; }

  private synchronized void births() throws Exception
  {
    seq = 0;
    births++;
    List<Metric> node = new ArrayList<>();
    // bdSeq is always 0 here, on every birth. A Sparkplug B edge node raises it for each new
    // session so that a host can match an NDEATH to its NBIRTH.
    node.add(new Metric.MetricBuilder("bdSeq", MetricDataType.Int64, 0L).createMetric());
    node.add(new Metric.MetricBuilder("Node Control/Rebirth", MetricDataType.Boolean, false).createMetric());
    node.addAll(metrics.get("").values());
    publish(topic("NBIRTH", ""), node);
    for (Map.Entry<String, Map<String, Metric>> e : metrics.entrySet())
      if (!e.getKey().isEmpty()) publish(topic("DBIRTH", e.getKey()), new ArrayList<>(e.getValue().values()));
  }

  @Override
  public void messageArrived(String topic, MqttMessage message) throws Exception
  {
    String[] t = topic.split("/");
    if (t[1].equals("STATE"))
    {
      if (new String(message.getPayload()).contains("\"online\":true")) births();
      return;
    }
    SparkplugBPayload payload = new SparkplugBPayloadDecoder().buildFromByteArray(message.getPayload(), new MetricDataTypeMap());
    String device = t.length > 4 ? t[4] : "";
    for (Metric cmd : payload.getMetrics())
    {
      if (cmd.getName().equals("Node Control/Rebirth") && Boolean.TRUE.equals(cmd.getValue())) births();
      else synchronized (this)
      {
        Map<String, Metric> own = metrics.get(device);
        Metric m = own == null ? null : own.get(cmd.getName());
        PropertyValue writable = m == null ? null : m.getProperties().getPropertyValue("writable");
        if (writable != null && Boolean.TRUE.equals(writable.getValue())) set(device, cmd.getName(), cmd.getValue());
      }
    }
  }

  private String topic(String type, String device)
  {
    return "spBv1.0/" + groupId + "/" + type + "/" + edgeNodeId + (device.isEmpty() ? "" : "/" + device);
  }

  private byte[] payload(List<Metric> list) throws Exception
  {
    return new SparkplugBPayloadEncoder().getBytes(new SparkplugBPayload(new Date(), list, (long)(seq++ % 256)), false);
  }

  private void publish(String topic, List<Metric> list) throws Exception
  {
    MqttMessage message = new MqttMessage(payload(list));
    message.setQos(0);
    client.getTopic(topic).publish(message); // no wait: it may run on the client's callback thread
  }

  @Override
  public void connectionLost(Throwable cause) {}

  @Override
  public void deliveryComplete(IMqttDeliveryToken token) {}

  @Override
  public synchronized void close() throws Exception
  {
    if (client == null) return;
    if (client.isConnected()) client.disconnect();
    client.close();
    client = null;
  }

  private final String brokerUrl, groupId, edgeNodeId;
  private final Map<String, Map<String, Metric>> metrics = new LinkedHashMap<>();
  private MqttClient client;
  private int seq, births;
}
