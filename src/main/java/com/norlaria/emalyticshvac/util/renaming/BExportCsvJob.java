package com.norlaria.emalyticshvac.util.renaming;

import com.norlaria.emalyticshvac.enums.BRenameExportSource;
import com.norlaria.emalyticshvac.ext.BFlexHistoryExt;
import com.norlaria.emalyticshvac.ext.BNumericFlexHistoryExt;
import com.tridium.bacnet.stack.server.BIBacnetExportFolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BFloatingLimitAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.alarm.ext.offnormal.BStatusAlgorithm;
import javax.baja.bacnet.BacnetConst;
import javax.baja.bacnet.export.BIBacnetExportObject;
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
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Tag;

/**
 * Job for exporting selected driver network,bacnetExportTable or PointList to CSV-File(s).
 * Export one CSV-File per network | export and import of points per drivers or bacnetExportTable or
 * all networks below the drivers or PointList.
 *
 */
@NiagaraType
public class BExportCsvJob extends BCsvJob {

  public BExportCsvJob() {
    super();
  }

  public BExportCsvJob(final BRenameExportSource exportSource, final boolean overwrite, final BOrd targetOrd,
                       final BRenamePointFolder pointList, final String neqlFilter, final BOrd bacnetExportTableOrd,
                       final boolean excelCompatiblity) {
    this.exportSource = exportSource;
    this.overwrite = overwrite;
    this.targetOrd = targetOrd;
    this.pointList = pointList;
    this.neqlFilter = neqlFilter;
    // A null filter is stored as "" so lookupNetworkPoints can call isEmpty() on it without a null
    // check.
    if (this.neqlFilter == null)
      this.neqlFilter = "";
    this.bacnetExportTableOrd = bacnetExportTableOrd;
    excelCompatibility = excelCompatiblity;
  }

  @Override
  public void run(final Context cx) throws Exception {
    log().start("Job started");
    // Any source other than drivers or bacnetExportTable, including a point list, falls through to
    // the point list export.
    if (exportSource == BRenameExportSource.drivers)
        exportNetworks();
    else if (exportSource == BRenameExportSource.bacnetExportTable)
        exportBacnetExportTable();
    else
        exportPointList();
  }
  
  private void exportPointList() throws Exception {

    // The point list is written as one pseudo network named "PointList" with type "-", so it goes
    // through the same CSV writer as a driver network.
    final Network network = new Network(POINTLIST_NAME, "-");
    final List<Point> points = getPoints(pointList);
    network.addPoints(points);
    // An empty point list writes no file and the job still succeeds.
    if (!network.getPoints().isEmpty()) { // Export point list if not empty
      try {
        ControlPointsCsvFile.write(network, overwrite, targetOrd, POINTS_FORMAT_VERSION, excelCompatibility);
        log().message("Created CSV-File | Point Source : " + network.getName() + " | Points: "
                + network.getPoints().size() + "\n");
      } catch (final Exception ex) {
        log().failed("Error or file exists | Point Source : " + network.getName() + "\n", ex);
        // The cause is already logged above; the bare exception only marks the job as failed.
        throw new Exception();
      }
    }
  }
  
