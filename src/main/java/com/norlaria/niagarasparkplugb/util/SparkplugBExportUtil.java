/*
 * Static helpers that turn Niagara station objects into Sparkplug B data for publishing, and
 * decode incoming Sparkplug B payloads. Point descriptor children build the birth metrics, and
 * export names come from the component name, a format pattern or a tag. Status values are
 * converted into Java values that match the metric's Sparkplug data type. Tag and property values
 * are mapped into typed property values, which feed the system-info metric along with platform
 * service data. Most failures are logged and become empty Optionals or empty strings rather than
 * exceptions.
 */
package com.norlaria.niagarasparkplugb.util;

import com.norlaria.niagarasparkplugb.enums.BSparkplugBMetaModeEnum;
import com.norlaria.niagarasparkplugb.export.BSparkplugBDeviceDescriptor;
import com.norlaria.niagarasparkplugb.export.BSparkplugBPointDescriptor;
import com.norlaria.niagarasparkplugb.export.BSparkplugBPointDescriptorProperties;
import com.tridium.nd.point.BNiagaraProxyExt;
import com.tridium.nre.util.tuple.Pair;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.sys.Nre;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BMarker;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;
import javax.baja.tag.Tag;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

import org.eclipse.tahu.SparkplugInvalidTypeException;
import org.eclipse.tahu.message.SparkplugBPayloadDecoder;
import org.eclipse.tahu.message.model.Metric;
import org.eclipse.tahu.message.model.MetricDataType;
import org.eclipse.tahu.message.model.PropertyDataType;
import org.eclipse.tahu.message.model.PropertySet;
import org.eclipse.tahu.message.model.PropertyValue;
import org.eclipse.tahu.message.model.SparkplugBPayload;
import org.eclipse.tahu.model.MetricDataTypeMap;

public class SparkplugBExportUtil
{
    /**
     * Used for warnings whenever an exception is swallowed, and for finest-level tracing of tag
     * lookups.
     */
    private final static Logger logger = Logger.getLogger("emalyticsSparkplugB.server.exportUtil");
    public static final String FACETS_STRING = "facets";
    /**
     * Property key under which createSysInfoCertificate stores the mode string produced by
     * createModeString.
     */
    public static final String META_MODE_STRING = "mode";
    public static final String WRITABLE_FLAG_STRING = "writable";

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private SparkplugBExportUtil()
    {
    }

    /**
     * Creates list of metrics that need to be published when birth of parent device happens
     *
     * @return list of metrics
     */
    public static List<Metric> createBirthMetrics(final BComponent component, final BSparkplugBMetaModeEnum mode)
    {
         // Each direct child of type BSparkplugBPointDescriptor builds its own birth metric for
         // the given mode; children returning an empty Optional are dropped, so the list may be
         // shorter than the child count, or empty.
         return
                Arrays.stream(component.getChildren(BSparkplugBPointDescriptor.class))
                        .map(x -> x.buildBirthMetric(mode))
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .collect(Collectors.toList());

    }

    public static Optional<SparkplugBPayload> parseSparkplugbPayload(final byte[] bytes)
    {
        try
        {
            // A fresh decoder and MetricDataTypeMap are created on every call, so no decoding
            // state is shared between payloads.
            SparkplugBPayloadDecoder decoder = new SparkplugBPayloadDecoder();
            SparkplugBPayload payload = decoder.buildFromByteArray(bytes, new MetricDataTypeMap());
            return Optional.of(payload);
        }
        catch (Exception e)
        {
            // Any exception, including malformed bytes, is logged and turned into an empty
            // Optional, so callers cannot tell why parsing failed.
            logger.warning(() -> "failed parsing SparkplugbPayload " + e);
            return Optional.empty();
        }
    }

