/*
 * Holds one point's settings as strings that all start empty and are filled through setters or the
 * append methods, then read back as a row by getFields. The append methods build multi-value
 * fields by adding each value followed by "||". getFields decodes most values from the $-escaped
 * form that StringConverter.toNiagaraSyntax produces and returns them in a fixed column order,
 * which callers reading the row by position depend on. clone gives a field-by-field copy, so a
 * point can be duplicated and then altered without touching the original.
 */
package com.norlaria.emalyticshvac.util.renaming;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Cloneable lets clone below call Object.clone without it throwing
 * CloneNotSupportedException.
 */
class Point implements Cloneable {

	/**
	 * Values may hold $-escaped text; getFields decodes every field except path, handle and
	 * deadband.
	 */
	private String device	 			= "";
	private String deviceDisplayName 	= "";
	private String name					= "";
	private String displayName			= "";
	private String type					= "";
	private String facets 				= "";
	private String delete;
	private String deviceFacets			= "";
	private String conversion			= "";
	private String tuningPolicy			= "";
	private String pollFrequency		= "";
	private String updateOnDelta		= "";
	private String aiType				= "";
	private String alarmType			= "";
	private String alarmClass			= "";
	private String highLimit			= "";
	private String lowLimit				= "";
	private String highLimitText		= "";
	private String lowLimitText			= "";
	private String alarmValue			= "";
	private String toOffnormal			= "";
	private String toFault				= "";
	private String toNormal				= "";
	private String metaData;
	private String enabled				= "";
	private String historyName			= "";
	private String historyDisplayName;
	private String capacity				= "";
	private String interval				= "";
	private String changeTolerance		= "";
	private String path;
	private String handle;
	private String tags;
	private String deadband;
	
	/**
	 * Sets the seven fields declared without an initializer, so every field of a new point is an
	 * empty string and none is null unless a setter stores null.
	 */
	Point() {
		this.delete = "";
		this.metaData = "";
		this.path = "";
		this.handle = "";
		this.tags = "";
		this.deadband = "";
		this.historyDisplayName = "";
	}

	/**
	 * Returns 34 values, one per field, in an order that differs from the declarations: toNormal
	 * comes before toFault, delete follows changeTolerance, and deviceDisplayName is last, after
	 * historyDisplayName.
	 */
	String[] getFields() {
		List<String> fields = new ArrayList<>();
		// toNormalSyntax maps null or empty to "" and turns escapes back into characters, so a
		// stored "Zone$201" comes out as "Zone 1".
		fields.add(StringConverter.toNormalSyntax(this.device));		
		fields.add(StringConverter.toNormalSyntax(this.name));
		fields.add(StringConverter.toNormalSyntax(this.displayName));
		fields.add(StringConverter.toNormalSyntax(this.type));
		fields.add(StringConverter.toNormalSyntax(this.facets));
		fields.add(StringConverter.toNormalSyntax(this.deviceFacets));
		fields.add(StringConverter.toNormalSyntax(this.conversion));		
		fields.add(StringConverter.toNormalSyntax(this.tuningPolicy));
		fields.add(StringConverter.toNormalSyntax(this.pollFrequency));
		fields.add(StringConverter.toNormalSyntax(this.updateOnDelta));		
		fields.add(StringConverter.toNormalSyntax(this.aiType));
		fields.add(StringConverter.toNormalSyntax(this.alarmType));
		fields.add(StringConverter.toNormalSyntax(this.alarmClass));		
		fields.add(StringConverter.toNormalSyntax(this.highLimit));
		fields.add(StringConverter.toNormalSyntax(this.lowLimit));
		fields.add(StringConverter.toNormalSyntax(this.highLimitText));
		fields.add(StringConverter.toNormalSyntax(this.lowLimitText));
		fields.add(StringConverter.toNormalSyntax(this.alarmValue));
		fields.add(StringConverter.toNormalSyntax(this.toOffnormal));
		fields.add(StringConverter.toNormalSyntax(this.toNormal));
		fields.add(StringConverter.toNormalSyntax(this.toFault));
		fields.add(StringConverter.toNormalSyntax(this.metaData));
		fields.add(StringConverter.toNormalSyntax(this.enabled));
		fields.add(StringConverter.toNormalSyntax(this.historyName));
		fields.add(StringConverter.toNormalSyntax(this.capacity));
		fields.add(StringConverter.toNormalSyntax(this.interval));
		fields.add(StringConverter.toNormalSyntax(this.changeTolerance));
		fields.add(StringConverter.toNormalSyntax(this.delete));
		// path and handle are added exactly as stored, without decoding, so a '$' in them stays
		// and a null stored through setPath or setHandle comes out as null.
		fields.add(this.path);
		fields.add(this.handle);
		fields.add(StringConverter.toNormalSyntax(this.tags));
		// deadband is likewise passed through raw, unlike tags and historyDisplayName on either
		// side of it.
		fields.add(this.deadband);
		fields.add(StringConverter.toNormalSyntax(this.historyDisplayName));
		fields.add(StringConverter.toNormalSyntax(this.deviceDisplayName));
		// Passing a zero-length array makes toArray allocate a String[] of exactly the list's
		// size.
		return fields.toArray(new String[0]);
	}

