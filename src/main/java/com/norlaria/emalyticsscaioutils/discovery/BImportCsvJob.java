package com.norlaria.emalyticsscaioutils.discovery;

import com.norlaria.emalyticshvac.enums.BOrdScheme;
import com.norlaria.emalyticshvac.ext.BNumericFlexHistoryExt;
import com.sysmik.sysmikScaIo.BSysmikScaIoDevice;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;
import com.sysmik.sysmikScaIo.point.BSysmikScaIoProxyExt;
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
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDevice;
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
import javax.baja.tag.Id;
import javax.baja.tag.Tag;
import javax.baja.util.BFormat;

/**
 * Job type that performs the import. Its five fields are filled only by the five-argument
 * constructor and are read by run and setPointsInNetwork during a single execution.
 */
@NiagaraType(

)
public class BImportCsvJob extends BCsvJob {

	/*-
	 class BImportCsvJob
	 {
	 }
	 -*/
	@Override
	public Type getType() {
		return TYPE;
	}

	/**
	 * Registered Niagara type for this class, returned by getType.
	 */
	public static final Type TYPE = Sys.loadType(BImportCsvJob.class);

	/**
	 * Ord of the CSV file handed to FileIo.readLines.
	 */
	BOrd sourceFile;
	/**
	 * Target network. If it does not resolve, getScaIoNetwork creates one under the station's
	 * Drivers folder. It is also the base ord for a device whose point cannot be resolved.
	 */
	BOrd scaIoNetworkOrd;
	/**
	 * Ordinal 0 locates each point by the row's Path column. Any other ordinal locates it by the
	 * Handle column.
	 */
	BOrdScheme importOrdScheme;
	/**
	 * When true, every child of the network is removed before the first row is processed.
	 */
	boolean clearAll;
	/**
	 * Tag id under which each device's article number is stored. An empty value turns the tag off,
	 * but the value must not be null because isEmpty is called on it.
	 */
	String artNoTagName;

	public BImportCsvJob() {
	}

	/**
	 * Stores the arguments unchecked. None of them is validated until run uses it.
	 */
	public BImportCsvJob(BOrd sourceFile, BOrdScheme importOrdScheme, BOrd scaIoNetworkOrd, boolean clearAll, String artNoTagName) {
		this.sourceFile = sourceFile;
		this.importOrdScheme = importOrdScheme;
		this.scaIoNetworkOrd = scaIoNetworkOrd;
		this.clearAll = clearAll;
		this.artNoTagName = artNoTagName;
	}

	/**
	 * Drives the whole import and turns the outcome into job state: it returns normally on
	 * success, on an empty file or on cancellation, and throws when parsing fails or when any
	 * device could not be found or created.
	 */
	@Override
	public void run(Context cx) throws Exception {
		log().start("Job started");

		BOrd path = sourceFile;
		boolean failed = false;

		try {
			List<List<String>> lines = FileIo.readLines(path);
			// Only a file with no rows at all stops here. A file with a single row still goes on
			// to parsing.
			if (lines.size() <= 0) {
				log().message("Empty CSV-File");
				progress(100);
				return;
			}
			// The count logged is one less than the rows read, so a file of 4 rows is reported as
			// 3 lines.
			log().message("Read CSV-File finished | Lines: " + (lines.size() - 1));

			List<Point> points = ControlPointsCsvFile.read(lines);
			log().message("Parsing CSV-File finished | Points: " + points.size());

			// True only when some device row failed. Errors on individual points are logged but do
			// not set it.
			failed = setPointsInNetwork(points);
			log().message("Modify control points finished.");

			// Not reached after a cancellation, so a cancelled job never reports 100 percent.
			progress(100);
		} catch (InterruptedException e) {
			// do not rethrow interrupted exception
		} catch (Exception e) {
			// Any exception that escapes the per-point handling ends up here and is reported as a
			// malformed file. Examples are a non-numeric terminal number, a failure while creating
			// a missing point, or an empty point list reaching points.get(0).
			log().failed("Failed to read CSV-File. File is malformated.");
			throw new Exception(e);
		}
		// Also reached after a cancellation. In that case failed is still false, so a cancelled
		// job ends without a failure entry.
		if (failed) {
			log().failed("Job failed. Object not found or changes are incompatible.");
			// A plain exception marks the job failed only after every row has been attempted, so
			// the changes made by the successful rows stay in place.
			throw new Exception();
		}
	}

