/*
 * Holds the properties of a point as strings and turns them into an ordered row of 36 strings.
 * Callers fill the record through setters, or through the append methods that collect several
 * values into one field separated by "||", and then call getFields to read it out. getFields
 * decodes most fields from escaped syntax with StringConverter.toNormalSyntax and passes a few
 * through unchanged. clone gives a field-by-field copy, so one filled record can serve as a
 * template for others.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import java.util.ArrayList;
import java.util.List;

/**
 * Every property is a String, including numeric-looking ones such as limits, capacity and
 * interval, so nothing here parses values or checks ranges; implementing Cloneable lets clone use
 * Object's copy.
 */
class Point implements Cloneable {

    /**
     * Declaration order is not output order; only getFields fixes the column positions.
     */
    private String device;
    private String deviceDisplayName;
    private String articleNumber;
    private String terminalNumber;
    private String channelNumber;
    private String name;
    private String displayName;
    private String type;
    private String facets;
    private String deviceFacets;
    private String conversion;
    private String tuningPolicy;
    private String pollFrequency;
    private String updateOnDelta;
    private String aiType;
    private String alarmType;
    private String alarmClass;
    private String highLimit;
    private String lowLimit;
    private String highLimitText;
    private String lowLimitText;
    private String alarmValue;
    private String toOffnormal;
    private String toFault;
    private String toNormal;
    private String metaData;
    private String enabled;
    private String historyName;
    private String capacity;
    private String interval;
    private String changeTolerance;
    private String path;
    private String handle;
    private String delete;
    private String tags;
    private String deadband;

    /**
     * Starting every field at "" matters for the append methods, because concatenating onto a null
     * field would begin the text with "null"; toNormalSyntax maps "" back to "", so fields that
     * were never set give empty cells.
     */
    Point() {
        device = "";
        deviceDisplayName = "";
        articleNumber = "";
        terminalNumber = "";
        channelNumber = "";
        name = "";
        displayName = "";
        type = "";
        facets = "";
        deviceFacets = "";
        conversion = "";
        tuningPolicy = "";
        pollFrequency = "";
        updateOnDelta = "";
        aiType = "";
        alarmType = "";
        alarmClass = "";
        highLimit = "";
        lowLimit = "";
        highLimitText = "";
        lowLimitText = "";
        alarmValue = "";
        toOffnormal = "";
        toFault = "";
        toNormal = "";
        enabled = "";
        historyName = "";
        capacity = "";
        interval = "";
        changeTolerance = "";
        delete = "";
        metaData = "";
        path = "";
        handle = "";
        tags = "";
        deadband = "";
    }

    /**
     * Builds the row in a fixed order that differs from declaration order in two places: name and
     * displayName come before channelNumber, and toNormal comes before toFault. Anything that
     * reads the array by position depends on this order, so inserting or reordering an entry
     * shifts every later index. Decoding turns escapes back into characters; for example
     * "$31a$20b" becomes "1a b", since 0x31 is '1' and 0x20 is a space.
     */
    String[] getFields() {
        List<String> fields = new ArrayList<>();
        fields.add(StringConverter.toNormalSyntax(this.device));
        fields.add(StringConverter.toNormalSyntax(this.deviceDisplayName));
        // articleNumber and terminalNumber, like channelNumber, path, handle and deadband below,
        // are copied as stored, so a '$' in them stays literal, and a null passed to their setter
        // reaches the array as null rather than "".
        fields.add(this.articleNumber);
        fields.add(this.terminalNumber);
        fields.add(StringConverter.toNormalSyntax(this.name));
        fields.add(StringConverter.toNormalSyntax(this.displayName));
        fields.add(this.channelNumber);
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
        // toNormal is emitted before toFault here, the reverse of their declaration order.
        fields.add(StringConverter.toNormalSyntax(this.toNormal));
        fields.add(StringConverter.toNormalSyntax(this.toFault));
        fields.add(StringConverter.toNormalSyntax(this.metaData));
        fields.add(StringConverter.toNormalSyntax(this.enabled));
        fields.add(StringConverter.toNormalSyntax(this.historyName));
        fields.add(StringConverter.toNormalSyntax(this.capacity));
        fields.add(StringConverter.toNormalSyntax(this.interval));
        fields.add(StringConverter.toNormalSyntax(this.changeTolerance));
        fields.add(StringConverter.toNormalSyntax(this.delete));
        fields.add(this.path);
        fields.add(this.handle);
        fields.add(StringConverter.toNormalSyntax(this.tags));
        fields.add(this.deadband);
        // Passing an empty array lets toArray allocate a String[] of exactly the list's size, 36.
        return fields.toArray(new String[0]);
    }

    public String getDeviceDisplayName() {
        return deviceDisplayName;
    }

    public void setDeviceDisplayName(String deviceDisplayName) {
        this.deviceDisplayName = deviceDisplayName;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Appends the value followed by "||", so the separator also trails the last entry: starting
     * from "", appending "A" and then "B" leaves "A||B||". A later call to setAlarmType replaces
     * the whole accumulated list.
     */
    public void appendAlarmType(String alarmType) {
        this.alarmType += alarmType + "||";
    }

    public String getToFault() {
        return toFault;
    }

    public void setToFault(String toFault) {
        this.toFault = toFault;
    }

    /**
     * Accumulates into toFault the same way as appendAlarmType, trailing "||" included.
     */
    public void appendToFault(String toFault) {
        this.toFault += toFault + "||";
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
     * Accumulates alarm classes with the same trailing "||" format as the other append methods.
     */
    public void appendAlarmClass(String alarmClass) {
        this.alarmClass += alarmClass + "||";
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
     * Package-private, unlike the other append methods, but it builds the same "value||" list in
     * metaData.
     */
    void appendMetaData(String metaData) {
        this.metaData += metaData + "||";
    }

    /**
     * Accumulates into alarmValue with a trailing "||" after each entry.
     */
    public void appendAlarmValue(String alarmValue) {
        this.alarmValue += alarmValue + "||";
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

    /**
     * Accumulates into toOffnormal with a trailing "||" after each entry.
     */
    public void appendToOffnormal(String toOffnormal) {
        this.toOffnormal += toOffnormal + "||";
    }

    String getToNormal() {
        return toNormal;
    }

    void setToNormal(String toNormal) {
        this.toNormal = toNormal;
    }

    /**
     * Accumulates into toNormal with a trailing "||" after each entry.
     */
    public void appendToNormal(String toNormal) {
        this.toNormal += toNormal + "||";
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

    public String getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    /**
     * Object.clone copies each field reference, and Strings are immutable, so a later setter or
     * append on the copy reassigns only the copy's field and leaves the original unchanged.
     * Because the class implements Cloneable, the declared exception is not thrown here, but
     * callers must still handle it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
