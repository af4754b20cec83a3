/*
 * Opens one MQTT client per network and plays two roles on it. As a host, it subscribes to the
 * whole spBv1.0 namespace. received() keeps each foreign node's and device's metrics in a map
 * keyed "group/node" or "group/node/device", and that map drives device status, discovery and
 * point updates, while point writes go out as NCMD or DCMD. As an edge node, it publishes NBIRTH
 * and DBIRTH for the export table and subscribes to the exported points, and a worker turns their
 * out changes into NDATA or DDATA. Commands on its own topics write to the exported points or
 * repeat the births.
 */
package com.norlaria.niagarasparkplugb;

import com.norlaria.niagarasparkplugb.enums.BSparkplugBMetaModeEnum;
import com.norlaria.niagarasparkplugb.export.BISparkplugBExportFolder;
import com.norlaria.niagarasparkplugb.export.BSparkplugBDeviceDescriptor;
import com.norlaria.niagarasparkplugb.export.BSparkplugBExportTable;
import com.norlaria.niagarasparkplugb.export.BSparkplugBPointDescriptor;
import com.norlaria.niagarasparkplugb.jobs.BSparkplugBDiscoverPointsJob;
import com.norlaria.niagarasparkplugb.jobs.BSparkplugBLearnDevicesJob;
import com.norlaria.niagarasparkplugb.point.BSparkplugBPointExtension;
import com.norlaria.niagarasparkplugb.util.SparkplugBExportUtil;
import com.norlaria.niagarasparkplugb.util.SparkplugBUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.tahu.message.SparkplugBPayloadEncoder;
import org.eclipse.tahu.message.model.Metric;
import org.eclipse.tahu.message.model.MetricDataType;
import org.eclipse.tahu.message.model.SparkplugBPayload;

/**
 * A Sparkplug B host on an MQTT broker (brokerUrl). It learns the edge nodes and their devices from
 * their birth messages, keeps their metrics' values from the data messages for the points, sends
 * writes of writable points as commands, and publishes the station's export table as the edge node
 * groupId/edgeNodeId (births with the system info metric, again on a rebirth command).
 */
@NiagaraType
@NiagaraProperty(name = "brokerUrl", type = "String", defaultValue = "tcp://127.0.0.1:1883")
@NiagaraProperty(name = "hostId", type = "String", defaultValue = "niagara")
@NiagaraProperty(name = "groupId", type = "String", defaultValue = "emalytics")
@NiagaraProperty(name = "edgeNodeId", type = "String", defaultValue = "station")
@NiagaraProperty(name = "metaMode", type = "BSparkplugBMetaModeEnum", defaultValue = "BSparkplugBMetaModeEnum.add")
@NiagaraProperty(name = "discoveryTime", type = "BRelTime", defaultValue = "BRelTime.make(1000)")
@NiagaraProperty(name = "exports", type = "BSparkplugBExportTable", defaultValue = "new BSparkplugBExportTable()")
@NiagaraAction(name = "learnDevices", returnType = "BOrd")
@NiagaraAction(name = "publishBirth")
public class BSparkplugBNetwork extends BDeviceNetwork implements BISparkplugBExportFolder
{
  public static final Property brokerUrl = newProperty(0, "tcp://127.0.0.1:1883", null);
  public String getBrokerUrl() { return getString(brokerUrl); }
  public void setBrokerUrl(String v) { setString(brokerUrl, v, null); }

  public static final Property hostId = newProperty(0, "niagara", null);
  public String getHostId() { return getString(hostId); }
  public void setHostId(String v) { setString(hostId, v, null); }

  public static final Property groupId = newProperty(0, "emalytics", null);
  public String getGroupId() { return getString(groupId); }
  public void setGroupId(String v) { setString(groupId, v, null); }

  public static final Property edgeNodeId = newProperty(0, "station", null);
  public String getEdgeNodeId() { return getString(edgeNodeId); }
  public void setEdgeNodeId(String v) { setString(edgeNodeId, v, null); }

  public static final Property metaMode = newProperty(0, BSparkplugBMetaModeEnum.add, null);
  public BSparkplugBMetaModeEnum getMetaMode() { return (BSparkplugBMetaModeEnum) get(metaMode); }
  public void setMetaMode(BSparkplugBMetaModeEnum v) { set(metaMode, v, null); }

