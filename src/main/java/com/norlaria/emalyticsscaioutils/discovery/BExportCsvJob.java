/*
 * Exports the control points of one device network to a single semicolon-separated CSV file as a
 * job. `run` resolves the network ORD and walks its devices. For each device it finds the child
 * folder named "points" and queries it for points. Each control point is flattened into a `Point`
 * holding its proxy, history, tag and alarm settings. The points are collected into one `Network`
 * and passed to `ControlPointsCsvFile.write`. That call writes the file only when at least one
 * point was found.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import com.norlaria.emalyticshvac.ext.BFlexHistoryExt;
import com.norlaria.emalyticshvac.ext.BNumericFlexHistoryExt;
import com.sysmik.sysmikScaIo.point.BSysmikScaIoProxyExt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BFloatingLimitAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.alarm.ext.offnormal.BStatusAlgorithm;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BIntervalHistoryExt;
import javax.baja.history.ext.BNumericCovHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.Tag;

@NiagaraType
public class BExportCsvJob extends BCsvJob {
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BExportCsvJob.class);

  /**
   * Job settings are copied in by the six-argument constructor; the no-argument constructor leaves
   * them null or false, so a job built that way cannot run an export.
   */
  boolean overwrite;
  boolean excelCompatibility;
  BOrd targetOrd;
  String neqlFilter;
  String artNoTagName;
  BOrd scaIoNetworkOrd;

  /**
   * Written into the file's comment header as the format version, so a reader can tell which
   * column layout produced the file.
   */
  private static final String POINTS_FORMAT_VERSION = "ScaIoUtil:1.0";

  public BExportCsvJob() {}

  /**
   * `artNoTagName` is not null-checked here and is later tested with `isEmpty`, so callers pass an
   * empty string to skip article numbers rather than null.
   */
  public BExportCsvJob(
    boolean overwrite,
    BOrd target,
    String filter,
    boolean excelCompatiblity,
    BOrd networkOrd,
    String artNoTagName
  ) {
    this.overwrite = overwrite;

    targetOrd = target;
    neqlFilter = filter;
    this.artNoTagName = artNoTagName;

    // Normalising a null filter to "" lets `lookupNetworkPoints` test `isEmpty` without a null
    // check and fall back to the default BQL query.
    if (neqlFilter == null) {
      neqlFilter = "";
    }

    excelCompatibility = excelCompatiblity;

    scaIoNetworkOrd = networkOrd;
  }

  @Override
  public void run(Context cx) throws Exception {
    log().start("Job started");

    exportNetworks();
  }

  private void exportNetworks() throws Exception {
    // The resolved component must be a `BDeviceNetwork`, because the device list below is read
    // through that cast.
    BComponent scaIoNetwork = scaIoNetworkOrd.resolve().getComponent();

    // If the job is no longer alive, it stops here with a message-less exception, before any
    // device is read or any file is written.
    if (!isAlive()) {
      throw new Exception();
    }

    Network network = new Network(
      scaIoNetwork.getName(),
      scaIoNetwork.getType().getTypeName()
    );
    List<BDevice> devices =
      ((BDeviceNetwork) scaIoNetwork).getBDeviceList();

    int i = devices.size();

    boolean failed = false;

    // Devices without a "points" child are skipped silently. Points from every other device
    // accumulate in the one `Network`, so the whole network ends up in a single file.
    for (BDevice device : devices) {
      BComponent pointsFolder = getPointsFolder(device);
      if (pointsFolder == null) {
        continue;
      }

      List<Point> points = getPoints(pointsFolder, device);
      network.addPoints(points);
    }

    // With no points at all, nothing is written and the job finishes without error.
    if (!network.getPoints().isEmpty()) {
      try {
        ControlPointsCsvFile.write(
          network,
          overwrite,
          targetOrd,
          POINTS_FORMAT_VERSION,
          excelCompatibility
        );
        log()
          .message(
            "Created CSV-File | Network: " +
            network.getName() +
            " | Points: " +
            network.getPoints().size() +
            "\n"
          );

        int progress = (int) (i++ / devices.size() * 100.0);
        progress(progress);
      } catch (Exception ex) {
        log().failed("Error or file exists | Network: " + network.getName(), ex);
        failed = true;
      }
    }

    if (failed) {
      throw new Exception();
    }
  }

  /**
   * Returns the first direct child whose name is exactly "points", or null when the device has
   * none; the caller treats null as "skip this device".
   */
  private BComponent getPointsFolder(BComponent device) {
    BComponent pointFolder = null;

    List<BComponent> deviceChildren = new ArrayList<>(
      Arrays.asList(device.getChildComponents())
    );

    for (BComponent child : deviceChildren) {
      if (child.getName().equals("points")) {
        pointFolder = child;
        break;
      }
    }

    return pointFolder;
  }

  /**
   * Builds one `Point` per row of the folder query that is a `BControlPoint`; other row types are
   * ignored. Device-level fields are repeated on every point of that device.
   */
  private List<Point> getPoints(BComponent pointsFolder, BDevice device)
    throws IOException {
    List<BObject> points = lookupNetworkPoints(pointsFolder);
    List<Point> pointList = new ArrayList<>();

    for (BObject object : points) {
      if (object instanceof BControlPoint) {
        BControlPoint controlPoint = (BControlPoint) object;

        Point point = new Point();
        point.setDevice(StringConverter.toNormalSyntax(device.getName()));
        point.setDeviceDisplayName(device.getDisplayName(Context.NULL));

        // The article number is read from the device tag named by `artNoTagName` and is left unset
        // when the tag is absent. The tag value must be a `BString`, or the cast fails.
        if (!artNoTagName.isEmpty()) {
          device.tags()
            .get(Id.newId(artNoTagName))
            .ifPresent(x -> point.setArticleNumber(((BString) x).getString()));
        }

        // Requires the device to have a "terminal" slot holding a `BInteger`; the value is stored
        // as its decimal string.
        point.setTerminalNumber(((BInteger) device.get("terminal")).getInt() + "");
        point.setName(
          StringConverter.toNormalSyntax(controlPoint.getName())
        );
        point.setDisplayName(controlPoint.getDisplayName(Context.NULL));
        point.setType(object.getType().getTypeName());
        point.setFacets(encodeFacetsToString(controlPoint.getFacets()));

        BAbstractProxyExt abstrProxy = controlPoint.getProxyExt();
        // Proxy-specific fields are filled only for `BProxyExt` proxies. The channel read
        // additionally requires that proxy to be a `BSysmikScaIoProxyExt`.
        if (abstrProxy instanceof BProxyExt) {
          BProxyExt proxy = (BProxyExt) abstrProxy;
          point.setDeviceFacets(encodeFacetsToString(proxy.getDeviceFacets()));
          point.setConversion(encodeConversionToString(proxy.getConversion()));
          point.setTuningPolicy(proxy.getTuningPolicyName());
          point.setChannelNumber(((BSysmikScaIoProxyExt) proxy).getChannel() + "");
        }

        // These three slots are looked up by name, so each column stays empty for proxy types that
        // lack the slot instead of failing. The poll frequency is lower-cased.
        Property pollFrequencey = abstrProxy.getProperty("pollFrequency");
        if (pollFrequencey != null) {
          point.setPollFrequency(
            abstrProxy.get(pollFrequencey).toString().toLowerCase()
          );
        }

        Property updateOnDelta = abstrProxy.getProperty("updateOnDelta");
        if (updateOnDelta != null) {
          point.setUpdateOnDelta(abstrProxy.get(updateOnDelta).toString());
        }

        Property aiType = abstrProxy.getProperty("aiType");
        if (aiType != null) {
          point.setAiType(((BEnum) abstrProxy.get(aiType)).getTag());
        }

        BHistoryExt historyExt = getBHistoryExt(controlPoint);
        if (historyExt != null) {
          point.setEnabled(Boolean.toString(historyExt.getEnabled()));

          // If the history name cannot be encoded, the stack trace is printed and the history name
          // stays unset. The rest of the history fields are still exported.
          try {
            point.setHistoryName(historyExt.getHistoryName().encodeToString());
          } catch (IOException e) {
            e.printStackTrace();
          }

          BHistoryConfig historyConfig = historyExt.getHistoryConfig();
          BCapacity bCapacity = historyConfig.getCapacity();
          // Only record-count capacities carry a number. Any other capacity kind is written as 0.
          int capacity = bCapacity.isByRecordCount()
            ? bCapacity.getMaxRecords()
            : 0;
          point.setCapacity(Integer.toString(capacity));

          // Interval histories export an interval, numeric COV histories a change tolerance, and
          // flex histories an interval. Numeric flex histories also export a change tolerance;
          // other history types export neither.
          if (historyExt instanceof BIntervalHistoryExt) {
            BIntervalHistoryExt intervalHistoryExt = (BIntervalHistoryExt) historyExt;
            point.setInterval(intervalHistoryExt.getInterval().encodeToString());
          } else if (historyExt instanceof BNumericCovHistoryExt) {
            BNumericCovHistoryExt covHistoryExt = (BNumericCovHistoryExt) historyExt;
            point.setChangeTolerance(
              Double.toString(covHistoryExt.getChangeTolerance())
            );
          } else if (historyExt instanceof BFlexHistoryExt) {
            if (historyExt instanceof BNumericFlexHistoryExt) {
              point.setChangeTolerance(
                Double.toString(((BNumericFlexHistoryExt) historyExt).getChangeTolerance())
              );
            }
            point.setInterval(((BFlexHistoryExt) historyExt).getInterval().encodeToString());
          }
        }

        point.setPath(controlPoint.getSlotPath().toString());
        point.setHandle(controlPoint.getHandleOrd().toString());

        point.setTags(encodeTagstoString(controlPoint));

        Map<String, BAlarmSourceExt> alarmSourceList = getBAlarmSourceExt(
          controlPoint
        );

        // A point may carry several alarm extensions. Each one appends one entry to every
        // per-alarm column, so the nth entries across those columns belong to the same extension.
        if (!alarmSourceList.isEmpty()) {
          for (BAlarmSourceExt alarmSourceExt : alarmSourceList.values()) {
            point.appendAlarmClass(alarmSourceExt.getAlarmClass());

            point.appendToOffnormal(
              alarmSourceExt.getToOffnormalText().getFormat()
            );
            point.appendToNormal(
              alarmSourceExt.getToNormalText().getFormat()
            );
            point.appendToFault(
              alarmSourceExt.getToFaultText().getFormat()
            );

            point.appendMetaData(
              alarmSourceExt.getMetaData().encodeToString()
            );

            BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
            if (offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm) {
              point.appendAlarmType("BooleanChangeOfStateAlarmExt");

              BBooleanChangeOfStateAlgorithm booleanChangeOfStateAlgorithm = (BBooleanChangeOfStateAlgorithm) offnormalAlgorithm;
              point.appendAlarmValue(
                Boolean.toString(booleanChangeOfStateAlgorithm.getAlarmValue())
              );
            } else if (offnormalAlgorithm instanceof BOutOfRangeAlgorithm) {
              point.appendAlarmType("OutOfRangeAlarmExt");

              BOutOfRangeAlgorithm outOfRangeAlgorithm = (BOutOfRangeAlgorithm) offnormalAlgorithm;
              // The limit, deadband and limit-text columns are set, not appended. With several
              // range-type alarm extensions, the last one iterated wins.
              point.setHighLimit(
                Double.toString(outOfRangeAlgorithm.getHighLimit())
              );
              point.setLowLimit(Double.toString(outOfRangeAlgorithm.getLowLimit()));
              point.setDeadband(Double.toString(outOfRangeAlgorithm.getDeadband()));
              point.setHighLimitText(
                outOfRangeAlgorithm.getHighLimitText().getFormat()
              );
              point.setLowLimitText(
                outOfRangeAlgorithm.getLowLimitText().getFormat()
              );

              // Range algorithms have no single alarm value, but an empty entry is still appended.
              // This keeps the alarm-value list aligned with the alarm-type list.
              point.appendAlarmValue("");
            } else if (offnormalAlgorithm instanceof BStatusAlgorithm) {
              point.appendAlarmType("StatusAlarmExt");

              BStatusAlgorithm statusAlgorithm = (BStatusAlgorithm) offnormalAlgorithm;
              // Status alarms store the raw bit mask of their alarm statuses as a decimal string.
              point.appendAlarmValue(statusAlgorithm.getAlarmValues().getBits() + "");
            } else if (offnormalAlgorithm instanceof BFloatingLimitAlgorithm) {
              point.appendAlarmType("FloatLimitAlarmExt");

              BFloatingLimitAlgorithm floatingLimitAlgorithm = (BFloatingLimitAlgorithm) offnormalAlgorithm;
              point.setHighLimit(
                Double.toString(floatingLimitAlgorithm.getHighDiffLimit())
              );
              point.setLowLimit(
                Double.toString(floatingLimitAlgorithm.getLowDiffLimit())
              );
              point.setDeadband(Double.toString(floatingLimitAlgorithm.getDeadband()));
              point.setHighLimitText(
                floatingLimitAlgorithm.getHighLimitText().getFormat()
              );
              point.setLowLimitText(
                floatingLimitAlgorithm.getLowLimitText().getFormat()
              );

              point.appendAlarmValue("");
            }
          }

          // Runs only when at least one alarm extension was found. It drops the last two
          // characters from each accumulated column, trimming what the append calls leave after
          // the final entry.
          point.setAlarmType(
            point.getAlarmType().substring(0, point.getAlarmType().length() - 2)
          );
          point.setAlarmClass(
            point
              .getAlarmClass()
              .substring(0, point.getAlarmClass().length() - 2)
          );
          point.setAlarmValue(
            point
              .getAlarmValue()
              .substring(0, point.getAlarmValue().length() - 2)
          );
          point.setToNormal(
            point.getToNormal().substring(0, point.getToNormal().length() - 2)
          );
          point.setToFault(
            point.getToFault().substring(0, point.getToFault().length() - 2)
          );
          point.setToOffnormal(
            point
              .getToOffnormal()
              .substring(0, point.getToOffnormal().length() - 2)
          );
          point.setMetaData(
            point.getMetaData().substring(0, point.getMetaData().length() - 2)
          );
        }

        pointList.add(point);
      }
    }

    return pointList;
  }

  /**
   * An empty filter selects every `control:ControlPoint` under the folder via BQL. Otherwise the
   * filter text is run as an NEQL query. Either query is resolved relative to the folder's session
   * ORD, and the resulting table cursor is drained into a list.
   */
  private List<BObject> lookupNetworkPoints(BComponent pointsFolder) {
    List<BObject> points = new ArrayList<>();
    String filterStr = null;

    if (!neqlFilter.isEmpty()) {
      filterStr = "neql:" + neqlFilter;
    } else {
      filterStr = "bql:select * from control:ControlPoint";
    }

    BOrd bOrd = BOrd.make(pointsFolder.getOrdInSession(), filterStr);
    BITable targetPoints = (BITable) bOrd.resolve().get();

    TableCursor<BObject> cursor = targetPoints.cursor();

    while (cursor.next()) {
      points.add(cursor.get());
    }

    return points;
  }

  /**
   * Exports only tags that, in Niagara syntax, name a slot on the component, and encodes them as a
   * facets string of name to value. In string values every "|" is doubled, so "a|b" becomes
   * "a||b".
   */
  private String encodeTagstoString(BComponent component) throws IOException {
    List<String> keys = new ArrayList<>();
    List<BIDataValue> values = new ArrayList<>();

    for (Tag tag : component.tags().getAll()) {
      String tagName = tag.getId().getQName();
      tagName = StringConverter.toNiagaraSyntax(tagName);
      if (null != component.getSlot(tagName)) {
        keys.add(tagName);

        if (tag.getValue() instanceof BString) {
          String tagVal = ((BString) tag.getValue()).getString();
          tagVal = tagVal.replaceAll("\\|", "||");
          values.add(BString.make(tagVal));
        } else {
          values.add(tag.getValue());
        }
      }
    }

    BFacets facets = BFacets.make(
      keys.toArray(new String[0]),
      values.toArray(new BIDataValue[0])
    );

    return facets.encodeToString();
  }

  private String encodeFacetsToString(BFacets facets) throws IOException {
    String encoded = facets.encodeToString();
    // Doubles every "$7c" sequence in the encoded facets, so "a$7cb" becomes "a$7c$7cb". This
    // parallels the pipe doubling applied to tag values.
    return encoded.replaceAll("\\$7c", "\\$7c\\$7c");
  }

  /**
   * Semicolons are turned into commas because ";" is the CSV delimiter. The conversion type is
   * then prepended, so a type T encoded as "a;b" becomes "T,a,b".
   */
  private String encodeConversionToString(BProxyConversion conversion)
    throws IOException {
    String result = conversion.encodeToString();
    result = result.replaceAll("\\$7c", "\\$7c\\$7c");
    result = result.replace(";", ",");
    result = conversion.getType().toString() + "," + result;
    return result;
  }
}
