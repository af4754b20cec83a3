/*
 * Holds one component record as a struct of ten string properties, plus a list of pins that lives
 * only in the Java object and not in any slot. getcomponentIdAsNumeric maps the componentId
 * property to a number by scanning the comma-separated COMPONENTS resource. pinsToString turns the
 * statuses of the pins into a short summary for display. Callers fill the properties and add pins
 * first, since both helpers read that state when they are called.
 */
package com.norlaria.emalyticsCloud.service;

import com.norlaria.emalyticsCloud.util.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * EmalyticsCloudProjectRecord Struct with details about the EmalyticsCloudrecord in the
 * BEmalyticsCloudProject
 */
@NiagaraType
@NiagaraProperties({
  // Every property is a plain string that defaults to empty.
  @NiagaraProperty(name = "componentName", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "componentType", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "stationName", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "hostId", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "componentStatus", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "datapointStatus", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "id", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "componentId", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "status", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "action", type = "String", defaultValue = "")
})
public class BEmalyticsCloudProjectRecord extends BStruct {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "componentName"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code componentName} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#getComponentName
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#setComponentName
   */
  public static final Property componentName = newProperty(0, "", null);

  public String getComponentName() {
    return getString(componentName);
  }

  public void setComponentName(String v) {
    setString(componentName, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "componentType"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code componentType} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#getComponentType
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#setComponentType
   */
  public static final Property componentType = newProperty(0, "", null);

  public String getComponentType() {
    return getString(componentType);
  }

  public void setComponentType(String v) {
    setString(componentType, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "stationName"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code stationName} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#getStationName
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#setStationName
   */
  public static final Property stationName = newProperty(0, "", null);

  public String getStationName() {
    return getString(stationName);
  }

  public void setStationName(String v) {
    setString(stationName, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "hostId"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code hostId} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#getHostId
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#setHostId
   */
  public static final Property hostId = newProperty(0, "", null);

  public String getHostId() {
    return getString(hostId);
  }

  public void setHostId(String v) {
    setString(hostId, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "componentStatus"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code componentStatus} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#getComponentStatus
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#setComponentStatus
   */
  public static final Property componentStatus = newProperty(0, "", null);

  public String getComponentStatus() {
    return getString(componentStatus);
  }

  public void setComponentStatus(String v) {
    setString(componentStatus, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "datapointStatus"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code datapointStatus} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#getDatapointStatus
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#setDatapointStatus
   */
  public static final Property datapointStatus = newProperty(0, "", null);

  public String getDatapointStatus() {
    return getString(datapointStatus);
  }

  public void setDatapointStatus(String v) {
    setString(datapointStatus, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "id"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code id} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#getId
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#setId
   */
  public static final Property id = newProperty(0, "", null);

  // The id property is separate from componentId; only componentId is used by the numeric lookup
  // below.
  public String getId() {
    return getString(id);
  }

  public void setId(String v) {
    setString(id, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "componentId"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code componentId} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#getComponentId
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#setComponentId
   */
  public static final Property componentId = newProperty(0, "", null);

  // This is the value compared against the first field of each line in the COMPONENTS resource by
  // getcomponentIdAsNumeric.
  public String getComponentId() {
    return getString(componentId);
  }

  public void setComponentId(String v) {
    setString(componentId, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "status"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code status} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#getStatus
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#setStatus
   */
  public static final Property status = newProperty(0, "", null);

  // This record-level status string is independent of the pin statuses that pinsToString counts.
  public String getStatus() {
    return getString(status);
  }

  public void setStatus(String v) {
    setString(status, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "action"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code action} property.
   *
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#getAction
   * @see
   *     com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord#setAction
   */
  public static final Property action = newProperty(0, "", null);

  public String getAction() {
    return getString(action);
  }

  public void setAction(String v) {
    setString(action, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsCloudProjectRecord.class);

  /*_ ------------ END BAJA AUTO GENERATED CODE -------------- _*/

  List<EmalyticsCloudRecordPins> pins = new ArrayList<>();

  // Returns the live list, not a copy, so changes made through it show up in addPin and
  // pinsToString.
  public List<EmalyticsCloudRecordPins> getPins() {
    return pins;
  }

  // Replaces the list reference outright, so later addPin calls write into the list passed here;
  // passing null makes addPin and pinsToString throw NullPointerException.
  public void setPins(List<EmalyticsCloudRecordPins> pins) {
    this.pins = pins;
  }

  // Appends without checking for duplicates, so the same pin added twice is counted twice by
  // pinsToString.
  public void addPin(EmalyticsCloudRecordPins pin) {
    pins.add(pin);
  }

  /**
   * Reads ComponentId from resource and returns componentId as numeric
   *
   * @return numeric componentId
   */
  public String getcomponentIdAsNumeric() {
    String lineInFile;
    long id = 0;
    // A fresh stream is opened and read to the end on every call, using the platform default
    // charset because none is given to the reader.
    try (BufferedReader bufferedReader =
        new BufferedReader(new InputStreamReader(Resources.COMPONENTS.getInputStream()))) {
      // Each line is split on commas, with field 0 as the key and field 1 as the numeric value;
      // for example, a line "abc,42" turns componentId abc into 42.
      while ((lineInFile = bufferedReader.readLine()) != null) {
        // The first field must equal componentId exactly. The last matching line wins, and with no
        // match the result is 0.
        if (lineInFile.split(",")[0].equals(String.valueOf(getComponentId()))) {
          // A matching line without a second field throws ArrayIndexOutOfBoundsException, and a
          // non-numeric second field throws NumberFormatException; neither is caught here, since
          // only IOException is.
          id = Long.parseLong(lineInFile.split(",")[1]);
        }
      }
    } catch (IOException e) {
      // Read failures surface as an unchecked exception, so callers need no throws clause but get
      // no fallback value.
      throw new RuntimeException(e);
    }
    // The long is turned back into text, so a match on "abc,007" returns "7".
    return String.valueOf(id);
  }

  // The componentStatus parameter shadows the componentStatus property, so the value passed in is
  // used, not the stored one. Only pins whose status is exactly "Not created" or "Existing" are
  // counted, and the match is case-sensitive; any other status is ignored. With 3 not created and
  // 2 existing the result is "3 not created, 2  existing", with the two spaces the literal holds.
  public String pinsToString(String componentStatus) {
    StringBuilder sb = new StringBuilder();
    int notCreated = 0;
    int existing = 0;
    for (EmalyticsCloudRecordPins pin : pins) {
      // Pins start with a null status until setStatus is called, so null is skipped here before
      // equals is called.
      if (pin.getStatus() != null) {
        if (pin.getStatus().equals("Not created")) {
          notCreated++;
        } else if (pin.getStatus().equals("Existing")) {
          existing++;
        }
      }
    }
    if (notCreated > 0) {
      sb.append(notCreated + " not created");
    }
    if (existing > 0) {
      // The separator is added only when the not-created part was written, so 2 existing alone
      // gives "2  existing".
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append(existing + "  existing");
    }
    // Reached when no pin was counted, including an empty pin list. Only then is componentStatus
    // read, so a null argument throws here and nowhere else.
    if (sb.length() == 0) {
      // An "Unused" component with no counted pins gives an empty summary, while any other status
      // gives "Missing Datapoints".
      if (componentStatus.equals("Unused")) {
        sb.append("");
      } else {
        sb.append("Missing Datapoints");
      }
    }
    return sb.toString();
  }
}