  public static final Property discoveryTime = newProperty(0, BRelTime.make(1000), null);
  public BRelTime getDiscoveryTime() { return (BRelTime) get(discoveryTime); }
  public void setDiscoveryTime(BRelTime v) { set(discoveryTime, v, null); }

  public static final Property exports = newProperty(0, new BSparkplugBExportTable(), null);
  @Override
  public BSparkplugBExportTable getExports() { return (BSparkplugBExportTable) get(exports); }

  public static final Action learnDevices = newAction(0, null);
  public BOrd learnDevices() { return (BOrd) invoke(learnDevices, null, null); }

  public static final Action publishBirth = newAction(0, null);
  public void publishBirth() { invoke(publishBirth, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBNetwork.class);

  @Override
  public Type getDeviceType() { return BSparkplugBDevice.TYPE; }

  @Override
  public Type getDeviceFolderType() { return BSparkplugBDeviceFolder.TYPE; }

////////////////////////////////////////////////////////////////
// Lifecycle and connection
////////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception
  {
    // The worker starts before connect, because the births that connect publishes subscribe the
    // points whose out changes are queued on this worker.
    dataWorker.start("spb-data-" + getName());
    // A disabled network does not connect at start.
    if (getEnabled()) connect();
  }

  /** The births again, now that the station's points have their values. */
  @Override
  public void stationStarted() throws Exception
  {
    // This runs only when already connected, since an unconnected network gets its births from
    // connect.
    if (client != null && client.isConnected()) doPublishBirth();
  }

  @Override
  public void stopped() throws Exception
  {
    // born is cleared and the points unsubscribed first, so no more data is queued or published
    // while the client is closed.
    born = false;
    exported.unsubscribeAll();
    dataWorker.stop();
    // Clearing the field before closing makes a concurrent publish throw "not connected", and lets
    // a later connect build a new client.
    MqttClient c = client;
    client = null;
    if (c == null) return;
    try
    {
      if (c.isConnected())
      {
        // The offline state is sent explicitly, with the same QoS 1 and retain as the will,
        // because a clean disconnect does not make the broker send the will.
        c.publish(stateTopic(), state(false), 1, true);
        c.disconnect();
      }
      c.close();
    }
    catch (Exception e)
    {
      // Errors here are only logged, since the network is stopping either way.
      LOG.log(Level.FINE, "disconnect failed", e);
    }
  }

  /** Connects if not connected: subscribes to all Sparkplug B topics, announces the host online and publishes the births. */
  public synchronized boolean connect()
  {
    // connect is synchronized, like doPublishBirth, so a ping and a start cannot open two clients
    // at once or publish births while a connection is being built.
    if (client != null && client.isConnected()) return true;
    try
    {
      // A client that exists but is disconnected is closed before it is replaced.
      if (client != null) client.close();
      // System.nanoTime makes the client id differ on every connection attempt, even for the same
      // hostId.
      client = new MqttClient(getBrokerUrl(), "niagara-" + getHostId() + "-" + System.nanoTime(), new MemoryPersistence());
      client.setCallback(new Callback());
      MqttConnectOptions options = new MqttConnectOptions();
      options.setCleanSession(true);
      options.setConnectionTimeout(5);
      // stateTime is taken before the will is built, so the will, the online message and the later
      // offline message of this connection all share one timestamp.
      stateTime = System.currentTimeMillis();
      // The will is the retained offline state, which the broker publishes if the connection drops
      // without a disconnect.
      options.setWill(stateTopic(), state(false), 1, true);
      client.connect(options);
      // The subscription covers the whole namespace, including this station's own births, data and
      // commands, which received() recognises by group and edge node id.
      client.subscribe(NAMESPACE + "/#", 0);
      // The online state goes out before the births, so other hosts see the host online first.
      publishState(true);
      doPublishBirth();
      pingOk();
      return true;
    }
    catch (Exception e)
    {
      // String.valueOf turns a null exception message into "null".
      pingFail(String.valueOf(e.getMessage()));
      setFaultCause("broker " + getBrokerUrl() + ": " + e.getMessage());
      return false;
    }
  }

  @Override
  public void doPing() throws Exception
  {
    // connect returns true at once while connected, so a ping only confirms the link. On failure,
    // connect has already called pingFail.
    if (connect()) pingOk();
  }

  /** The host state message (Sparkplug 3.0 STATE), retained. */
  public void publishState(boolean online) throws Exception
  {
    // This needs a connected client, so it is called only from connect after client.connect has
    // succeeded.
    client.publish(stateTopic(), state(online), 0, true);
  }

  private String stateTopic() { return NAMESPACE + "/STATE/" + getHostId(); }

  /** The state messages of one connection (online, will and offline) carry the same timestamp, so that none is older than the last online one. */
  private byte[] state(boolean online)
  {
    // With stateTime 5000, this gives {"online":true,"timestamp":5000}.
    return ("{\"online\":" + online + ",\"timestamp\":" + stateTime + "}").getBytes(StandardCharsets.UTF_8);
  }

////////////////////////////////////////////////////////////////
// Learn and discover
////////////////////////////////////////////////////////////////

  public BOrd doLearnDevices()
  {
    return new BSparkplugBLearnDevicesJob(this).submit(null);
  }

  /** Submits the discovery of the points of the edge node or device that target (point device ext or device point folder) stands for. */
  public BOrd doSubmitDiscoveryJob(BComponent target)
  {
    return new BSparkplugBDiscoverPointsJob(this, target).submit(null);
  }

  /** The "group/edgeNode" of each edge node whose birth is known. */
  public List<String> getNodeKeys()
  {
    // A node key has two parts and a device key has three, so "g/n" is listed and "g/n/d" is not.
    // The keys are sorted for a stable order.
    return metrics.keySet().stream().filter(k -> k.split("/").length == 2).sorted().collect(Collectors.toList());
  }

  /** The "group/edgeNode/device" of each device of the edge node whose birth is known. */
  public List<String> getDeviceKeys(String nodeKey)
  {
    // The trailing slash keeps node "g/n1" from matching the devices of "g/n10".
    return metrics.keySet().stream().filter(k -> k.startsWith(nodeKey + "/")).sorted().collect(Collectors.toList());
  }

  /** The metrics of an edge node or device by name, as last born or changed; null before its birth. */
  public Map<String, Metric> getMetrics(String key)
  {
    return metrics.get(key);
  }

  public boolean isOnline(String nodeKey)
  {
    // The presence of the key is the whole test: NBIRTH adds it, and NDEATH removes it together
    // with its devices.
    return metrics.containsKey(nodeKey);
  }

  /** Asks an edge node for its births again (NCMD Node Control/Rebirth). */
  public void requestRebirth(String nodeKey) throws Exception
  {
    // The split limit of 2 keeps everything after the group in ids[1].
    String[] ids = nodeKey.split("/", 2);
    // This throws IllegalStateException when the util returns no rebirth metric.
    Metric rebirth = SparkplugBExportUtil.makeRebirthCmd().orElseThrow(IllegalStateException::new);
    // Commands carry no sequence number, so null is passed.
    publish(NAMESPACE + "/" + ids[0] + "/NCMD/" + ids[1], List.of(rebirth), null);
  }

////////////////////////////////////////////////////////////////
// Points
////////////////////////////////////////////////////////////////

  /** The last known metric of a proxy extension. */
  public Metric getMetric(BSparkplugBPointExtension ext)
  {
    // This gives null before the edge node's or device's birth, and for an extension with no
    // device, whose key is empty.
    Map<String, Metric> m = metrics.get(key(ext));
    return m == null ? null : m.get(ext.getImportName());
  }

  /** Sends a point's write as a command to its edge node (NCMD) or device (DCMD). */
  public void sendCommand(BSparkplugBPointExtension ext, BStatusValue value) throws Exception
  {
    BSparkplugBDevice node = (BSparkplugBDevice) ext.getDevice();
    // The data type decides the conversion. The boolean, string and enum checks come before the
    // numeric fallback, which converts to the metric's declared type.
    int type = ext.getSparkplugBDataType().toIntValue();
    Object v;
    if (ext.isBoolean()) v = SparkplugBExportUtil.getConvertedBooleanValue(value);
    else if (ext.isString()) v = SparkplugBExportUtil.getConvertedStringValue(value);
    else if (ext.isEnum()) v = SparkplugBExportUtil.getConvertedEnumValue(value, type);
    else v = SparkplugBExportUtil.getConvertedNumericValue(value, type);
    // The metric takes the import name, so the edge node can match it to its own metric, and it is
    // timestamped with the time it is sent.
    Metric metric = new Metric.MetricBuilder(ext.getImportName(), MetricDataType.fromInteger(type), v).timestamp(new Date()).createMetric();
    String device = ext.getDeviceId();
    // The command type sits between the group and the edge node: group g, node n and device d give
    // spBv1.0/g/DCMD/n/d, and without a device the topic is spBv1.0/g/NCMD/n.
    String topic = NAMESPACE + "/" + SparkplugBUtils.toNormalSyntax(node.getGroupId()) + (device == null ? "/NCMD/" : "/DCMD/")
      + SparkplugBUtils.toNormalSyntax(node.getEdgeNodeId()) + (device == null ? "" : "/" + device);
    publish(topic, List.of(metric), null);
  }

  private static String key(BSparkplugBPointExtension ext)
  {
    BSparkplugBDevice node = (BSparkplugBDevice) ext.getDevice();
    String device = ext.getDeviceId();
    // This has the same form as the keys built in received(). An extension with no device gives an
    // empty key.
    return node == null ? "" : node.getNodeKey() + (device == null ? "" : "/" + device);
  }

  /** Hands the metrics to the points of the edge node or device that key names. */
  private void updatePoints(String key, List<Metric> changed)
  {
    // The walk covers every device, including those inside device folders.
    for (BSparkplugBDevice node : getChildren(BSparkplugBDevice.class, true))
    {
      // This is a cheap filter by node. A device key also passes for its node, and the exact match
      // follows per extension.
      if (!key.equals(node.getNodeKey()) && !key.startsWith(node.getNodeKey() + "/")) continue;
      for (BControlPoint point : node.getPoints().getPoints())
      {
        if (!(point.getProxyExt() instanceof BSparkplugBPointExtension)) continue;
        BSparkplugBPointExtension ext = (BSparkplugBPointExtension) point.getProxyExt();
        if (!key.equals(key(ext))) continue;
        for (Metric m : changed)
        {
          // Only subscribed extensions are updated, and only with metrics named as their import
          // name, so every point importing that metric gets it.
          if (m.getName() != null && m.getName().equals(ext.getImportName()) && ext.isSubscribedDesired()) ext.update(m);
        }
      }
    }
  }

  private <T extends BComponent> List<T> getChildren(Class<T> type, boolean deep)
  {
    List<T> out = new ArrayList<>();
    collect(this, type, out);
    return out;
  }

  private static <T extends BComponent> void collect(BComponent c, Class<T> type, List<T> out)
  {
    for (BComponent child : c.getChildComponents())
    {
      // The search descends only into device folders. A matching child is not searched further.
      if (type.isInstance(child)) out.add(type.cast(child));
      else if (child instanceof BSparkplugBDeviceFolder) collect(child, type, out);
    }
  }

////////////////////////////////////////////////////////////////
// Export
////////////////////////////////////////////////////////////////

  /** Publishes the station's edge node: NBIRTH (bdSeq, rebirth control, system info, the table's own point descriptors), then a DBIRTH per device descriptor. */
  public synchronized void doPublishBirth() throws Exception
  {
    BSparkplugBExportTable table = getExports();
    BSparkplugBDeviceDescriptor[] devices = table.getChildren(BSparkplugBDeviceDescriptor.class);
    // Births restart the sequence: NBIRTH carries 0, and each DBIRTH takes the next number, modulo
    // 256.
    seq = 0;
    List<Metric> nodeMetrics = new ArrayList<>();
    nodeMetrics.add(new Metric.MetricBuilder("bdSeq", MetricDataType.Int64, 0L).createMetric());
    nodeMetrics.add(new Metric.MetricBuilder("Node Control/Rebirth", MetricDataType.Boolean, false).createMetric());
    SparkplugBExportUtil.createSysInfoCertificate(new ArrayList<>(table.tags().getAll()), getEdgeNodeId(), devices, getMetaMode())
      .ifPresent(nodeMetrics::add);
    nodeMetrics.addAll(SparkplugBExportUtil.createBirthMetrics(table, getMetaMode()));
    // The message type is filled in later: group g and node n give spBv1.0/g/NBIRTH/n, and a
    // device birth appends "/" plus the export name.
    String node = NAMESPACE + "/" + getGroupId() + "/%s/" + getEdgeNodeId();
    // born is cleared and the watch state reset before anything is sent, so publishData drops
    // changes until all births are out.
    born = false;
    exported.unsubscribeAll();
    sent.clear();
    // The baselines are taken here, so later data carries only the changes made since this birth.
    watch(table);
    publish(String.format(node, "NBIRTH"), nodeMetrics, seq);
    for (BSparkplugBDeviceDescriptor device : devices)
    {
      // An unpublishable device descriptor gets neither a birth nor subscriptions.
      if (!device.isPublishable()) continue;
      watch(device);
      // seq is incremented inside the argument, so the first DBIRTH carries 1, the next 2, and 255
      // wraps to 0.
      publish(String.format(node, "DBIRTH") + "/" + device.getExportName(),
        SparkplugBExportUtil.createBirthMetrics(device, getMetaMode()), seq = (seq + 1) % 256);
    }
    // born is set only after every birth is published, so an exception leaves it false and no data
    // follows births that did not complete.
    born = true;
  }

  /** Subscribes the points of the folder's point descriptors, whose changes from the birth's value go out as data once the node is born. */
  private void watch(BComponent folder)
  {
    for (BSparkplugBPointDescriptor d : folder.getChildren(BSparkplugBPointDescriptor.class))
    {
      d.getPoint().ifPresent(p -> {
        // The subscription routes this point's out changes to the exported subscriber. The
        // baseline is a newCopy of out, so later changes to the point do not alter it.
        exported.subscribe(p);
        sent.put(p, (BStatusValue) p.getOutStatusValue().newCopy());
      });
    }
  }

  /**
   * The point's value as it is now, where it or its status differs from what went out last, as data of each
   * enabled point descriptor on it: NDATA for the table's own, DDATA for a publishable device descriptor's.
   */
  private synchronized void publishData(BComponent point)
  {
    // The point is removed from pending first, so a change that arrives during this run queues a
    // new task instead of being lost.
    pending.remove(point);
    BStatusValue out = ((BControlPoint) point).getOutStatusValue(), last = sent.get(point);
    // Nothing is sent before the births complete, or when the value and status bits equal the last
    // sent. A point with no baseline is always sent once born.
    if (!born || last != null && out.getValueValue().equivalent(last.getValueValue()) && out.getStatus().getBits() == last.getStatus().getBits()) return;
    // The baseline moves before publishing, so when a publish below throws, the same value is not
    // sent again.
    sent.put(point, (BStatusValue) out.newCopy());
    String node = NAMESPACE + "/" + getGroupId() + "/%s/" + getEdgeNodeId();
    // The table itself is handled first, giving NDATA, and then every device descriptor, giving
    // DDATA.
    List<BComponent> folders = new ArrayList<>(List.of(getExports()));
    folders.addAll(List.of(getExports().getChildren(BSparkplugBDeviceDescriptor.class)));
    for (BComponent folder : folders)
    {
      if (folder instanceof BSparkplugBDeviceDescriptor && !((BSparkplugBDeviceDescriptor) folder).isPublishable()) continue;
      for (BSparkplugBPointDescriptor d : folder.getChildren(BSparkplugBPointDescriptor.class))
      {
        // A point exported by several enabled descriptors is sent once per descriptor, and each
        // message takes its own sequence number.
        if (!d.getEnabled() || d.getPoint().orElse(null) != point) continue;
        try
        {
          String topic = folder instanceof BSparkplugBDeviceDescriptor
            ? String.format(node, "DDATA") + "/" + ((BSparkplugBDeviceDescriptor) folder).getExportName() : String.format(node, "NDATA");
          // Each data message takes the next sequence number after the births, modulo 256.
          publish(topic, List.of(d.buildDataMetric((BControlPoint) point)), seq = (seq + 1) % 256);
        }
        catch (Exception e)
        {
          // Errors are logged per descriptor, so the other descriptors still get their data.
          LOG.log(Level.WARNING, "data of " + d.getOrd() + " not published", e);
        }
      }
    }
  }

  /** A host's command to the station's edge node (NCMD) or one of its device descriptors (DCMD): each metric to the point descriptor of its name. */
  private void command(String device, byte[] bytes)
  {
    BComponent folder = getExports();
    if (device != null)
    {
      // Only a publishable descriptor with that export name takes a DCMD. Otherwise folder is null
      // and the command is dropped.
      folder = Arrays.stream(getExports().getChildren(BSparkplugBDeviceDescriptor.class))
        .filter(d -> device.equals(d.getExportName()) && d.isPublishable()).findFirst().orElse(null);
    }
    SparkplugBPayload payload = SparkplugBExportUtil.parseSparkplugbPayload(bytes).orElse(null);
    if (folder == null || payload == null) return;
    for (Metric m : payload.getMetrics())
    {
      for (BSparkplugBPointDescriptor d : folder.getChildren(BSparkplugBPointDescriptor.class))
      {
        // Each metric is matched by the name its descriptor gives the point. Every matching
        // descriptor writes, and metrics with no match are ignored.
        d.getPoint().filter(p -> d.getMetricName(p).equals(m.getName())).ifPresent(p -> d.write(p, m.getValue()));
      }
    }
  }

  private void publish(String topic, List<Metric> metricList, Integer sequence) throws Exception
  {
    // A null sequence leaves seq out of the payload, as commands need.
    SparkplugBPayload payload = new SparkplugBPayload(new Date(), metricList, sequence == null ? null : (long) sequence);
    byte[] bytes = new SparkplugBPayloadEncoder().getBytes(payload, false);
    MqttClient c = client;
    // The payload is encoded first, so a disconnected client fails only at this check, with
    // IllegalStateException.
    if (c == null || !c.isConnected()) throw new IllegalStateException("not connected to " + getBrokerUrl());
    MqttMessage message = new MqttMessage(bytes);
    // The message uses QoS 0 and is not retained.
    message.setQos(0);
    // Sent without waiting, as a rebirth command is answered on the client's callback thread.
    c.getTopic(topic).publish(message);
  }

////////////////////////////////////////////////////////////////
// Received
////////////////////////////////////////////////////////////////

  /** A message on spBv1.0/group/TYPE/edgeNode[/device]. */
  void received(String topic, byte[] bytes) throws Exception
  {
    String[] t = topic.split("/");
    // Topics with fewer than four parts, and STATE topics, carry no node or device payload.
    if (t.length < 4 || t[1].equals("STATE")) return;
    String type = t[2];
    // For example, spBv1.0/g/DDATA/n/d gives type DDATA and key g/n/d.
    String key = t[1] + "/" + t[3] + (t.length > 4 ? "/" + t[4] : "");
    // Messages on this station's own group and node, including its own births echoed back, are
    // never stored as a foreign node.
    boolean own = t[1].equals(getGroupId()) && t[3].equals(getEdgeNodeId());
    if (own)
    {
      // A rebirth request republishes all births before command() handles the payload's metrics.
      if (type.equals("NCMD") && rebirthAsked(bytes)) doPublishBirth();
      // This covers both NCMD and DCMD, and t[4] picks the device descriptor.
      if (type.endsWith("CMD")) command(t.length > 4 ? t[4] : null, bytes);
      return;
    }
    switch (type)
    {
      case "NBIRTH":
        // A new NBIRTH drops the node's metrics and those of all its devices, which must then be
        // born again.
        metrics.keySet().removeIf(k -> k.equals(key) || k.startsWith(key + "/"));
        // fall through
      case "DBIRTH":
      case "NDATA":
      case "DDATA":
        SparkplugBPayload payload = SparkplugBExportUtil.parseSparkplugbPayload(bytes).orElse(null);
        if (payload == null) return;
        // A birth starts a fresh map. Data updates the existing map, and is dropped when no birth
        // is known, for example DDATA before its DBIRTH.
        Map<String, Metric> known = type.endsWith("BIRTH") ? new LinkedHashMap<>() : metrics.get(key);
        if (known == null) return;
        for (Metric m : payload.getMetrics())
        {
          Metric old = known.get(m.getName());
          // Data changes only the value and timestamp of a metric known from the birth, keeping
          // the birth's type and other fields. A name not seen in the birth is added as it
          // arrived.
          if (old != null && !type.endsWith("BIRTH"))
          {
            old.setValue(m.getValue());
            old.setTimestamp(m.getTimestamp());
          }
          else known.put(m.getName(), m);
        }
        // The map is put back even for data, so a birth's new map becomes visible. Points get only
        // the metrics of this message.
        metrics.put(key, known);
        updatePoints(key, payload.getMetrics());
        break;
      case "NDEATH":
        // NDEATH removes the node and all its devices, while DDEATH below removes only that
        // device.
        metrics.keySet().removeIf(k -> k.equals(key) || k.startsWith(key + "/"));
        break;
      case "DDEATH":
        metrics.remove(key);
        break;
      default:
        break;
    }
  }

  private static boolean rebirthAsked(byte[] bytes)
  {
    SparkplugBPayload payload = SparkplugBExportUtil.parseSparkplugbPayload(bytes).orElse(null);
    // Only a Node Control/Rebirth metric with the value true counts, and an unparsable payload
    // asks for nothing.
    return payload != null && payload.getMetrics().stream()
      .anyMatch(m -> "Node Control/Rebirth".equals(m.getName()) && Boolean.TRUE.equals(m.getValue()));
  }

  private class Callback implements MqttCallback
  {
    @Override
    public void connectionLost(Throwable cause)
    {
      // Clearing born stops data until connect publishes the births again.
      born = false;
      pingFail("connection lost: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message)
    {
      try
      {
        // This runs on the client's callback thread. Exceptions are logged here, so they do not
        // propagate into the client.
        received(topic, message.getPayload());
      }
      catch (Exception e)
      {
        LOG.log(Level.WARNING, "message on " + topic + " failed", e);
      }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token)
    {
    }
  }

  public static final String NAMESPACE = "spBv1.0";
  private static final Logger LOG = Logger.getLogger("emalyticsSparkplugB.network");
  /**
   * Maps each "group/node" or "group/node/device" key to its metrics by name. It is a concurrent
   * map because the callback thread writes it while station threads read it.
   */
  private final Map<String, Map<String, Metric>> metrics = new ConcurrentHashMap<>();
  private volatile MqttClient client;
  /**
   * The start time of the current connection, shared by all of its state messages.
   */
  private volatile long stateTime;
  /**
   * The sequence number of published births and data, 0..255, changed only inside the synchronized
   * doPublishBirth and publishData.
   */
  private int seq;
  /**
   * True from the completion of the births until the next birth reset, connection loss or stop.
   */
  private volatile boolean born;
  private final Worker dataWorker = new Worker(new Queue());
  /**
   * The points that have a publishData task queued. A false result from add merges repeated
   * changes into the one queued task.
   */
  private final Set<BComponent> pending = ConcurrentHashMap.newKeySet();
  /**
   * The last published out value of each exported point, used as the baseline for change
   * detection.
   */
  private final Map<BComponent, BStatusValue> sent = new ConcurrentHashMap<>();

  /** Hears the exported points: a change of one's out (value or status) is published once the worker comes to it. */
  private final Subscriber exported = new Subscriber()
  {
    @Override
    public void event(BComponentEvent event)
    {
      BComponent point = event.getSourceComponent();
      // Only changes of the point's out property count, and a point already pending queues no
      // second task.
      if (event.getId() == BComponentEvent.PROPERTY_CHANGED && point instanceof BControlPoint
        && event.getSlotName().equals(((BControlPoint) point).getOutProperty().getName()) && pending.add(point))
      {
        // publishData runs on the data worker, off the thread that delivered the event.
        dataWorker.getQueue().enqueue((Runnable) () -> publishData(point));
      }
    }
  };
}
