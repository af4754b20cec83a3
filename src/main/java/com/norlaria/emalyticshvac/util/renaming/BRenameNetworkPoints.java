/*
 * Exports the control points of every driver network, or those referenced by its own PointList, to
 * CSV files, and applies an edited CSV back onto the station. Export gathers each point's names,
 * facets, proxy settings, history extension, alarm extensions and tags into Point objects grouped
 * per Network and passes them to ControlPointsCsvFile.write. Import reads rows through FileIo and
 * ControlPointsCsvFile.read. setPointsInNetwork then finds each row's component by slot path or
 * handle and rewrites it. The status property is the shared progress log: each action restarts it
 * with a timestamp, and later steps append to it.
 */
package com.norlaria.emalyticshvac.util.renaming;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BOrdScheme;
import com.norlaria.emalyticshvac.enums.BRenameExportSource;
import com.norlaria.emalyticshvac.ext.BFlexHistoryExt;
import com.norlaria.emalyticshvac.ext.BNumericFlexHistoryExt;
import com.sysmik.sysmikScaIo.point.BTInputEnum;
import com.sysmik.sysmikScaIo.point.BUInputEnum;
import com.sysmik.sysmikScaIo.point.BVAInputEnum;
import com.tridium.kitIo.conv.BTabularConversion;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.alarm.ext.fault.BOutOfRangeFaultAlgorithm;
import javax.baja.alarm.ext.fault.BStatusFaultAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.alarm.ext.offnormal.BStatusAlgorithm;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.driver.point.conv.BReversePolarityConversion;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.ext.BBooleanCovHistoryExt;
import javax.baja.history.ext.BBooleanIntervalHistoryExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BIntervalHistoryExt;
import javax.baja.history.ext.BNumericCovHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Tag;
import javax.baja.util.BFormat;

/**
 * BRenameNetworkPoints imports and exports control points of networks using a csv file.
 * This file can be edited to rename points and change their attributes.
 * Exported points can be edited in a spreadsheet and re-imported into the station again.
 * 
 * <p>The properties of this service have the following functions:
 * <li><b>"Status"</b>: is a text field with information automatically set after performing an export or import action.</li>
 * <li><b>"Source File"</b>: is the name of the file to be imported.</li>
 * <li><b>"Target Ord"</b>: is the name of the file to be exported.</li>
 * <li><b>"Overwrite"</b>: (true or false) describes whether an existing file should be overwritten when exporting.</li>
 * <li><b>"Neql Filter"</b>: is a NEQL filter that can be used to limit the exported network points. When empty, all control points are exported.</li>
 * <li><b>"Import Ord Scheme"</b>: specifies whether the "Path" or the "Handle" will be used to find the points in the station to import into.</li>
 * <li><b>"Export Source"</b>: specifies whether the points will be exported from the drivers or from the own PointList.</li>
 * </p>
 * 
 * <p>For points with multiple alarm extensions, the alarm information of this point is delimited with "||".
 * When the display name equals the name, the display name of the point is cleared.
 * A non-empty 'delete' field removes the point from the station.</p>
 * 
 * <p>For numeric points, a flex history is used when interval and changeTolerance are both set,
 * an interval history when only the interval is set and a cov history otherwise.
 * A capacity of 0 means an unlimited history.</p>
 */

@NiagaraType
@NiagaraProperties({
	// Progress log for both actions. Each action first overwrites it with a timestamp, then export
	// appends one line per network and import one line per point, so a large import leaves a long
	// multi-line text here.
	@NiagaraProperty(
		name = "status", 
		type = "String", 
		defaultValue = "\"\"",
		flags = 3,
		facets= {
			@Facet(name = "BFacets.MULTI_LINE", value = "true"),
			@Facet(name = "BFacets.FIELD_WIDTH", value = "60")
		}
	),
	@NiagaraProperty(
			name = "sourceFile",
			type = "BOrd",
			defaultValue = "BOrd.make(\"file:^\")"
	),
	@NiagaraProperty(
			name = "targetOrd",
			type = "BOrd",
			defaultValue = "BOrd.make(\"file:^\")"
	),
	@NiagaraProperty(
			name = "overwrite",
			type = "boolean",
			defaultValue = "false"
	),			
	@NiagaraProperty(
			name = "neqlFilter",
			type = "String",
			defaultValue = ""
	),
	@NiagaraProperty(
			name = "importOrdScheme",
			type = "BOrdScheme",
			defaultValue = "BOrdScheme.DEFAULT"
	),
	@NiagaraProperty(
			name = "exportSource",
			type = "BRenameExportSource",
			defaultValue = "BRenameExportSource.DEFAULT"
	),
	@NiagaraProperty(
			name = "pointList",
			type = "BRenamePointFolder",
			defaultValue = "new BRenamePointFolder()"
	)
})		
@NiagaraActions({
	// Invoking either action runs the method of the same name prefixed with do, that is
	// doExportCsv or doImportCsv, which hold the actual work.
	@NiagaraAction(
			name = "exportCsv"
	),
	@NiagaraAction(
			name = "importCsv"
	)
})
@Deprecated
public class BRenameNetworkPoints extends BComponent {
 
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/
/*@ $com.norlaria.emalyticshvac.util.renaming.BRenameNetworkPoints(1521161761)1.0$ @*/

  //region Property "status"

  public static final Property status = newProperty(3, "", BFacets.make(BFacets.make("multiLine", true),
			BFacets.make("fieldWidth", 60)));

  /**
   * Get the {@code status} property.
   * @see #setStatus
   */
  public String getStatus() { return getString(status); }
  
  /**
   * Set the {@code status} property.
   * @see #getStatus
   */
  public void setStatus(String v) { setString(status, v, null); }

  //endregion Property "status"

  //region Property "sourceFile"

  public static final Property sourceFile = newProperty(0, BOrd.make("file:^"), null);

  /**
   * Get the {@code sourceFile} property.
   * @see #setSourceFile
   */
  public BOrd getSourceFile() { return (BOrd)get(sourceFile); }
  
  /**
   * Set the {@code sourceFile} property.
   * @see #getSourceFile
   */
  public void setSourceFile(BOrd v) { set(sourceFile, v, null); }

  //endregion Property "sourceFile"

  //region Property "targetOrd"

  public static final Property targetOrd = newProperty(0, BOrd.make("file:^"), null);

  /**
   * Get the {@code targetOrd} property.
   * @see #setTargetOrd
   */
  public BOrd getTargetOrd() { return (BOrd)get(targetOrd); }
  
  /**
   * Set the {@code targetOrd} property.
   * @see #getTargetOrd
   */
  public void setTargetOrd(BOrd v) { set(targetOrd, v, null); }

  //endregion Property "targetOrd"

  //region Property "overwrite"

  public static final Property overwrite = newProperty(0, false, null);

  /**
   * Get the {@code overwrite} property.
   * @see #setOverwrite
   */
  public boolean getOverwrite() { return getBoolean(overwrite); }
  
  /**
   * Set the {@code overwrite} property.
   * @see #getOverwrite
   */
  public void setOverwrite(boolean v) { setBoolean(overwrite, v, null); }

  //endregion Property "overwrite"

  //region Property "neqlFilter"

  public static final Property neqlFilter = newProperty(0, "", null);

  /**
   * Get the {@code neqlFilter} property.
   * @see #setNeqlFilter
   */
  public String getNeqlFilter() { return getString(neqlFilter); }
  
  /**
   * Set the {@code neqlFilter} property.
   * @see #getNeqlFilter
   */
  public void setNeqlFilter(String v) { setString(neqlFilter, v, null); }

  //endregion Property "neqlFilter"

  //region Property "importOrdScheme"

  public static final Property importOrdScheme = newProperty(0, BOrdScheme.DEFAULT, null);

  /**
   * Get the {@code importOrdScheme} property.
   * @see #setImportOrdScheme
   */
  public BOrdScheme getImportOrdScheme() { return (BOrdScheme)get(importOrdScheme); }
  
  /**
   * Set the {@code importOrdScheme} property.
   * @see #getImportOrdScheme
   */
  public void setImportOrdScheme(BOrdScheme v) { set(importOrdScheme, v, null); }

  //endregion Property "importOrdScheme"

  //region Property "exportSource"

  public static final Property exportSource = newProperty(0, BRenameExportSource.DEFAULT, null);

  /**
   * Get the {@code exportSource} property.
   * @see #setExportSource
   */
  public BRenameExportSource getExportSource() { return (BRenameExportSource)get(exportSource); }
  
  /**
   * Set the {@code exportSource} property.
   * @see #getExportSource
   */
  public void setExportSource(BRenameExportSource v) { set(exportSource, v, null); }

  //endregion Property "exportSource"

  //region Property "pointList"

  public static final Property pointList = newProperty(0, new BRenamePointFolder(), null);

  /**
   * Get the {@code pointList} property.
   * @see #setPointList
   */
  public BRenamePointFolder getPointList() { return (BRenamePointFolder)get(pointList); }
  