    /**
     * Gets user defined export name or supplies default points name
     *
     * @return final export name
     */
    public static String getExportName(final BSparkplugBPointDescriptorProperties pointDescriptorProperties, final BComponent component)
    {
        String exportName = "";// fallback if there is no exportname defined on pointdescriptor or Niagara object
        // With a null component the result is the empty string whatever the descriptor settings
        // are; otherwise the component name is kept unless the name type ordinal is 0 or 1.
        if(component != null)
        {
            exportName = component.getName();

            // ordinal 0: format based name
            if (pointDescriptorProperties.getPointDescriptorNameType().getOrdinal() == 0)
            {
                BFormat pattern = pointDescriptorProperties.getPointDescriptorNameFormat();
                try
                {
                    // The format pattern is evaluated against the component; if it throws,
                    // exportName keeps the component name set above.
                    exportName = pattern.format(component);

                }
                catch (Exception e)
                {
                    logger.warning(() -> "failed to format the exportName " + e);
                }
            }
            // ordinal 1: tag based name
            if(pointDescriptorProperties.getPointDescriptorNameType().getOrdinal() == 1)
            {
                // The tag result replaces the name outright, with no fallback to the component
                // name. The ordinal checks exclude each other, so at most one of the two branches
                // runs.
                exportName = getTagBasedExportName(pointDescriptorProperties, component);
            }

        }
        return exportName;

    }


    public static String getTagBasedExportName(final BSparkplugBPointDescriptorProperties pointDescriptorProperties
            , final BComponent component)
    {
        final String exportNameTag = pointDescriptorProperties.getPointDescriptorNameTag();
        logger.finest(() -> "tag to look for" + exportNameTag);
        // The configured tag string becomes a tag Id, and the value found on the component is
        // returned through getString.
        BString exportName = SparkplugBUtils.getTagValue(component, Id.newId(exportNameTag));
        logger.finest(() -> "found exportname from tag " + exportName);
        return exportName.getString();
    }


    /**
     * Converts Niagara Object status value into the metric value of the given sparkplugb data type
     *
     * @param value          the Niagara object status value
     * @param dataTypeOrdinal the sparkplugb Datatype of the metric
     * @return converted metric value
     */
    public static Object getConvertedNumericValue(final BValue value, final int dataTypeOrdinal)
    {
        // The cast throws ClassCastException if the value is not a BStatusNumeric, so callers must
        // match the converter to the point's status type.
        BStatusNumeric statusNumeric = (BStatusNumeric) value;
        double doubleValue = statusNumeric.getValue();
        Object metricValue = null;

        // Any data type not listed below, such as Boolean or String, falls to default and returns
        // null.
        switch (SparkplugBDataType.fromInteger(dataTypeOrdinal)) {
            case Int8:
                // Java narrows a double to int first and then to byte, so the fraction is cut and
                // high bits are dropped: 300.7 becomes 300, then 44.
                metricValue = (byte) doubleValue;
                break;

            case Int16:
                metricValue = (short) doubleValue;
                break;

            case Int32:
                // The double-to-int cast truncates toward zero and saturates at the int limits:
                // -2.9 gives -2, and 1e12 gives Integer.MAX_VALUE.
                metricValue = (int) doubleValue;
                break;

            case Int64:
                metricValue = (long) doubleValue;
                break;

            case UInt8:
                // The value is narrowed to short, widened as unsigned and narrowed back, so the
                // result is boxed as a Short: 200.0 gives 200.
                metricValue = (short) Short.toUnsignedInt((short) doubleValue);
                break;

            case UInt16:
                // The unsigned round trip ends in the same int as the plain cast, boxed as an
                // Integer: 40000.0 gives 40000.
                metricValue = (int) Integer.toUnsignedLong((int) doubleValue);
                break;

            case UInt32:
                // Formatting as unsigned and parsing back yields the same long bits as (long)
                // doubleValue, boxed as a Long: 4000000000.0 gives 4000000000.
                metricValue = Long.parseUnsignedLong(Long.toUnsignedString((long) doubleValue));
                break;

            case UInt64:
                // The double is truncated to long before wrapping, so values above Long.MAX_VALUE
                // saturate at Long.MAX_VALUE.
                metricValue = BigInteger.valueOf((long) doubleValue);
                break;

            case Float:
                // Narrowing to float can lose precision on large or very precise values.
                metricValue = (float) doubleValue;
                break;

            case Double:
                metricValue = doubleValue;
                break;

            default:
                break;
        }
        return metricValue;
    }

