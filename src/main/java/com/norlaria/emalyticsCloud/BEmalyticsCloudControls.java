package com.norlaria.emalyticsCloud;

import com.norlaria.emalyticsCloud.enums.BEmalyticsCloudSearchMode;
import com.norlaria.emalyticsCloud.enums.BEmalyticsCloudSearchType;
import com.norlaria.emalyticsCloud.util.Resources;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.nd.point.BNiagaraProxyExt;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQueryResult;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.util.CloseableIterator;

/**
 * Takes a JSON setpoint command from inJson, finds exactly one control point by name, display name
 * or tag, and writes the value into a priority slot. The outcome is reported in errorMessage and,
 * when requested, as an acknowledgement JSON in outAcknowledge.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "inJson",
        type = "String",
        defaultValue = "",
        facets = {@Facet(name = "BFacets.MULTI_LINE", value = "true")},
        flags = Flags.SUMMARY
    ),
    @NiagaraProperty(
        name = "searchType",
        type = "BEmalyticsCloudSearchType",
        defaultValue = "BEmalyticsCloudSearchType.DEFAULT"
    ),
    @NiagaraProperty(
        name = "searchMode",
        type = "BEmalyticsCloudSearchMode",
        defaultValue = "BEmalyticsCloudSearchMode.DEFAULT"
    ),
    @NiagaraProperty(
        name = "tag",
        type = "String",
        defaultValue = "",
        flags = Flags.SUMMARY
    ),
    @NiagaraProperty(
        name = "outAcknowledge",
        type = "String",
        defaultValue = "",
        flags = Flags.READONLY | Flags.SUMMARY
    ),
    @NiagaraProperty(
        name = "errorMessage",
        type = "String",
        defaultValue = "",
        flags = Flags.READONLY | Flags.SUMMARY
    ),
})
@NiagaraAction(
        name = "updateDataPoints",
        flags = Flags.HIDDEN
)
public class BEmalyticsCloudControls extends BComponent {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norlaria.emalyticsCloud.BEmalyticsCloudControls(3206513794)1.0$ @*/

  //region Property "inJson"

  /**
   * Slot for the {@code inJson} property.
   * @see #getInJson
   * @see #setInJson
   */
  public static final Property inJson = newProperty(Flags.SUMMARY, "", BFacets.make("multiLine", true));

  /**
   * Get the {@code inJson} property.
   * @see #inJson
   */
  public String getInJson() { return getString(inJson); }

  /**
   * Set the {@code inJson} property.
   * @see #inJson
   */
  public void setInJson(String v) { setString(inJson, v, null); }

  //endregion Property "inJson"

  //region Property "searchType"

  /**
   * Slot for the {@code searchType} property.
   * @see #getSearchType
   * @see #setSearchType
   */
  public static final Property searchType = newProperty(0, BEmalyticsCloudSearchType.DEFAULT, null);

  /**
   * Get the {@code searchType} property.
   * @see #searchType
   */
  public BEmalyticsCloudSearchType getSearchType() { return (BEmalyticsCloudSearchType)get(searchType); }

  /**
   * Set the {@code searchType} property.
   * @see #searchType
   */
  public void setSearchType(BEmalyticsCloudSearchType v) { set(searchType, v, null); }

  //endregion Property "searchType"

  //region Property "searchMode"

  /**
   * Slot for the {@code searchMode} property.
   * @see #getSearchMode
   * @see #setSearchMode
   */
  public static final Property searchMode = newProperty(0, BEmalyticsCloudSearchMode.DEFAULT, null);

  /**
   * Get the {@code searchMode} property.
   * @see #searchMode
   */
  public BEmalyticsCloudSearchMode getSearchMode() { return (BEmalyticsCloudSearchMode)get(searchMode); }

  /**
   * Set the {@code searchMode} property.
   * @see #searchMode
   */
  public void setSearchMode(BEmalyticsCloudSearchMode v) { set(searchMode, v, null); }

  //endregion Property "searchMode"

  //region Property "tag"

  /**
   * Slot for the {@code tag} property.
   * @see #getTag
   * @see #setTag
   */
  public static final Property tag = newProperty(Flags.SUMMARY, "", null);

  /**
   * Get the {@code tag} property.
   * @see #tag
   */
  public String getTag() { return getString(tag); }

  /**
   * Set the {@code tag} property.
   * @see #tag
   */
  public void setTag(String v) { setString(tag, v, null); }

  //endregion Property "tag"

  //region Property "outAcknowledge"

  /**
   * Slot for the {@code outAcknowledge} property.
   * @see #getOutAcknowledge
   * @see #setOutAcknowledge
   */
  public static final Property outAcknowledge = newProperty(Flags.READONLY | Flags.SUMMARY, "", null);

  /**
   * Get the {@code outAcknowledge} property.
   * @see #outAcknowledge
   */
  public String getOutAcknowledge() { return getString(outAcknowledge); }

  /**
   * Set the {@code outAcknowledge} property.
   * @see #outAcknowledge
   */
  public void setOutAcknowledge(String v) { setString(outAcknowledge, v, null); }

  //endregion Property "outAcknowledge"

  //region Property "errorMessage"

  /**
   * Slot for the {@code errorMessage} property.
   * @see #getErrorMessage
   * @see #setErrorMessage
   */
  public static final Property errorMessage = newProperty(Flags.READONLY | Flags.SUMMARY, "", null);

  /**
   * Get the {@code errorMessage} property.
   * @see #errorMessage
   */
  public String getErrorMessage() { return getString(errorMessage); }

  /**
   * Set the {@code errorMessage} property.
   * @see #errorMessage
   */
  public void setErrorMessage(String v) { setString(errorMessage, v, null); }

  //endregion Property "errorMessage"

  //region Action "updateDataPoints"

  /**
   * Slot for the {@code updateDataPoints} action.
   * @see #updateDataPoints()
   */
  public static final Action updateDataPoints = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the {@code updateDataPoints} action.
   * @see #updateDataPoints
   */
  public void updateDataPoints() { invoke(updateDataPoints, null, null); }

  //endregion Action "updateDataPoints"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCloudControls.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  @Override
  public BIcon getIcon() 
  {
	  return Resources.PXC_LOGO_ICON;
  }

  // Both status outputs start empty, so a message left over from an earlier run is not shown after
  // restart.
  @Override
  public void started() {
  
	  if(!isRunning())
		  return;
	  
	  setErrorMessage("");
	  setOutAcknowledge("");
  }
  
  @Override
  public void stopped() {
	  
	  if(!isRunning())
		  return;
	  
	  setErrorMessage("");
	  setOutAcknowledge("");
  }
  
  @Override
  public void changed(Property property, Context c) {
  	
	  if(!this.isRunning())
        return;
	  
	  // Only a new payload, search type or tag triggers a write; changing searchMode alone does
	  // not re-run the lookup.
	  if(property == inJson || property == searchType || property == tag)
	    this.doUpdateDataPoints();
  }
  
  // Every failure ends up in the catch block. Its message goes to errorMessage and, if the payload
  // asked for it, into a failed acknowledgement.
  public void doUpdateDataPoints() {
	  
	  boolean isAcknowledge = false;
	  String reference = "";
	  
	  try {

		  // A null or whitespace-only payload clears both outputs and writes nothing.
		  if(this.getInJson() != null && !this.getInJson().trim().isEmpty()) {

			  JSONObject payloadObj = new JSONObject(this.getInJson());
			  String name = payloadObj.getString("datapoint");
			  
			  // for optional acknowledge
			  if(payloadObj.has("acknoweldge") && payloadObj.has("reference")) {
				  
				  // An acknowledgement is built only when the payload carries both keys, spelled
				  // exactly as tested above.
				  isAcknowledge = payloadObj.getBoolean("acknoweldge");
				  reference = payloadObj.getString("reference");
			  }
			  
			  if(name == null || name.trim().isEmpty()) {
				  throw new Exception("Missing datapoint value!");
			  }
			  
			  // The name is placed inside a single-quoted NEQL literal, and '|' separates ord
			  // parts, so either character would change the query's meaning.
			  if(name.indexOf('\'') >= 0 || name.indexOf('|') >= 0) {
				  throw new Exception("Invalid datapoint value!");
			  }
			  
			  // For example, searchMode systemDB, searchType name and datapoint AHU1 give
			  // "sys:|neql:n:name = 'AHU1'". With searchType tag and tag hs:id, the query is
			  // "station:|neql:hs:id = 'AHU1'".
			  String query = "|neql:";
			  
			  if(this.getSearchMode().getString().equals("systemDB")) {
				  query = "sys:" + query;
			  }else {
				  query = "station:" + query;
			  }
			  
			  if(this.getSearchType().getString().equals("name") || this.getSearchType().getString().equals("displayName")) {
				  query += "n:" + this.getSearchType().getString() + " = '" + name + "'";
			  }
			  else if(this.getSearchType().getString().equals("tag")) {
				  if(this.getTag().trim().isEmpty()) {
					  throw new Exception("Tag is empty!");
				  }
				  query += this.getTag() + " = '" + name + "'";
			  }
			  
			  BOrd ord = BOrd.make(query);
			  BQueryResult result = (BQueryResult)ord.resolve().get();
			  CloseableIterator<Entity>results = result.getResults();
			  
			  BObject object = null;
			  // Exactly one match is required: a second result fails at once, and no result fails
			  // below.
			  while(results.hasNext())
			  {
				  if(object != null) {
					  throw new Exception("Several data points found.");
				  }
			
				  object = (BObject)results.next();
			  }
			  
			  if(object == null || object.isNull())
				  throw new Exception("Can't find data point.");
					
			  // A result that is not a BControlPoint throws here and is reported like any other
			  // failure.
			  this.writeValueToPoint(payloadObj, (BControlPoint) object);
			  
			  // This is reached only after the write returned, so a null exception selects the
			  // success acknowledgement.
			  this.sedAcknowledge(isAcknowledge, reference, null);
			  
		  }else {
			  this.setErrorMessage("");
			  this.setOutAcknowledge("");
		  }
	  }

	  catch(Exception ex) {
		  this.setErrorMessage(ex.getLocalizedMessage());
		  this.sedAcknowledge(isAcknowledge, reference, ex);
	  }
  }