  private void exportNetworks() throws Exception {
    // Networks are looked up under the fixed station path /Drivers.
    final BOrd driversOrd = BOrd.make("station:|slot:/Drivers");
    final BComponent driversComponent = driversOrd.resolve().getComponent();
    final List<BComponent> networks = getNetworks(driversComponent);
    double i = 1;
    final double networkSize = networks.size();

    boolean failed = false;

    for (final BComponent component : networks) {
      // Stops the export between networks once the job is no longer running. Files already written
      // are kept.
      if (!isAlive()) { // If the job status is no longer "running", cancel the for-loop
        throw new Exception();
      }

      final Network network = new Network(component.getName(), component.getType().getTypeName());

      // This cast holds because getNetworks returns only BDeviceNetwork children.
      final List<BDevice> devices = ((BDeviceNetwork) component).getBDeviceList();
      
      for (final BDevice device : devices) {
        
        final BComponent pointsFolder = getPointsFolder(device);
        if (pointsFolder == null)
          continue; // Device without a points folder
        
        final List<Point> points = getPoints(pointsFolder);
        network.addPoints(points);
      }
      
      if (!network.getPoints().isEmpty()) { // Export only non empty lists
        try {
          ControlPointsCsvFile.write(network, overwrite, targetOrd, POINTS_FORMAT_VERSION, excelCompatibility);
          log().message("Created CSV-File | Network: " + network.getName() + " | Points: "
                  + network.getPoints().size() + "\n");
        } catch (final Exception ex) {
          log().failed("Error or file exists | Network: " + network.getName(), ex);
          // A failed network does not stop the loop. The rest are still exported, and the job
          // fails only after all networks have been tried.
          failed = true;
        }
      }
      // i is a double so the division is not truncated. With 3 networks, progress goes 33, 66,
      // 100. With int operands, 1/3 would give 0.
      final int progress = (int) ((i++ / networkSize) * 100);
      progress(progress);
    }

    if (failed)
      throw new Exception();
  }
  
  
  

  /**
   * getting all networks from the drivers section
   * 
   * @param drivers
   *          the drivers section of the station
   * @return a list of networks
   */
  private List<BComponent> getNetworks(final BComponent drivers) {

    final List<BComponent> networks = new ArrayList<>();

    for (final BComponent child : drivers.getChildComponents()) {
      if (child instanceof BDeviceNetwork) {
        networks.add(child);
      }
    }

    if (networks.isEmpty()) { // Print message if there are no networks within the drivers
                              // section
      log().message("The drivers section contains no networks.");
    }

    return networks;
  }

  /**
   * getting the points folder of a specific device - will break if layout of points folder changes!
   * 
   * @param device
   *          the device from which you want to get the points folder
   * @return the part "points" of the device
   */
  private BComponent getPointsFolder(final BComponent device) {

    BComponent pointFolder = null;
    final List<BComponent> deviceChildren = new ArrayList<BComponent>(Arrays.asList(device.getChildComponents()));

    for (final BComponent child : deviceChildren) {
      // Only the first direct child named exactly "points" is used. Points in other folders of the
      // device are not exported.
      if (child.getName().equals("points")) {
        pointFolder = child;
        break;
      }
    }

    return pointFolder;
  }