	/**
	 * Applies each row to the station and returns whether any device failed. The current device
	 * only changes when the converted device name differs from the previous row's, so a device
	 * whose rows are split apart is processed again and takes a further counted terminal number.
	 * Exceptions inside one point's changes are logged and the loop goes on with the next row.
	 */
	private boolean setPointsInNetwork(List<Point> points) throws Exception {
		boolean importFailed = false;
		double pointSize = points.size();
		double pointNr = 1;
		if (pointNr % 10 == 0) {
			int progress = (int) ((pointNr / pointSize) * 100);
			System.out.println("progress " + progress);
			progress(progress);
		}
		// Resolves the configured network, or creates a new one when it cannot be resolved.
		BComponent network = getScaIoNetwork(scaIoNetworkOrd);
		BSysmikScaIoDevice device = null;
		// Starts empty so that the first row's device differs from it, unless that row's converted
		// device name is empty as well.
		String deviceName = "";
		int terminalNumber = 0;
		int channelNumber = 0;
		// Decided from the first row only. If its terminal cell is empty, every device is numbered
		// by order and later terminal cells are ignored. Otherwise each device row is parsed, and
		// an empty or non-numeric cell in a later row aborts the job through run.
		boolean calculateTerminalNumberViaOrder = points.get(0).getTerminalNumber().isEmpty();
		// Also decided from the first row. Here a bad channel cell in a later row throws inside
		// the per-point try, so only that row fails.
		boolean calculateChannelNumberViaOrder = points.get(0).getChannelNumber().isEmpty();

		// With every device removed, each one has to be recreated from its article number. Device
		// rows without an article number then fail.
		if (clearAll) {
			network.removeAll();
		}
		for (Point point : points) {
			pointNr++;
			StringBuilder strBuilder = new StringBuilder();
			boolean error = false;

			// Cancelled?
			if (!isAlive()) {
				// Checked once per row, so a cancellation takes effect between rows. run catches
				// this exception without logging a failure.
				throw new InterruptedException();
			}

			BOrd pointOrd = null;
			// Only "station:|" is put in front of the cell, so the Path or Handle value must
			// already carry its own ord scheme.
			if (importOrdScheme.getOrdinal() == 0) {
				pointOrd = BOrd.make("station:|" + point.getPath());
			} else {
				pointOrd = BOrd.make("station:|" + point.getHandle());
			}

			String nextDeviceName = StringConverter.toNiagaraSyntax(point.getDevice());

			// Device lookup, terminal numbering, tagging and renaming run only on the first row of
			// each device. The rows after it reuse device and the counters.
			if (!nextDeviceName.equals(deviceName)) {
				deviceName = nextDeviceName;
				// When the row's point already exists, the device is taken from that point's
				// parent rather than from the device name.
				BOrd deviceOrd = getDeviceOrd(pointOrd, deviceName, scaIoNetworkOrd);
				// Returns null when the device neither resolves nor can be created from the
				// article number.
				device = getScaIoDevice(deviceOrd, deviceName, point.getArticleNumber(), scaIoNetworkOrd);
				// deviceName has already been updated, so the following rows of the same failed
				// device are skipped at the device == null check without a further log entry.
				if (device == null) {
					log().failed(String.format("Device %s not existent / not created", point.getDevice()));
					importFailed = true;
					continue;
				}
				strBuilder.append("Device: ").append(point.getDevice());

				// Counting starts at 1 for the first device, and counted channels restart at 1
				// for each new device. Example: rows A, A, B give A terminal 1 with channels 1 and
				// 2, and B terminal 2 with channel 1.
				channelNumber = 1;
				if (calculateTerminalNumberViaOrder) {
					terminalNumber++;
				} else {
					// This parse sits outside the per-point try, so a bad value ends the whole job
					// rather than one row.
					terminalNumber = Integer.parseInt(point.getTerminalNumber());
				}
				// Written on every device change, even when the number is unchanged.
				device.setTerminal(terminalNumber);
				strBuilder.append(" | Terminal number set to ").append(terminalNumber);

				// The tag is set only when both a tag name is configured and the row has an
				// article number. An existing tag with that id gets the new value.
				if (!artNoTagName.isEmpty() && !point.getArticleNumber().isEmpty()) {
					device.tags().set(Id.newId(artNoTagName), BString.make(point.getArticleNumber()));
					strBuilder.append(" | ").append(artNoTagName).append(" set to ").append(point.getArticleNumber());
				}
				// rename device & displayname
				if (!device.getName().equals(deviceName)) {
					// Runs when the device found differs from the row's converted name, for
					// example a device reached through an existing point's parent. The old display
					// name is cleared so it does not outlive the rename.
					BComponent parentFolder = device.getParent().getParentComponent();
					parentFolder.setDisplayName(parentFolder.getProperty(device.getName()), BFormat.make(""), Context.NULL); // TODO: Can be deleted? (Name was changed)
					parentFolder.rename(parentFolder.getProperty(device.getName()), deviceName);
					strBuilder.append(" | Changed deviceName: ").append(device.getName());
				}
				// The display name cell is written only when the parent holds a property of that
				// name. When the parent has no such property, nothing is changed or logged.
				if (!point.getDeviceDisplayName().isEmpty()) {
					BComponent parentFolder = device.getParent().getParentComponent();
					Property property = parentFolder.getProperty(device.getName());

					if (property != null) {
						String newDisplayName = "";
						// A display name equal to StringConverter.toNormalSyntax of the device
						// cell is stored as empty, so the slot name shows instead of a duplicate
						// override.
						if (!StringConverter.toNormalSyntax(point.getDevice()).equals(point.getDeviceDisplayName())) {
							newDisplayName = point.getDeviceDisplayName();
						}

						parentFolder.setDisplayName(property, BFormat.make(newDisplayName), Context.NULL);
						strBuilder.append(" | Changed deviceDisplayName: ").append(point.getDeviceDisplayName());
					}
				}
				// The builder is cleared so the point's log line that follows starts without the
				// device text.
				log().message(strBuilder.toString());
				strBuilder.setLength(0);
			}
			// Skips every row whose device could not be obtained, including later rows of that
			// same device.
			if (device == null) {
				continue;
			}

			BControlPoint controlPoint = null;

			try {
				// Resolves the point with the ord built from the row. Any failure, including a
				// component that is not a control point, falls to the catch and creates a new
				// point.
				controlPoint = (BControlPoint) pointOrd.get().asComponent();
			} catch (Exception ex) {
				// The new point is built from the device's first discovery object, so every point
				// created for a device has the same kind. This code is outside the per-point try,
				// so a failure here ends the job.
				controlPoint = DiscoveryUtil.makeControlPoint(device.getDiscoveryObjects(null)[0]);
				device.getPoints().add(point.getName(), controlPoint);
			}
			// CSV Import:
			try {
				// Everything from here to the end of the row is inside this try. An exception
				// marks only this row as failed, logs its path and handle, and moves on to the
				// next row.
				strBuilder.append("Point: [").append(point.getDevice()).append("] ").append(controlPoint.getName());

				// remove point if the delete column is set
				if (!point.getDelete().isEmpty()) {
					// Any non-empty Delete cell removes the point. The continue skips the rest of
					// the row and its end-of-row log, because the line has already been logged
					// here.
					BComponent parentFolder = controlPoint.getParent().getParentComponent();
					parentFolder.remove(controlPoint.getName());
					strBuilder.append(" | Deleted\n");
					log().message(strBuilder.toString());
					continue;
				}
				// rename point & displayname
				if (!point.getName().isEmpty()) {
					// A rename happens only when the Name cell is filled and differs from the
					// current name. The display name is cleared first so a stale override does not
					// remain.
					BComponent parentFolder = controlPoint.getParent().getParentComponent();
					if (!point.getName().equals(controlPoint.getName())) {
						parentFolder.setDisplayName(parentFolder.getProperty(controlPoint.getName()), BFormat.make(""), Context.NULL); // TODO: Can be deleted? (Name was changed)
						parentFolder.rename(parentFolder.getProperty(controlPoint.getName()), point.getName());
						strBuilder.append(" | Renaming: ").append(controlPoint.getName());
					}
				}
				// Follows the same rule as the device display name: a value equal to
				// toNormalSyntax of the Name cell is stored as empty.
				if (!point.getDisplayName().isEmpty()) {
					BComponent parentFolder = controlPoint.getParent().getParentComponent();
					Property property = parentFolder.getProperty(controlPoint.getName());
					if (property != null) {
						String newDisplayName = "";
						if (!StringConverter.toNormalSyntax(point.getName()).equals(point.getDisplayName())) {
							newDisplayName = point.getDisplayName();
						}

						parentFolder.setDisplayName(property, BFormat.make(newDisplayName), Context.NULL);
						strBuilder.append(" | Changed displayName: ").append(point.getDisplayName());
					}
				}
				if (!point.getFacets().isEmpty()) {
					try {
						// A '||' in the cell stands for a literal '|' and is turned into '$7c'
						// before BFacets parses the text. A parse error flags the row but does not
						// stop its remaining fields.
						BFacets facets = BFacets.make(unescapeFacetSeparator(point.getFacets()));
						controlPoint.setFacets(facets);
						strBuilder.append(" | Changed facets");
					} catch (IOException e) {
						strBuilder.append(" | Invalid facets");
						e.printStackTrace();
						error = true;
					}
				}

				BAbstractProxyExt abstrProxy = controlPoint.getProxyExt();
				// Channel, device facets, conversion and tuning policy apply only when the proxy
				// is a BProxyExt, which is then used as a BSysmikScaIoProxyExt.
				if (abstrProxy instanceof BProxyExt) {
					BSysmikScaIoProxyExt proxy = (BSysmikScaIoProxyExt) abstrProxy;
					int channelNo;
					// The counter is reset to 1 on each device change and grows only for rows that
					// reach this point. A deleted row leaves before it, so rows X (deleted), Y and
					// Z on one device give Y channel 1 and Z channel 2.
					if (calculateChannelNumberViaOrder) {
						channelNo = channelNumber;
						channelNumber++;
					} else {
						channelNo = Integer.parseInt(point.getChannelNumber());
					}

					proxy.setChannel(channelNo);
					strBuilder.append(" | Changed channelNumber");
					// Uses the same '||' escape as the point facets. An invalid value flags the
					// row and leaves the proxy's device facets as they were.
					if (!point.getDeviceFacets().isEmpty()) {
						try {
							BFacets deviceFacets = BFacets.make(unescapeFacetSeparator(point.getDeviceFacets()));
							proxy.setDeviceFacets(deviceFacets);
							strBuilder.append(" | Changed deviceFacets");
						} catch (IOException e) {
							strBuilder.append(" | Invalid deviceFacets");
							e.printStackTrace();
							error = true;
						}
					}
					if (!point.getConversion().isEmpty()) {
						// Turns the cell into the ';'-separated form that makeConversion splits.
						// For example, "driver:LinearConversion,2,0" becomes
						// "driver:LinearConversion;2;0".
						String conversionStr = unescapeConversion(point.getConversion());
						BProxyConversion conversion = makeConversion(conversionStr);
						if (conversion == null) {
							strBuilder.append(" | Conversion not found");
							error = true;
						} else {
							((BProxyExt) abstrProxy).setConversion(conversion);
							strBuilder.append(" | Changed Conversion: ").append(conversion.getType());
						}
					}
					// The policy name is stored as given, without checking that such a tuning
					// policy exists.
					if (!point.getTuningPolicy().isEmpty()) {
						proxy.setTuningPolicyName(point.getTuningPolicy());
						strBuilder.append(" | Changed tuningPolicy: ").append(point.getTuningPolicy());
					}
				}

				if (!point.getPollFrequency().isEmpty()) {
					// Applied only on proxies that have a pollFrequency slot. On other proxies the
					// cell is ignored and nothing is logged.
					Property pollFrequencey = abstrProxy.getProperty("pollFrequency");
					if (pollFrequencey != null) {
						abstrProxy.set(pollFrequencey, BPollFrequency.make(point.getPollFrequency()));
						strBuilder.append(" | Changed pollFrequency");
					}
				}

				// Set updateOnDelta if the port exist (not for every devices available)
				if (!point.getUpdateOnDelta().isEmpty()) {
					// BDouble.make parses the cell text, so a non-numeric value throws and fails
					// the row.
					Property updateOnDelta = abstrProxy.getProperty("updateOnDelta");
					if (updateOnDelta != null) {
						abstrProxy.set(updateOnDelta, BDouble.make(point.getUpdateOnDelta()));
						strBuilder.append(" | Changed updateOnDelta");
					}
				}

				if (!point.getAiType().isEmpty()) {
					// The enum class is chosen from the type of the slot's current value, so the
					// new value matches the slot. A value of any other type leaves the slot
					// unchanged and nothing is logged.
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

				// set Alarm-Extensions*************************************************************
				if (!point.getAlarmType().isEmpty()) {
					// Each alarm column is split on "||" into parts that line up by index with the
					// alarm types. Every column therefore needs at least as many parts as
					// AlarmType; otherwise indexing fails and the row is flagged. An empty cell
					// yields a single empty part.
					String[] alarmType = null;
					String[] alarmClass = null;
					String[] toOffnormalText = null;
					String[] toFaultText = null;
					String[] toNormalText = null;
					String[] alarmValue = null;
					String[] metaData = null;
					if (!point.getAlarmType().isEmpty() && point.getAlarmType().contains("||")) {
						alarmType = point.getAlarmType().split("\\|\\|");
					} else {
						alarmType = new String[] { point.getAlarmType() };
					}
					if (!point.getAlarmClass().isEmpty() && point.getAlarmClass().contains("||")) {
						alarmClass = point.getAlarmClass().split("\\|\\|");
					} else {
						alarmClass = new String[] { point.getAlarmClass() };
					}

					// String.split drops trailing empty parts, so "A||" would give only ["A"].
					// Adding a space gives "A|| ", which splits to ["A", " "], and the last part
					// is then reset to "". This keeps one part per alarm type.
					boolean removeWS = point.getToOffnormal().endsWith("||");
					if (removeWS) {
						point.setToOffnormal(point.getToOffnormal() + " "); // insert whitespace to make splitting possible
					}
					if (!point.getToOffnormal().isEmpty() && point.getToOffnormal().contains("||")) {
						toOffnormalText = point.getToOffnormal().split("\\|\\|");
					} else {
						toOffnormalText = new String[] { point.getToOffnormal() };
					}
					if (removeWS) {
						toOffnormalText[toOffnormalText.length - 1] = ""; // Remove whitespace
					}

					// Applies the same trailing-"||" handling to the fault text, normal text,
					// alarm value and metadata columns.
					removeWS = point.getToFault().endsWith("||");
					if (point.getToFault().endsWith("||")) {
						point.setToFault(point.getToFault() + " "); // insert whitespace to make splitting possible
					}
					if (!point.getToFault().isEmpty() && point.getToFault().contains("||")) {
						toFaultText = point.getToFault().split("\\|\\|");
					} else {
						toFaultText = new String[] { point.getToFault() };
					}
					if (removeWS) {
						toFaultText[toFaultText.length - 1] = ""; // Remove whitespace
					}

					removeWS = point.getToNormal().endsWith("||");
					if (point.getToNormal().endsWith("||")) {
						point.setToNormal(point.getToNormal() + " "); // insert whitespace to make splitting possible
					}
					if (!point.getToNormal().isEmpty() && point.getToNormal().contains("||")) {
						toNormalText = point.getToNormal().split("\\|\\|");
					} else {
						toNormalText = new String[] { point.getToNormal() };
					}
					if (removeWS) {
						toNormalText[toNormalText.length - 1] = ""; // Remove whitespace
					}

					removeWS = point.getAlarmValue().endsWith("||");
					if (point.getAlarmValue().endsWith("||")) {
						point.setAlarmValue(point.getAlarmValue() + " "); // insert whitespace to make splitting possible
					}
					if (!point.getAlarmValue().isEmpty() && point.getAlarmValue().contains("||")) {
						alarmValue = point.getAlarmValue().split("\\|\\|");
					} else {
						alarmValue = new String[] { point.getAlarmValue() };
					}
					if (removeWS) {
						alarmValue[alarmValue.length - 1] = ""; // Remove whitespace
					}

					removeWS = point.getMetaData().endsWith("||");
					if (point.getMetaData().endsWith("||")) {
						point.setMetaData(point.getMetaData() + " "); // insert whitespace to make splitting possible
					}
					if (!point.getMetaData().isEmpty() && point.getMetaData().contains("||")) {
						metaData = point.getMetaData().split("\\|\\|");
					} else {
						metaData = new String[] { point.getMetaData() };
					}
					if (removeWS) {
						metaData[metaData.length - 1] = ""; // Remove whitespace
					}

					// Existing alarm extensions are looked up by the same strings as the alarm
					// type cells.
					Map<String, BAlarmSourceExt> map = getBAlarmSourceExt(controlPoint);
					for (int i = 0; i < alarmType.length; i++) {
						BAlarmSourceExt alarmSourceExt = null;
						// An unknown alarm type matches no case and is skipped without any log
						// entry.
						switch (alarmType[i]) {
						case "OutOfRangeAlarmExt":
							alarmSourceExt = map.getOrDefault("OutOfRangeAlarmExt", null);
							// Empty or non-numeric limit cells throw here and fail the row. The
							// same three columns serve every limit-based alarm type in the row.
							double highLimit = Double.parseDouble(point.getHighLimit());
							double lowLimit = Double.parseDouble(point.getLowLimit());
							double deadband = Double.parseDouble(point.getDeadband());
							String highLimitText = "";
							String lowLimitText = "";
							// An empty limit text is passed on unchanged, and the set helper then
							// substitutes its default message.
							if (!point.getHighLimitText().isEmpty()) {
								highLimitText = point.getHighLimitText();
							}
							if (!point.getLowLimitText().isEmpty()) {
								lowLimitText = point.getLowLimitText();
							}
							// check if needs change
							if (alarmSourceExt != null) {
								// An existing extension is updated in place only when its
								// offnormal algorithm has the expected type. Otherwise a new
								// extension is added under the fixed slot name.
								BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
								if (offnormalAlgorithm instanceof BOutOfRangeAlgorithm) {
									setOutOfRangeAlarm(alarmSourceExt, (BOutOfRangeAlgorithm) offnormalAlgorithm, alarmClass[i], highLimit, lowLimit, deadband, lowLimitText,
											highLimitText, toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]);
									strBuilder.append(" | Set BOutOfRangeAlgorithm");
								} else {
									controlPoint.add("OutOfRangeAlarmExt",
											getOutOfRangeAlarm(alarmClass[i], highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText[i], toNormalText[i],
													toFaultText[i], metaData[i]));
									strBuilder.append(" | Add BOutOfRangeAlgorithm");
								}
							} else {
								controlPoint.add("OutOfRangeAlarmExt",
										getOutOfRangeAlarm(alarmClass[i], highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText[i], toNormalText[i],
												toFaultText[i], metaData[i]));
								strBuilder.append(" | Add BOutOfRangeAlgorithm");
							}
							break;
						case "BooleanChangeOfStateAlarmExt":
							alarmSourceExt = map.getOrDefault("BooleanChangeOfStateAlarmExt", null);
							// check if needs change
							if (alarmSourceExt != null) {
								BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
								if (offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm) {
									// Boolean.parseBoolean yields true only for "true" in any
									// letter case. Every other value, including an empty part,
									// means false.
									setBooleanChangeAlarm(alarmSourceExt, (BBooleanChangeOfStateAlgorithm) offnormalAlgorithm, alarmClass[i], Boolean.parseBoolean(alarmValue[i]),
											toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]);
									strBuilder.append(" | Set BBooleanChangeOfStateAlgorithm");
								} else {
									controlPoint.add("BooleanChangeOfStateAlarmExt",
											getBooleanChangeAlarm(alarmClass[i], Boolean.parseBoolean(alarmValue[i]), toOffnormalText[i], toNormalText[i], toFaultText[i],
													metaData[i]));
									strBuilder.append(" | Add BBooleanChangeOfStateAlgorithm");
								}
							} else {
								controlPoint.add("BooleanChangeOfStateAlarmExt",
										getBooleanChangeAlarm(alarmClass[i], Boolean.parseBoolean(alarmValue[i]), toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
								strBuilder.append(" | Add BBooleanChangeOfStateAlgorithm");
							}
							break;
						case "StatusAlarmExt":
							alarmSourceExt = map.getOrDefault("StatusAlarmExt", null);
							// check if needs change
							if (alarmSourceExt != null) {
								BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
								if (offnormalAlgorithm instanceof BStatusAlgorithm) {
									// The alarm value part must be an integer. It is handed
									// unchanged to BStatus.make as the status bits.
									setStatusAlarm(alarmSourceExt, (BStatusAlgorithm) offnormalAlgorithm, alarmClass[i], Integer.parseInt(alarmValue[i]), toOffnormalText[i], toNormalText[i],
											toFaultText[i], metaData[i]);
									strBuilder.append(" | Set BStatusAlarmAlgorithm");
								} else {
									controlPoint.add("StatusAlarmExt",
											getStatusAlarm(alarmClass[i], Integer.parseInt(alarmValue[i]), toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
									strBuilder.append(" | Add BStatusAlarmAlgorithm");
								}
							} else {
								controlPoint.add("StatusAlarmExt",
										getStatusAlarm(alarmClass[i], Integer.parseInt(alarmValue[i]), toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
								strBuilder.append(" | Add BStatusAlarmAlgorithm");
							}
							break;

						case "FloatLimitAlarmExt":
							alarmSourceExt = map.getOrDefault("FloatLimitAlarmExt", null);
							// Reads the same limit columns as the out-of-range case.
							// setFloatLimitAlarm stores them as difference limits.
							highLimit = Double.parseDouble(point.getHighLimit());
							lowLimit = Double.parseDouble(point.getLowLimit());
							deadband = Double.parseDouble(point.getDeadband());
							highLimitText = "";
							lowLimitText = "";
							if (!point.getHighLimitText().isEmpty()) {
								highLimitText = point.getHighLimitText();
							}
							if (!point.getLowLimitText().isEmpty()) {
								lowLimitText = point.getLowLimitText();
							}
							// check if needs change
							if (alarmSourceExt != null) {
								BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
								if (offnormalAlgorithm instanceof BFloatingLimitAlgorithm) {
									setFloatLimitAlarm(alarmSourceExt, (BFloatingLimitAlgorithm) offnormalAlgorithm, alarmClass[i], highLimit, lowLimit, deadband, lowLimitText, highLimitText,
											toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]);
									strBuilder.append(" | Set BFloatingLimitAlgorithm");
								} else {
									controlPoint.add("FloatLimitAlarmExt",
											getFloatLimitAlarm(alarmClass[i], highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText[i], toNormalText[i],
													toFaultText[i], metaData[i]));
									strBuilder.append(" | Add BFloatingLimitAlgorithm");
								}
							} else {
								controlPoint.add("FloatLimitAlarmExt",
										getFloatLimitAlarm(alarmClass[i], highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText[i], toNormalText[i],
												toFaultText[i], metaData[i]));
								strBuilder.append(" | Add BFloatingLimitAlgorithm");
							}
							break;
						default:
							break;
						}
					}
				}

				// set History-Extensions*************************************************************
				if (!point.getHistoryName().isEmpty()) {
					// The point's existing history extension, or null, as returned by
					// getBHistoryExt. Only one history extension per point is managed.
					BHistoryExt historyExt = getBHistoryExt(controlPoint);
					String name = "%parent.name%";
					boolean enable = false;
					// Used when the Capacity cell is empty. A capacity of 0 selects unlimited
					// storage in the set helpers.
					int capacity = 500;
					long interval = 0;
					double changeTolerance = 0;
					// Presence of the Interval and ChangeTolerance cells, not their values,
					// decides the flex case.
					boolean isInterval = !point.getInterval().isEmpty();
					boolean isChangeTolerance = !point.getChangeTolerance().isEmpty();
					if (!point.getHistoryName().isEmpty()) {
						name = point.getHistoryName();
					}
					if (!point.getEnabled().isEmpty()) {
						enable = Boolean.parseBoolean(point.getEnabled());
					}
					if (!point.getCapacity().isEmpty()) {
						capacity = Integer.parseInt(point.getCapacity());
					}
					if (isInterval) {
						// The value is later passed to BRelTime.make as milliseconds, so a cell of
						// 900000 gives a 15-minute interval.
						interval = Integer.parseInt(point.getInterval());
					}
					if (isChangeTolerance) {
						changeTolerance = Double.parseDouble(point.getChangeTolerance());
					}
					// For numeric points the choice is: both cells filled gives flex, a non-zero
					// interval gives interval, and anything else gives change-of-value. Interval
					// "0" together with a change tolerance still gives flex with a zero interval.
					boolean isFlexhistory = (isInterval && isChangeTolerance);
					// Points that are neither numeric nor boolean get no history change and no log
					// text.
					if (controlPoint instanceof BNumericPoint) {
						if (isFlexhistory) {
							// An existing history extension is updated only if its type matches.
							// Otherwise it is replaced by a new one.
							if (historyExt != null) {
								if (historyExt instanceof BNumericFlexHistoryExt) {
									setNumericFlexHistoryExt((BNumericFlexHistoryExt) historyExt, interval, enable, name, capacity, changeTolerance);
									strBuilder.append(" | Set BNumericFlexHistoryExt");
								} else {
									controlPoint.remove(historyExt.getName());
									controlPoint.add("NumericFlex", getNumericFlexHistoryExt(interval, enable, name, capacity, changeTolerance));
									strBuilder.append(" | Add BNumericFlexHistoryExt");
								}
							} else {
								controlPoint.add("NumericFlex", getNumericFlexHistoryExt(interval, enable, name, capacity, changeTolerance));
								strBuilder.append(" | Add BNumericFlexHistoryExt");
							}
						} else if (interval != 0) { // Numeric interval history
							// The same pattern is used in every branch: a matching extension is
							// updated, a non-matching one is removed by its own slot name, and a
							// new one is added under a fixed name.
							if (historyExt != null) {
								if (historyExt instanceof BNumericIntervalHistoryExt) {
									setNumericIntervalHistoryExt((BNumericIntervalHistoryExt) historyExt, interval, enable, name, capacity);
									strBuilder.append(" | Set BNumericIntervalHistoryExt");
								} else {
									controlPoint.remove(historyExt.getName());
									controlPoint.add("NumericInterval", getNumericIntervalHistoryExt(interval, enable, name, capacity));
									strBuilder.append(" | Add BNumericIntervalHistoryExt");
								}
							} else {
								controlPoint.add("NumericInterval", getNumericIntervalHistoryExt(interval, enable, name, capacity));
								strBuilder.append(" | Add BNumericIntervalHistoryExt");
							}
						} else { // Numeric cov
							if (historyExt != null) {
								if (historyExt instanceof BNumericCovHistoryExt) {
									setNumericCovHistoryExt((BNumericCovHistoryExt) historyExt, changeTolerance, enable, name, capacity);
									strBuilder.append(" | Set BNumericCovHistoryExt");
								} else {
									controlPoint.remove(historyExt.getName());
									controlPoint.add("NumericCov", getNumericCovHistoryExt(changeTolerance, enable, name, capacity));
									strBuilder.append(" | Add BNumericCovHistoryExt");
								}
							} else {
								controlPoint.add("NumericCov", getNumericCovHistoryExt(changeTolerance, enable, name, capacity));
								strBuilder.append(" | Add BNumericCovHistoryExt");
							}
						}
					} else if (controlPoint instanceof BBooleanPoint) {
						// Boolean points ignore the ChangeTolerance cell. A non-zero interval
						// chooses interval history, otherwise change-of-value.
						if (interval != 0) { // Boolean interval history
							if (historyExt != null) {
								if (historyExt instanceof BBooleanIntervalHistoryExt) {
									setBooleanIntervalHistoryExt((BBooleanIntervalHistoryExt) historyExt, interval, enable, name, capacity);
									strBuilder.append(" | Set BBooleanIntervalHistoryExt");
								} else {
									controlPoint.remove(historyExt.getName());
									controlPoint.add("BooleanInterval", getBooleanIntervalHistoryExt(interval, enable, name, capacity));
									strBuilder.append(" | Add BBooleanIntervalHistoryExt");
								}
							} else {
								controlPoint.add("BooleanInterval", getBooleanIntervalHistoryExt(interval, enable, name, capacity));
								strBuilder.append(" | Add BBooleanIntervalHistoryExt");
							}
						} else { // Boolean cov
							if (historyExt != null) {
								if (historyExt instanceof BBooleanCovHistoryExt) {
									setBooleanCovHistoryExt((BBooleanCovHistoryExt) historyExt, enable, name, capacity);
									strBuilder.append(" | Set BBooleanCovHistoryExt");
								} else {
									controlPoint.remove(historyExt.getName());
									controlPoint.add("BooleanCov", getBooleanCovHistoryExt(enable, name, capacity));
									strBuilder.append(" | Add BBooleanCovHistoryExt");
								}
							} else {
								controlPoint.add("BooleanCov", getBooleanCovHistoryExt(enable, name, capacity));
								strBuilder.append(" | Add BBooleanCovHistoryExt");
							}
						}
					}
				}
				// The logged number is the count of tags actually set, which can differ from the
				// number of entries in the cell.
				if (!point.getTags().isEmpty()) {
					int importedTags = decodeTagsFromString(controlPoint, point.getTags());
					strBuilder.append(" | Set Tags: ").append(importedTags);
				}
			} catch (Exception ex) {
				// Any exception while applying the row lands here. The point text gathered so far
				// is still logged below as a failure.
				error = true;
				log().failed("Point not found | Changes are incompatible:\t" + point.getPath() + " | " + point.getHandle(), ex);
			}
			if (error) {
				log().failed(strBuilder.toString());
			} else {
				log().message(strBuilder.toString());
			}
		}
		// Point-level errors do not affect this result. Only device failures do.
		return importFailed;
	}

	/**
	 * A new extension gets a source name taken from the parent's display name and an out-of-range
	 * fault algorithm. The update path keeps whatever source name and fault algorithm the existing
	 * extension has.
	 */
	private BAlarmSourceExt getOutOfRangeAlarm(String alarmClass, double highLimit, double lowLimit, double deadband, String lowLimitText, String highLimitText, String toOffnormalText,
			String toNormalText, String toFaultText, String metaData) throws IOException {
		BAlarmSourceExt ext = new BAlarmSourceExt();
		ext.setSourceName(BFormat.make("%parent.displayName%"));
		ext.setFaultAlgorithm(new BOutOfRangeFaultAlgorithm());
		BOutOfRangeAlgorithm algorithm = new BOutOfRangeAlgorithm();
		return setOutOfRangeAlarm(ext, algorithm, alarmClass, highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText, toNormalText, toFaultText, metaData);
	}

	/**
	 * Used for both new and existing extensions. Transition texts are replaced only when
	 * non-empty, so an empty part keeps the current text, while both limits are always enabled.
	 */
	private BAlarmSourceExt setOutOfRangeAlarm(BAlarmSourceExt ext, BOutOfRangeAlgorithm algorithm, String alarmClass, double highLimit, double lowLimit, double deadband, String lowLimitText,
			String highLimitText, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
		ext.setAlarmClass(StringConverter.toNiagaraSyntax(alarmClass));
		// BFacets.make may throw IOException on malformed metadata. The exception propagates to
		// the per-point try and fails the row.
		ext.setMetaData(BFacets.make(metaData));
		if (!toOffnormalText.isEmpty()) {
			ext.setToOffnormalText(BFormat.make(toOffnormalText));
		}
		if (!toFaultText.isEmpty()) {
			ext.setToFaultText(BFormat.make(toFaultText));
		}
		if (!toNormalText.isEmpty()) {
			ext.setToNormalText(BFormat.make(toNormalText));
		}
		BLimitEnable limitEnable = new BLimitEnable();
		limitEnable.setHighLimitEnable(true);
		limitEnable.setLowLimitEnable(true);

		algorithm.setHighLimit(highLimit);
		algorithm.setLowLimit(lowLimit);
		algorithm.setDeadband(deadband);
		algorithm.setLimitEnable(limitEnable);
		// Without a row text, a generic message built from the source name and present value is
		// used.
		String _lowLimitText = (!lowLimitText.isEmpty()) ? lowLimitText : "%alarmData.sourceName% is too low at %alarmData.presentValue%";
		algorithm.setLowLimitText(BFormat.make(_lowLimitText));
		String _highLimitText = (!highLimitText.isEmpty()) ? highLimitText : "%alarmData.sourceName% is too high at %alarmData.presentValue%";
		algorithm.setHighLimitText(BFormat.make(_highLimitText));
		ext.setOffnormalAlgorithm(algorithm);
		return ext;
	}

	/**
	 * Unlike the out-of-range and status variants, no fault algorithm is set here, so the
	 * extension keeps its default one.
	 */
	private BAlarmSourceExt getFloatLimitAlarm(String alarmClass, double highLimit, double lowLimit, double deadband, String lowLimitText, String highLimitText, String toOffnormalText,
			String toNormalText, String toFaultText, String metaData) throws IOException {
		BAlarmSourceExt ext = new BAlarmSourceExt();
		ext.setSourceName(BFormat.make("%parent.displayName%"));
		BFloatingLimitAlgorithm algorithm = new BFloatingLimitAlgorithm();
		return setFloatLimitAlarm(ext, algorithm, alarmClass, highLimit, lowLimit, deadband, lowLimitText, highLimitText, toOffnormalText, toNormalText, toFaultText, metaData);
	}

	/**
	 * The high and low values are written as difference limits of the floating-limit algorithm.
	 * Both limits are always enabled.
	 */
	private BAlarmSourceExt setFloatLimitAlarm(BAlarmSourceExt ext, BFloatingLimitAlgorithm algorithm, String alarmClass, double highLimit, double lowLimit, double deadband, String lowLimitText,
			String highLimitText, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
		ext.setAlarmClass(StringConverter.toNiagaraSyntax(alarmClass));
		ext.setMetaData(BFacets.make(metaData));
		if (!toOffnormalText.isEmpty()) {
			ext.setToOffnormalText(BFormat.make(toOffnormalText));
		}
		if (!toFaultText.isEmpty()) {
			ext.setToFaultText(BFormat.make(toFaultText));
		}
		if (!toNormalText.isEmpty()) {
			ext.setToNormalText(BFormat.make(toNormalText));
		}
		BLimitEnable limitEnable = new BLimitEnable();
		limitEnable.setHighLimitEnable(true);
		limitEnable.setLowLimitEnable(true);

		algorithm.setHighDiffLimit(highLimit);
		algorithm.setLowDiffLimit(lowLimit);
		algorithm.setDeadband(deadband);
		algorithm.setLimitEnable(limitEnable);
		String _lowLimitText = (!lowLimitText.isEmpty()) ? lowLimitText : "%alarmData.sourceName% is too low at %alarmData.presentValue%";
		algorithm.setLowLimitText(BFormat.make(_lowLimitText));
		String _highLimitText = (!highLimitText.isEmpty()) ? highLimitText : "%alarmData.sourceName% is too high at %alarmData.presentValue%";
		algorithm.setHighLimitText(BFormat.make(_highLimitText));
		ext.setOffnormalAlgorithm(algorithm);
		return ext;
	}

	/**
	 * A new boolean change-of-state extension gets the parent's display name as its source name,
	 * and the shared setter fills in the rest.
	 */
	private BAlarmSourceExt getBooleanChangeAlarm(String alarmClass, boolean onTrueOrFalse, String toOffnormalText, String toNormalText, String toFaultText, String metaData)
			throws IOException {
		BAlarmSourceExt ext = new BAlarmSourceExt();
		ext.setSourceName(BFormat.make("%parent.displayName%"));
		BBooleanChangeOfStateAlgorithm algorithm = new BBooleanChangeOfStateAlgorithm();
		return setBooleanChangeAlarm(ext, algorithm, alarmClass, onTrueOrFalse, toOffnormalText, toNormalText, toFaultText, metaData);
	}

	/**
	 * The alarm fires on the given boolean value. Empty transition texts leave the current ones in
	 * place.
	 */
	private BAlarmSourceExt setBooleanChangeAlarm(BAlarmSourceExt ext, BBooleanChangeOfStateAlgorithm algorithm, String alarmClass, boolean onTrueOrFalse, String toOffnormalText,
			String toNormalText, String toFaultText, String metaData) throws IOException {
		ext.setAlarmClass(StringConverter.toNiagaraSyntax(alarmClass));
		ext.setMetaData(BFacets.make(metaData));
		if (toOffnormalText.length() > 0) {
			ext.setToOffnormalText(BFormat.make(toOffnormalText));
		}
		if (toFaultText.length() > 0) {
			ext.setToFaultText(BFormat.make(toFaultText));
		}
		if (toNormalText.length() > 0) {
			ext.setToNormalText(BFormat.make(toNormalText));
		}
		algorithm.setAlarmValue(onTrueOrFalse);
		ext.setOffnormalAlgorithm(algorithm);
		return ext;
	}

	/**
	 * A new status extension gets a status fault algorithm in addition to its source name.
	 * Existing extensions keep theirs.
	 */
	private BAlarmSourceExt getStatusAlarm(String alarmClass, int bits, String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
		BAlarmSourceExt ext = new BAlarmSourceExt();
		ext.setSourceName(BFormat.make("%parent.displayName%"));
		ext.setFaultAlgorithm(new BStatusFaultAlgorithm());
		BStatusAlgorithm algorithm = new BStatusAlgorithm();
		return setStatusAlarm(ext, algorithm, alarmClass, bits, toOffnormalText, toNormalText, toFaultText, metaData);
	}

	private BAlarmSourceExt setStatusAlarm(BAlarmSourceExt ext, BStatusAlgorithm algorithm, String alarmClass, int bits, String toOffnormalText, String toNormalText, String toFaultText,
			String metaData) throws IOException {
		ext.setAlarmClass(StringConverter.toNiagaraSyntax(alarmClass));
		ext.setMetaData(BFacets.make(metaData));
		if (toOffnormalText.length() > 0) {
			ext.setToOffnormalText(BFormat.make(toOffnormalText));
		}
		if (toFaultText.length() > 0) {
			ext.setToFaultText(BFormat.make(toFaultText));
		}
		if (toNormalText.length() > 0) {
			ext.setToNormalText(BFormat.make(toNormalText));
		}
		// The integer from the CSV becomes the set of status bits that count as offnormal.
		algorithm.setAlarmValues(BStatus.make(bits));
		ext.setOffnormalAlgorithm(algorithm);
		return ext;
	}

	/**
	 * Each history builder creates a fresh extension and configures it with the matching set
	 * helper, so new and existing extensions receive identical settings.
	 */
	private BNumericCovHistoryExt getNumericCovHistoryExt(double changeTolerance, boolean enable, String historyName, int capacity) {
		BNumericCovHistoryExt numericCovHistoryExt = new BNumericCovHistoryExt();
		return setNumericCovHistoryExt(numericCovHistoryExt, changeTolerance, enable, historyName, capacity);
	}

	private BNumericCovHistoryExt setNumericCovHistoryExt(BNumericCovHistoryExt numericCovHistoryExt, double changeTolerance, boolean enable, String historyName, int capacity) {
		numericCovHistoryExt.setEnabled(enable);
		numericCovHistoryExt.setChangeTolerance(changeTolerance);
		numericCovHistoryExt.setHistoryName(BFormat.make(historyName));
		// A cell of 500 gives a 500-record capacity. Any non-zero value, including a negative one,
		// goes straight to makeByRecordCount.
		BCapacity bCapacity = (capacity == 0) ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity); // 0 for unlimited history
		numericCovHistoryExt.getHistoryConfig().setCapacity(bCapacity);
		return numericCovHistoryExt;
	}

	private BNumericIntervalHistoryExt getNumericIntervalHistoryExt(long interval, boolean enable, String historyName, int capacity) {
		BNumericIntervalHistoryExt numericIntervalHistoryExt = new BNumericIntervalHistoryExt();
		return setNumericIntervalHistoryExt(numericIntervalHistoryExt, interval, enable, historyName, capacity);
	}

	private BNumericIntervalHistoryExt setNumericIntervalHistoryExt(BNumericIntervalHistoryExt numericIntervalHistoryExt, long interval, boolean enable, String historyName, int capacity) {
		numericIntervalHistoryExt.setEnabled(enable);
		// BRelTime.make takes milliseconds, so interval 60000 stores one minute.
		numericIntervalHistoryExt.setInterval(BRelTime.make(interval));
		numericIntervalHistoryExt.setHistoryName(BFormat.make(historyName));
		BCapacity bCapacity = (capacity == 0) ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity); // 0 for unlimited history
		numericIntervalHistoryExt.getHistoryConfig().setCapacity(bCapacity);
		return numericIntervalHistoryExt;
	}

	private BNumericFlexHistoryExt getNumericFlexHistoryExt(long interval, boolean enable, String historyName, int capacity, double changeTolerance) {
		BNumericFlexHistoryExt historyExt = new BNumericFlexHistoryExt();
		return setNumericFlexHistoryExt(historyExt, interval, enable, historyName, capacity, changeTolerance);
	}

	/**
	 * The flex extension takes both the interval and the change tolerance.
	 */
	private BNumericFlexHistoryExt setNumericFlexHistoryExt(BNumericFlexHistoryExt historyExt, long interval, boolean enable, String historyName, int capacity, double changeTolerance) {
		historyExt.setEnabled(enable);
		historyExt.setInterval(BRelTime.make(interval));
		historyExt.setChangeTolerance(changeTolerance);
		historyExt.setHistoryName(BFormat.make(historyName));
		BCapacity bCapacity = (capacity == 0) ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity); // 0 for unlimited history
		historyExt.getHistoryConfig().setCapacity(bCapacity);
		return historyExt;
	}

	private BBooleanCovHistoryExt getBooleanCovHistoryExt(boolean enable, String historyName, int capacity) {
		BBooleanCovHistoryExt booleanCovHistoryExt = new BBooleanCovHistoryExt();
		return setBooleanCovHistoryExt(booleanCovHistoryExt, enable, historyName, capacity);
	}

	/**
	 * Boolean change-of-value history has no change tolerance. Only the enable state, name and
	 * capacity are written.
	 */
	private BBooleanCovHistoryExt setBooleanCovHistoryExt(BBooleanCovHistoryExt booleanCovHistoryExt, boolean enable, String historyName, int capacity) {
		booleanCovHistoryExt.setEnabled(enable);
		booleanCovHistoryExt.setHistoryName(BFormat.make(historyName));
		BCapacity bCapacity = (capacity == 0) ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity); // 0 for unlimited history
		booleanCovHistoryExt.getHistoryConfig().setCapacity(bCapacity);
		return booleanCovHistoryExt;
	}