  /**
   * Set the {@code pointList} property.
   * @see #getPointList
   */
  public void setPointList(BRenamePointFolder v) { set(pointList, v, null); }

  //endregion Property "pointList"

  //region Action "exportCsv"

  public static final Action exportCsv = newAction(0, null);

  /**
   * Invoke the {@code exportCsv} action.
   * @see #exportCsv()
   */
  public void exportCsv() { invoke(exportCsv, null, null); }

  //endregion Action "exportCsv"

  //region Action "importCsv"

  public static final Action importCsv = newAction(0, null);

  /**
   * Invoke the {@code importCsv} action.
   * @see #importCsv()
   */
  public void importCsv() { invoke(importCsv, null, null); }

  //endregion Action "importCsv"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRenameNetworkPoints.class);

  //endregion Type

/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/
	
	private Logger logger = Logger.getLogger("RenameScaIoDataPoints");
	// Used as the Network name when exporting from the PointList, where a driver export uses the
	// network component's own name.
	private final static String POINTLIST_NAME = "PointList";
	// Format version passed to every ControlPointsCsvFile.write call, whichever export source is
	// selected.
	private final static String FORMAT_VERSION = "1.0";
  
	// Property changes get only the superclass handling here; export and import run solely through
	// the two actions.
	@Override
	public void changed(Property prop, Context cx) {
		super.changed(prop, cx);
		if (!isRunning())
			return;
	}

	/**
	 * Only allowed under a driver container
	 * 
	 * @see javax.baja.sys.BComponent#isParentLegal(javax.baja.sys.BComponent)
	 */
	public boolean isParentLegal(BComponent parent) {
		// Keeps this component inside a driver container; exportNetworks starts its network search
		// from the component reached through getParent().getParentComponent().
		return (parent instanceof BDriverContainer);
	}

	/**
	 * Icon
	 * 
	 * @see javax.baja.sys.BComponent#getIcon()
	 */
	public BIcon getIcon() {
		return Resources.PXC_LOGO_ICON;
	}
	
	/**
	 * action exportCsv
	 * Exports control points of the networks or of the PointList to the given CSV-File
	 * 
	 */	
	public void doExportCsv() throws IOException {
		// Resets the log to a single timestamp line; the export methods append their per-network
		// result lines after it.
		setStatus(LocalDateTime.now() + "\n");

		// Only the drivers value scans driver networks; every other value of the enum exports the
		// PointList instead.
		if (getExportSource() == BRenameExportSource.drivers) {
			exportNetworks();
		} else {
			exportPointList();
		}
	}
	