  /**
   * getting the points from a points folder or a point list
   *
   * @param pointsFolder
   *          the points folder or point list for which you want to get the points
   * @return the points found
   */
  
  
  private List<Point> getPoints(final BComponent pointsFolder) throws IOException {

    List<BObject> points = null;
    // Test if PointList (EMAlyticsHVAC)
    // -> switch lookup of points in the tree based on class BRenamePointFolder
    if (pointsFolder instanceof BRenamePointFolder)
      points = lookupPointListPoints(pointsFolder);
    else
      points = lookupNetworkPoints(pointsFolder);
    
    // Generate Point representation from data in the station
    final List<Point> pointList = new ArrayList<Point>();
    // The lookup can return objects that are not control points, for example through a custom NEQL
    // filter. These are skipped without a log entry.
    for (final BObject object : points) {
      if (object instanceof BControlPoint) {
        final BControlPoint controlPoint = (BControlPoint) object;

        final Point point = new Point();
        final BComponent device = getDevice(controlPoint.getOrdInSession());

        // If the parent device cannot be resolved, both device columns are written as empty
        // strings.
        final String deviceName = device == null ? "" : device.getName();
        final String deviceDisplayName = device == null ? "" : device.getDisplayName(null);
        
        point.setDevice(deviceName);
        point.setDeviceDisplayName(deviceDisplayName);
        
        // The slot name is stored in normal syntax. The display name is kept as it is.
        point.setName(StringConverter.toNormalSyntax(controlPoint.getName()));
        point.setDisplayName(controlPoint.getDisplayName(Context.NULL));
        point.setType(object.getType().getTypeName());
        point.setFacets(encodeFacetsToString(controlPoint.getFacets()));
        final BAbstractProxyExt abstrProxy = controlPoint.getProxyExt();
        // In case of a virtual point that does not have a proxyExt
        // skip the evaluation
        if (abstrProxy instanceof BProxyExt) { // Test if not VM-point e.g. For the PointList

          final BProxyExt proxy = (BProxyExt) abstrProxy;
          point.setDeviceFacets(encodeFacetsToString(proxy.getDeviceFacets()));
          point.setConversion(encodeConversionToString(proxy.getConversion()));
          point.setTuningPolicy(proxy.getTuningPolicyName());
          
        }
        // Test for poll mode and update on delta for Virtual and Proxy Point
          Property pollFrequencey = abstrProxy.getProperty("pollFrequency");
          if(pollFrequencey != null )
              point.setPollFrequency(abstrProxy.get(pollFrequencey).toString().toLowerCase());
          
          Property updateOnDelta = abstrProxy.getProperty("updateOnDelta");
          if(updateOnDelta != null )
              point.setUpdateOnDelta(abstrProxy.get(updateOnDelta).toString());
          // for Proxies at BACnet Networks:
          Property aiType = abstrProxy.getProperty("aiType");
          if(aiType != null )
              point.setAiType(((BEnum)abstrProxy.get(aiType)).getTag());
          
        final BHistoryExt historyExt = getBHistoryExt(controlPoint);
        if (historyExt != null) {
          point.setEnabled(Boolean.toString(historyExt.getEnabled()));
          try {
            // If encoding fails, the history name stays unset and the rest of the point is still
            // exported.
            point.setHistoryName(historyExt.getHistoryName().encodeToString());
          } catch (final IOException e) {
            e.printStackTrace();
          }
          final BHistoryConfig historyConfig = historyExt.getHistoryConfig();

          final BCapacity bCapacity = historyConfig.getCapacity();
          // Capacity is the record count only for record-limited histories. Every other capacity
          // mode is written as 0.
          final int capacity = bCapacity.isByRecordCount() ? bCapacity.getMaxRecords() : 0;
          point.setCapacity(Integer.toString(capacity));

          // historyDisplayName is looked up by name because the slot may be absent on a history
          // config.
          if (null != historyConfig.get("historyDisplayName")) {
            point.setHistoryDisplayName(historyConfig.get("historyDisplayName").toString());
          }
          if (historyExt instanceof BIntervalHistoryExt) {
            final BIntervalHistoryExt intervalHistoryExt = (BIntervalHistoryExt) historyExt;
            point.setInterval(intervalHistoryExt.getInterval().encodeToString());
          } else if (historyExt instanceof BNumericCovHistoryExt) {
            final BNumericCovHistoryExt covHistoryExt = (BNumericCovHistoryExt) historyExt;
            point.setChangeTolerance(Double.toString(covHistoryExt.getChangeTolerance()));
          } else if (historyExt instanceof BFlexHistoryExt) {
            final BFlexHistoryExt flexHistoryExt = (BFlexHistoryExt) historyExt;
            // Test if BNumericFlexHistoryExt with changeTolerance Field)
            final String changeTolerance = (historyExt instanceof BNumericFlexHistoryExt) ? 
                    Double.toString(((BNumericFlexHistoryExt)historyExt).getChangeTolerance())
                    : "0";
            point.setChangeTolerance(changeTolerance);
            point.setInterval(flexHistoryExt.getInterval().encodeToString());
          }
        }

        point.setPath(controlPoint.getSlotPath().toString());
        point.setHandle(controlPoint.getHandleOrd().toString());
        point.setTags(encodeTagstoString(controlPoint));

        final Map<String, BAlarmSourceExt> alarmSourceList = getBAlarmSourceExt(controlPoint);
        if (!alarmSourceList.isEmpty()) {
          // Every alarm extension appends one entry to each list field, so the n-th entries of all
          // lists belong to the same extension.
          for (final BAlarmSourceExt alarmSourceExt : alarmSourceList.values()) {
            point.appendAlarmClass(alarmSourceExt.getAlarmClass());

            point.appendToOffnormal(alarmSourceExt.getToOffnormalText().getFormat());
            point.appendToNormal(alarmSourceExt.getToNormalText().getFormat());
            point.appendToFault(alarmSourceExt.getToFaultText().getFormat());

            point.appendMetaData(alarmSourceExt.getMetaData().encodeToString());

            final BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
            if (offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm) {
              point.appendAlarmType("BooleanChangeOfStateAlarmExt");
              
              final BBooleanChangeOfStateAlgorithm booleanChangeOfStateAlgorithm = (BBooleanChangeOfStateAlgorithm) offnormalAlgorithm;
              point.appendAlarmValue(Boolean.toString(booleanChangeOfStateAlgorithm.getAlarmValue()));
            } else if (offnormalAlgorithm instanceof BOutOfRangeAlgorithm) {
              point.appendAlarmType("OutOfRangeAlarmExt");
              
              final BOutOfRangeAlgorithm outOfRangeAlgorithm = (BOutOfRangeAlgorithm) offnormalAlgorithm;
              // Limits, deadband and limit texts are single values. With several range or
              // floating-limit extensions, the last one wins.
              point.setHighLimit(Double.toString(outOfRangeAlgorithm.getHighLimit()));
              point.setLowLimit(Double.toString(outOfRangeAlgorithm.getLowLimit()));
              point.setDeadband(Double.toString(outOfRangeAlgorithm.getDeadband()));
              point.setHighLimitText(outOfRangeAlgorithm.getHighLimitText().getFormat());
              point.setLowLimitText(outOfRangeAlgorithm.getLowLimitText().getFormat());
              // An empty alarm value keeps the value list aligned with the alarm type list.
              point.appendAlarmValue("");
            } else if (offnormalAlgorithm instanceof BStatusAlgorithm) {
              point.appendAlarmType("StatusAlarmExt");
              
              final BStatusAlgorithm statusAlgorithm = (BStatusAlgorithm) offnormalAlgorithm;
              // The status alarm value is exported as the raw bit mask of the status flags.
              point.appendAlarmValue("" + statusAlgorithm.getAlarmValues().getBits());
            } else if (offnormalAlgorithm instanceof BFloatingLimitAlgorithm) {
              point.appendAlarmType("FloatLimitAlarmExt");
              
              final BFloatingLimitAlgorithm floatingLimitAlgorithm = (BFloatingLimitAlgorithm) offnormalAlgorithm;
              point.setHighLimit(Double.toString(floatingLimitAlgorithm.getHighDiffLimit()));
              point.setLowLimit(Double.toString(floatingLimitAlgorithm.getLowDiffLimit()));
              point.setDeadband(Double.toString(floatingLimitAlgorithm.getDeadband()));
              point.setHighLimitText(floatingLimitAlgorithm.getHighLimitText().getFormat());
              point.setLowLimitText(floatingLimitAlgorithm.getLowLimitText().getFormat());
              point.appendAlarmValue("");
            }

          }
          // Temporary workaround around the "," at the end of lists
          point.setAlarmType(point.getAlarmType().substring(0, point.getAlarmType().length() - 2));
          point.setAlarmClass(point.getAlarmClass().substring(0, point.getAlarmClass().length() - 2));
          point.setAlarmValue(point.getAlarmValue().substring(0, point.getAlarmValue().length() - 2));

          point.setToNormal(point.getToNormal().substring(0, point.getToNormal().length() - 2));
          point.setToFault(point.getToFault().substring(0, point.getToFault().length() - 2));
          point.setToOffnormal(point.getToOffnormal().substring(0, point.getToOffnormal().length() - 2));
          point.setMetaData(point.getMetaData().substring(0, point.getMetaData().length() - 2));

        }
        pointList.add(point);
      }
    }
    return pointList;
  }

  
  private List<BObject> lookupNetworkPoints(final BComponent pointsFolder) {
      final List<BObject> points = new ArrayList<>();
      String filterStr = null;
      if (!neqlFilter.isEmpty())
        filterStr = "neql:" + neqlFilter;
      else
        filterStr = "bql:select * from control:ControlPoint";
      final BOrd bOrd = BOrd.make(pointsFolder.getOrdInSession(), filterStr);
      // A non-empty filter replaces the default BQL query entirely, evaluated relative to the
      // points folder. Otherwise every ControlPoint below the folder is selected.
      final BITable targetPoints = (BITable) bOrd.resolve().get();
      
      final TableCursor cursor = targetPoints.cursor();
      while (cursor.next()) {
        points.add((BObject) cursor.get());
      }
      return points;
  }
  private List<BObject> lookupPointListPoints(final BComponent pointsFolder) {
      final List<BObject> points = new ArrayList<>();
      final String filterStr = "bql:select * from emalyticsHVAC:RenamePointDescriptor";
      final BOrd bOrd = BOrd.make(pointsFolder.getOrdInSession(), filterStr);
      final BITable targetPoints = (BITable) bOrd.resolve().get();
      
      final TableCursor cursor = targetPoints.cursor();
      while (cursor.next()) {
          // Each row is a descriptor whose localPoint ord points at the real control point.
          final BRenamePointDescriptor descr = (BRenamePointDescriptor)cursor.get();
          try {
              // If the ord does not resolve, the entry is logged and skipped, and the export
              // continues with the remaining entries.
              final BObject cpoint = descr.getLocalPoint().get();
              points.add(cpoint);
          }
          catch(Exception e) {
              log().message("PointList: Invalid entry: " + descr.getSlotPath() + "\n");
              continue;      
          }
      }
      return points;
  }
  