	private BBooleanIntervalHistoryExt getBooleanIntervalHistoryExt(long interval, boolean enable, String historyName, int capacity) {
		BBooleanIntervalHistoryExt booleanIntervalHistoryExt = new BBooleanIntervalHistoryExt();
		return setBooleanIntervalHistoryExt(booleanIntervalHistoryExt, interval, enable, historyName, capacity);
	}

	/**
	 * The interval is written before the enable state, unlike the numeric interval setter. Both
	 * end in the same configuration.
	 */
	private BBooleanIntervalHistoryExt setBooleanIntervalHistoryExt(BBooleanIntervalHistoryExt booleanIntervalHistoryExt, long interval, boolean enable, String historyName, int capacity) {
		booleanIntervalHistoryExt.setInterval(BRelTime.make(interval));
		booleanIntervalHistoryExt.setEnabled(enable);
		booleanIntervalHistoryExt.setHistoryName(BFormat.make(historyName));
		BCapacity bCapacity = (capacity == 0) ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity); // 0 for unlimited history
		booleanIntervalHistoryExt.getHistoryConfig().setCapacity(bCapacity);
		return booleanIntervalHistoryExt;
	}

	/**
	 * Resolves the network. Any failure, including a component of another type, creates a new
	 * network under station Drivers instead.
	 */
	private BSysmikScaIoNetwork getScaIoNetwork(BOrd scaIoNetworkOrd) {
		try {
			return (BSysmikScaIoNetwork) scaIoNetworkOrd.resolve().getComponent();
		} catch (Exception ex) {
			BComponent drivers = BOrd.make("station:|slot:/Drivers").resolve().getComponent();
			String ordStr = scaIoNetworkOrd.encodeToString();
			// The new network is named after the text following the last '/'. For example,
			// "station:|slot:/Drivers/ScaIo" gives "ScaIo".
			String networkName = ordStr.substring(ordStr.lastIndexOf('/') + 1);
			BSysmikScaIoNetwork network = new BSysmikScaIoNetwork();
			drivers.add(networkName, network);
			return network;
		}
	}

	/**
	 * Returns the device at deviceOrd, or creates one whose class is looked up by article number
	 * in the job's lexicon. The result is null when the article number is empty or creation fails
	 * for any reason.
	 */
	private BSysmikScaIoDevice getScaIoDevice(BOrd deviceOrd, String name, String articleNumber, BOrd networkOrd) {
		try {
			return (BSysmikScaIoDevice) deviceOrd.resolve().getComponent();
		} catch (Exception ex) {
			if (articleNumber.isEmpty()) {
				return null;
			}
			String deviceClassName = getLexicon().get(articleNumber);
			Class<?> deviceClass;
			try {
				// The lexicon value is a class name inside the com.sysmik.sysmikScaIo package. The
				// class needs a public no-argument constructor.
				deviceClass = Class.forName("com.sysmik.sysmikScaIo." + deviceClassName);
				BDevice newDevice = (BDevice) deviceClass.getDeclaredConstructor().newInstance();
				// The network ord is resolved again here, and the device is added under the
				// converted device name.
				networkOrd.resolve().getComponent().add(name, (BComponent) newDevice);
				return (BSysmikScaIoDevice) newDevice;
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * When the point resolves, its parent device is found through the neql parentDevice relation,
	 * and the row's device name is not used. Otherwise the ord is the network ord followed by
	 * "slot:" and the device name.
	 */
	private BOrd getDeviceOrd(BOrd pointOrd, String deviceName, BOrd networkOrd) {
		BControlPoint point;
		try {
			point = (BControlPoint) pointOrd.resolve().getComponent();
		} catch (Exception e) {
			return BOrd.make((networkOrd),
					"slot:" + deviceName);
		}
		return BOrd.make((pointOrd), "neql:traverse n:parentDevice->|single:").resolve().getComponent().getOrdInSession();
	}

	/**
	 * Applies the Tags cell to the component and returns how many tags were set. Entries are
	 * separated by single '|' characters, and a '||' inside an entry stands for a literal '|'.
	 */
	private int decodeTagsFromString(BComponent component, String tagsStr) throws IOException {
		int count = 0;
		String unescaped = unescapeFacetSeparator(tagsStr);

		String[] arr = unescaped.split("\\|");
		for (String str : arr) {
			// Only the first ':' is escaped, so "n:type=s:x" becomes "n$3atype=s:x". The ':'
			// before the value stays for the facets decoder.
			String converted = str.replaceFirst(":", "\\$3a");

			// Each entry is decoded as a facets string. All names it contains become tags, with
			// null values skipped.
			BFacets facets = (BFacets) BFacets.DEFAULT.decodeFromString(converted);
			String[] names = facets.list();
			for (String name : names) {
				BObject valueObj = facets.get(name);

				if (null != valueObj) {
					BIDataValue value = (BIDataValue) valueObj;

					// The facet key goes through StringConverter.toNormalSyntax before it becomes
					// the tag id. A tag that already exists gets the new value.
					component.tags().set(new Tag(StringConverter.toNormalSyntax(name), value));
					count++;
				}

			}
		}
		return count;
	}

	/**
	 * Replaces each "||" with the literal text "$7c", so "a||b" becomes "a$7cb". The '$' is
	 * escaped because a bare '$' in a replaceAll replacement refers to a group.
	 */
	private String unescapeFacetSeparator(String string) {
		return string.replaceAll("\\|\\|", "\\$7c");
	}

	/**
	 * Prepares a conversion cell for makeConversion. For example, "x||y;z,1" becomes
	 * "x$7cy$3bz;1".
	 */
	private String unescapeConversion(String string) {
		String result = string.replaceAll("\\|\\|", "\\$7c");
		// Literal semicolons are escaped before commas turn into semicolons. Otherwise they would
		// become extra split points in makeConversion.
		result = result.replaceAll(";", "\\$3b");
		result = result.replace(",", ";");
		return result;
	}

	/**
	 * Picks the conversion from the type named in the first ';'-separated part. Any other type
	 * name returns null, which the caller logs as "Conversion not found".
	 */
	private BProxyConversion makeConversion(String conversionStr) {
		String[] array = conversionStr.split(";");
		String type = array[0];
		switch (type) {
		case "driver:DefaultProxyConversion":
			return BDefaultProxyConversion.DEFAULT;
		case "driver:LinearConversion":
			// Needs two further numeric parts. A missing or non-numeric part throws and fails the
			// row.
			return BLinearConversion.make(Double.parseDouble(array[1]), Double.parseDouble(array[2]));
		case "driver:ReversePolarityConversion":
			return BReversePolarityConversion.DEFAULT;
		// Later parts are rejoined in pairs, so the parts 0, 0, 10, 100 build "0,0;10,100;" for
		// BTabularConversion.make.
		case "kitIo:TabularConversion":
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 1; i < array.length; i++) {
				if (i % 2 == 0) {
					stringBuilder.append(array[i]).append(";");
				} else {
					stringBuilder.append(array[i]).append(",");
				}
			}
			return BTabularConversion.make(stringBuilder.toString());
		}
		return null;
	}
}
