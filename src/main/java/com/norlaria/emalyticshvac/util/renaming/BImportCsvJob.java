package com.norlaria.emalyticshvac.util.renaming;

import com.norlaria.emalyticshvac.enums.BOrdScheme;
import com.norlaria.emalyticshvac.ext.BBooleanFlexHistoryExt;
import com.norlaria.emalyticshvac.ext.BNumericFlexHistoryExt;
import com.sysmik.sysmikScaIo.point.BTInputEnum;
import com.sysmik.sysmikScaIo.point.BUInputEnum;
import com.sysmik.sysmikScaIo.point.BVAInputEnum;
import com.tridium.kitIo.conv.BTabularConversion;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.alarm.ext.fault.BOutOfRangeFaultAlgorithm;
import javax.baja.alarm.ext.fault.BStatusFaultAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BFloatingLimitAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.alarm.ext.offnormal.BStatusAlgorithm;
import javax.baja.bacnet.BacnetConst;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetNotifyType;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.data.BIDataValue;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.driver.point.conv.BReversePolarityConversion;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.history.BCapacity;
import javax.baja.history.ext.BBooleanCovHistoryExt;
import javax.baja.history.ext.BBooleanIntervalHistoryExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BNumericCovHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Tag;
import javax.baja.util.BFormat;

/**
 * Job type whose state is the source ord and the scheme used to locate objects; the two-argument
 * constructor sets both, and run reads them.
 */
@NiagaraType
public class BImportCsvJob extends BCsvJob {
    /*-
     *
     * This class is the job for importing control points changes from a
     * CSV-File.
     *
     */
    @Override
    public Type getType() {
        // Returns the static TYPE, so the framework sees this class as its own registered type
        // rather than the base job type.
        return TYPE;
    }

    /**
     * Loaded once when the class initialises, through Sys.loadType; getType returns it.
     */
    public static final Type TYPE = Sys.loadType(BImportCsvJob.class);

    /**
     * Ord of the CSV file handed to FileIo.readLines in run; the no-argument constructor leaves it
     * null.
     */
    BOrd sourceFile;
    /**
     * Chooses how each row finds its target: ordinal 0 uses the row's path column and any other
     * ordinal uses its handle column. Both import methods read it on every row, so it must be set
     * before run.
     */
    BOrdScheme importOrdScheme;

    /**
     * Leaves both fields null; an import needs the values from the two-argument constructor.
     */
    public BImportCsvJob() {

    }

    /**
     * Stores the file and the lookup scheme that run and both import methods read.
     */
    public BImportCsvJob(BOrd sourceFile, BOrdScheme importOrdScheme) {
        this.sourceFile = sourceFile;
        this.importOrdScheme = importOrdScheme;
    }

    /**
     * Runs the import. Cancellation reaches this method as an InterruptedException from the import
     * loops and ends the job quietly: failed stays false because the assignment never completes,
     * so neither failure message is logged. Any other exception, including a CSV parse error, is
     * logged as a malformed file and rethrown wrapped, with the original as its cause.
     */
    public void run(Context cx) throws Exception {
        log().start("Job started");
        BOrd path = sourceFile;
        boolean failed = false;
        try {
            // Each inner list is one CSV row split into cells, and row 0 is the header.
            List<List<String>> lines = FileIo.readLines(path);
            // A list size is never negative, so this only catches an empty file: progress jumps to
            // 100 and no failure is reported.
            if (lines.size() <= 0) {
                log().message("Empty CSV-File");
                progress(100);
                return;
            }
            // The header is left out of the count, so a file with a header and 25 data rows logs
            // "Objects: 25".
            log().message("Read CSV-File finished | Objects: " + (lines.size() - 1));
            // The format is chosen only from the header: List.contains needs a cell exactly equal
            // to ObjectName, and such a file is parsed as BACnet descriptors; every other header
            // is parsed as control points.
            if (lines.get(0).contains("ObjectName")) {
                //Read bacnetObjects
                List<BacnetDescriptor> bacnetDescriptors = BacnetDescriptorCsvFile.read(lines);
                //write in station
                failed = setBacnetExportObjects(bacnetDescriptors);
                log().message("Modify BACnet export objects finished.");
            } else {
                //Read ControllPoints
                List<Point> points = ControlPointsCsvFile.read(lines);
                //write in station
                failed = setPointsInNetwork(points);
                log().message("Modify control points finished.");
            }
            // Reached only when the loop finished. The import methods report progress only every
            // tenth item, so this sets 100 even when the count is not a multiple of ten.
            progress(100);
        } catch (InterruptedException e) {
            //Job was cancelled
        } catch (Exception e) {
            // Any exception other than cancellation, from reading, parsing or the import methods,
            // ends up here.
            log().failed("Failed to read CSV-File. File is malformated.");
            throw new Exception(e);
        }

        // Row failures don't stop the loop. They are gathered into this flag and turned into a job
        // failure only after every row has been tried, so the changes made by successful rows stay
        // applied.
        if (failed) {
            log().failed("Job failed. Object not found or changes are incompatible.");
            // Thrown without a message or cause because each failing row was already logged with
            // its details.
            throw new Exception();
        }
    }