  /**
   * Encode Component Tags into a String Returns: The encoded string of all tags in a compont
   * 
   * The Type is in niagara syntax as opposed to the name - so it is converted into niagara syntax
   * before we convert it to normal syntax again Still, characters like ! decode differently between
   * a BFacet and Tags.
   */
  private String encodeTagstoString(final BComponent component) throws IOException {
    final List<String> keys = new ArrayList<>();
    final List<BIDataValue> values = new ArrayList<>();
    for (final Tag tag : component.tags().getAll()) {
      String tagName = tag.getId().getQName(); // using the qualified tag name

      // Only tags backed by a slot of the same name on the component are exported
      tagName = StringConverter.toNiagaraSyntax(tagName); // The ID tags are in "normalSyntax" -
                                                         // convert them to be able to find their
                                                         // slot
      if (null != component.getSlot(tagName)) {
        keys.add(tagName);
        if (tag.getValue() instanceof BString) {// Encoding special character correctly
          String tagVal = ((BString) tag.getValue()).getString();
          // A "|" in a string tag value is doubled, e.g. "a|b" becomes "a||b".
          tagVal = tagVal.replaceAll("\\|", "||");
          values.add(BString.make(tagVal));
        } else
          values.add(tag.getValue());
      }
    }
    final BFacets facets = BFacets.make(keys.toArray(new String[0]), values.toArray(new BIDataValue[0]));
    return facets.encodeToString();
  }