// When no acknowledgement was requested, an empty string is written, so outAcknowledge never keeps
// the answer to an earlier payload.
private void sedAcknowledge(boolean isAcknowledge, String reference, Exception ex) {
	
	String ack = "";
	
	if(isAcknowledge) {
		
		// failed...
		if(ex != null) {
			ack = this.createFailedAck(reference, ex);
		}
		
		else {
			ack = this.createSuccessAcknowledge(reference);
		}
	}
	
	this.setOutAcknowledge(ack);
}

// Fixed success reply; detail.state_before.priority_array is always an empty array.
private String createSuccessAcknowledge(String reference) {
		
	JSONObject ack = new JSONObject();
	ack.put("type", "ACKSPT");
	ack.put("swop_version", 0.1d);
	ack.put("reference", reference);
	ack.put("status", "written");
	ack.put("message", "Setpoint successfully written.");
	
	// details
	JSONObject detail = new JSONObject();
	JSONObject state_before = new JSONObject();
	JSONArray priority_array = new JSONArray();
	
	// add json objects...
	state_before.put("priority_array", priority_array);
	detail.put("state_before", state_before);
	
	ack.put("detail", detail);
	
	return ack.toString();
}

// Failure reply; the exception's message is carried in detail.error.
private String createFailedAck(String reference, Exception ex) {
	
	JSONObject ack = new JSONObject();
	ack.put("type", "ACKSPT");
	ack.put("swop_version", 0.1d);
	ack.put("reference", reference);
	ack.put("status", "failed");
	ack.put("message", "Setpoint could not be written.");
	
	// details
	JSONObject detail = new JSONObject();
	detail.put("status", "failed");
	detail.put("value", "-");
	detail.put("error", ex.getLocalizedMessage());
	
	ack.put("detail", detail);
	
	return ack.toString();
}