    public static Object getConvertedBooleanValue(final BValue value)
    {
        // Throws ClassCastException unless the value is a BStatusBoolean; the boolean result is
        // autoboxed.
        BStatusBoolean statusBoolean = (BStatusBoolean) value;
        return statusBoolean.getValue();
    }

    public static Object getConvertedStringValue(final BValue value)
    {
        // Throws ClassCastException unless the value is a BStatusString.
        BStatusString statusString = (BStatusString) value;
        return statusString.getValue();
    }

    public static Object getConvertedEnumValue(final BValue value, final int dataTypeOrdinal)
    {
        BStatusEnum statusEnum = (BStatusEnum) value;
        BEnum enumVal = statusEnum.getValue();
        // A String-typed metric gets the enum's tag text, and any other data type gets the
        // ordinal. The unsigned round trip leaves the ordinal's int value unchanged.
        if (dataTypeOrdinal == SparkplugBDataType.String.toIntValue()) {
            return enumVal.getTag();
        }
        return (int) Integer.toUnsignedLong(enumVal.getOrdinal());
    }


    public static Optional<Metric> makeRebirthCmd()
    {
        // The rebirth command is a Boolean metric with value true under the fixed name "Node
        // Control/Rebirth".
        final Metric.MetricBuilder metricBuilder = new Metric.MetricBuilder("Node Control/Rebirth", MetricDataType.Boolean, true);
        try
        {
            final Metric metric = metricBuilder.createMetric();
            return Optional.of(metric);
        }
        catch (SparkplugInvalidTypeException e)
        {
            logger.warning(() -> "failed to make REBIRTH cmd because of " + e);
            return Optional.empty();
        }
    }

    public static Optional<PropertyValue> makeSparkplugBPropertyValue(final PropertyDataType dataType, final Object value)
    {
        try
        {
            // The PropertyValue constructor checks the value against the data type; a mismatch
            // throws SparkplugInvalidTypeException, which becomes an empty Optional.
            final PropertyValue propertyValue = new PropertyValue(dataType, value);
            return Optional.of(propertyValue);
        }
        catch (SparkplugInvalidTypeException e)
        {
            logger.warning(() -> "failed to make property value because of " + e);
            return Optional.empty();
        }

    }

    /**
     * The instanceof checks run in order and the first match wins. Durations and absolute times
     * both become Int64 milliseconds. An unmatched type returns a pair of nulls, which
     * createTagPropertySet skips.
     */
    public static Pair<PropertyDataType, Object> getTypedValue(final BValue value)
    {
        if (value instanceof BString)
        {
            return new Pair<>(PropertyDataType.String, ((BString) value).getString());
        }
        if (value instanceof BDouble)
        {
            return new Pair<>(PropertyDataType.Double, ((BDouble) value).getDouble());
        }
        if (value instanceof BInteger)
        {
            return new Pair<>(PropertyDataType.Int32, ((BInteger) value).getInt());
        }
        if (value instanceof BBoolean)
        {
            return new Pair<>(PropertyDataType.Boolean, ((BBoolean) value).getBoolean());
        }
        if (value instanceof BRelTime)
        {
            return new Pair<>(PropertyDataType.Int64, ((BRelTime) value).getMillis());
        }
        if (value instanceof BLong)
        {
            return new Pair<>(PropertyDataType.Int64, ((BLong) value).getLong());
        }
        if (value instanceof BFloat)
        {
            return new Pair<>(PropertyDataType.Float, ((BFloat) value).getFloat());
        }

        if (value instanceof BOrd)
        {
            return new Pair<>(PropertyDataType.String, ((BOrd) value).getOrd().encodeToString());
        }

        if (value instanceof BAbsTime)
        {
            return new Pair<>(PropertyDataType.Int64, ((BAbsTime) value).getMillis());
        }

        if (value instanceof BDynamicEnum)
        {
            // Only the ordinal of a dynamic enum is exported, not its tag text.
            return new Pair<>(PropertyDataType.Int32, ((BDynamicEnum) value).getOrdinal());
        }

        if (value instanceof BEnumRange)
        {
            // If encoding throws, the empty string is exported rather than an exception.
            String enumString = "";
            try
            {
                enumString = ((BEnumRange) value).encodeToString();
            }
            catch (Exception ignored)
            {
            }
            return new Pair<>(PropertyDataType.String, enumString);
        }


        if (value instanceof BTimeZone)
        {
            String timezoneString = "";
            try
            {
                timezoneString = ((BTimeZone) value).encodeToString();
            }
            catch (Exception ignored)
            {
            }
            return new Pair<>(PropertyDataType.String, timezoneString);
        }

        if(value instanceof BUnit)
        {
          return new Pair<>(PropertyDataType.String, ((BUnit) value).encodeToString());
        }

        if(value instanceof BMarker)
        {
            // Marker tags carry no value, so they map to type Unknown with a null value and are
            // still added as properties.
            return new Pair<>(PropertyDataType.Unknown, null);
        }


        return new Pair<>(null, null);
    }