  /**
   * Encode facets to a string, doubling encoded "|" characters.
   */
  private String encodeFacetsToString(final BFacets facets) throws IOException {
    final String encoded = facets.encodeToString();
    // "$7c" is the encoded "|"; each occurrence is doubled, e.g. "a$7cb" becomes "a$7c$7cb".
    return encoded.replaceAll("\\$7c", "\\$7c\\$7c");
  }

  /**
   * Encode a proxy conversion as "type,encoded conversion" with ";" replaced by ",".
   */
  private String encodeConversionToString(final BProxyConversion conversion) throws IOException {
    String result = conversion.encodeToString();
    result = result.replaceAll("\\$7c", "\\$7c\\$7c");
    result = result.replace(";", ",");
    // Example shape: "<conversion type>,<encoded conversion with ; turned into ,>".
    result = conversion.getType().toString() + "," + result;
    return result;
  }

  /**
   * Get the linked Device
   * @param pointOrd the ord of the point
   * @return the parent device of the point, or null if it cannot be resolved
   */
  private BComponent getDevice(final BOrd pointOrd) {
    BControlPoint point = null;
    try {
      // The point's parent device is found by traversing the parentDevice relation. A point with
      // no such device ends in the catch and yields null.
      final BOrd deviceHandleOrd = BOrd
                      .make(pointOrd, "neql:traverse n:parentDevice->|single:");
      final BComponent device = deviceHandleOrd.resolve().getComponent();
      final BOrd deviceOrd = device.getOrdInSession();
      final BComponent deviceComp = deviceOrd.resolve().getComponent();
      return deviceComp;
    } 
    catch (final Exception e) {
      return null;
    }
  }
  