// "priority" must be an integer. For example, priority 8 selects slot "in8", and 17 selects
// "fallback".
private void writeValueToPoint(JSONObject payloadObj, BControlPoint controlPoint) throws Exception {
	
	int levelInt = payloadObj.getInt("priority");
	String level = String.valueOf(levelInt);

	//READ proxy extension and set corresponding value
	BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
	
	// This is an exact type match, so subclasses of BNiagaraProxyExt take the local-point path.
	boolean isNiagaraNetworkPoint = proxyExt.getType() == BNiagaraProxyExt.TYPE;

	BOrd pointOrd = null;
	BOrd slotOrd = null;

	// priority 17 is written to the fallback slot, all others to "in<priority>"
	String slotName = (levelInt == 17) ? "fallback" : "in" + level;

	if (isNiagaraNetworkPoint) {

		BComponent station = this.findParent(proxyExt, BDevice.class);
		// The point's path is built under the owning device's slot path, inside its virtual space.
		String stationStr = "station:|" + station.getSlotPathOrd();

		// The first five characters of the pointId's string form are dropped, and the rest is
		// appended to the virtual path.
		String pointString = proxyExt.get("pointId").toString().substring(5);
		String pointPath = "/virtual|virtual:" + pointString;

		// After unescaping the whole path, every '$' is written as "~24" before the ords are made.
		pointPath = SlotPath.unescape(stationStr + pointPath).replace("$", "~24");
		String slotPath = pointPath + "/" + slotName;

		pointOrd = BOrd.make(pointPath);
		slotOrd = BOrd.make(slotPath);
	}

	// legit write...
	if (!level.trim().isEmpty()) {

		BValue valueToSet = null;
		BComponent targetComp = null;

		// For a network point the value goes to the resolved virtual component, not to the local
		// proxy point.
		if (isNiagaraNetworkPoint) {
			
			// get Virtual Datapoint
			OrdTarget target = pointOrd.resolve();

			if (target == null) {
				throw new Exception("Can't find virtual DataPoint");
			} else
				targetComp = slotOrd.resolve().getComponent();

			targetComp = target.getComponent();

		} else {
			targetComp = (BComponent) controlPoint;
		}

		// set JSON value if possible
		if (controlPoint instanceof BNumericPoint) {

			double value = payloadObj.getDouble("value");
			valueToSet = new BStatusNumeric(value);

		} else if (controlPoint instanceof BBooleanPoint) {

			boolean value = payloadObj.getBoolean("value");
			valueToSet = new BStatusBoolean(value);

		} else if (controlPoint instanceof BEnumPoint) {
			// The value is read as text so that both an ordinal and a tag name are accepted. "2"
			// is looked up as ordinal 2; "-1" or "on" is looked up by tag.
			String value = payloadObj.get("value").toString();

			// get available values
			BFacets facets = ((BEnumPoint) controlPoint).getEnumFacets();
			BEnumRange range = (BEnumRange) facets.get("range");

			// set value based on ordinal or string to enum range
			if (value.matches("\\d+")) {
				int ordinal = Integer.parseInt(value);
				valueToSet = new BStatusEnum(range.get(ordinal));
			} else {
				valueToSet = new BStatusEnum(range.get(value));
			}

		} else if (controlPoint instanceof BStringPoint) {

			String value = payloadObj.getString("value");
			valueToSet = new BStatusString(value);

		} else {
			throw new Exception("Unkown DataPoint-Type!");
		}
		
		if(targetComp != null) {  
		    // The slot is chosen by name, e.g. "in8" or "fallback", and a successful write clears
		    // errorMessage.
		    targetComp.set(slotName, valueToSet); // set calculated value
			this.setErrorMessage("");
		}
		
	} else {
		throw new Exception("Missing priority level!");
	}
	
  }
  
  // Walks up the parent chain until an instance of cls is found. Returns null for a null or
  // unmounted start, for the space's root, or when a non-component parent is reached.
  public static <T> T findParent(BComponent start, Class<T> cls)
  {
    if (start == null) return null;
    if (start.getComponentSpace() == null) return null;
    if (start == start.getComponentSpace().getRootComponent()) return null;
    BComplex parent = start.getParent();
    if (cls.isInstance(parent)) return cls.cast(parent);
    if (parent instanceof BComponent) return findParent((BComponent)parent, cls);
    return null;
  }
  
}