	/**
	 * action importCsv
	 * Imports control points and their changed properties from the given CSV-File
	 * 
	 */	
	public void doImportCsv() {
		
		// Ord of the CSV to import; it is handed unchanged to FileIo.readLines.
		BOrd path = getSourceFile();
		
		try {
			setStatus(LocalDateTime.now() + "\n");
			// Rows come back as lists of strings, which ControlPointsCsvFile.read turns into Point
			// objects for the apply step.
			final List<List<String>> lines = FileIo.readLines(path);
			final List<com.norlaria.emalyticshvac.util.renaming.Point> points = ControlPointsCsvFile.read(lines);
			
			// Replaces the timestamp line with the parsed point count; the per-point result lines
			// are appended after it.
			setStatus("Read CSV-File | Points: " + points.size() + " | " +  LocalDateTime.now() + "\n");
			
			// Points are applied in file order. A failing point is logged inside the loop and does
			// not stop the remaining rows.
			setPointsInNetwork(points);
	 	}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			setStatus("Failed to read CSV-File. File is malformated. | " + LocalDateTime.now() + "\n");
		}				
	}

	/**
	 * Method to export the points of a PointList folder
	 * 
	 */	
	private void exportPointList() throws IOException {
		// The whole PointList is exported as one Network named PointList, with '-' passed where
		// exportNetworks passes the network's type name.
		Network pointList = new Network(POINTLIST_NAME, "-");
		
		// Passing a BRenamePointFolder makes getPoints resolve the descriptors' referenced points;
		// '-' fills the device column of every row.
		List<com.norlaria.emalyticshvac.util.renaming.Point> points = getPoints(getPointList(), "-");
		pointList.addPoints(points);
				
		// With no control points nothing is written and no status line is added, so the log shows
		// only the timestamp.
		if (!pointList.getPoints().isEmpty()) {
			try {						
				// Overwrite flag and target ord come straight from the properties; any exception
				// from the write is reduced to the single error line below, without its message.
				ControlPointsCsvFile.write(pointList, getOverwrite(), getTargetOrd(), FORMAT_VERSION);
							
				setStatus(getStatus() + "Created CSV-File | Point Source : " + pointList.getName() +
						" | Points: " + pointList.getPoints().size() + "\n");
			}catch(Exception ex) { 
				setStatus(getStatus() + "Error or file exists | Point Source : " + pointList.getName() + "\n");
			} 
		}
	}
	
	/**
	 * Method to export the points of every network in drivers folder
	 * 
	 */	
	private void exportNetworks() throws IOException {			
		// Networks are looked up among the direct children of the component reached through
		// getParent().getParentComponent().
		List<BComponent> networks = getNetworks(this.getParent().getParentComponent());
		
		for (BComponent component : networks) {
			// One Network, and so one write call, per network component, labelled with its slot
			// name and its type name.
			Network network = new Network(component.getName(), component.getType().getTypeName());				
			
			// The cast holds because getNetworks only collects BDeviceNetwork children.
			List<BDevice> devices = ((BDeviceNetwork)component).getBDeviceList();				
			for (BDevice device : devices) {
				// Devices without a direct child named exactly points contribute no rows.
				BComponent pointsFolder = getPointsFolder(device);				
				if (pointsFolder == null) {
					continue;
				} 
				// The device name fills every exported point's device column, which import later
				// echoes in its status lines.
				List<com.norlaria.emalyticshvac.util.renaming.Point> points = getPoints(pointsFolder, device.getName());
				network.addPoints(points);				
			}
					
			// Networks without control points are skipped. Each remaining one gets its own write
			// call with the same target ord and overwrite flag, and a failure is logged for that
			// network while the loop goes on.
			if (!network.getPoints().isEmpty()) {
				try {						
					ControlPointsCsvFile.write(network, getOverwrite(), getTargetOrd(), FORMAT_VERSION);
								
					setStatus(getStatus() + "Created CSV-File | Network: " + network.getName() +
							" | Points: " + network.getPoints().size() + "\n");
				}catch(Exception ex) { 
					setStatus(getStatus() + "Error or file exists | Network: " + network.getName() + "\n");
				} 
			}
		}		
	}
	
	/**
	 * search for all networks in drivers folder, returns BDeviceNetwork(s) in a list
	 * 
	 */	
	private List<BComponent> getNetworks(BComponent drivers) {
		// Only direct children that are BDeviceNetwork instances are collected; nested folders are
		// not searched.
		List<BComponent> networks = new ArrayList<>();
		
		BComponent[] childComponents = drivers.getChildComponents();
		for (BComponent child : childComponents) {
			if (child instanceof BDeviceNetwork) {
				networks.add(child);
			}
		}
		
		// An empty result is only logged as a warning; the export then writes nothing and adds no
		// status line.
		if (networks.isEmpty()) {
			logger.log(Level.WARNING, "The drivers section contains no networks.");
		}

		return networks;
	}
	

	/**
	 * get point folder from device
	 * 
	 */	
	private BComponent getPointsFolder(BComponent device) {
		// Stays null when no child matches, which exportNetworks treats as a device to skip.
		BComponent pointFolder = null;
		
		List<BComponent> deviceChildren = new ArrayList<>(Arrays.asList(device.getChildComponents()));
		for (BComponent child : deviceChildren) {
			// Matches the slot name exactly and stops at the first match.
			if(child.getName().equals("points")) {
				pointFolder = child;
				break;
			}
		} 
		
		return pointFolder;
	}
	
	/**
	 * Get Points in list from a point folder
	 * 
	 */	
	private List<com.norlaria.emalyticshvac.util.renaming.Point> getPoints(BComponent pointsFolder, String device) throws IOException {		
		// The folder type decides the lookup: a PointList folder yields the points its descriptors
		// reference, any other folder is queried with the NEQL filter or the default BQL query.
		List<BObject> points = null;
		
		if (pointsFolder instanceof BRenamePointFolder) {
			points = lookupPointListPoints(pointsFolder);
		}else {
			points = lookupNetworkPoints(pointsFolder);
		}
	
		List<com.norlaria.emalyticshvac.util.renaming.Point> pointList = new ArrayList<>();		
		
		// Query results that are not control points, which a custom NEQL filter can return, are
		// skipped without a status entry.
		for (BObject object : points) {
			if (!(object instanceof BControlPoint)) {
				continue; //next object
			}
			
			final BControlPoint controlPoint = (BControlPoint) object;
						
			com.norlaria.emalyticshvac.util.renaming.Point point = new com.norlaria.emalyticshvac.util.renaming.Point();
			point.setDevice(device);
			// The slot name passes through StringConverter.toNormalSyntax; import applies the same
			// conversion to the CSV name before comparing it with the display name.
			point.setName(StringConverter.toNormalSyntax(controlPoint.getName()));
			point.setDisplayName(controlPoint.getDisplayName(Context.NULL));	
			point.setType((object.getType().getTypeName()));
			
			try {
				// Semicolons in the encoded facets become commas for the CSV cell; importEncoded
				// turns them back before BFacets.make parses the text on import.
				point.setFacets(exportEncoded(controlPoint.getFacets().encodeToString()));								
			}catch(IOException ex) {
				// On failure this replaces the whole status text rather than appending, and the
				// point is still exported without facets.
				setStatus("getPointsFromNetwork - Get Facets: " + ex.getMessage());
			}
			
			//get deviceFacets, conversion, tuningPolicy
			final BAbstractProxyExt abstrProxy = controlPoint.getProxyExt();							
			// Device facets, conversion and tuning policy exist only on BProxyExt; for other proxy
			// kinds those columns keep the Point defaults.
			if (abstrProxy instanceof BProxyExt) {
				final BProxyExt proxy = (BProxyExt) abstrProxy;
				
				try {
					point.setDeviceFacets(exportEncoded(proxy.getDeviceFacets().encodeToString()));
				}catch(IOException ex) {
					setStatus("getPointsFromNetwork - Get ProxyExt -> Device Facets: " + ex.getMessage());
				}
			
				try {
					// The cell holds the conversion type, a comma, then the encoded conversion
					// with semicolons turned into commas. Import turns every comma back into a
					// semicolon and splits on it, so 'driver:LinearConversion,x,y' yields the type
					// driver:LinearConversion, with x and y as the two numbers passed to
					// BLinearConversion.make.
					point.setConversion(proxy.getConversion().getType().toString() +"," + exportEncoded(proxy.getConversion().encodeToString()));
				}catch(IOException ex) {
					setStatus("getPointsFromNetwork - Get ProxyExt -> Conversion");
				}
			
				// Tuning policy is exported by name and restored by name with setTuningPolicyName.
				point.setTuningPolicy(proxy.getTuningPolicyName());
			} 
			
			//get poll Frequency
			Property pollFrequencey = abstrProxy.getProperty("pollFrequency");
			if (pollFrequencey != null) {
				// The lowercased text is what import passes to BPollFrequency.make.
				point.setPollFrequency(abstrProxy.get(pollFrequencey).toString().toLowerCase());
			}
			
			//get UpdateOnDelta
			Property updateOnDelta = abstrProxy.getProperty("updateOnDelta");
			if (updateOnDelta != null) {
				// Written as the slot value's text; import rebuilds it with BDouble.make.
				point.setUpdateOnDelta((abstrProxy.get(updateOnDelta).toString()));
			}
			
			//get Ai Type
			Property aiType = abstrProxy.getProperty("aiType");
			if(aiType != null) {
				// Only the enum tag is stored; on import the enum type is chosen from the value
				// currently held in the slot.
				point.setAiType(((BEnum)abstrProxy.get(aiType)).getTag());
			}
			
			// Only the first history extension among the point's children is exported.
			BHistoryExt historyExt = getBHistoryExt(controlPoint);
			if(historyExt != null) {
				
				// Written as true or false; import reads it back with Boolean.parseBoolean.
				point.setEnabled(Boolean.toString(historyExt.getEnabled()));
				
				try {
					// If encoding the name fails, only a stack trace is printed and the history
					// name column stays unset.
					point.setHistoryName(historyExt.getHistoryName().encodeToString());
				} catch (IOException e) {
					e.printStackTrace();
				}

				BHistoryConfig historyConfig = historyExt.getHistoryConfig();	
				BCapacity bCapacity = historyConfig.getCapacity();
				// Capacity is the record limit for record-count capacities and 0 for any other
				// kind; import turns 0 into an unlimited capacity. So a 500-record capacity
				// round-trips as '500' and an unlimited one as '0'.
				int capacity = 0;
											
				if(bCapacity.isByRecordCount()) {
					capacity = bCapacity.getMaxRecords();					
				}
				point.setCapacity(Integer.toString(capacity));
				
				// get Interval history
				if (historyExt instanceof BIntervalHistoryExt) {
					BIntervalHistoryExt intervalHistoryExt = (BIntervalHistoryExt)historyExt;	
					// The interval text is read back on import with Integer.parseInt.
					point.setInterval(intervalHistoryExt.getInterval().encodeToString());
										
				// get NumericCov
				}else if (historyExt instanceof BNumericCovHistoryExt) {
					BNumericCovHistoryExt covHistoryExt = (BNumericCovHistoryExt) historyExt;
					// Cov extensions fill only the tolerance column, leaving the interval empty so
					// import selects a cov history again.
					point.setChangeTolerance(Double.toString(covHistoryExt.getChangeTolerance()));
					
				// get NumericFlex 
				}else if (historyExt instanceof BFlexHistoryExt) {
					BFlexHistoryExt flexHistoryExt = (BFlexHistoryExt) historyExt;
					// A flex extension that is not numeric still exports a tolerance of 0, so both
					// columns stay filled.
					point.setChangeTolerance(flexHistoryExt instanceof BNumericFlexHistoryExt
							? Double.toString(((BNumericFlexHistoryExt) flexHistoryExt).getChangeTolerance()) : "0");
					point.setInterval(flexHistoryExt.getInterval().encodeToString());
				}												
			}
			
			//get control point path from station
			point.setPath(controlPoint.getSlotPath().toString());
			//get handle from control point			
			point.setHandle(controlPoint.getHandleOrd().toString());
			//get Niagara tags from the control point
			point.setTags(encodeTagstoString(controlPoint));
			
			// The map holds at most one extension per algorithm kind, so a point with two
			// extensions of the same kind exports only one of them.
			Map<String, BAlarmSourceExt> alarmSourceList = getBAlarmSourceExt(controlPoint);
			if(!alarmSourceList.isEmpty()) {
			
				// Each extension appends one '||'-terminated segment to every alarm field within
				// the same iteration, so segment i of each field describes the same extension.
				// HashMap order means the sequence of kinds across segments is not fixed.
				for(BAlarmSourceExt alarmSourceExt : alarmSourceList.values()) {
					
					//get alarm class name from alarm source extension
					point.appendAlarmClass(alarmSourceExt.getAlarmClass());
					//get toOffnormalText value				
					point.appendToOffnormal(alarmSourceExt.getToOffnormalText().getFormat());
					//get toNormalText value				
					point.appendToNormal(alarmSourceExt.getToNormalText().getFormat());
					//get toFaultText value				
					point.appendToFault(alarmSourceExt.getToFaultText().getFormat());				
					
					try {
						//get MetaData value
						point.appendMetaData(alarmSourceExt.getMetaData().encodeToString());
					}catch(IOException ex) {
						setStatus("getPointsFromNetwork - Get MetaData: " + ex.getMessage());
					}
					//get alarm algorithm
					BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
									
					if (offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm) {
						point.appendAlarmType("BooleanChangeOfStateAlarmExt");
			
						//get alarm value from a BooleanChangeOfStateAlarm
						BBooleanChangeOfStateAlgorithm booleanChangeOfStateAlgorithm = (BBooleanChangeOfStateAlgorithm) offnormalAlgorithm;						
						// The boolean alarm value is written as true or false; import parses it
						// with Boolean.parseBoolean.
						point.appendAlarmValue(Boolean.toString(booleanChangeOfStateAlgorithm.getAlarmValue()));
					}
					else if (offnormalAlgorithm instanceof BOutOfRangeAlgorithm) {
						point.appendAlarmType("OutOfRangeAlarmExt");			
						
						//get alarm value from a OutOfRangeAlarm							
						BOutOfRangeAlgorithm outOfRangeAlgorithm = (BOutOfRangeAlgorithm) offnormalAlgorithm;
						// Limits go into single-valued columns, which works because the map holds
						// at most one out-of-range extension per point.
						point.setHighLimit(Double.toString(outOfRangeAlgorithm.getHighLimit()));
						point.setLowLimit(Double.toString(outOfRangeAlgorithm.getLowLimit()));
						point.setHighLimitText(outOfRangeAlgorithm.getHighLimitText().getFormat());
						point.setLowLimitText(outOfRangeAlgorithm.getLowLimitText().getFormat());
						
						// An empty alarm value segment keeps the value field aligned with the type
						// field for this extension.
						point.appendAlarmValue("");
					} 
					else if (offnormalAlgorithm instanceof BStatusAlgorithm) {
						point.appendAlarmType("StatusAlarmExt");
			
						//get alarm value from a StatusAlarm (as integer)
						BStatusAlgorithm statusAlgorithm = (BStatusAlgorithm) offnormalAlgorithm;
						// Status bits are written as a decimal integer; import parses it with
						// Integer.parseInt and rebuilds it with BStatus.make.
						point.appendAlarmValue(""+statusAlgorithm.getAlarmValues().getBits());
					}											
				}	
				// cut off the last "||"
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
		
		return pointList;	
	}

	/**
	 * looking for control points in the points folder of a device
	 * there are two filter modes: the neql filter if set, otherwise a bql query for all control points
	 *	 @param pointsFolder points folder of a device
	 *			
	 */
	private List<BObject> lookupNetworkPoints(BComponent pointsFolder) {
		List<BObject> points = new ArrayList<>();
		String filterStr = null;
		
		// A non-empty NEQL filter replaces the default BQL query that selects control points.
		if (!getNeqlFilter().isEmpty()) {
			filterStr = "neql:"+getNeqlFilter();
		}
		else {
			filterStr = "bql:select * from control:ControlPoint";
		}
		
		// The query is appended to the folder's session ord so it runs relative to that folder,
		// and the resolved result is read as a table.
		final BOrd bOrd = BOrd.make(pointsFolder.getOrdInSession(), filterStr);		
		final BITable targetPoints = (BITable)bOrd.resolve().get();
				
		TableCursor cursor = targetPoints.cursor();
		while (cursor.next()) {
			// Row objects are collected unfiltered; getPoints drops the ones that are not control
			// points.
			points.add((BObject) cursor.get());
		}		

		return points;
	}
	
	/**
	 * looking for the control points referenced by the point descriptors of the PointList
	 *	 @param pointsFolder PointList folder
	 *			
	 */
	private List<BObject> lookupPointListPoints(BComponent pointsFolder) {
		List<BObject> points = new ArrayList<>();

		// Selects the descriptors of the PointList; each one refers to a local control point.
		String filterStr = "bql:select * from emalyticsHVAC:RenamePointDescriptor";
		
		final BOrd bOrd = BOrd.make(pointsFolder.getOrdInSession(), filterStr);		
		final BITable targetPoints = (BITable)bOrd.resolve().get();
		
		TableCursor cursor = targetPoints.cursor();
		while (cursor.next()) {
			BRenamePointDescriptor descr = (BRenamePointDescriptor) cursor.get();
			try {
				// A descriptor whose local point cannot be resolved is reported in the status and
				// left out of the export.
				BObject cpoint = descr.getLocalPoint().get();
				points.add(cpoint);
			} catch (Exception ex) {
				setStatus(getStatus() + "PointList: Invalid entry: " + descr.getSlotPath() + "\n");
			}
			
		}		

		return points;
	}	
	
	/**
	 * Import points into the station										
	 *	 @param points A list with points from csv-File 
	 *			
	 */
	private void setPointsInNetwork(List<Point> points) {				
		// Set once any point fails, so the status gets a failure header at the end.
		boolean error = false;
		
		for (Point point : points) {
	
			BOrd bOrd = null;
			// Ordinal 0 locates the point by the path column and any other ordinal by the handle
			// column; both are prefixed with station:|.
			if (getImportOrdScheme().getOrdinal() == 0) {
				bOrd = BOrd.make("station:|" + point.getPath());
			}else {
				bOrd = BOrd.make("station:|" + point.getHandle());
			}
			
			BComponent component = null;					
			try {		
				// A row whose ord does not resolve throws here. The catch at the end of the loop
				// records it as a failed point.
				component = bOrd.get().asComponent();
				
				//Start point
				setStatus(getStatus() + "Device: " + point.getDevice() + " | Point: " + component.getName());			
		
				// Components that resolve but are not control points get only the status line and
				// its newline.
				if (component instanceof BControlPoint) {
					BControlPoint controlPoint = (BControlPoint) component;

					/************************DELETE***********************/
					if(point.getDelete().length() > 0) {						
						BComponent parentFolder = component.getParent().getParentComponent();							
						parentFolder.remove(component.getName());		
						
						setStatus(getStatus() + " | Deleted" + "\n");
						continue;
					}
					
					/************************NAME***********************/							
					if (!point.getName().isEmpty()) {						
						// Renames only when the CSV name differs. The display name on the folder's
						// slot is cleared first, and later steps look up the slot by the new name.
						BComponent parentFolder = component.getParent().getParentComponent();
													
						if (!point.getName().equals(component.getName())) {							
							// clear the display name before renaming
							parentFolder.setDisplayName(parentFolder.getProperty(component.getName()),
									BFormat.make(""), Context.NULL);

							parentFolder.rename(parentFolder.getProperty(component.getName()), point.getName());
							
							// component.getName() already returns the new name here, so the status
							// shows the name after renaming.
							setStatus(getStatus() + " | Renaming: " + component.getName());
						}	
					}
					
					/************************DISPLAYNAME***********************/					
					if (!point.getDisplayName().isEmpty()) {
						// The display name is stored on the folder's slot of this point, looked up
						// by the current, possibly new, name.
						BComponent parentFolder = component.getParent().getParentComponent();
						Property property = parentFolder.getProperty(component.getName());

						if (property != null) {
							String newDisplayName = "";
							
							// Cleared when it equals the normalized CSV name, so the slot falls
							// back to its plain name. If both hold the same text, an empty display
							// name is written, yet the status still echoes the cell.
							if(!StringConverter.toNormalSyntax(point.getName()).equals(point.getDisplayName())) { 
								newDisplayName = point.getDisplayName();
							}
							
							parentFolder.setDisplayName(property, BFormat.make(newDisplayName), Context.NULL);

							setStatus(getStatus() + " | Changed displayName: " + point.getDisplayName());
						}
					}
					
					/************************FACETS***********************/
					if (!point.getFacets().isEmpty()) {
						try {
							// Commas are turned back into semicolons before BFacets.make parses
							// the text. A parse IOException only prints a trace, and the point
							// continues with its other columns.
							BFacets facets = BFacets.make(importEncoded(point.getFacets()));
							controlPoint.setFacets(facets);
							setStatus(getStatus() + " | Changed facets");
						} catch (IOException e) {
							e.printStackTrace();
						}	
					}
					
					/************************PROXY, CONVERSION***********************/
					BAbstractProxyExt abstrProxy = controlPoint.getProxyExt();
					
					// Device facets, conversion and tuning policy apply only when the proxy is a
					// BProxyExt; otherwise those cells are ignored without a status message.
					if (abstrProxy instanceof BProxyExt) {
						BProxyExt proxy = (BProxyExt) abstrProxy;						
						if (!point.getDeviceFacets().isEmpty()) {
							try {
								BFacets deviceFacets = BFacets.make(importEncoded(point.getDeviceFacets()));
								proxy.setDeviceFacets(deviceFacets);								
								setStatus(getStatus() + " | Changed deviceFacets");
							} catch (IOException e) {
								e.printStackTrace();
							}													
						}
														
						if (!point.getConversion().isEmpty()) {
							// importEncoded also turns the comma written after the type name into
							// a semicolon, so array[0] is the conversion type and the rest are its
							// encoded fields.
							String conversion = importEncoded(point.getConversion()); 
							String[] array = conversion.split(";");
							String typ = array[0];
							
							switch(typ) {
								case "driver:DefaultProxyConversion":
									proxy.setConversion(BDefaultProxyConversion.DEFAULT);
									setStatus(getStatus() + " | Changed Conversion: " + typ);
									
								break;
								
								case "driver:LinearConversion":
									// The first two fields are parsed as doubles; missing or
									// non-numeric fields throw and fail the whole point.
									proxy.setConversion(BLinearConversion.make(Double.parseDouble(array[1]), Double.parseDouble(array[2])));
									setStatus(getStatus() + " | Changed Conversion: " + typ);
									
								break;
								
								case "driver:ReversePolarityConversion":
									proxy.setConversion(BReversePolarityConversion.DEFAULT);
									setStatus(getStatus() + " | Changed Conversion: " + typ);
								
								break;
								
								case "kitIo:TabularConversion":
									// Rebuilds the table text from the fields after the type. Odd
									// positions are followed by a comma and even ones by a
									// semicolon, so fields a, b, c, d become 'a,b;c,d;'.
									StringBuilder stringBuilder = new StringBuilder();
							        
									for (int i = 1; i < array.length; i++) {							    
										if (i%2 == 0) {
											stringBuilder.append(array[i]).append(";");
										}else {
											stringBuilder.append(array[i]).append(",");
										}							    	
									}
									proxy.setConversion(BTabularConversion.make(stringBuilder.toString()));
									setStatus(getStatus() + " | Changed Conversion: " + typ);
								
								break;
								
								default:
									// Unknown conversion types keep the existing conversion and
									// only add a status note.
									setStatus(getStatus() + " | Conversion not found");
								
							}						
						}
						if (!point.getTuningPolicy().isEmpty()) {
							proxy.setTuningPolicyName(point.getTuningPolicy());
							setStatus(getStatus() + " | Changed tuningPolicy: " + point.getTuningPolicy());
						}
					}			
					/************************POLL FREQUENCEY***********************/
					if (!point.getPollFrequency().isEmpty()) {
						Property pollFrequencey = abstrProxy.getProperty("pollFrequency");
						if (pollFrequencey != null) {
							abstrProxy.set(pollFrequencey, BPollFrequency.make(point.getPollFrequency()));
							setStatus(getStatus() + " | Changed pollFrequency");							
						}
					}		
					/************************UPDATE ON DELTA***********************/
					if (!point.getUpdateOnDelta().isEmpty()) {
						Property updateOnDelta = abstrProxy.getProperty("updateOnDelta");
						if (updateOnDelta != null) {
							// BDouble.make parses the cell text; a non-numeric value throws and
							// fails the point.
							abstrProxy.set(updateOnDelta, BDouble.make(point.getUpdateOnDelta()));
							setStatus(getStatus() + " | Changed updateOnDelta");							
						}
					}						
					/************************AI-TYPE***********************/
					if (!point.getAiType().isEmpty()) {
						Property aiType = abstrProxy.getProperty("aiType");
						if (aiType != null) {
							// The current slot value decides which enum type parses the tag. A
							// value of any other type leaves the slot unchanged with no status
							// message.
							BValue val = abstrProxy.get(aiType);
							
							if(val instanceof BUInputEnum) {
								abstrProxy.set(aiType, BUInputEnum.make(point.getAiType()));
								setStatus(getStatus() + " | Changed aiType");								
							}
							else if(val instanceof BVAInputEnum) {
								abstrProxy.set(aiType, BVAInputEnum.make(point.getAiType()));
								setStatus(getStatus() + " | Changed aiType");
							}
							else if(val instanceof BTInputEnum) {
								abstrProxy.set(aiType, BTInputEnum.make(point.getAiType()));
								setStatus(getStatus() + " | Changed aiType");
							}							
						}
					}				
					/************************ALARM EXT***********************/
					if (!point.getAlarmType().isEmpty()) {
						// Each alarm field is split on '||' into one segment per extension, and
						// segment i of every field is applied together. A field with fewer
						// segments than the alarm type throws and fails the point.
						String[] alarmType = null; 
						String[] alarmClass  = null;	
						String[] toOffnormalText = null;
						String[] toFaultText = null; 
						String[] toNormalText = null; 
						String[] alarmValue = null;
						String[] metaData = null;
						
						/************************ALARM TYPE***********************/	
						if (!point.getAlarmType().isEmpty() && point.getAlarmType().indexOf("||") != -1) {
							alarmType = point.getAlarmType().split("\\|\\|");
						}else {
							alarmType = new String[1];
							alarmType[0] = point.getAlarmType();						
						}						
						/************************ALARM CLASS***********************/
						if (!point.getAlarmClass().isEmpty() && point.getAlarmClass().indexOf("||") != -1) {
							alarmClass = point.getAlarmClass().split("\\|\\|");
						}else {
							alarmClass = new String[1];
							alarmClass[0] = point.getAlarmClass();						
						}										
						/************************TO OFF NORMAL***********************/
						boolean removeWS = point.getToOffnormal().endsWith("||"); // Whitespace-fix "||" in end	
						if(removeWS) {
							point.setToOffnormal(point.getToOffnormal() + " ");
						}
						
						if (!point.getToOffnormal().isEmpty() && point.getToOffnormal().indexOf("||") != -1) {
							toOffnormalText = point.getToOffnormal().split("\\|\\|");
						}else {
							toOffnormalText = new String[1];
							toOffnormalText[0] = point.getToOffnormal();						
						}
						
						if(removeWS) {
							toOffnormalText[toOffnormalText.length-1] = "";
						}
						
						/************************TO FAULT***********************/
						removeWS = point.getToFault().endsWith("||"); // Whitespace-fix "||" in end
						// Same trailing-separator handling as for the to-offnormal text, applied
						// to the fault text.
						if(point.getToFault().endsWith("||")) {
							point.setToFault(point.getToFault() + " ");
						}
						
						if (!point.getToFault().isEmpty() && point.getToFault().indexOf("||") != -1) {
							toFaultText = point.getToFault().split("\\|\\|");
						}else {
							toFaultText = new String[1];
							toFaultText[0] = point.getToFault();						
						}
						if(removeWS) {
							toFaultText[toFaultText.length-1] = "";
						}
						
						/************************TO NORMAL***********************/
						removeWS = point.getToNormal().endsWith("||"); // Whitespace-fix "||" in end
						// Same trailing-separator handling, applied to the to-normal text.
						if(point.getToNormal().endsWith("||")) {
							point.setToNormal(point.getToNormal() + " ");
						}
						
						if (!point.getToNormal().isEmpty() && point.getToNormal().indexOf("||") != -1) {
							toNormalText = point.getToNormal().split("\\|\\|");
						}else {
							toNormalText = new String[1];
							toNormalText[0] = point.getToNormal();						
						}
						if(removeWS) {
							toNormalText[toNormalText.length-1] = "";
						}						
						/************************ALARM VALUE***********************/
						removeWS = point.getAlarmValue().endsWith("||"); // Whitespace-fix "||" in end
						// Same handling for alarm values; an out-of-range extension exports an
						// empty value, so a trailing empty segment is common here.
						if(point.getAlarmValue().endsWith("||")) {
							point.setAlarmValue(point.getAlarmValue() + " ");
						}
						
						if (!point.getAlarmValue().isEmpty() && point.getAlarmValue().indexOf("||") != -1) {
							alarmValue = point.getAlarmValue().split("\\|\\|");
						}else {
							alarmValue = new String[1];
							alarmValue[0] = point.getAlarmValue();						
						}
						if(removeWS) {
							alarmValue[alarmValue.length-1] = "";
						}						
						/************************META DATA***********************/
						removeWS = point.getMetaData().endsWith("||"); // Whitespace-fix "||" in end
						// Same trailing-separator handling, applied to the metadata field.
						if(point.getMetaData().endsWith("||")) {
							point.setMetaData(point.getMetaData() + " ");
						}
						
						if (!point.getMetaData().isEmpty() && point.getMetaData().indexOf("||") != -1) {
							metaData = point.getMetaData().split("\\|\\|");
						}else {
							metaData = new String[1];
							metaData[0] = point.getMetaData();						
						}
						if(removeWS) {
							metaData[metaData.length-1] = "";
						}				
												
						/************************ ALARM CREATOR ***********************/	
						
						Map<String, BAlarmSourceExt> map = getBAlarmSourceExt(component);
						
						for (int i = 0; i < alarmType.length; i++) {
							BAlarmSourceExt alarmSourceExt = null;
							// Alarm type segments other than the three known names are skipped
							// without a status message.
							if (alarmType[i].equals("OutOfRangeAlarmExt")) {
															
								alarmSourceExt = map.containsKey("OutOfRangeAlarmExt") ? map.get("OutOfRangeAlarmExt") : null;
								
								// Limits are parsed before any existing extension is checked; an
								// empty or non-numeric limit cell throws and fails the point.
								double highLimit = Double.parseDouble(point.getHighLimit());	
								double lowLimit = Double.parseDouble(point.getLowLimit());
								
								String highLimitText = "";
								String lowLimitText = "";
								if (!point.getHighLimitText().isEmpty()) {
									highLimitText = point.getHighLimitText();
								}
								if (!point.getLowLimitText().isEmpty()) {
									lowLimitText = point.getLowLimitText();
								}
								
								// An existing out-of-range extension is updated in place;
								// otherwise a new one is added under the slot name
								// OutOfRangeAlarmExt.
								if(alarmSourceExt != null) {
									BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
									if (offnormalAlgorithm instanceof BOutOfRangeAlgorithm) {									
										alarmSourceExt = setOutOfRangeAlarm(alarmSourceExt, (BOutOfRangeAlgorithm)offnormalAlgorithm, alarmClass[i], highLimit, lowLimit, 
												lowLimitText, highLimitText, toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]);
										setStatus(getStatus() + " | Set BOutOfRangeAlgorithm");				
									}else {											
										component.add("OutOfRangeAlarmExt", getOutOfRangeAlarm(alarmClass[i], highLimit, lowLimit, 
												lowLimitText, highLimitText, toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
										setStatus(getStatus() + " | Add BOutOfRangeAlgorithm");
									}	
								}else {											
									component.add("OutOfRangeAlarmExt", getOutOfRangeAlarm(alarmClass[i], highLimit, lowLimit, 
											lowLimitText, highLimitText, toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
									setStatus(getStatus() + " | Add BOutOfRangeAlgorithm");
								}										
							}else if (alarmType[i].equals("BooleanChangeOfStateAlarmExt")) {
								
								alarmSourceExt = map.containsKey("BooleanChangeOfStateAlarmExt") ? map.get("BooleanChangeOfStateAlarmExt") : null;
								
								if(alarmSourceExt != null) {
									BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm();
									if (offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm) { 
											
										// Boolean.parseBoolean treats any text other than true,
										// ignoring case, as false.
										alarmSourceExt = setBooleanChangeAlarm(alarmSourceExt, (BBooleanChangeOfStateAlgorithm)offnormalAlgorithm, alarmClass[i], Boolean.parseBoolean(alarmValue[i]), 
												toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]);
										setStatus(getStatus() + " | Set BBooleanChangeOfStateAlgorithm");
									}else {
										component.add("BooleanChangeOfStateAlarmExt", getBooleanChangeAlarm(alarmClass[i], Boolean.parseBoolean(alarmValue[i]), 
												toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
										setStatus(getStatus() + " | Add BBooleanChangeOfStateAlgorithm");
									}
								}else {																	
									component.add("BooleanChangeOfStateAlarmExt", getBooleanChangeAlarm(alarmClass[i], Boolean.parseBoolean(alarmValue[i]), 
											toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
									setStatus(getStatus() + " | Add BBooleanChangeOfStateAlgorithm");
								}										
							}else if (alarmType[i].equals("StatusAlarmExt")) {
								
								alarmSourceExt = map.containsKey("StatusAlarmExt") ? map.get("StatusAlarmExt") : null;
								
								if(alarmSourceExt != null) {
									BOffnormalAlgorithm offnormalAlgorithm = alarmSourceExt.getOffnormalAlgorithm(); 
									if (offnormalAlgorithm instanceof BStatusAlgorithm) {
										// The alarm value must be the integer status bit text
										// written on export; anything else throws and fails the
										// point.
										alarmSourceExt = setStatusAlarm(alarmSourceExt, (BStatusAlgorithm)offnormalAlgorithm, alarmClass[i], Integer.parseInt(alarmValue[i]), 
												toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]);
										setStatus(getStatus() + " | Set BStatusAlarmAlgorithm");
									}else {
										component.add("StatusAlarmExt", getStatusAlarm(alarmClass[i],Integer.parseInt(alarmValue[i]), 
												toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
										setStatus(getStatus() + " | Add BStatusAlarmAlgorithm");
									}
								}else {																		
									component.add("StatusAlarmExt", getStatusAlarm(alarmClass[i],Integer.parseInt(alarmValue[i]), 
											toOffnormalText[i], toNormalText[i], toFaultText[i], metaData[i]));
									setStatus(getStatus() + " | Add BStatusAlarmAlgorithm");
								}	
							}	
						}	
					}
					/************************HISTORY ADJUSTMENT***********************/	
					if(!point.getHistoryName().isEmpty()) {
						// The history cells apply only when the history name cell is non-empty.
						// The point's first history extension is then updated, replaced, or a new
						// one is added.
						BHistoryExt historyExt = getBHistoryExt(component);					
						
						//defaults
						String name = "%parent.name%";
						// Defaults for empty cells: disabled, capacity 500, interval 0 and change
						// tolerance 0.
						boolean enable = false;
						int capacity = 500;
						long interval = 0;
						double changeTolerance = 0;
						
						boolean isInterval =  (!point.getInterval().isEmpty()); 
						boolean isChangeTolerance = (!point.getChangeTolerance().isEmpty());
					
						// set only when there is something
						if (!point.getHistoryName().isEmpty()) {
							name = point.getHistoryName();
						}
						if (!point.getEnabled().isEmpty()) {
							enable = Boolean.parseBoolean(point.getEnabled());
						}
						if (!point.getCapacity().isEmpty()) {
							// A non-numeric capacity throws and fails the point.
							capacity = Integer.parseInt(point.getCapacity());
						}
						if (isInterval) {
							// Integer.parseInt limits the interval to the int range before it
							// widens to a long of milliseconds.
							interval = Integer.parseInt(point.getInterval());
						} 
						if (isChangeTolerance) {
							changeTolerance = Double.parseDouble(point.getChangeTolerance());
						}
						
						//FlexHistory
						boolean isFlexhistory = isInterval && isChangeTolerance; 
						
						// numeric point
						if (controlPoint instanceof BNumericPoint) {						
							
							// For numeric points, an existing extension of the wanted kind is
							// updated. One of another kind is removed, and a new one is added
							// under a fixed slot name.
							if (isFlexhistory) {
								
							//NumericFlexHistoryExt
								if (historyExt != null) {									
	
									if(historyExt instanceof BNumericFlexHistoryExt) {		
										
										setNumericFlexHistoryExt((BNumericFlexHistoryExt)historyExt, interval, enable, name, capacity, changeTolerance);
										
										setStatus(getStatus() + " | Set BNumericFlexHistoryExt");
									}else {
										//controlPoint historyExt exist but different
										component.remove(historyExt.getName());
										// The replacement is added under the slot name NumericFlex
										// after the old extension has been removed.
										component.add("NumericFlex", getNumericFlexHistoryExt(interval, enable, name, capacity, changeTolerance));											
									
										setStatus(getStatus() + " | Add BNumericFlexHistoryExt");
									}
								} else {
									component.add("NumericFlex", getNumericFlexHistoryExt(interval, enable, name, capacity, changeTolerance));									

									setStatus(getStatus() + " | Add BNumericFlexHistoryExt");
								}
							// interval exists	
							}else if (interval != 0) {
								 // NumericIntervalHistoryExt							
								if (historyExt != null) {
								
									// Reached only for a non-zero interval; an interval of 0 falls
									// through to the cov branch just like an empty cell.
									if (historyExt instanceof BNumericIntervalHistoryExt) {
										
										setNumericIntervalHistoryExt((BNumericIntervalHistoryExt)historyExt, interval, enable, name, capacity);
									
										setStatus(getStatus() + " | Set BNumericIntervalHistoryExt");
									}else {
										//controlPoint historyExt exist but different										
										component.remove(historyExt.getName());
										component.add("NumericInterval", getNumericIntervalHistoryExt(interval, enable, name, capacity));

										setStatus(getStatus() + " | Add BNumericIntervalHistoryExt");
									}
								} else {
									//controlPoint no historyExt exist									
									component.add("NumericInterval", getNumericIntervalHistoryExt(interval, enable, name, capacity));
									
									setStatus(getStatus() + " | Add BNumericIntervalHistoryExt");
								}
							}else {
								// NumericCovHistoryExt
								if (historyExt != null) {
									
									if (historyExt instanceof BNumericCovHistoryExt) {
										
										// The tolerance is 0 when its cell is empty, so a cov
										// history then records every change.
										setNumericCovHistoryExt((BNumericCovHistoryExt)historyExt, changeTolerance, enable, name, capacity);
																				
										setStatus(getStatus() + " | Set BNumericCovHistoryExt");
									}else {
										//controlPoint historyExt exist but different										
										component.remove(historyExt.getName());
										component.add("NumericCov", getNumericCovHistoryExt(changeTolerance, enable, name, capacity));
										
										setStatus(getStatus() + " | Add BNumericCovHistoryExt");
									}
								} else {
									//controlPoint no historyExt exist									
									component.add("NumericCov", getNumericCovHistoryExt(changeTolerance, enable, name, capacity));
									
									setStatus(getStatus() + " | Add BNumericCovHistoryExt");
								}
							}														
						// boolean point
						}else if (controlPoint instanceof BBooleanPoint) {		
							
							// Boolean points ignore the change tolerance: a non-zero interval
							// gives an interval history, otherwise a cov history. Points that are
							// neither numeric nor boolean keep their history extension unchanged.
							if (interval != 0) {						
								// BooleanIntervalHistoryExt
								if (historyExt != null) {
									
									if (historyExt instanceof BBooleanIntervalHistoryExt) {
										
										setBooleanIntervalHistoryExt((BBooleanIntervalHistoryExt)historyExt, interval, enable, name, capacity);										
										
										setStatus(getStatus() + " | Set BBooleanIntervalHistoryExt");
									}else {
										//controlPoint historyExt exist but different
										component.remove(historyExt.getName());
										component.add("BooleanInterval", getBooleanIntervalHistoryExt(interval, enable, name, capacity));
										
										setStatus(getStatus() + " | Add BBooleanIntervalHistoryExt");
									}
								} else {
									//controlPoint no historyExt exist									
									component.add("BooleanInterval", getBooleanIntervalHistoryExt(interval, enable, name, capacity));									
									
									setStatus(getStatus() + " | Add BBooleanIntervalHistoryExt");
								}
							}else {								
								// BooleanCovHistoryExt									
								if (historyExt != null) {							
									if (historyExt instanceof BBooleanCovHistoryExt) {

										setBooleanCovHistoryExt((BBooleanCovHistoryExt)historyExt, enable, name, capacity);
										
										setStatus(getStatus() + " | Set BBooleanCovHistoryExt");
									}else {
										//controlPoint historyExt exist but different											
										component.remove(historyExt.getName());
										component.add("BooleanCov", getBooleanCovHistoryExt(enable, name, capacity));	
										
										setStatus(getStatus() + " | Add BBooleanCovHistoryExt");
									}
								} else {
									//controlPoint no historyExt exist											
									component.add("BooleanCov", getBooleanCovHistoryExt(enable, name, capacity));
									
									setStatus(getStatus() + " | Add BBooleanCovHistoryExt");
								}
							}
						}
					}	
					/************************TAG SETTINGS***********************/	
					if (!point.getTags().isEmpty()) {
						// decodeTagsFromString returns how many tags it set, and the status
						// reports that count.
						int importedTags = decodeTagsFromString(controlPoint, point.getTags());
						
						setStatus(getStatus() + " | Set Tags: " + importedTags);
					}
				}			
				//ending here				
				setStatus(getStatus() + "\n");
						
			}
			catch (Exception ex) {
				error = true;					
				// Any exception from resolving or applying the row lands here. Changes already
				// applied to that point stay in place, and the loop moves to the next row.
				setStatus(getStatus() + "Point not found | Changes are incompatible: " + point.getDevice() + " | " + point.getName() + " | " + point.getPath() + " | " + point.getHandle() + " | " + ex.getLocalizedMessage() + "\n");
			}
		}		
		
		if (error) {
			// The failure header is prepended so it appears above all per-point lines.
			setStatus("Import failed! Check the points status\n" + getStatus());
		}
	}
	/**
	 * Return a new BAlarmSourceExt to add it to the components. Creates a new BAlarmSourceExt with a OutOfRangeAlgorithm 
	 *				
	 */
	private BAlarmSourceExt getOutOfRangeAlarm(String alarmClass, double highLimit, double lowLimit, String lowLimitText, String highLimitText, 
			String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
		
		// New extensions take their source name from the parent's display name and get an
		// out-of-range fault algorithm before the shared setter fills the rest.
		BAlarmSourceExt ext = new BAlarmSourceExt();
		ext.setSourceName(BFormat.make("%parent.displayName%"));
		ext.setFaultAlgorithm(new BOutOfRangeFaultAlgorithm());
		BOutOfRangeAlgorithm algorithm = new BOutOfRangeAlgorithm();
		
		return setOutOfRangeAlarm(ext, algorithm, alarmClass, highLimit, lowLimit, lowLimitText, highLimitText, 
				toOffnormalText, toNormalText, toFaultText, metaData);
	}
	
	private BAlarmSourceExt setOutOfRangeAlarm(BAlarmSourceExt ext, BOutOfRangeAlgorithm algorithm, String alarmClass, double highLimit, double lowLimit, String lowLimitText, String highLimitText, 
			String toOffnormalText, String toNormalText, String toFaultText, String metaData) throws IOException {
		
		// The CSV alarm class is converted with StringConverter.toNiagaraSyntax before it is
		// assigned.
		ext.setAlarmClass(StringConverter.toNiagaraSyntax(alarmClass));
		
		// Metadata text is parsed with BFacets.make.
		ext.setMetaData(BFacets.make(metaData));
		
		// Empty texts keep the extension's current text, which for a new extension is its default.
		if (toOffnormalText.length() > 0) {
			ext.setToOffnormalText(BFormat.make(toOffnormalText));
		}
		
		if (toFaultText.length() > 0) {
			ext.setToFaultText(BFormat.make(toFaultText));		
		}
		if (toNormalText.length() > 0) {
			ext.setToNormalText(BFormat.make(toNormalText));		
		}
		
		// Both limits are always enabled, whatever the previous setting on an updated extension.
		BLimitEnable limitEnable = new BLimitEnable();
		limitEnable.setHighLimitEnable(true);
		limitEnable.setLowLimitEnable(true);		
			
		algorithm.setHighLimit(highLimit);
		algorithm.setLowLimit(lowLimit);	
		algorithm.setLimitEnable(limitEnable);
		
		// Empty limit texts fall back to fixed templates built from the source name and present
		// value.
		String _lowLimitText = (lowLimitText.length() > 0) ? lowLimitText : "%alarmData.sourceName% is too low at %alarmData.presentValue%";
		algorithm.setLowLimitText(BFormat.make(_lowLimitText));
		
		String _highLimitText = (highLimitText.length() > 0) ? highLimitText : "%alarmData.sourceName% is too high at %alarmData.presentValue%";
		algorithm.setHighLimitText(BFormat.make(_highLimitText));
		
		ext.setOffnormalAlgorithm(algorithm);			
		
		return ext;
	}
	
	/**
	 * Return a new BAlarmSourceExt to add it to the components. Creates a new BAlarmSourceExt with a BooleanChangeOfStateAlgorithm 
	 *				
	 */
	private BAlarmSourceExt getBooleanChangeAlarm(String alarmClass, boolean onTrueOrFalse, String toOffnormalText, String toNormalText, 
			String toFaultText, String metaData) throws IOException {
	
		// Unlike the out-of-range and status variants, no fault algorithm is set, so the new
		// extension keeps its default one.
		BAlarmSourceExt ext = new BAlarmSourceExt();
		ext.setSourceName(BFormat.make("%parent.displayName%"));
		
		BBooleanChangeOfStateAlgorithm algorithm = new BBooleanChangeOfStateAlgorithm();
		return setBooleanChangeAlarm(ext, algorithm, alarmClass, onTrueOrFalse, toOffnormalText, toNormalText, toFaultText, metaData);
	}
	
	private BAlarmSourceExt setBooleanChangeAlarm(BAlarmSourceExt ext, BBooleanChangeOfStateAlgorithm algorithm, String alarmClass, boolean onTrueOrFalse, String toOffnormalText, String toNormalText, 
		String toFaultText, String metaData) throws IOException {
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
			
			// The alarm value is the boolean state that raises the offnormal alarm; the algorithm
			// is assigned again even when updating in place.
			algorithm.setAlarmValue(onTrueOrFalse);				
			ext.setOffnormalAlgorithm(algorithm);
			
			return ext;				
	}
	
	/**
	 * Return a new BAlarmSourceExt to add it to the components. Created a new BAlarmSourceExt with a StatusAlgorithm 
	 *				
	 */
	private BAlarmSourceExt getStatusAlarm(String alarmClass, int bits, String toOffnormalText, String toNormalText, 
			String toFaultText, String metaData) throws IOException {
		
		BAlarmSourceExt ext = new BAlarmSourceExt();
		ext.setSourceName(BFormat.make("%parent.displayName%"));		
		// A status fault algorithm is attached only to newly created status extensions; updated
		// ones keep theirs.
		ext.setFaultAlgorithm(new BStatusFaultAlgorithm());	
		BStatusAlgorithm algorithm = new BStatusAlgorithm();
			
		return setStatusAlarm(ext, algorithm, alarmClass, bits, toOffnormalText, toNormalText, toFaultText, metaData);
	}
	
	private BAlarmSourceExt setStatusAlarm(BAlarmSourceExt ext, BStatusAlgorithm algorithm, String alarmClass, int bits, String toOffnormalText, String toNormalText, 
			String toFaultText, String metaData) throws IOException {	
		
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
		// The integer is used as the status bit set, the same number export writes from getBits.
		algorithm.setAlarmValues(BStatus.make(bits));				
		ext.setOffnormalAlgorithm(algorithm);
		
		return ext;	
	}
	
	
	/**
	 * Returns a new BHistoryExt to add it to the components. Creates a new default NumericCovHistoryExt 
	 *				
	 */
	private BNumericCovHistoryExt getNumericCovHistoryExt(double changeTolerance, boolean enable, String historyName, int capacity) {
		BNumericCovHistoryExt numericCovHistoryExt = new BNumericCovHistoryExt();
		return setNumericCovHistoryExt(numericCovHistoryExt, changeTolerance, enable, historyName, capacity);
	}
	
	private BNumericCovHistoryExt setNumericCovHistoryExt(BNumericCovHistoryExt numericCovHistoryExt, double changeTolerance, boolean enable, String historyName, int capacity) {
				
		numericCovHistoryExt.setEnabled(enable);	
		numericCovHistoryExt.setChangeTolerance(changeTolerance);
		numericCovHistoryExt.setHistoryName(BFormat.make(historyName));
		
		// A capacity of 0 means unlimited, and any other value caps the history at that many
		// records; every history setter here applies the same rule.
		BCapacity bCapacity = (capacity == 0) ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);	
		numericCovHistoryExt.getHistoryConfig().setCapacity(bCapacity);
		
		return numericCovHistoryExt;
	}
	
	/**
	 * Returns a new BHistoryExt to add it to the components. Creates a new default NumericIntervalHistoryExt 
	 *				
	 */
	private BNumericIntervalHistoryExt getNumericIntervalHistoryExt(long interval, boolean enable, String historyName, int capacity) {
		
		BNumericIntervalHistoryExt numericIntervalHistoryExt = new BNumericIntervalHistoryExt();
		
		return setNumericIntervalHistoryExt(numericIntervalHistoryExt, interval, enable, historyName, capacity);				
	}
	
	private BNumericIntervalHistoryExt setNumericIntervalHistoryExt(BNumericIntervalHistoryExt numericIntervalHistoryExt, long interval, boolean enable, String historyName, int capacity) {		
		
		numericIntervalHistoryExt.setEnabled(enable);
		// BRelTime.make takes the interval in milliseconds.
		numericIntervalHistoryExt.setInterval(BRelTime.make(interval));
		numericIntervalHistoryExt.setHistoryName(BFormat.make(historyName));	
		
		BCapacity bCapacity = (capacity == 0) ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);
		numericIntervalHistoryExt.getHistoryConfig().setCapacity(bCapacity);
		
		return numericIntervalHistoryExt;
	}
	
	/**
	 *Returns a new BHistoryExt to add it to the components. Creates a new default NumericFlexHistoryExt 
	 *				
	 */
	private BNumericFlexHistoryExt getNumericFlexHistoryExt(long interval, boolean enable, String historyName, int capacity, double changeTolerance) {
		
		BNumericFlexHistoryExt historyExt = new BNumericFlexHistoryExt();

		return setNumericFlexHistoryExt(historyExt, interval, enable, historyName, capacity, changeTolerance);		
	}
	
	private BNumericFlexHistoryExt setNumericFlexHistoryExt(BNumericFlexHistoryExt historyExt, long interval, boolean enable, String historyName, int capacity, double changeTolerance) {		
		historyExt.setEnabled(enable);
		historyExt.setInterval(BRelTime.make(interval));
		// Flex extensions are the only kind here that take both an interval and a change
		// tolerance.
		historyExt.setChangeTolerance(changeTolerance);
		historyExt.setHistoryName(BFormat.make(historyName));	
		
		BCapacity bCapacity = (capacity == 0) ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);
		historyExt.getHistoryConfig().setCapacity(bCapacity);
		
		return historyExt;
	}
	
	// Boolean cov histories carry no interval or tolerance; only enabled, name and capacity are
	// set.
	private BBooleanCovHistoryExt getBooleanCovHistoryExt(boolean enable, String historyName, int capacity) {
		 
		BBooleanCovHistoryExt booleanCovHistoryExt = new BBooleanCovHistoryExt(); 
		 
		 return setBooleanCovHistoryExt(booleanCovHistoryExt, enable, historyName, capacity);
	}
	
	private BBooleanCovHistoryExt setBooleanCovHistoryExt(BBooleanCovHistoryExt booleanCovHistoryExt, boolean enable, String historyName, int capacity) { 
		booleanCovHistoryExt.setEnabled(enable); 
		booleanCovHistoryExt.setHistoryName(BFormat.make(historyName)); 
		
		BCapacity bCapacity = (capacity == 0) ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);
		booleanCovHistoryExt.getHistoryConfig().setCapacity(bCapacity);		
		return booleanCovHistoryExt; 
	}
	
	/**
	 * Returns a new BHistoryExt to add it to the components. Creates a new default BooleanIntervalHistoryExt 
	 *				
	 */
	private BBooleanIntervalHistoryExt getBooleanIntervalHistoryExt(long interval, boolean enable, String historyName, int capacity) {
		BBooleanIntervalHistoryExt booleanIntervalHistoryExt = new BBooleanIntervalHistoryExt();
		
		return setBooleanIntervalHistoryExt(booleanIntervalHistoryExt, interval, enable, historyName, capacity);		
	}
	
	private BBooleanIntervalHistoryExt setBooleanIntervalHistoryExt(BBooleanIntervalHistoryExt booleanIntervalHistoryExt, long interval, boolean enable, String historyName, int capacity) { 
		booleanIntervalHistoryExt.setInterval(BRelTime.make(interval));		
		booleanIntervalHistoryExt.setEnabled(enable);
		booleanIntervalHistoryExt.setHistoryName(BFormat.make(historyName));
		
		BCapacity bCapacity = (capacity == 0) ? BCapacity.UNLIMITED : BCapacity.makeByRecordCount(capacity);
		booleanIntervalHistoryExt.getHistoryConfig().setCapacity(bCapacity);
		
		return booleanIntervalHistoryExt;
	}
	
	/**
	* Encode a string with commas instead of semicolons to prevent errors in csv
	*				
	*/
	private String exportEncoded(String unit) {
		// Reversed by importEncoded, which turns commas back into semicolons before the text is
		// parsed.
		return unit.replace(";", ",");
	}
	
	/**
	* Correct the encoded string with semicolons to get a parseable string
	*				
	*/
	private String importEncoded(String unit) {
		// Applied to the facet, device facet and conversion cells before they are parsed.
		return unit.replace(",", ";");
	}
	
	/**
	 * Encodes the Tags to a String value
	 * 
	 * @param component Component with tags
	 * @return String with encoded tags 
	 * @throws IOException
	 */
	private String encodeTagstoString(BComponent component) throws IOException {
		List<String> keys = new ArrayList<>();
		List<BIDataValue> values = new ArrayList<>();
		
		String tagName;
		// Each tag's qualified name is converted to slot syntax and kept only when the point has a
		// slot of that name, so tags without such a slot are not exported.
		for (Tag tag : component.tags().getAll()) {
			tagName = tag.getId().getQName();
			tagName = StringConverter.toNiagaraSyntax(tagName);
	    	if (null != component.getSlot(tagName)) {
	        	keys.add(tagName);
	        	values.add(tag.getValue());
	    	}
		}

		// Names and values are paired by position into one BFacets, and its encoded text becomes
		// the cell value; no semicolon swap is applied to it.
		BFacets facets = BFacets.make(keys.toArray(new String[0]), values.toArray(new BIDataValue[0]));
		
		String encoded = facets.encodeToString();
		
		return encoded;
	}	
	
	/**
	 * Decodes Tag String and sets Tags to the component. 
	 * 
	 * @param component Component to set tags
	 * @param tagsStr String of encoded tags
	 * @return number of tags set on the component
	 * @throws IOException
	 */
	private int decodeTagsFromString(BComponent component, String tagsStr) throws IOException {
		
		int count = 0;
		// The cell is split on single '|' characters, and each piece is decoded as its own facets
		// string.
		String[] arr = tagsStr.split("\\|");
				
		for (String str : arr) {
						
			// Only the first colon in each piece is escaped; the decoded facet names are turned
			// back into tag names with toNormalSyntax.
			String converted = str.replaceFirst(":", "\\$3a"); //encode ':'
			BFacets facets = (BFacets) BFacets.DEFAULT.decodeFromString(converted);
										
			String[] names = facets.list();
				
			for (String name : names) {
				BObject valueObj = facets.get(name);
				
				// Null entries are skipped and not counted in the returned total.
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
	 * Creates a Map cause its possible to add multiple BAlarmSourceExt to a single component
	 * 
	 * @param point Component with maybe AlarmSourceExt						
	 */
	private Map<String, BAlarmSourceExt> getBAlarmSourceExt(BComponent point) {
		
		// Keys are the kind names used in the CSV alarm type column. When a point has two
		// extensions of one kind, the later child overwrites the earlier.
		Map<String, BAlarmSourceExt> result = new HashMap<>();
		
		for (BComponent component : point.getChildComponents()) {
			
			// Only direct children are examined, and extensions with other offnormal algorithms
			// are left out.
			if (component.getType().is(BAlarmSourceExt.TYPE)) {
				
				BOffnormalAlgorithm offnormalAlgorithm = ((BAlarmSourceExt)component).getOffnormalAlgorithm();
				
				if (offnormalAlgorithm instanceof BOutOfRangeAlgorithm) {					
					result.put("OutOfRangeAlarmExt", (BAlarmSourceExt)component);
				}
				else if (offnormalAlgorithm instanceof BStatusAlgorithm) {
					result.put("StatusAlarmExt", (BAlarmSourceExt)component);
				}
				else if (offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm) {
					result.put("BooleanChangeOfStateAlarmExt", (BAlarmSourceExt)component);
				}				
			}
		}		
		
		return result;
	}
	
	/**
	 * Searches a component for a BHistoryExt by going through all child components of the given point
	 * 
	 * @param point Component where the BHistoryExt is possible
	 * @return the BHistoryExt of the component (null if no BHistoryExt exists)
	 */
	private BHistoryExt getBHistoryExt(BComponent point) {
		 
		// Returns the first direct child that is a history extension, so export and import only
		// ever see that one.
		for (BComponent component : point.getChildComponents()) {			
			if (component.getType().is(BHistoryExt.TYPE)) {
				return (BHistoryExt)component;
			}
		}
		
		return null;
	}
}