  private void exportBacnetExportTable() throws Exception {
    final BComponent exportTableComponent = bacnetExportTableOrd.resolve().getComponent();      
    // The whole export table tree is collected into one fresh list.
    final List<BIBacnetExportObject> exportObjects = getExportObjects(exportTableComponent, new ArrayList<>());
      
    // Lambdas cannot throw checked exceptions, so failures are rethrown unchecked. One bad export
    // object therefore aborts the whole BACnet export.
    final List<BacnetDescriptor> descrObjects = exportObjects.stream().map((x) -> { 
      
      try {
      final BComponent component = (BComponent)x;
      final BValue descriptionVal = component.get("description");
      // A missing description or notifyType slot is written as an empty string.
      final String description = descriptionVal != null ? descriptionVal.toString() : "";
      final BValue notifyTypeVal = component.get("notifyType");
      // notifyType is converted to text using the BACnet facets context.
      final String notifyType = notifyTypeVal != null ? notifyTypeVal.toString(BacnetConst.facetsContext) : "";
      return new BacnetDescriptor(x.getObjectOrd().encodeToString(),
              x.getObjectId().encodeToString(), x.getObjectName(), description,
              notifyType, component.getSlotPath().toString(), component.getHandleOrd().toString());
      }
      catch(final Exception ex) { throw new RuntimeException(ex); }
    }).collect(Collectors.toList());
    BacnetDescriptorCsvFile.write(descrObjects, overwrite, targetOrd, BACNET_DESCRIPTOR_FORMAT_VERSION, excelCompatibility);
    
    log().message("Created CSV-File | Point Source : BacnetExportTable"
            + " | Points: " + descrObjects.size());
  }

  /**
   * The results accumulate in the passed list. A child that is both an export object and an export
   * folder is added and also descended into.
   */
  private List<BIBacnetExportObject> getExportObjects(final BComponent root, final List<BIBacnetExportObject> exportObjects) {
    for (final BComponent child : root.getChildren(BComponent.class)) {
        if (child instanceof BIBacnetExportObject)
            exportObjects.add((BIBacnetExportObject)child);
        if (child instanceof BIBacnetExportFolder)
          getExportObjects(child, exportObjects);
    }
    return exportObjects;
  }
  /**
   * Can be either from Drivers or BacnetExportTable
   */
  BRenameExportSource exportSource;
  /**
   * When false, an existing target file makes the write fail, which is reported as "Error or file
   * exists".
   */
  boolean overwrite; // Overwrite existing files
  boolean excelCompatibility; // Creation of CSV-file with semi tab notation
  BOrd targetOrd; // The folder to make the files to
  BRenamePointFolder pointList; // The point list to be exported
  String neqlFilter; // Filter to apply on point selection
  BOrd bacnetExportTableOrd; // Ord of the export table
  
  private static final String POINTLIST_NAME = "PointList";  // Name of the point list network
  private static final String POINTS_FORMAT_VERSION = "2.1"; // Version of points format description
  private static final String BACNET_DESCRIPTOR_FORMAT_VERSION = "1.0"; // Version of BACnet descriptor format description
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExportCsvJob.class);
}