    public static Optional<Metric> createSysInfoCertificate(final List<Tag> tags
            , final String edgeNodeId
            , final BSparkplugBDeviceDescriptor[] deviceDescriptors
            , final BSparkplugBMetaModeEnum metaModeEnum
    )
    {
        try
        {

            // The platform service is looked up and cast, then leased before its properties are
            // read; if it is missing or the cast fails, the outer catch returns empty.
            BSystemPlatformService sysObject = (BSystemPlatformService) Sys.getService(BSystemPlatformService.TYPE);
            sysObject.lease(3);

            // The host id is read first because it forms part of the metric name; on failure the
            // name becomes "EM_SYS_INFO_".
            String hostId = "";
            try
            {
                hostId = sysObject.getHostId();
            }
            catch (Exception ignored)
            {
            }
            final MetricDataType metricType = MetricDataType.Boolean;

            Metric.MetricBuilder metricBuilder = new Metric.MetricBuilder("EM_SYS_INFO_" + hostId, metricType, true);

            // The outer property set holds only "mode" and a nested "meta" set. Station data and
            // tags are gathered in tagPropertySetBuilder and nested under "meta" at the end.
            PropertySet.PropertySetBuilder propertySetBuilder = new PropertySet.PropertySetBuilder();
            makeSparkplugBPropertyValue(PropertyDataType.String, createModeString(metaModeEnum))
                    .ifPresent(propValue -> propertySetBuilder.addProperty(META_MODE_STRING, propValue));
            final PropertySet.PropertySetBuilder tagPropertySetBuilder = new PropertySet.PropertySetBuilder();
            tagPropertySetBuilder.addProperty("edgeNodeId", new PropertyValue(PropertyDataType.String, edgeNodeId));


            String stationName = "";
            try
            {
                stationName = sysObject.getStationName();
            }
            catch (Exception ignored)
            {
            }
            tagPropertySetBuilder.addProperty("stationName", new PropertyValue(PropertyDataType.String, stationName));

            String uptime = "";
            try
            {
                // Uptime is the current time minus Nre.bootTime, in milliseconds, rendered through
                // BRelTime's toString.
                uptime = BRelTime.make(BAbsTime.now().getMillis() - Nre.bootTime).toString();
            }
            catch (Exception ignored)
            {
            }

            tagPropertySetBuilder.addProperty("uptime", new PropertyValue(PropertyDataType.String, uptime));
            tagPropertySetBuilder.addProperty("hostId", new PropertyValue(PropertyDataType.String, hostId));

            String niagaraVersion = "";
            try
            {
                niagaraVersion = sysObject.getNiagaraVersion();
            }
            catch (Exception ignored)
            {
            }

            tagPropertySetBuilder.addProperty("niagaraVersion", new PropertyValue(PropertyDataType.String, niagaraVersion));

            // CPU usage stays 0 if reading it fails.
            int overallCpu = 0;
            try
            {
                overallCpu =  sysObject.getOverallCpuUsage();
            }
            catch (Exception ignored)
            {
            }
            tagPropertySetBuilder.addProperty("overallCpuUsage", new PropertyValue(PropertyDataType.Int32, overallCpu));
            tagPropertySetBuilder.addProperty("components", new PropertyValue(PropertyDataType.String, getComponentsString(deviceDescriptors)));
            final PropertySet localDeviceTags = createTagPropertySet(tags);

            // The component's own tags are added after the fixed station entries, into the same
            // map.
            tagPropertySetBuilder.addProperties(localDeviceTags.getPropertyMap());
            // If wrapping the nested set fails, "meta" is omitted but the metric is still built.
            makeSparkplugBPropertyValue(PropertyDataType.PropertySet, tagPropertySetBuilder.createPropertySet())
                    .ifPresent(propValue -> propertySetBuilder.addProperty("meta", propValue));

            metricBuilder.properties(propertySetBuilder.createPropertySet());
            final Metric metric = metricBuilder.createMetric();

            return Optional.of(metric);
        }
        catch (Exception e)
        {
            // Any failure while assembling the metric is logged and ends in an empty Optional.
            logger.warning(() -> "Could not create sysInfo metric because of " + e);
        }
        return Optional.empty();

    }