    /**
     * Applies each Point row to its station component and returns true if at least one row failed.
     * Each row is resolved, changed and logged inside its own try, so a bad row doesn't block the
     * rest. Changes go straight into the live components as they are made, with nothing rolled
     * back, so a row that throws partway keeps the edits made before the exception.
     */
    private boolean setPointsInNetwork(List<Point> points) throws Exception {
        boolean importFailed = false;
        //progress
        double pointSize = points.size();
        // Starts at 1 so that, when the progress check runs at the end of the loop, it equals the
        // number of the row just processed.
        double pointNr = 1;

        for (Point point : points) {
            boolean error = false;

            // Checked once per row, before any change, so cancellation takes effect between rows;
            // the InterruptedException leaves this method and reaches run.
            if (!isAlive())//If Job is killed.
                throw new InterruptedException();

            //Find point in Station
            BOrd bOrd = null;

            // Ordinal 0 puts the row's path after "station:|", and any other ordinal puts its
            // handle there, so the cell text has to form a valid ord in that position.
            if (importOrdScheme.getOrdinal() == 0) {//Path
                bOrd = BOrd.make("station:|" + point.getPath());
            } else {//Handle
                bOrd = BOrd.make("station:|" + point.getHandle());
            }

            try {
                // Resolution happens inside the try: a path or handle that doesn't resolve throws,
                // and the catch logs the row as "Point not found" and marks it failed.
                BComponent component = bOrd.get().asComponent();
                StringBuilder strBuilder = new StringBuilder();
                // Log line for this row. Each change that is applied appends a " | ..." segment,
                // so one log entry lists every edit made to the point.
                strBuilder.append("Device: ").append(point.getDevice()).append(" | Point: ").append(component.getName());

                // A row whose target isn't a control point gets no changes; it only produces the
                // Device/Point log line.
                if (component instanceof BControlPoint) {

                    BControlPoint controlPoint = (BControlPoint) component;
                    // Any non-empty text in the Delete column removes the point, and the rest of
                    // that row is ignored. The continue still runs the finally block, but it skips
                    // the progress check and the pointNr increment at the bottom of the loop, so
                    // deleted rows don't advance the progress count.
                    if (!point.getDelete().isEmpty()) {//Delete
                        BComponent parentFolder = component.getParent().getParentComponent();
                        parentFolder.remove(component.getName());
                        strBuilder.append(" | Deleted\n");
                        log().message(strBuilder.toString());
                        continue;
                    }

                    if (!point.getName().isEmpty()) {
                        BComponent parentFolder = component.getParent().getParentComponent();
                        // The rename runs only when the requested name differs from the current
                        // one. The display name is set to an empty format first, so the old
                        // display text isn't kept on the renamed slot. The name cell goes to
                        // rename as it stands, while the device rename below passes its value
                        // through SlotPath.escape.
                        if (!point.getName().equals(component.getName())) {
                            parentFolder.getDisplayName(parentFolder.getSlot(component.getName()), Context.NULL);
                            parentFolder.setDisplayName(parentFolder.getProperty(component.getName()), BFormat.make(""), Context.NULL);
                            parentFolder.rename(parentFolder.getProperty(component.getName()), point.getName());

                            // After the rename, component.getName() gives the new slot name, so
                            // the log records the name taken from the CSV.
                            strBuilder.append(" | Renaming: ").append(component.getName());
                        }
                    }

                    // Runs after any rename, so the property is looked up under the current name;
                    // if parentFolder has no such property, nothing is changed or logged.
                    if (!point.getDisplayName().isEmpty()) {
                        BComponent parentFolder = component.getParent().getParentComponent();
                        Property property = parentFolder.getProperty(component.getName());
                        if (property != null) {
                            String newDisplayName = "";
                            // When the requested display name equals what
                            // StringConverter.toNormalSyntax makes from the slot name, an empty
                            // format is stored instead of a copy. Example: if the slot name
                            // converts to "Room Temp" and the CSV asks for "Room Temp", the
                            // display name is cleared, while any other text is stored as given.
                            // The log shows the CSV value in both cases.
                            if (!StringConverter.toNormalSyntax(component.getName()).equals(point.getDisplayName()))
                                newDisplayName = point.getDisplayName();
                            parentFolder.setDisplayName(property, BFormat.make(newDisplayName), Context.NULL);
                            strBuilder.append(" | Changed displayName: ").append(point.getDisplayName());
                        }
                    }

                    if (!point.getFacets().isEmpty()) {
                        try {
                            //Set Facets
                            BFacets facets = BFacets.make(unescapeFacetSeparator(point.getFacets()));
                            controlPoint.setFacets(facets);
                            strBuilder.append(" | Changed facets");
                        } catch (IOException e) {
                            error = true;
                            strBuilder.append(" | Invalid facets");
                            e.printStackTrace();
                        }
                    }

                    // Device facets, conversion, tuning policy and the device name need a
                    // BProxyExt. The pollFrequency, updateOnDelta and aiType columns below instead
                    // look up a property by name on any proxy extension.
                    BAbstractProxyExt abstrProxy = controlPoint.getProxyExt();
                    if (abstrProxy instanceof BProxyExt) {

                        BProxyExt proxy = (BProxyExt) abstrProxy;

                        if (!point.getDeviceFacets().isEmpty()) {
                            try {
                                //Set DeviceFacets
                                BFacets deviceFacets = BFacets.make(unescapeFacetSeparator(point.getDeviceFacets()));
                                proxy.setDeviceFacets(deviceFacets);
                                strBuilder.append(" | Changed deviceFacets");
                            } catch (IOException e) {
                                error = true;
                                strBuilder.append(" | Invalid deviceFacets");
                                e.printStackTrace();
                            }
                        }

                        if (!point.getConversion().isEmpty()) {
                            //Set Coversion
                            String conversionStr = unescapeConversion(point.getConversion());
                            BProxyConversion conversion = makeConversion(conversionStr);
                            if (conversion == null) {
                                error = true;
                                strBuilder.append(" | Conversion not found");
                            } else {
                                proxy.setConversion(conversion);
                                strBuilder.append(" | Changed Conversion: ").append(conversion.getType());
                            }
                        }

                        if (!point.getTuningPolicy().isEmpty()) {
                            // The cell text is stored as the policy name exactly as it appears in
                            // the CSV.
                            proxy.setTuningPolicyName(point.getTuningPolicy());
                            strBuilder.append(" | Changed tuningPolicy: ").append(point.getTuningPolicy());
                        }

                        //Change Device and DeviceDisplayName
                        BComponent device = getDevice(bOrd);
                        // getDevice returns null when the parent device can't be found, and then
                        // both device columns are skipped without a log entry.
                        if (device != null) {
                            BComponent parentFolder = device.getParent().getParentComponent();
                            Property deviceProperty = parentFolder.getProperty(device.getName());
                            // Renames only when the device cell is non-empty and differs from the
                            // current slot name. As with points, the display name is cleared
                            // first. The new name goes through SlotPath.escape, so text containing
                            // characters not allowed in slot names still makes a valid slot name.
                            if (!point.getDevice().isEmpty() && !device.getName().equals(point.getDevice())) {
                                parentFolder.setDisplayName(parentFolder.getProperty(device.getName()), BFormat.make(""), Context.NULL);
                                parentFolder.rename(deviceProperty, SlotPath.escape(point.getDevice()));
                                strBuilder.append(" | Changed deviceName: ").append(device.getName());
                            }

                            // The device display name is written only when it differs from the
                            // device cell, and the two raw CSV values are compared. Example:
                            // device "AHU 1" with display name "AHU 1" leaves the display name
                            // alone, while display name "Air handler 1" is stored.
                            if (!point.getDeviceDisplayName().isEmpty() && !point.getDevice().equals(point.getDeviceDisplayName())) {
                                parentFolder.setDisplayName(deviceProperty, BFormat.make(point.getDeviceDisplayName()), Context.NULL);
                                strBuilder.append(" | Changed deviceDisplayName: ").append(point.getDeviceDisplayName());
                            }

                        }

                    }

                    // Only a proxy that has a property called pollFrequency is changed. The cell
                    // goes to BPollFrequency.make, and if that throws, the whole row is logged as
                    // failed.
                    if (!point.getPollFrequency().isEmpty()) {
                        Property pollFrequencey = abstrProxy.getProperty("pollFrequency");
                        if (pollFrequencey != null) {
                            abstrProxy.set(pollFrequencey, BPollFrequency.make(point.getPollFrequency()));
                            strBuilder.append(" | Changed pollFrequency");
                        }

                    }

                    // Only a proxy that has a property called updateOnDelta is changed. If
                    // BDouble.make throws on the cell, the row is logged as failed, and the
                    // changes made earlier in that row stay applied.
                    if (!point.getUpdateOnDelta().isEmpty()) {
                        Property updateOnDelta = abstrProxy.getProperty("updateOnDelta");
                        if (updateOnDelta != null) {
                            abstrProxy.set(updateOnDelta, BDouble.make(point.getUpdateOnDelta()));
                            strBuilder.append(" | Changed updateOnDelta");
                        }
                    }

                    // The enum class used to parse the cell follows the class of the current
                    // aiType value, so one column serves all three input enum types. If the
                    // current value is none of them, nothing changes and nothing is logged.
                    if (!point.getAiType().isEmpty()) {
                        Property aiType = abstrProxy.getProperty("aiType");
                        if (aiType != null) {
                            BValue val = abstrProxy.get(aiType);
                            if (val instanceof BUInputEnum) {
                                abstrProxy.set(aiType, BUInputEnum.make(point.getAiType()));
                                strBuilder.append(" | Changed aiType");
                            } else if (val instanceof BVAInputEnum) {
                                abstrProxy.set(aiType, BVAInputEnum.make(point.getAiType()));
                                strBuilder.append(" | Changed aiType");
                            } else if (val instanceof BTInputEnum) {
                                abstrProxy.set(aiType, BTInputEnum.make(point.getAiType()));
                                strBuilder.append(" | Changed aiType");
                            }
                        }
                    }

                    //OutOfRangeAlarm    || BooleanChangeOfStateAlarm    || StatusAlarm  || FloatLimitAlarm

                    if (!point.getAlarmType().isEmpty()) {
                        // Each alarm column may hold several entries separated by "||", and entry
                        // i of each column belongs to alarm type i. A column with fewer entries
                        // than AlarmType throws ArrayIndexOutOfBoundsException when its index is
                        // read, and the outer catch logs the row as failed. The limit, deadband
                        // and limit-text columns aren't split, so all alarm types in the row share
                        // them.
                        String[] alarmType = null;
                        String[] alarmClass = null;
                        String[] toOffnormalText = null;
                        String[] toFaultText = null;
                        String[] toNormalText = null;
                        String[] alarmValue = null;
                        String[] metaData = null;

                        //Alarmtypes
                        if (!point.getAlarmType().isEmpty() && point.getAlarmType().contains("||"))
                            alarmType = point.getAlarmType().split("\\|\\|");
                        else
                            alarmType = new String[]{point.getAlarmType()};

                        //AlarmClass
                        if (!point.getAlarmClass().isEmpty() && point.getAlarmClass().contains("||"))
                            alarmClass = point.getAlarmClass().split("\\|\\|");
                        else
                            alarmClass = new String[]{point.getAlarmClass()};

                        //Offnormal-Texts
                        boolean removeWS = point.getToOffnormal().endsWith("||");
                        // String.split drops trailing empty strings, so a cell ending in "||"
                        // would lose its last, empty entry. Appending a space keeps that entry as
                        // " ", and the step below turns it into "". Example: "High||" becomes
                        // "High|| ", splits into ["High", " "] and ends as ["High", ""]. The
                        // Point's stored value is changed as well.
                        if (removeWS)
                            point.setToOffnormal(point.getToOffnormal() + " ");
                        // An empty cell, or one without "||", becomes a one-element array, so a
                        // row with a single alarm type uses the cell unchanged.
                        if (!point.getToOffnormal().isEmpty() && point.getToOffnormal().contains("||"))
                            toOffnormalText = point.getToOffnormal().split("\\|\\|");
                        else
                            toOffnormalText = new String[]{point.getToOffnormal()};
                        // Replaces the space placeholder added above; a cell that doesn't end in
                        // "||" keeps its last entry.
                        if (removeWS)
                            toOffnormalText[toOffnormalText.length - 1] = "";

                        //Fault-Texts
                        removeWS = point.getToFault().endsWith("||");
                        // The same trailing-entry handling as for the offnormal texts, repeated
                        // here for fault texts and below for normal texts, alarm values and
                        // metadata.
                        if (point.getToFault().endsWith("||"))
                            point.setToFault(point.getToFault() + " ");
                        if (!point.getToFault().isEmpty() && point.getToFault().contains("||"))
                            toFaultText = point.getToFault().split("\\|\\|");
                        else
                            toFaultText = new String[]{point.getToFault()};
                        if (removeWS)
                            toFaultText[toFaultText.length - 1] = "";

                        //Normal-Texts
                        removeWS = point.getToNormal().endsWith("||");
                        if (point.getToNormal().endsWith("||"))
                            point.setToNormal(point.getToNormal() + " ");
                        if (!point.getToNormal().isEmpty() && point.getToNormal().contains("||"))
                            toNormalText = point.getToNormal().split("\\|\\|");
                        else
                            toNormalText = new String[]{point.getToNormal()};
                        if (removeWS)
                            toNormalText[toNormalText.length - 1] = "";

                        //AlarmValues
                        removeWS = point.getAlarmValue().endsWith("||");
                        if (point.getAlarmValue().endsWith("||"))
                            point.setAlarmValue(point.getAlarmValue() + " ");
                        if (!point.getAlarmValue().isEmpty() && point.getAlarmValue().contains("||"))
                            alarmValue = point.getAlarmValue().split("\\|\\|");
                        else
                            alarmValue = new String[]{point.getAlarmValue()};
                        if (removeWS)
                            alarmValue[alarmValue.length - 1] = "";

                        //MetaData
                        removeWS = point.getMetaData().endsWith("||");
                        if (point.getMetaData().endsWith("||"))
                            point.setMetaData(point.getMetaData() + " ");
                        if (!point.getMetaData().isEmpty() && point.getMetaData().contains("||"))
                            metaData = point.getMetaData().split("\\|\\|");
                        else
                            metaData = new String[]{point.getMetaData()};
                        if (removeWS)
                            metaData[metaData.length - 1] = "";

                        //Existing alarm extensions by type name
                        Map<String, BAlarmSourceExt> map = getBAlarmSourceExt(component);

                        // Alarm types are applied in CSV order. The map keys that are looked up
                        // are the literal strings in the cases below, so an extension is reused
                        // only when getBAlarmSourceExt lists it under exactly that key.
                        for (int i = 0; i < alarmType.length; i++) {
                            BAlarmSourceExt alarmSourceExt = null;
                            // Type names must match exactly. An unknown name matches no case, so
                            // it changes nothing and adds nothing to the log.
                            switch (alarmType[i]) {
                                case "OutOfRangeAlarmExt":
                                    alarmSourceExt = map.getOrDefault("OutOfRangeAlarmExt", null);

                                    // These are parsed before any existing extension is checked,
                                    // so an empty or non-numeric HighLimit, LowLimit or Deadband
                                    // cell throws NumberFormatException and fails the row, even
                                    // when a matching extension exists.
                                    double highLimit = Double.parseDouble(point.getHighLimit());
                                    double lowLimit = Double.parseDouble(point.getLowLimit());
                                    double deadband = Double.parseDouble(point.getDeadband());
                                    String highLimitText = "";
                                    String lowLimitText = "";
                                    if (!point.getHighLimitText().isEmpty())
                                        highLimitText = point.getHighLimitText();
                                    if (!point.getLowLimitText().isEmpty())
                                        lowLimitText = point.getLowLimitText();

                                    // There are three outcomes. An extension found under this key
                                    // whose offnormal algorithm has the expected class is updated
                                    // in place. One with a different algorithm gets a new
                                    // extension added through component.add under the name
                                    // OutOfRangeAlarmExt, and the old one isn't removed here. When
                                    // there is no extension, a new one is added.
                                    if (alarmSourceExt != null) {//Change Values
                                        BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
                                        if (offnormalAlgorithm instanceof BOutOfRangeAlgorithm) {
                                            setOutOfRangeAlarm(alarmSourceExt, (BOutOfRangeAlgorithm) offnormalAlgorithm, alarmClass[i], highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]);
                                            strBuilder.append(" | Set BOutOfRangeAlgorithm");
                                        }  //Change Type
                                        else {
                                            component.add("OutOfRangeAlarmExt", getOutOfRangeAlarm(alarmClass[i], highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
                                            strBuilder.append(" | Add BOutOfRangeAlgorithm");
                                        }
                                    } else { //Add new Ext
                                        component.add("OutOfRangeAlarmExt", getOutOfRangeAlarm(alarmClass[i], highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
                                        strBuilder.append(" | Add BOutOfRangeAlgorithm");
                                    }
                                    break;
                                // The same three-way update or add as above. The AlarmValue entry
                                // goes through Boolean.parseBoolean, so any text other than
                                // "true", in any letter case, becomes false instead of failing.
                                case "BooleanChangeOfStateAlarmExt":
                                    alarmSourceExt = map.getOrDefault("BooleanChangeOfStateAlarmExt", null);

                                    if (alarmSourceExt != null) { //Change Values
                                        BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
                                        if (offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm) {
                                            setBooleanChangeAlarm(alarmSourceExt, (BBooleanChangeOfStateAlgorithm) offnormalAlgorithm, alarmClass[i], Boolean.parseBoolean(alarmValue[i]), toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]);
                                            strBuilder.append(" | Set BBooleanChangeOfStateAlgorithm");
                                        } else { //Change Type
                                            component.add("BooleanChangeOfStateAlarmExt", getBooleanChangeAlarm(alarmClass[i], Boolean.parseBoolean(alarmValue[i]), toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
                                            strBuilder.append(" | Add BBooleanChangeOfStateAlgorithm");
                                        }
                                    } else { //Add new Ext
                                        component.add("BooleanChangeOfStateAlarmExt", getBooleanChangeAlarm(alarmClass[i], Boolean.parseBoolean(alarmValue[i]), toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
                                        strBuilder.append(" | Add BBooleanChangeOfStateAlgorithm");
                                    }
                                    break;
                                // The AlarmValue entry must be an integer and is used as status
                                // bits. Non-integer text throws NumberFormatException and fails
                                // the row.
                                case "StatusAlarmExt":
                                    alarmSourceExt = map.getOrDefault("StatusAlarmExt", null);

                                    if (alarmSourceExt != null) { //Change Values
                                        BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
                                        if (offnormalAlgorithm instanceof BStatusAlgorithm) {
                                            setStatusAlarm(alarmSourceExt, (BStatusAlgorithm) offnormalAlgorithm, alarmClass[i], Integer.parseInt(alarmValue[i]), toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]);
                                            strBuilder.append(" | Set BStatusAlarmAlgorithm");
                                        } else { //Change Type
                                            component.add("StatusAlarmExt", getStatusAlarm(alarmClass[i], Integer.parseInt(alarmValue[i]), toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
                                            strBuilder.append(" | Add BStatusAlarmAlgorithm");
                                        }
                                    } else { //Add new Ext
                                        component.add("StatusAlarmExt", getStatusAlarm(alarmClass[i], Integer.parseInt(alarmValue[i]), toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
                                        strBuilder.append(" | Add BStatusAlarmAlgorithm");
                                    }
                                    break;
                                // Reuses the HighLimit, LowLimit and Deadband columns, here as the
                                // high and low difference limits of a floating limit algorithm,
                                // with the same parsing rules as the out-of-range case.
                                case "FloatLimitAlarmExt":
                                    alarmSourceExt = map.getOrDefault("FloatLimitAlarmExt", null);

                                    double highDiff = Double.parseDouble(point.getHighLimit());
                                    double lowDiff = Double.parseDouble(point.getLowLimit());
                                    double diffDeadband = Double.parseDouble(point.getDeadband());
                                    String highDiffText = "";
                                    String lowDiffText = "";
                                    if (!point.getHighLimitText().isEmpty())
                                        highDiffText = point.getHighLimitText();
                                    if (!point.getLowLimitText().isEmpty())
                                        lowDiffText = point.getLowLimitText();

                                    if (alarmSourceExt != null) {//Change Values
                                        BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
                                        if (offnormalAlgorithm instanceof BFloatingLimitAlgorithm) {
                                            setFloatLimitAlarm(alarmSourceExt, (BFloatingLimitAlgorithm) offnormalAlgorithm, alarmClass[i], highDiff, lowDiff, diffDeadband, lowDiffText, highDiffText, toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]);
                                            strBuilder.append(" | Set BFloatingLimitAlgorithm");
                                        }  //Change Type
                                        else {
                                            component.add("FloatLimitAlarmExt", getFloatLimitAlarm(alarmClass[i], highDiff, lowDiff, diffDeadband, lowDiffText, highDiffText, toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
                                            strBuilder.append(" | Add BFloatingLimitAlgorithm");
                                        }
                                    } else { //Add new Ext
                                        component.add("FloatLimitAlarmExt", getFloatLimitAlarm(alarmClass[i], highDiff, lowDiff, diffDeadband, lowDiffText, highDiffText, toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
                                        strBuilder.append(" | Add BFloatingLimitAlgorithm");
                                    }
                            }//End of cases
                        }//End of For-Loop AlarmType
                    }//End of Alarmentry

                    // A non-empty HistoryName turns on history handling. Empty cells fall back to
                    // defaults: disabled, a capacity of 500 records, interval 0 and change
                    // tolerance 0.0.
                    if (!point.getHistoryName().isEmpty()) {
                        BHistoryExt historyExt = getBHistoryExt(component);

                        String name = "%parent.name%";
                        boolean enable = false;
                        int capacity = 500;
                        long interval = 0;
                        double changeTolerance = 0.0;
                        // Whether the Interval and ChangeTolerance cells are empty, not the values
                        // in them, decides the flex case. The parsed interval then decides between
                        // interval and COV.
                        boolean isInterval = !point.getInterval().isEmpty();
                        boolean isChangeTolerance = !point.getChangeTolerance().isEmpty();

                        if (!point.getHistoryName().isEmpty())
                            name = point.getHistoryName();
                        if (!point.getEnabled().isEmpty())
                            enable = Boolean.parseBoolean(point.getEnabled());
                        if (!point.getCapacity().isEmpty())
                            capacity = Integer.parseInt(point.getCapacity());
                        // Parsed as an int and widened to long. BRelTime.make reads it as
                        // milliseconds, so "900000" gives a 15-minute interval.
                        if (isInterval)
                            interval = Integer.parseInt(point.getInterval());
                        if (isChangeTolerance)
                            changeTolerance = Double.parseDouble(point.getChangeTolerance());

                        // Checked in order: both Interval and ChangeTolerance filled gives a flex
                        // extension, even when the interval is "0"; otherwise a non-zero interval
                        // gives an interval extension; anything else gives COV. Example: Interval
                        // "60000" with an empty ChangeTolerance gives interval, and Interval "0"
                        // with an empty ChangeTolerance gives COV. Numeric and boolean points use
                        // their own extension classes, and other point types get no history
                        // change. An existing extension of another class is removed before the new
                        // one is added under a fixed slot name.
                        boolean isFlexhistory = isInterval && isChangeTolerance;

                        //Numeric
                        if (controlPoint instanceof BNumericPoint) {
                            //Flex
                            if (isFlexhistory) {
                                //check for existing ext
                                if (historyExt != null) {
                                    //Check if ext type is the same as in CSV file
                                    if (historyExt instanceof BNumericFlexHistoryExt) {
                                        //Change values
                                        setNumericFlexHistoryExt((BNumericFlexHistoryExt) historyExt, interval, enable, name, capacity, changeTolerance);
                                        // Updates the extension in place. Only enabled, interval,
                                        // change tolerance, history name and capacity are
                                        // rewritten, and its other properties keep their values.
                                        strBuilder.append(" | Set BNumericFlexHistoryExt");
                                    } else {
                                        //change type
                                        component.remove(historyExt.getName());
                                        // The old extension is removed before the new one is
                                        // added, so the two don't sit side by side on the point.
                                        component.add("NumericFlex", getNumericFlexHistoryExt(interval, enable, name, capacity, changeTolerance));
                                        strBuilder.append(" | Add BNumericFlexHistoryExt");
                                    }
                                } else {
                                    //add Ext
                                    component.add("NumericFlex", getNumericFlexHistoryExt(interval, enable, name, capacity, changeTolerance));
                                    strBuilder.append(" | Add BNumericFlexHistoryExt");
                                }

                            }
                            //Interval
                            else if (interval != 0) {
                                //check for existing ext
                                if (historyExt != null) {
                                    //Check if ext type is the same as in CSV file
                                    if (historyExt instanceof BNumericIntervalHistoryExt) {
                                        //Change values
                                        setNumericIntervalHistoryExt((BNumericIntervalHistoryExt) historyExt, interval, enable, name, capacity);
                                        strBuilder.append(" | Set BNumericIntervalHistoryExt");
                                    } else {
                                        //change type
                                        component.remove(historyExt.getName());
                                        component.add("NumericInterval", getNumericIntervalHistoryExt(interval, enable, name, capacity));
                                        strBuilder.append(" | Add BNumericIntervalHistoryExt");
                                    }
                                } else {
                                    //add Ext
                                    component.add("NumericInterval", getNumericIntervalHistoryExt(interval, enable, name, capacity));
                                    strBuilder.append(" | Add BNumericIntervalHistoryExt");
                                }
                            }
                            //Cov
                            else {
                                //check for existing ext
                                if (historyExt != null) {
                                    //Check if ext type is the same as in CSV file
                                    if (historyExt instanceof BNumericCovHistoryExt) {
                                        //Change values
                                        setNumericCovHistoryExt((BNumericCovHistoryExt) historyExt, changeTolerance, enable, name, capacity);
                                        strBuilder.append(" | Set BNumericCovHistoryExt");
                                    } else {
                                        //change type
                                        component.remove(historyExt.getName());
                                        component.add("NumericCov", getNumericCovHistoryExt(changeTolerance, enable, name, capacity));
                                        strBuilder.append(" | Add BNumericCovHistoryExt");
                                    }
                                } else {
                                    //add Ext
                                    component.add("NumericCov", getNumericCovHistoryExt(changeTolerance, enable, name, capacity));
                                    strBuilder.append(" | Add BNumericCovHistoryExt");
                                }
                            }
                        }
                        //Binär
                        else if (controlPoint instanceof BBooleanPoint) {
                            //Flex
                            if (isFlexhistory) {
                                //check for existing ext
                                if (historyExt != null) {
                                    //Check if ext type is the same as in CSV file
                                    if (historyExt instanceof BBooleanFlexHistoryExt) {
                                        //Change values
                                        setBooleanFlexHistoryExt((BBooleanFlexHistoryExt) historyExt, interval, enable, name, capacity);
                                        // Boolean flex extensions get no change tolerance. The
                                        // parsed tolerance is used only on the numeric branches.
                                        strBuilder.append(" | Set BBooleanFlexHistoryExt");
                                    } else {
                                        //change type
                                        component.remove(historyExt.getName());
                                        component.add("BooleanFlex", getBooleanFlexHistoryExt(interval, enable, name, capacity));
                                        strBuilder.append(" | Add BBooleanFlexHistoryExt");
                                    }
                                } else {
                                    //add Ext
                                    component.add("BooleanFlex", getBooleanFlexHistoryExt(interval, enable, name, capacity));
                                    strBuilder.append(" | Add BBooleanFlexHistoryExt");
                                }
                            }
                            //Interval
                            else if (interval != 0) {
                                //check for existing ext
                                if (historyExt != null) {
                                    //Check if ext type is the same as in CSV file
                                    if (historyExt instanceof BBooleanIntervalHistoryExt) {
                                        //Change values
                                        setBooleanIntervalHistoryExt((BBooleanIntervalHistoryExt) historyExt, interval, enable, name, capacity);
                                        strBuilder.append(" | Set BBooleanIntervalHistoryExt");
                                    } else {
                                        //change type
                                        component.remove(historyExt.getName());
                                        component.add("BooleanInterval", getBooleanIntervalHistoryExt(interval, enable, name, capacity));
                                        strBuilder.append(" | Add BBooleanIntervalHistoryExt");
                                    }
                                } else {
                                    //add Ext
                                    component.add("BooleanInterval", getBooleanIntervalHistoryExt(interval, enable, name, capacity));
                                    strBuilder.append(" | Add BBooleanIntervalHistoryExt");
                                }
                            }
                            //Cov
                            else {
                                //check for existing ext
                                if (historyExt != null) {
                                    //Check if ext type is the same as in CSV file
                                    if (historyExt instanceof BBooleanCovHistoryExt) {
                                        //Change values
                                        setBooleanCovHistoryExt((BBooleanCovHistoryExt) historyExt, enable, name, capacity);
                                        strBuilder.append(" | Set BBooleanCovHistoryExt");
                                    } else {
                                        //change type
                                        component.remove(historyExt.getName());
                                        component.add("BooleanCov", getBooleanCovHistoryExt(enable, name, capacity));
                                        strBuilder.append(" | Add BBooleanCovHistoryExt");
                                    }
                                } else {
                                    //add Ext
                                    component.add("BooleanCov", getBooleanCovHistoryExt(enable, name, capacity));
                                    strBuilder.append(" | Add BBooleanCovHistoryExt");
                                }
                            }
                        }

                        //Set HistoryDisplayName
                        historyExt = getBHistoryExt(component); //Get new HistoryExt if it not exists.
                        // Looked up again because the branches above may have removed, replaced or
                        // added the extension, which would leave the earlier reference stale or
                        // null. The display name is kept in the history config under
                        // historyDisplayName: it is added when missing and set only when its text
                        // differs from the cell.
                        if (historyExt != null && !point.getHistoryDisplayName().isEmpty()) {
                            BValue historyDisplayName = historyExt.getHistoryConfig().get("historyDisplayName");
                            if (historyDisplayName == null) {
                                historyExt.getHistoryConfig().add("historyDisplayName", BFormat.make(point.getHistoryDisplayName()));
                                strBuilder.append(" | Add historyDisplayName");
                            } else if (!historyExt.getHistoryConfig().get("historyDisplayName").toString().equals(point.getHistoryDisplayName())) {
                                historyExt.getHistoryConfig().set("historyDisplayName", BFormat.make(point.getHistoryDisplayName()));
                                strBuilder.append(" | Change historyDisplayName");
                            }
                        }

                    }

                    // Tags are applied after every other edit to the point, and the log records
                    // how many tags were set.
                    if (!point.getTags().isEmpty()) {
                        int importedTags = decodeTagsFromString(controlPoint, point.getTags());
                        strBuilder.append(" | Set Tags: ").append(importedTags);
                    }
                }
                // Rows with only soft problems (invalid facets or device facets, an unknown
                // conversion) are logged as failed but keep all their other changes.
                if (error)
                    log().failed(strBuilder.toString());
                else
                    log().message(strBuilder.toString());

            } catch (Exception ex) {
                // A thrown exception ends this row, and edits made earlier in the row stay in the
                // station.
                error = true;
                log().failed("Point not found | Changes are incompatible:\t" + point.getPath() + " | " + point.getHandle(), ex);
            } finally {
                // Runs for every row, including deleted rows that leave through continue, so both
                // the soft error checks and the catch feed into the method's result.
                if (error)
                    importFailed = true;
            }

            // Progress is reported only every tenth row. Example: with 25 rows, row 10 reports 40
            // and row 20 reports 80, and run sets 100 after the loop.
            if (pointNr % 10 == 0) {
                // Example: 10 / 25 * 100 = 40.0, and the int cast truncates any fraction.
                int progress = (int) ((pointNr / pointSize) * 100);
                progress(progress);
            }
            pointNr++;
        }
        return importFailed;
    }

    /**
     * BACnet counterpart of setPointsInNetwork: it resolves each descriptor by path or handle and
     * updates object name, object id, description, point ord and notify type wherever the cell is
     * non-empty and differs from the current value. Values that are unchanged aren't written, so
     * each log line lists only real changes. Returns true if any descriptor failed, and
     * cancellation throws InterruptedException to run.
     */
    private boolean setBacnetExportObjects(List<BacnetDescriptor> descriptors) throws InterruptedException, IOException {
        boolean importFailed = false;
        //progress
        double descriptorSize = descriptors.size();
        double descriptorNr = 1;

        for (BacnetDescriptor descriptor : descriptors) {

            if (!isAlive())//If Job is killed.
                throw new InterruptedException();

            //Find ExportObj. in Station
            BOrd bOrd = null;

            if (importOrdScheme.getOrdinal() == 0) {//Path
                bOrd = BOrd.make("station:|" + descriptor.getPath());
            } else {//Handle
                bOrd = BOrd.make("station:|" + descriptor.getHandle());
            }

            try {

                BComponent component = bOrd.get().asComponent();
                StringBuilder strBuilder = new StringBuilder();

                // A component that isn't a BACnet export object throws ClassCastException here,
                // and the catch logs it as "ExportObject not found" and counts it as a failure.
                BIBacnetExportObject exportObject = (BIBacnetExportObject) component;
                strBuilder.append("ExportObject: ").append(component.getName());

                String newValue = descriptor.getObjectName();
                if (!newValue.isEmpty()) {
                    if (!exportObject.getObjectName().equals(newValue)) {
                        exportObject.setObjectName(descriptor.getObjectName());
                        strBuilder.append(" | Changed Object Name: ").append(newValue);
                    }
                }

                // Compared with the encoded text of the current identifier, so the cell must use
                // the text form that encodeToString produces to count as unchanged.
                // decodeFromString on DEFAULT parses the cell into the new identifier.
                newValue = descriptor.getObjectId();
                if (!newValue.isEmpty()) {
                    if (!newValue.equals(exportObject.getObjectId().encodeToString())) {
                        exportObject.setObjectId((BBacnetObjectIdentifier) BBacnetObjectIdentifier.DEFAULT.decodeFromString(newValue));
                        strBuilder.append(" | Changed Object Id: ").append(descriptor.getObjectId());
                    }
                }

                newValue = descriptor.getDescription();
                // Only components that have a description property take this column; the others
                // skip it without a log entry. The new value is stored as a BString.
                if (!newValue.isEmpty() && component.get("description") != null) {
                    if (!descriptor.getDescription().equals(component.get("description").toString())) {
                        component.set("description", BString.make(newValue));
                        strBuilder.append(" | Changed Description: ").append(newValue);
                    }
                }

                newValue = descriptor.getPointOrd();
                if (!newValue.isEmpty()) {
                    // Compared as encoded ord text, and setObjectOrd is called with a null
                    // context.
                    if (!newValue.equals(exportObject.getObjectOrd().encodeToString())) {
                        exportObject.setObjectOrd(BOrd.make(newValue), null);
                        strBuilder.append(" | Changed Object Ord: ").append(newValue);
                    }
                }

                newValue = descriptor.getNotifyType();
                // The current notifyType is rendered with BacnetConst.facetsContext before the
                // comparison, so the cell must match that rendering to count as unchanged.
                // BBacnetNotifyType.make parses the new value.
                if (!newValue.isEmpty() && component.get("notifyType") != null) {
                    if (!newValue.equals(component.get("notifyType").toString(BacnetConst.facetsContext))) {
                        component.set("notifyType", BBacnetNotifyType.make(newValue));
                        strBuilder.append(" | Changed NotifyType: ").append(newValue);
                    }
                }

                log().message(strBuilder.toString());

            } catch (Exception ex) {
                log().failed("ExportObject not found | Changes are incompatible:\t" + descriptor.getPath() + " | " + descriptor.getHandle(), ex);
                importFailed = true;
            }
            // The same progress step on every tenth item as for control points.
            if (descriptorNr % 10 == 0) {
                int progress = (int) ((descriptorNr / descriptorSize) * 100);
                progress(progress);
            }
            descriptorNr++;
        }
        return importFailed;
    }

    /**
     * Builds a new out-of-range alarm extension with the parent's display name as source, an
     * out-of-range fault algorithm and a fresh offnormal algorithm; setOutOfRangeAlarm fills in
     * the rest. Used for a new extension and when the existing one has another algorithm.
     */
    private BAlarmSourceExt getOutOfRangeAlarm(String alarmClass, double highLimit, double lowLimit, double deadband, String lowLimitText, String highLimitText, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
        BAlarmSourceExt ext = new BAlarmSourceExt();
        ext.setSourceName(BFormat.make("%parent.displayName%"));
        ext.setFaultAlgorithm(new BOutOfRangeFaultAlgorithm());
        BOutOfRangeAlgorithm algorithm = new BOutOfRangeAlgorithm();
        return setOutOfRangeAlarm(ext, algorithm, alarmClass, highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText, toNormalText, toFaultText, metaData);
    }

    /**
     * Serves both new and existing extensions. The alarm class goes through
     * StringConverter.toNiagaraSyntax, and the metadata cell is parsed as facets, so an
     * IOException from BFacets.make fails the row. An empty transition text leaves the current
     * text untouched. Both limits are always enabled, and empty limit texts are replaced with
     * default formats.
     */
    private BAlarmSourceExt setOutOfRangeAlarm(BAlarmSourceExt ext, BOutOfRangeAlgorithm algorithm, String alarmClass, double highLimit, double lowLimit, double deadband, String lowLimitText, String highLimitText, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
        ext.setAlarmClass(StringConverter.toNiagaraSyntax(alarmClass));
        ext.setMetaData(BFacets.make(metaData));

        if (!toOffnormalText.isEmpty())
            ext.setToOffnormalText(BFormat.make(toOffnormalText));
        if (!toFaultText.isEmpty())
            ext.setToFaultText(BFormat.make(toFaultText));
        if (!toNormalText.isEmpty())
            ext.setToNormalText(BFormat.make(toNormalText));

        // A new BLimitEnable with both flags set replaces the algorithm's previous limit enabling,
        // so an import through this method always leaves both limits enabled.
        BLimitEnable limitEnable = new BLimitEnable();

        limitEnable.setHighLimitEnable(true);
        limitEnable.setLowLimitEnable(true);

        algorithm.setHighLimit(highLimit);
        algorithm.setLowLimit(lowLimit);
        algorithm.setDeadband(deadband);
        algorithm.setLimitEnable(limitEnable);

        // Unlike the transition texts, limit texts are always rewritten: an empty cell resets them
        // to these default formats instead of keeping custom texts already on the algorithm.
        String _lowLimitText = !lowLimitText.isEmpty() ? lowLimitText : "%alarmData.sourceName% is too low at %alarmData.presentValue%";
        algorithm.setLowLimitText(BFormat.make(_lowLimitText));

        String _highLimitText = !highLimitText.isEmpty() ? highLimitText : "%alarmData.sourceName% is too high at %alarmData.presentValue%";
        algorithm.setHighLimitText(BFormat.make(_highLimitText));
        ext.setOffnormalAlgorithm(algorithm);

        return ext;
    }

    /**
     * Builds a new floating-limit alarm extension with the parent's display name as source. Unlike
     * the out-of-range and status builders, it sets no fault algorithm.
     */
    private BAlarmSourceExt getFloatLimitAlarm(String alarmClass, double highLimit, double lowLimit, double deadband, String lowLimitText, String highLimitText, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
        BAlarmSourceExt ext = new BAlarmSourceExt();
        ext.setSourceName(BFormat.make("%parent.displayName%"));
        BFloatingLimitAlgorithm algorithm = new BFloatingLimitAlgorithm();
        return setFloatLimitAlarm(ext, algorithm, alarmClass, highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText, toNormalText, toFaultText, metaData);
    }

    /**
     * Follows the same steps as setOutOfRangeAlarm, but writes the limits as the high and low
     * difference limits of the floating limit algorithm; both limits are always enabled, and empty
     * limit texts reset to the defaults.
     */
    private BAlarmSourceExt setFloatLimitAlarm(BAlarmSourceExt ext, BFloatingLimitAlgorithm algorithm, String alarmClass, double highLimit, double lowLimit, double deadband, String lowLimitText, String highLimitText, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
        ext.setAlarmClass(StringConverter.toNiagaraSyntax(alarmClass));
        ext.setMetaData(BFacets.make(metaData));

        if (!toOffnormalText.isEmpty())
            ext.setToOffnormalText(BFormat.make(toOffnormalText));
        if (!toFaultText.isEmpty())
            ext.setToFaultText(BFormat.make(toFaultText));
        if (!toNormalText.isEmpty())
            ext.setToNormalText(BFormat.make(toNormalText));

        BLimitEnable limitEnable = new BLimitEnable();

        limitEnable.setHighLimitEnable(true);
        limitEnable.setLowLimitEnable(true);

        algorithm.setHighDiffLimit(highLimit);
        algorithm.setLowDiffLimit(lowLimit);
        algorithm.setDeadband(deadband);
        algorithm.setLimitEnable(limitEnable);

        String _lowLimitText = !lowLimitText.isEmpty() ? lowLimitText : "%alarmData.sourceName% is too low at %alarmData.presentValue%";
        algorithm.setLowLimitText(BFormat.make(_lowLimitText));

        String _highLimitText = !highLimitText.isEmpty() ? highLimitText : "%alarmData.sourceName% is too high at %alarmData.presentValue%";
        algorithm.setHighLimitText(BFormat.make(_highLimitText));
        ext.setOffnormalAlgorithm(algorithm);

        return ext;
    }

    /**
     * Builds a new boolean change-of-state extension with the parent's display name as source;
     * setBooleanChangeAlarm fills in class, metadata, texts and alarm value.
     */
    private BAlarmSourceExt getBooleanChangeAlarm(String alarmClass, boolean onTrueOrFalse, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
        BAlarmSourceExt ext = new BAlarmSourceExt();
        ext.setSourceName(BFormat.make("%parent.displayName%"));
        BBooleanChangeOfStateAlgorithm algorithm = new BBooleanChangeOfStateAlgorithm();
        return setBooleanChangeAlarm(ext, algorithm, alarmClass, onTrueOrFalse, toOffnormalText, toNormalText, toFaultText, metaData);
    }

    /**
     * onTrueOrFalse, from Boolean.parseBoolean of the AlarmValue entry, becomes the algorithm's
     * alarm value. Empty transition texts keep the existing ones, and length() > 0 is the same
     * test as the !isEmpty() used in the limit setters.
     */
    private BAlarmSourceExt setBooleanChangeAlarm(BAlarmSourceExt ext, BBooleanChangeOfStateAlgorithm algorithm, String alarmClass, boolean onTrueOrFalse, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
        ext.setAlarmClass(StringConverter.toNiagaraSyntax(alarmClass));
        ext.setMetaData(BFacets.make(metaData));

        if (toOffnormalText.length() > 0)
            ext.setToOffnormalText(BFormat.make(toOffnormalText));
        if (toFaultText.length() > 0)
            ext.setToFaultText(BFormat.make(toFaultText));
        if (toNormalText.length() > 0)
            ext.setToNormalText(BFormat.make(toNormalText));

        algorithm.setAlarmValue(onTrueOrFalse);
        ext.setOffnormalAlgorithm(algorithm);
        return ext;
    }

    /**
     * Builds a new status alarm extension with a status fault algorithm and the parent's display
     * name as source; setStatusAlarm fills in the rest.
     */
    private BAlarmSourceExt getStatusAlarm(String alarmClass, int bits, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
        BAlarmSourceExt ext = new BAlarmSourceExt();
        ext.setSourceName(BFormat.make("%parent.displayName%"));
        ext.setFaultAlgorithm(new BStatusFaultAlgorithm());
        BStatusAlgorithm algorithm = new BStatusAlgorithm();
        return setStatusAlarm(ext, algorithm, alarmClass, bits, toOffnormalText, toNormalText, toFaultText, metaData);
    }

    private BAlarmSourceExt setStatusAlarm(BAlarmSourceExt ext, BStatusAlgorithm algorithm, String alarmClass, int bits, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
        ext.setAlarmClass(StringConverter.toNiagaraSyntax(alarmClass));
        ext.setMetaData(BFacets.make(metaData));

        if (toOffnormalText.length() > 0)
            ext.setToOffnormalText(BFormat.make(toOffnormalText));
        if (toFaultText.length() > 0)
            ext.setToFaultText(BFormat.make(toFaultText));
        if (toNormalText.length() > 0)
            ext.setToNormalText(BFormat.make(toNormalText));

        // The integer from the AlarmValue entry goes to BStatus.make as raw status bits, so the
        // set bits decide which status flags raise the alarm.
        algorithm.setAlarmValues(BStatus.make((bits)));
        ext.setOffnormalAlgorithm(algorithm);
        return ext;
    }

    /**
     * Creates a numeric COV history extension and configures it through setNumericCovHistoryExt.
     */
    private BNumericCovHistoryExt getNumericCovHistoryExt(double changeTolerance, boolean enable, String historyName, int capacity) {
        BNumericCovHistoryExt numericCovHistoryExt = new BNumericCovHistoryExt();
        return setNumericCovHistoryExt(numericCovHistoryExt, changeTolerance, enable, historyName, capacity);
    }

    /**
     * Serves both new and existing extensions. It writes enabled, change tolerance, history name
     * and capacity, and leaves every other property as it was.
     */
    private BNumericCovHistoryExt setNumericCovHistoryExt(BNumericCovHistoryExt numericCovHistoryExt, double changeTolerance, boolean enable, String historyName, int capacity) {
        numericCovHistoryExt.setEnabled(enable);
        numericCovHistoryExt.setChangeTolerance(changeTolerance);
        numericCovHistoryExt.setHistoryName(BFormat.make(historyName));
        // A capacity of 0 means unlimited, and any other value is a record count. Example: the
        // default 500 gives a 500-record history, while "0" in the CSV gives an unlimited one.
        BCapacity bCapacity = capacity == 0 ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);
        numericCovHistoryExt.getHistoryConfig().setCapacity(bCapacity);
        return numericCovHistoryExt;
    }

    /**
     * Creates a numeric interval history extension and configures it through
     * setNumericIntervalHistoryExt.
     */
    private BNumericIntervalHistoryExt getNumericIntervalHistoryExt(long interval, boolean enable, String historyName, int capacity) {
        BNumericIntervalHistoryExt numericIntervalHistoryExt = new BNumericIntervalHistoryExt();
        return setNumericIntervalHistoryExt(numericIntervalHistoryExt, interval, enable, historyName, capacity);
    }

    private BNumericIntervalHistoryExt setNumericIntervalHistoryExt(BNumericIntervalHistoryExt numericIntervalHistoryExt, long interval, boolean enable, String historyName, int capacity) {
        numericIntervalHistoryExt.setEnabled(enable);
        // Called only from the interval branch, which needs a non-zero interval, so the
        // milliseconds passed to BRelTime.make are never 0 here.
        numericIntervalHistoryExt.setInterval(BRelTime.make(interval));
        numericIntervalHistoryExt.setHistoryName(BFormat.make(historyName));
        BCapacity bCapacity = capacity == 0 ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);
        numericIntervalHistoryExt.getHistoryConfig().setCapacity(bCapacity);
        return numericIntervalHistoryExt;
    }

    /**
     * Creates a numeric flex history extension, which this code configures with both an interval
     * and a change tolerance.
     */
    private BNumericFlexHistoryExt getNumericFlexHistoryExt(long interval, boolean enable, String historyName, int capacity, double changeTolerance) {
        BNumericFlexHistoryExt historyExt = new BNumericFlexHistoryExt();
        return setNumericFlexHistoryExt(historyExt, interval, enable, historyName, capacity, changeTolerance);
    }

    /**
     * The interval may be 0 here, because the flex branch only needs both cells to be non-empty.
     */
    private BNumericFlexHistoryExt setNumericFlexHistoryExt(BNumericFlexHistoryExt historyExt, long interval, boolean enable, String historyName, int capacity, double changeTolerance) {
        historyExt.setEnabled(enable);
        historyExt.setInterval(BRelTime.make(interval));
        historyExt.setChangeTolerance(changeTolerance);
        historyExt.setHistoryName(BFormat.make(historyName));
        BCapacity bCapacity = capacity == 0 ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);
        historyExt.getHistoryConfig().setCapacity(bCapacity);
        return historyExt;
    }

    /**
     * Creates a boolean COV history extension, which takes no change tolerance.
     */
    private BBooleanCovHistoryExt getBooleanCovHistoryExt(boolean enable, String historyName, int capacity) {
        BBooleanCovHistoryExt booleanCovHistoryExt = new BBooleanCovHistoryExt();
        return setBooleanCovHistoryExt(booleanCovHistoryExt, enable, historyName, capacity);
    }

    /**
     * Writes enabled, history name and capacity, with a capacity of 0 mapped to unlimited.
     */
    private BBooleanCovHistoryExt setBooleanCovHistoryExt(BBooleanCovHistoryExt booleanCovHistoryExt, boolean enable, String historyName, int capacity) {
        booleanCovHistoryExt.setEnabled(enable);
        booleanCovHistoryExt.setHistoryName(BFormat.make(historyName));
        BCapacity bCapacity = capacity == 0 ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);
        booleanCovHistoryExt.getHistoryConfig().setCapacity(bCapacity);
        return booleanCovHistoryExt;
    }

    /**
     * Creates a boolean interval history extension and configures it through
     * setBooleanIntervalHistoryExt.
     */
    private BBooleanIntervalHistoryExt getBooleanIntervalHistoryExt(long interval, boolean enable, String historyName, int capacity) {
        BBooleanIntervalHistoryExt booleanIntervalHistoryExt = new BBooleanIntervalHistoryExt();
        return setBooleanIntervalHistoryExt(booleanIntervalHistoryExt, interval, enable, historyName, capacity);
    }

    /**
     * Reached only from the interval branch, so the interval is non-zero; the other properties are
     * written as in the other setters.
     */
    private BBooleanIntervalHistoryExt setBooleanIntervalHistoryExt(BBooleanIntervalHistoryExt booleanIntervalHistoryExt, long interval, boolean enable, String historyName, int capacity) {
        booleanIntervalHistoryExt.setInterval(BRelTime.make(interval));
        booleanIntervalHistoryExt.setEnabled(enable);
        booleanIntervalHistoryExt.setHistoryName(BFormat.make(historyName));
        BCapacity bCapacity = capacity == 0 ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);
        booleanIntervalHistoryExt.getHistoryConfig().setCapacity(bCapacity);
        return booleanIntervalHistoryExt;
    }

    /**
     * Creates a boolean flex history extension and configures it through setBooleanFlexHistoryExt.
     */
    private BBooleanFlexHistoryExt getBooleanFlexHistoryExt(long interval, boolean enable, String historyName, int capacity) {
        BBooleanFlexHistoryExt historyExt = new BBooleanFlexHistoryExt();
        return setBooleanFlexHistoryExt(historyExt, interval, enable, historyName, capacity);
    }

    /**
     * The boolean flex setter writes no change tolerance, and the interval may be 0, as on the
     * numeric flex path.
     */
    private BBooleanFlexHistoryExt setBooleanFlexHistoryExt(BBooleanFlexHistoryExt historyExt, long interval, boolean enable, String historyName, int capacity) {
        historyExt.setEnabled(enable);
        historyExt.setInterval(BRelTime.make(interval));
        historyExt.setHistoryName(BFormat.make(historyName));
        BCapacity bCapacity = capacity == 0 ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);
        historyExt.getHistoryConfig().setCapacity(bCapacity);
        return historyExt;
    }

    /**
     * Parses the Tags cell and sets each entry as a tag on component, returning how many tags were
     * set. Entries are separated by single '|' and each is in facets text form; "||" is replaced
     * first so it doesn't split an entry. Tags that aren't in the cell are never removed.
     */
    private int decodeTagsFromString(BComponent component, String tagsStr) throws IOException {
        int count = 0;
        String unescaped = unescapeFacetSeparator(tagsStr);
        // Because every "||" was already replaced, only single bars act as separators here.
        String[] arr = unescaped.split("\\|");

        for (String str : arr) {
            //Replace first ':' with '$3a'
            String converted = str.replaceFirst(":", "\\$3a");
            // Only the first ':' is replaced, so it becomes part of the facet key, and any later
            // colons in the entry are left as they are; StringConverter.toNormalSyntax turns the
            // key back into the tag name. An entry that isn't valid facets text throws
            // IOException, which fails the row after the earlier tags of the cell were already
            // set.
            BFacets facets = (BFacets) BFacets.DEFAULT.decodeFromString(converted);
            String[] names = facets.list();
            for (String name : names) {
                BObject valueObj = facets.get(name);
                // Null values are skipped and not counted. Every non-null value is cast to
                // BIDataValue for the Tag constructor.
                if (null != valueObj) {
                    BIDataValue value = (BIDataValue) valueObj;
                    component.tags().set(new Tag(StringConverter.toNormalSyntax(name), value));
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * Replaces every "||" with the escape $7c, so a doubled bar in a cell reaches BFacets or the
     * tag split as one escaped item instead of as separators. The replacement escapes '$' because
     * replaceAll treats '$' as a group reference. Example: "a||b" becomes "a$7cb".
     */
    private String unescapeFacetSeparator(String string) {
        //Escape ||  -> $7c

        return string.replaceAll("\\|\\|", "\\$7c");
    }

    /**
     * Order matters: "||" and ';' are escaped first, and only then do commas become ';', so
     * afterwards ';' appears only as the field separator that makeConversion splits on. Example:
     * "driver:LinearConversion,1.5,-3" becomes "driver:LinearConversion;1.5;-3".
     */
    private String unescapeConversion(String string) {
        //Escape ||  -> $7c
        String result = string.replaceAll("\\|\\|", "\\$7c");
        result = result.replaceAll(";", "\\$3b");
        result = result.replace(",", ";");
        return result;
    }

    /**
     * Element 0 is the conversion type and the rest are its parameters. Any type not listed
     * returns null, which the caller logs as "Conversion not found". Missing or non-numeric
     * parameters throw and fail the row.
     */
    private BProxyConversion makeConversion(String conversionStr) {

        String[] array = conversionStr.split(";");
        String type = array[0];

        switch (type) {
            case "driver:DefaultProxyConversion":
                // The parameterless conversions return their shared DEFAULT instances.
                return BDefaultProxyConversion.DEFAULT;
            case "driver:LinearConversion":
                return BLinearConversion.make(Double.parseDouble(array[1]), Double.parseDouble(array[2]));
            case "driver:ReversePolarityConversion":
                return BReversePolarityConversion.DEFAULT;
            case "kitIo:TabularConversion":
                StringBuilder stringBuilder = new StringBuilder();
                // Tabular parameters come in pairs: an odd index is followed by ',' and an even
                // index by ';', which rebuilds the table text. Example: parameters 0, 10, 5, 20
                // give "0,10;5,20;". An odd number of parameters leaves the last entry followed by
                // ','.
                for (int i = 1; i < array.length; i++) {
                    if (i % 2 == 0)
                        stringBuilder.append(array[i]).append(";");
                    else
                        stringBuilder.append(array[i]).append(",");
                }
                return BTabularConversion.make(stringBuilder.toString());
            default:
                return null;
        }
    }

    /**
     * Find parent device of current Point
     *
     * @param pointOrd specifies the point Ord.
     * @return the parent device, or null if none
     */
    private BComponent getDevice(BOrd pointOrd) {
        BControlPoint point = null;
        try {
            // Appends a NEQL query that traverses from the point to its parentDevice and asks for
            // a single result, then takes the session ord of the component it finds.
            BOrd deviceOrd = BOrd.make(pointOrd, "neql:traverse n:parentDevice->|single:").resolve().getComponent().getOrdInSession();

            // Resolving that ord again gives the device component whose name and display name the
            // caller changes.
            return deviceOrd.resolve().getComponent();
        } catch (Exception e) {
            // Any exception during the lookup gives null, and the caller then skips both device
            // columns.
            return null;
        }
    }

}