	public String getHistoryDisplayName() {
		return historyDisplayName;
	}
	public void setHistoryDisplayName(String historyDisplayName) {
		this.historyDisplayName = historyDisplayName;
	}
	public String getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}
	/**
	 * Adds the value plus a "||" terminator, so starting from "" and appending "hi" then "lo"
	 * leaves "hi||lo||"; setAlarmType replaces the whole list at once.
	 */
	public void appendAlarmType(String alarmType) {
		this.alarmType = this.alarmType + alarmType + "||";
	}
	public String getToFault() {
		return toFault;
	}
	public void setToFault(String toFault) {
		this.toFault = toFault;
	}
	/**
	 * Same "||"-terminated accumulation as appendAlarmType, applied to toFault.
	 */
	public void appendToFault(String toFault) {
		this.toFault = this.toFault + toFault + "||";
	}

	String getDevice() {
		return device;
	}
	void setDevice(String device) {
		this.device = device;
	}
	String getDelete() {
		return delete;
	}
	void setDelete(String delete) {
		this.delete = delete;
	}
	String getName() {
		return name;
	}
	void setName(String name) {
		this.name = name;
	}
	String getDisplayName() {
		return displayName;
	}
	void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	String getType() {
		return type;
	}
	void setType(String type) {
		this.type = type;
	}
	String getFacets() {
		return facets;
	}
	void setFacets(String facets) {
		this.facets = facets;
	}
	String getDeviceFacets() {
		return deviceFacets;
	}
	void setDeviceFacets(String deviceFacets) {
		this.deviceFacets = deviceFacets;
	}
	String getConversion() {
		return conversion;
	}
	void setConversion(String conversion) {
		this.conversion = conversion;
	}
	String getTuningPolicy() {
		return tuningPolicy;
	}
	void setTuningPolicy(String tuningPolicy) {
		this.tuningPolicy = tuningPolicy;
	}
	String getPollFrequency() {
		return pollFrequency;
	}
	void setPollFrequency(String pollFrequency) {
		this.pollFrequency = pollFrequency;
	}
	String getUpdateOnDelta() {
		return updateOnDelta;
	}
	void setUpdateOnDelta(String updateOnDelta) {
		this.updateOnDelta = updateOnDelta;
	}
	String getAiType() {
		return aiType;
	}
	void setAiType(String aiType) {
		this.aiType = aiType;
	}
	String getAlarmClass() {
		return alarmClass;
	}
	void setAlarmClass(String alarmClass) {
		this.alarmClass = alarmClass;
	}
	/**
	 * Accumulates alarm classes with a trailing "||" after each one.
	 */
	public void appendAlarmClass(String alarmClass) {
		this.alarmClass = this.alarmClass + alarmClass + "||";
	}
	String getHighLimit() {
		return highLimit;
	}
	void setHighLimit(String highLimit) {
		this.highLimit = highLimit;
	}
	String getLowLimit() {
		return lowLimit;
	}
	void setLowLimit(String lowLimit) {
		this.lowLimit = lowLimit;
	}
	String getHighLimitText() {
		return highLimitText;
	}
	void setHighLimitText(String highLimitText) {
		this.highLimitText = highLimitText;
	}
	String getLowLimitText() {
		return lowLimitText;
	}
	void setLowLimitText(String lowLimitText) {
		this.lowLimitText = lowLimitText;
	}
	String getAlarmValue() {
		return alarmValue;
	}
	void setAlarmValue(String alarmValue) {
		this.alarmValue = alarmValue;
	}
	String getMetaData() {
		return metaData;
	}
	void setMetaData(String metaData) {
		this.metaData = metaData;
	}
	/**
	 * Accumulates metadata entries, each followed by "||"; the list is decoded as one string in
	 * getFields.
	 */
	void appendMetaData(String metaData) {
		this.metaData = this.metaData + metaData + "||";
	}
	/**
	 * Accumulates alarm values, each followed by "||".
	 */
	public void appendAlarmValue(String alarmValue) {
		this.alarmValue = this.alarmValue + alarmValue + "||";
	}
	/**
	 * Accumulates entries, each followed by "||"; setToOffnormal replaces them all.
	 */
	public void appendToOffnormal(String toOffnormal) {
		this.toOffnormal = this.toOffnormal + toOffnormal + "||";
	}
	/**
	 * Accumulates entries, each followed by "||"; setToNormal replaces them all.
	 */
	public void appendToNormal(String toNormal) {
		this.toNormal = this.toNormal + toNormal + "||";
	}

	String getEnabled() {
		return enabled;
	}
	void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	String getHistoryName() {
		return historyName;
	}
	void setHistoryName(String historyName) {
		this.historyName = historyName;
	}
	String getCapacity() {
		return capacity;
	}
	void setCapacity(String capacity) {
		this.capacity = capacity;
	}
	String getInterval() {
		return interval;
	}
	void setInterval(String interval) {
		this.interval = interval;
	}
	String getChangeTolerance() {
		return changeTolerance;
	}
	void setChangeTolerance(String changeTolerance) {
		this.changeTolerance = changeTolerance;
	}
	String getPath() {
		return path;
	}
	void setPath(String path) {
		this.path = path;
	}
	String getHandle() {
		return handle;
	}
	void setHandle(String handle) {
		this.handle = handle;
	}
	String getToOffnormal() {
		return toOffnormal;
	}
	void setToOffnormal(String toOffnormal) {
		this.toOffnormal = toOffnormal;
	}
	String getToNormal() {
		return toNormal;
	}
	void setToNormal(String toNormal) {
		this.toNormal = toNormal;
	}
	String getTags() {
		return tags;
	}
	void setTags(String tags) {
		this.tags = tags;
	}
	String getDeadband() {
		return deadband;
	}
	void setDeadband(String deadband) {
		this.deadband = deadband;
	}
	public String getDeviceDisplayName() {
		return deviceDisplayName;
	}
	public void setDeviceDisplayName(String deviceDisplayName) {
		this.deviceDisplayName = deviceDisplayName;
	}
    
    /**
     * Object.clone copies each field reference; because Strings are immutable, setting or
     * appending on the copy reassigns its own field and leaves the original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