    public static PropertySet createTagPropertySet(final List<Tag> tagList)
    {
        PropertySet.PropertySetBuilder propertySetBuilder = new PropertySet.PropertySetBuilder();
        tagList.forEach(tag -> {
            final String dictionary = tag.getId().getDictionary();
            // The property key carries the tag's dictionary prefix when there is one: dictionary
            // "hs" and name "site" give "hs:site", and an empty dictionary gives "site".
            final String actualTag = dictionary.isEmpty() ? tag.getId().getName() : (dictionary+":"+tag.getId().getName());
            final Pair<PropertyDataType, Object> typedValue = getTypedValue((BValue) tag.getValue());
            final PropertyDataType valueType = typedValue.getFirst();
            final Object value = typedValue.getSecond();
            // Tag values with no mapped type are skipped silently, as are values the PropertyValue
            // constructor rejects.
            if (null != valueType)
            {
                makeSparkplugBPropertyValue(valueType, value).ifPresent(propValue -> propertySetBuilder.addProperty(actualTag, propValue));
            }
        });

        return propertySetBuilder.createPropertySet();
    }

    private static String getComponentsString(final BSparkplugBDeviceDescriptor[] deviceDescriptors)
    {
        StringBuilder builder = new StringBuilder();
        // Only descriptors that have an "alphanumericId" slot are listed. Their export names are
        // joined with commas and the trailing comma is trimmed: names A and B give "A,B," and then
        // "A,B". No descriptors give "".
        Arrays.stream(deviceDescriptors)
                .filter(x -> x.getSlot("alphanumericId") != null)
                .forEach(x -> {
                    builder.append(x.getExportName()).append(",");
                });
        String result = builder.toString();
        if (result.length() >= 2)
        {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String createModeString(final BSparkplugBMetaModeEnum metaMode)
    {
        String result = "";
        // addUpdate maps to "add, update", and any mode other than the three listed maps to the
        // empty string.
        if (metaMode.equals(BSparkplugBMetaModeEnum.add))
        {
            result = "add";

        }
        else if (metaMode.equals(BSparkplugBMetaModeEnum.addUpdate))
        {
            result = "add, update";

        }
        else if (metaMode.equals(BSparkplugBMetaModeEnum.clean))
        {
            result = "clean";

        }
        return result;
    }


    public static Short getActiveLevel(final BControlPoint point)
    {
        if (point instanceof BIWritablePoint)
        {
            // Writable points report the ordinal of their active priority level directly.
            return (short) ((BIWritablePoint)point).getActiveLevel().getOrdinal();
        }
        else if (point.getProxyExt() instanceof BNiagaraProxyExt)
        {
            // For Niagara proxy points the level is parsed from the text after "@" in the out
            // status value. For example, "72.0 {ok} @ 10" splits into two parts, and "10" gives
            // 10.
            String[] strArr = point.getOutStatusValue().toString().split("@");
            // Returns null when there is no "@" or more than one.
            if (strArr.length != 2)
                return null;

            // Text after "@" that contains "def" yields the fixed level 17. Otherwise the trimmed
            // text is parsed, and Short.parseShort throws NumberFormatException on non-numeric
            // text.
            if (strArr[1].contains("def"))
                return (short) 17;

            else
                return Short.parseShort(strArr[1].trim());
        }
        // Points that are neither writable nor Niagara proxies return null.
        return null;
    }
}
