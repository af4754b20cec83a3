/*
 * Reads a raw analog-to-digital value from a device and shows it on a read-only point. Each read
 * sends an AD-convert command that carries the chosen variant, then builds a 16-bit number from
 * two reply parameters. When a sensor is chosen, changed installs one of the fixed Celsius or
 * Fahrenheit tables as the conversion, sets the matching units facet and forces the variant that
 * sensor needs. When the sensor is cleared, the default conversion comes back and the units facet
 * follows the variant. Every facet update goes through setFacetsWithRemoval, which strips the old
 * "units" facet before adding the new one.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsADConvSensor;
import com.norlaria.emalyticsmp.types.BEmalyticsADConvertYChoice;
import com.tridium.kitIo.conv.BTabularConversion;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Read-only proxy extension whose state is its two properties, variant and sensor. The sensor
 * property drives the conversion, the units facet and the variant. The variant property is what
 * doRead actually sends to the device, so a sensor choice reaches the device only through the
 * variant it forces.
 */
@NiagaraType
@NiagaraProperties({
  // The variant picks the signal source passed as the first request parameter. Its default is
  // replaced whenever a sensor is chosen, and a value of notSelected makes doRead fail before any
  // request is sent.
  @NiagaraProperty(name = "variant", type = "BEmalyticsADConvertYChoice", defaultValue = "BEmalyticsADConvertYChoice.DEFAULT"),
  @NiagaraProperty(name = "sensor", type = "BEmalyticsADConvSensor", defaultValue = "BEmalyticsADConvSensor.DEFAULT")
})
public class BEmalyticsMpProxyExtYADConvRo extends BEmalyticsMpProxyExt {

  // region Property "variant"

  public static final Property variant = newProperty(0, BEmalyticsADConvertYChoice.DEFAULT, null);

  /**
   * Get the {@code variant} property.
   * @see #variant
   */
  public BEmalyticsADConvertYChoice getVariant() { return (BEmalyticsADConvertYChoice)get(variant); }

  /**
   * Set the {@code variant} property.
   * @see #variant
   */
  public void setVariant(BEmalyticsADConvertYChoice v) { set(variant, v, null); }

  //endregion Property "variant"

  //region Property "sensor"

  public static final Property sensor = newProperty(0, BEmalyticsADConvSensor.DEFAULT, null);

  /**
   * Get the {@code sensor} property.
   * @see #sensor
   */
  public BEmalyticsADConvSensor getSensor() { return (BEmalyticsADConvSensor)get(sensor); }

  /**
   * Set the {@code sensor} property.
   * @see #sensor
   */
  public void setSensor(BEmalyticsADConvSensor v) { set(sensor, v, null); }

  //endregion Property "sensor"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  // The type handle registered for this class through Sys.loadType. getType returns it so the
  // framework resolves instances to this class and its two properties.
  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtYADConvRo.class);

  //endregion Type


  public BEmalyticsMpProxyExtYADConvRo() { }


  // The mode is fixed as read-only whatever the properties hold, and this class defines no write
  // path. Only doRead moves data between the device and the point.
  @Override
  public BReadWriteMode getMode() {
    return BReadWriteMode.readonly;
  }

  @Override
  public void doRead() throws Exception {

    // The variant is read once into a local, so the check below and the parameter built from it
    // use the same value even if the property changes during the read.
    final BEmalyticsADConvertYChoice signalSource = getVariant();
    // Testing variant alone covers both properties. Every sensor case in changed sets variant to
    // one of the two ohm ranges, and the no-sensor case keeps whatever variant is already there.
    if (signalSource == BEmalyticsADConvertYChoice.notSelected)
    {
      // Throwing here leaves doRead before any request or readOk call, so nothing is sent to the
      // device while the signal source is notSelected.
      throw new IllegalArgumentException("select `sensor` or `variant` for raw value");
    }

    // The request is addressed with the parent device's address and carries the AD-convert command
    // code. The two parameters below must be added in this order, because the device reads them by
    // position.
    final EmalyticsMpRequest req = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(),
      EmalyticsCommandCode.MP_AD_Convert);
    // The first parameter is the variant as BEmalyticsADConvertYChoice.valueOf converts it, so the
    // device gets the signal source chosen in the properties.
    req.addParam(BEmalyticsADConvertYChoice.valueOf(signalSource));
    // The second parameter is a fixed constant sent with every request, whatever the variant or
    // sensor.
    req.addParam(0xAA);

    // An exception thrown by the request leaves doRead before readOk runs, so a failed exchange
    // never reports a value. The reply's parameters 1 and 2 are then read as the high and low
    // byte.
    final EmalyticsMpMessage res = getEmalyticsMpNetwork().request(req, 2);

    // raw value: high byte in param 1, low byte in param 2
    final double v = (res.getParam(1) << 8) | res.getParam(2);

    // The raw count is reported with ok status. Example: reply parameters 0x03 and 0xE8 give (3 <<
    // 8) | 232 = 768 + 232 = 1000.0. If each parameter holds one byte, the result lies between 0
    // and 65535. This method does no scaling itself, so turning the count into a temperature is
    // left to the conversion property that changed sets.
    readOk(new BStatusNumeric(v, BStatus.ok));
  }


  /**
   * Handle change of {@link #variant} or {@link #sensor} property.
   */
  public void changed(Property property, Context context)
  {
    // The sensor branch sets conversion, facets and variant together, so all three always describe
    // the same sensor after a sensor change.
    if (property == sensor)
    {
      // These three locals are final and have no initializer. Every case must therefore assign all
      // three before its break, or the default case must throw, otherwise the method does not
      // compile. A new sensor case has to set all three.
      final BProxyConversion convToUse;
      final BEmalyticsADConvertYChoice convVariant;
      final BFacets facetsToAdd;

      // The branch is chosen by the sensor's ordinal compared with the BEmalyticsADConvSensor
      // constants, so each case label must match an ordinal that enum defines.
      switch (getSensor().getOrdinal()) {
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NOT_SELECTED: // no sensor: keep the selected variant and its raw value
          // Takes the default value of the inherited conversion property, so clearing the sensor
          // drops any table that an earlier sensor choice installed.
          convToUse = (BProxyConversion) conversion.getDefaultValue();
          convVariant = getVariant();
          // This is null when the variant is notSelected. setFacetsWithRemoval then only removes
          // the units facet and adds none.
          facetsToAdd = getFacetForVariant(convVariant);
          break;
        // Pt and Ni sensors, in both their Celsius and Fahrenheit cases, force the ohm850to1600
        // variant. The table differs only in its temperature column.
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_PT_100_CELSIUS:
          convToUse = PT100_CONV_CELSIUS;
          convVariant = BEmalyticsADConvertYChoice.ohm850to1600;
          facetsToAdd = FACET_UNIT_CELSIUS_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_PT_1000_CELSIUS:
          convToUse = PT1000_CONV_CELSIUS;
          convVariant = BEmalyticsADConvertYChoice.ohm850to1600;
          facetsToAdd = FACET_UNIT_CELSIUS_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NI_1000_CELSIUS:
          convToUse = NI1000_CONV_CELSIUS;
          convVariant = BEmalyticsADConvertYChoice.ohm850to1600;
          facetsToAdd = FACET_UNIT_CELSIUS_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NI_1000_TK_5000_CELSIUS:
          convToUse = NI1000_TK5000_CONV_CELSIUS;
          convVariant = BEmalyticsADConvertYChoice.ohm850to1600;
          facetsToAdd = FACET_UNIT_CELSIUS_P0;
          break;
        // NTC sensors, in both their Celsius and Fahrenheit cases, force the wider ohm200to50000
        // variant. Their tables hold much larger readings, from 99.0 up to 1667570.0.
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_2_CELSIUS:
          convToUse = NTC10K2_CONV_CELSIUS;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_CELSIUS_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_3_CELSIUS:
          convToUse = NTC10K3_CONV_CELSIUS;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_CELSIUS_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_5K_CELSIUS:
          convToUse = NTC5K_CONV_CELSIUS;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_CELSIUS_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_1_8K_CELSIUS:
          convToUse = NTC1_8K_CONV_CELSIUS;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_CELSIUS_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_20K_CELSIUS:
          convToUse = NTC20K_CONV_CELSIUS;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_CELSIUS_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_CAREL_CELSIUS:
          convToUse = NTC10K_CAREL_CONV_CELSIUS;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_CELSIUS_P0;
          break;
        // From here on the cases mirror the Celsius ones, sensor for sensor, with the same
        // variant. They select the Fahrenheit table and the Fahrenheit units facet.
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_PT_100_FAHRENHEIT:
          convToUse = PT100_CONV_FAHRENHEIT;
          convVariant = BEmalyticsADConvertYChoice.ohm850to1600;
          facetsToAdd = FACET_UNIT_FAHRENHEIT_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_PT_1000_FAHRENHEIT:
          convToUse = PT1000_CONV_FAHRENHEIT;
          convVariant = BEmalyticsADConvertYChoice.ohm850to1600;
          facetsToAdd = FACET_UNIT_FAHRENHEIT_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NI_1000_FAHRENHEIT:
          convToUse = NI1000_CONV_FAHRENHEIT;
          convVariant = BEmalyticsADConvertYChoice.ohm850to1600;
          facetsToAdd = FACET_UNIT_FAHRENHEIT_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NI_1000_TK_5000_FAHRENHEIT:
          convToUse = NI1000_TK5000_CONV_FAHRENHEIT;
          convVariant = BEmalyticsADConvertYChoice.ohm850to1600;
          facetsToAdd = FACET_UNIT_FAHRENHEIT_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_2_FAHRENHEIT:
          convToUse = NTC10K2_CONV_FAHRENHEIT;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_FAHRENHEIT_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_3_FAHRENHEIT:
          convToUse = NTC10K3_CONV_FAHRENHEIT;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_FAHRENHEIT_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_5K_FAHRENHEIT:
          convToUse = NTC5K_CONV_FAHRENHEIT;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_FAHRENHEIT_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_1_8K_FAHRENHEIT:
          convToUse = NTC1_8K_CONV_FAHRENHEIT;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_FAHRENHEIT_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_20K_FAHRENHEIT:
          convToUse = NTC20K_CONV_FAHRENHEIT;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_FAHRENHEIT_P0;
          break;
        case BEmalyticsADConvSensor.ADC_CONV_SENSOR_NTC_10K_CAREL_FAHRENHEIT:
          convToUse = NTC10K_CAREL_CONV_FAHRENHEIT;
          convVariant = BEmalyticsADConvertYChoice.ohm200to50000;
          facetsToAdd = FACET_UNIT_FAHRENHEIT_P0;
          break;
        // An ordinal not listed above throws before any property is set, so the conversion, facets
        // and variant stay as they were.
        default:
          throw new IllegalStateException("unexpected BEmalyticsADConvSensor: " + getSensor().getOrdinal());
      }
      // Conversion and facets are set before the variant. If the variant change is reported back
      // to changed, the variant branch then finds the sensor already chosen, leaves the facets
      // just set untouched and only resets the read.
      setConversion(convToUse);
      // Replaces only the units facet on the parent point. Other facets on the point are kept.
      setFacetsWithRemoval(facetsToAdd);
      // Forcing the variant means the next doRead asks the device for the range this sensor's
      // table expects.
      setVariant(convVariant);
    }
    else if (property == variant)
    {
      // Only when no sensor is chosen does the units facet follow the variant, either millivolt or
      // ohm. A chosen sensor keeps its Celsius or Fahrenheit facet, whichever variant is set.
      if (getSensor() == BEmalyticsADConvSensor.adc_conv_sensor_notSelected)
      {
        // If the variant becomes notSelected, getFacetForVariant returns null, so the point is
        // left with no units facet at all.
        setFacetsWithRemoval(getFacetForVariant(getVariant()));
      }
      // readReset runs after every variant change, with or without a sensor, so the extension's
      // read state does not carry over a value taken with the old signal source.
      readReset();
    }
  }

  //region helper methods

  static double TO_FAHRENHEIT(double v)
  {
    // Example: -50 gives -50 * 9 / 5 + 32 = -58.0, 0 gives 32.0, 25 gives 77.0 and 150 gives
    // 302.0. The Fahrenheit tables call this while the class loads to build their y columns.
    return v * 9.0 / 5.0 + 32.0;
  }

  // Takes the parent point's status value facets, removes the keys in FACET_KEYS_TO_REMOVE, merges
  // in facetsToAdd when it is not null, and writes the result back with setFacets. This needs a
  // parent point to be present.
  public void setFacetsWithRemoval(BFacets facetsToAdd)
  {
    // The units key is removed first, so a new unit does not end up next to a stale one when the
    // two facet sets are merged.
    BFacets facets = BFacets.makeRemove(getParentPoint().getStatusValueFacets(),
      FACET_KEYS_TO_REMOVE);
    // without facets to add, the point keeps its facets minus "units"
    getParentPoint().setFacets(facetsToAdd ==  null ? facets : BFacets.make(facets, facetsToAdd));
  }

  /**
   * Return the corresponding facets for the selected ADC variant.
   * @param variant the selected ADC variant
   */
  public static BFacets getFacetForVariant(BEmalyticsADConvertYChoice variant)
  {
    // The choice is made on the variant's ordinal. AVG_4M_V maps to millivolt, the two ohm ranges
    // share the ohm facet, and NOT_SELECTED maps to null.
    switch (variant.getOrdinal()) {
      case BEmalyticsADConvertYChoice.AVG_4M_V:
        return MILLI_VOLT_UNIT_FACET;
      case BEmalyticsADConvertYChoice.OHM_850TO_1600:
      case BEmalyticsADConvertYChoice.OHM_200TO_50000:
        return OHM_UNIT_FACET;
      // Returning null, instead of throwing, lets changed clear the units facet when the variant
      // is reset to notSelected.
      case BEmalyticsADConvertYChoice.NOT_SELECTED:
        return null;
      default:
        // An unknown ordinal throws rather than guessing a unit. A new BEmalyticsADConvertYChoice
        // value needs its own case here before it can be selected.
        throw new IllegalStateException("unexpected BEmalyticsADConvertYChoice: " + variant.getOrdinal());
    }
  }

  // Pairs each raw reading (x) with a temperature in °C (y): 22 points from -50 to 150 in steps of
  // 10, plus an extra point at 25. The reading rises with temperature, from 80.31 up to 157.31,
  // and 0 °C sits at x = 100.0. Sensor case PT_100_CELSIUS installs it.
  final static BProxyConversion PT100_CONV_CELSIUS = BTabularConversion.make("Belimo Pt100 °C", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(80.31,-50),
      new BTabularConversion.XYPoint(84.27,-40),
      new BTabularConversion.XYPoint(88.22,-30),
      new BTabularConversion.XYPoint(92.16,-20),
      new BTabularConversion.XYPoint(96.09,-10),
      new BTabularConversion.XYPoint(100.0,0),
      new BTabularConversion.XYPoint(103.9,10),
      new BTabularConversion.XYPoint(107.79,20),
      new BTabularConversion.XYPoint(109.74,25),
      new BTabularConversion.XYPoint(111.67,30),
      new BTabularConversion.XYPoint(115.54,40),
      new BTabularConversion.XYPoint(119.4,50),
      new BTabularConversion.XYPoint(123.24,60),
      new BTabularConversion.XYPoint(127.07,70),
      new BTabularConversion.XYPoint(130.89,80),
      new BTabularConversion.XYPoint(134.7,90),
      new BTabularConversion.XYPoint(138.5,100),
      new BTabularConversion.XYPoint(142.29,110),
      new BTabularConversion.XYPoint(146.06,120),
      new BTabularConversion.XYPoint(149.82,130),
      new BTabularConversion.XYPoint(153.58,140),
      new BTabularConversion.XYPoint(157.31,150),
    })
  );

  // Covers the same 22 temperatures as the Pt100 table, with readings about ten times larger:
  // 803.1 at -50 and 1000.0 at 0 °C. Sensor case PT_1000_CELSIUS installs it.
  final static BProxyConversion PT1000_CONV_CELSIUS = BTabularConversion.make("Belimo Pt1000 °C", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(803.1,-50),
        new BTabularConversion.XYPoint(842.7,-40),
        new BTabularConversion.XYPoint(882.2,-30),
        new BTabularConversion.XYPoint(921.6,-20),
        new BTabularConversion.XYPoint(960.9,-10),
        new BTabularConversion.XYPoint(1000.0,0),
        new BTabularConversion.XYPoint(1039.0,10),
        new BTabularConversion.XYPoint(1077.9,20),
        new BTabularConversion.XYPoint(1097.4,25),
        new BTabularConversion.XYPoint(1116.7,30),
        new BTabularConversion.XYPoint(1155.4,40),
        new BTabularConversion.XYPoint(1194.0,50),
        new BTabularConversion.XYPoint(1232.4,60),
        new BTabularConversion.XYPoint(1270.0,70),
        new BTabularConversion.XYPoint(1308.9,80),
        new BTabularConversion.XYPoint(1347.0,90),
        new BTabularConversion.XYPoint(1385.0,100),
        new BTabularConversion.XYPoint(1422.0,110),
        new BTabularConversion.XYPoint(1460.6,120),
        new BTabularConversion.XYPoint(1498.2,130),
        new BTabularConversion.XYPoint(1535.8,140),
        new BTabularConversion.XYPoint(1573.1,150),
    })
  );

  // The same 22 temperature points, with readings from 743.0 at -50 up to 1987.0 at 150. The steps
  // grow from about 50 to about 78 per 10 degrees, so the reading is not a straight line in
  // temperature. Used by sensor case NI_1000_CELSIUS.
  final static BProxyConversion NI1000_CONV_CELSIUS = BTabularConversion.make("Belimo Ni1000 °C", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(743.0,-50),
        new BTabularConversion.XYPoint(791.0,-40),
        new BTabularConversion.XYPoint(842.0,-30),
        new BTabularConversion.XYPoint(893.0,-20),
        new BTabularConversion.XYPoint(946.0,-10),
        new BTabularConversion.XYPoint(1000.0,0),
        new BTabularConversion.XYPoint(1056.0,10),
        new BTabularConversion.XYPoint(1112.0,20),
        new BTabularConversion.XYPoint(1141.0,25),
        new BTabularConversion.XYPoint(1171.0,30),
        new BTabularConversion.XYPoint(1230.0,40),
        new BTabularConversion.XYPoint(1291.0,50),
        new BTabularConversion.XYPoint(1353.0,60),
        new BTabularConversion.XYPoint(1417.0,70),
        new BTabularConversion.XYPoint(1483.0,80),
        new BTabularConversion.XYPoint(1549.0,90),
        new BTabularConversion.XYPoint(1618.0,100),
        new BTabularConversion.XYPoint(1688.0,110),
        new BTabularConversion.XYPoint(1760.0,120),
        new BTabularConversion.XYPoint(1833.0,130),
        new BTabularConversion.XYPoint(1909.0,140),
        new BTabularConversion.XYPoint(1987.0,150),
    })
  );

  // The same 22 points, with 1000.0 at 0 °C and 1500.0 at 100 °C. It rises less steeply than the
  // Ni1000 table. Used by sensor case NI_1000_TK_5000_CELSIUS.
  final static BProxyConversion NI1000_TK5000_CONV_CELSIUS = BTabularConversion.make("Belimo Ni1000 TK5000 °C", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(790.88,-50),
      new BTabularConversion.XYPoint(830.83,-40),
      new BTabularConversion.XYPoint(871.69,-30),
      new BTabularConversion.XYPoint(913.48,-20),
      new BTabularConversion.XYPoint(956.24,-10),
      new BTabularConversion.XYPoint(1000.0,0),
      new BTabularConversion.XYPoint(1044.79,10),
      new BTabularConversion.XYPoint(1090.65,20),
      new BTabularConversion.XYPoint(1113.99,25),
      new BTabularConversion.XYPoint(1137.61,30),
      new BTabularConversion.XYPoint(1185.71,40),
      new BTabularConversion.XYPoint(1234.97,50),
      new BTabularConversion.XYPoint(1285.44,60),
      new BTabularConversion.XYPoint(1337.14,70),
      new BTabularConversion.XYPoint(1390.12,80),
      new BTabularConversion.XYPoint(1444.39,90),
      new BTabularConversion.XYPoint(1500.0,100),
      new BTabularConversion.XYPoint(1556.98,110),
      new BTabularConversion.XYPoint(1615.36,120),
      new BTabularConversion.XYPoint(1675.18,130),
      new BTabularConversion.XYPoint(1736.47,140),
      new BTabularConversion.XYPoint(1799.26,150),
    })
  );

  // The reading falls as temperature rises, from 667830.0 at -50 down to 180.0 at 150, with
  // 10000.0 at 25 °C. So x runs from large to small down the table. Used by sensor case
  // NTC_10K_2_CELSIUS.
  final static BProxyConversion NTC10K2_CONV_CELSIUS = BTabularConversion.make("Belimo NTC10k (10k2) °C", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(667830.0,-50),
        new BTabularConversion.XYPoint(335670.0,-40),
        new BTabularConversion.XYPoint(176680.0,-30),
        new BTabularConversion.XYPoint(96970.0,-20),
        new BTabularConversion.XYPoint(55300.0,-10),
        new BTabularConversion.XYPoint(32650.0,0),
        new BTabularConversion.XYPoint(19900.0,10),
        new BTabularConversion.XYPoint(12490.0,20),
        new BTabularConversion.XYPoint(10000.0,25),
        new BTabularConversion.XYPoint(8060.0,30),
        new BTabularConversion.XYPoint(5320.0,40),
        new BTabularConversion.XYPoint(3600.0,50),
        new BTabularConversion.XYPoint(2490.0,60),
        new BTabularConversion.XYPoint(1750.0,70),
        new BTabularConversion.XYPoint(1260.0,80),
        new BTabularConversion.XYPoint(920.0,90),
        new BTabularConversion.XYPoint(680.0,100),
        new BTabularConversion.XYPoint(510.0,110),
        new BTabularConversion.XYPoint(390.0,120),
        new BTabularConversion.XYPoint(300.0,130),
        new BTabularConversion.XYPoint(230.0,140),
        new BTabularConversion.XYPoint(180.0,150),
    })
  );

  // Starts at -40 instead of -50, so it has 21 points, from 239800.0 down to 240.0. Below -40 no
  // row exists for this sensor. Used by sensor case NTC_10K_3_CELSIUS.
  final static BProxyConversion NTC10K3_CONV_CELSIUS = BTabularConversion.make("Belimo NTC10k Precon (10k3) °C", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(239800.0,-40),
        new BTabularConversion.XYPoint(135200.0,-30),
        new BTabularConversion.XYPoint(78910.0,-20),
        new BTabularConversion.XYPoint(47540.0,-10),
        new BTabularConversion.XYPoint(29490.0,0),
        new BTabularConversion.XYPoint(18790.0,10),
        new BTabularConversion.XYPoint(12260.0,20),
        new BTabularConversion.XYPoint(10000.0,25),
        new BTabularConversion.XYPoint(8190.0,30),
        new BTabularConversion.XYPoint(5590.0,40),
        new BTabularConversion.XYPoint(3890.0,50),
        new BTabularConversion.XYPoint(2760.0,60),
        new BTabularConversion.XYPoint(1990.0,70),
        new BTabularConversion.XYPoint(1460.0,80),
        new BTabularConversion.XYPoint(1080.0,90),
        new BTabularConversion.XYPoint(820.0,100),
        new BTabularConversion.XYPoint(620.0,110),
        new BTabularConversion.XYPoint(480.0,120),
        new BTabularConversion.XYPoint(380.0,130),
        new BTabularConversion.XYPoint(300.0,140),
        new BTabularConversion.XYPoint(240.0,150),
    })
  );

  // Falling readings over 22 points, from 333914.0 at -50 down to 92.0 at 150, with 5000.0 at 25
  // °C. Used by sensor case NTC_5K_CELSIUS.
  final static BProxyConversion NTC5K_CONV_CELSIUS = BTabularConversion.make("Belimo NTC5k °C", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(333914.0,-50),
        new BTabularConversion.XYPoint(167835.0,-40),
        new BTabularConversion.XYPoint(88341.0,-30),
        new BTabularConversion.XYPoint(48487.0,-20),
        new BTabularConversion.XYPoint(27649.0,-10),
        new BTabularConversion.XYPoint(16325.0,0),
        new BTabularConversion.XYPoint(9951.0,10),
        new BTabularConversion.XYPoint(6246.0,20),
        new BTabularConversion.XYPoint(5000.0,25),
        new BTabularConversion.XYPoint(4028.0,30),
        new BTabularConversion.XYPoint(2662.0,40),
        new BTabularConversion.XYPoint(1800.0,50),
        new BTabularConversion.XYPoint(1243.0,60),
        new BTabularConversion.XYPoint(875.8,70),
        new BTabularConversion.XYPoint(628.0,80),
        new BTabularConversion.XYPoint(458.0,90),
        new BTabularConversion.XYPoint(339.3,100),
        new BTabularConversion.XYPoint(255.0,110),
        new BTabularConversion.XYPoint(194.3,120),
        new BTabularConversion.XYPoint(149.9,130),
        new BTabularConversion.XYPoint(117.0,140),
        new BTabularConversion.XYPoint(92.0,150),
    })
  );

  // The narrowest range: 18 points from -40 to 120, from 40375.0 down to 99.0, with 1800.0 at 25
  // °C. Above 120 no row exists for this sensor. Used by sensor case NTC_1_8K_CELSIUS.
  final static BProxyConversion NTC1_8K_CONV_CELSIUS = BTabularConversion.make("Belimo NTC1.8k °C", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(40375.0,-40),
        new BTabularConversion.XYPoint(22906.0,-30),
        new BTabularConversion.XYPoint(13477.0,-20),
        new BTabularConversion.XYPoint(8198.0,-10),
        new BTabularConversion.XYPoint(5141.0,0),
        new BTabularConversion.XYPoint(3315.0,10),
        new BTabularConversion.XYPoint(2193.0,20),
        new BTabularConversion.XYPoint(1800.0,25),
        new BTabularConversion.XYPoint(1486.0,30),
        new BTabularConversion.XYPoint(1028.0,40),
        new BTabularConversion.XYPoint(726.0,50),
        new BTabularConversion.XYPoint(522.0,60),
        new BTabularConversion.XYPoint(382.0,70),
        new BTabularConversion.XYPoint(284.0,80),
        new BTabularConversion.XYPoint(214.0,90),
        new BTabularConversion.XYPoint(164.0,100),
        new BTabularConversion.XYPoint(127.0,110),
        new BTabularConversion.XYPoint(99.0,120)
    })
  );

  // 22 falling points with the largest readings of any table: 1667570.0 at -50, 20000.0 at 25 °C
  // and 270.0 at 150. Used by sensor case NTC_20K_CELSIUS.
  final static BProxyConversion NTC20K_CONV_CELSIUS = BTabularConversion.make("Belimo NTC20k °C", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(1667570.0,-50),
        new BTabularConversion.XYPoint(813440.0,-40),
        new BTabularConversion.XYPoint(415480.0,-30),
        new BTabularConversion.XYPoint(221300.0,-20),
        new BTabularConversion.XYPoint(122470.0,-10),
        new BTabularConversion.XYPoint(70200.0,0),
        new BTabularConversion.XYPoint(41560.0,10),
        new BTabularConversion.XYPoint(25350.0,20),
        new BTabularConversion.XYPoint(20000.0,25),
        new BTabularConversion.XYPoint(15890.0,30),
        new BTabularConversion.XYPoint(10210.0,40),
        new BTabularConversion.XYPoint(6720.0,50),
        new BTabularConversion.XYPoint(4520.0,60),
        new BTabularConversion.XYPoint(3100.0,70),
        new BTabularConversion.XYPoint(2120.0,80),
        new BTabularConversion.XYPoint(1540.0,90),
        new BTabularConversion.XYPoint(1120.0,100),
        new BTabularConversion.XYPoint(820.0,110),
        new BTabularConversion.XYPoint(610.0,120),
        new BTabularConversion.XYPoint(460.0,130),
        new BTabularConversion.XYPoint(350.0,140),
        new BTabularConversion.XYPoint(270.0,150),
    })
  );

  // 21 points from -40 to 150, from 186796.0 down to 310.0, with 10000.0 at 25 °C. It shares the
  // 25 °C reading with the 10k2 and 10k3 tables but differs from them elsewhere. Used by sensor
  // case NTC_10K_CAREL_CELSIUS.
  final static BProxyConversion NTC10K_CAREL_CONV_CELSIUS = BTabularConversion.make("Belimo NTC10k Carel °C", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(186796.0,-40),
        new BTabularConversion.XYPoint(110881.0,-30),
        new BTabularConversion.XYPoint(67683.0,-20),
        new BTabularConversion.XYPoint(42431.0,-10),
        new BTabularConversion.XYPoint(27280.0,0),
        new BTabularConversion.XYPoint(17961.0,10),
        new BTabularConversion.XYPoint(12092.0,20),
        new BTabularConversion.XYPoint(10000.0,25),
        new BTabularConversion.XYPoint(8312.0,30),
        new BTabularConversion.XYPoint(5826.0,40),
        new BTabularConversion.XYPoint(4159.0,50),
        new BTabularConversion.XYPoint(3020.0,60),
        new BTabularConversion.XYPoint(2228.0,70),
        new BTabularConversion.XYPoint(1668.0,80),
        new BTabularConversion.XYPoint(1266.0,90),
        new BTabularConversion.XYPoint(974.0,100),
        new BTabularConversion.XYPoint(758.0,110),
        new BTabularConversion.XYPoint(597.0,120),
        new BTabularConversion.XYPoint(475.0,130),
        new BTabularConversion.XYPoint(382.0,140),
        new BTabularConversion.XYPoint(310.0,150),
    })
  );

  // Used for sensor ordinal 11 together with the Fahrenheit unit facet. The y column holds the
  // Celsius Pt100 table's temperatures in Fahrenheit.
  final static BProxyConversion PT100_CONV_FAHRENHEIT = BTabularConversion.make("Belimo Pt100 °F", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(80.31,TO_FAHRENHEIT(-50)),
      new BTabularConversion.XYPoint(84.27,TO_FAHRENHEIT(-40)),
      new BTabularConversion.XYPoint(88.22,TO_FAHRENHEIT(-30)),
      new BTabularConversion.XYPoint(92.16,TO_FAHRENHEIT(-20)),
      new BTabularConversion.XYPoint(96.09,TO_FAHRENHEIT(-10)),
      new BTabularConversion.XYPoint(100.0,TO_FAHRENHEIT(0)),
      new BTabularConversion.XYPoint(103.9,TO_FAHRENHEIT(10)),
      new BTabularConversion.XYPoint(107.79,TO_FAHRENHEIT(20)),
      new BTabularConversion.XYPoint(109.74,TO_FAHRENHEIT(25)),
      new BTabularConversion.XYPoint(111.67,TO_FAHRENHEIT(30)),
      new BTabularConversion.XYPoint(115.54,TO_FAHRENHEIT(40)),
      new BTabularConversion.XYPoint(119.4,TO_FAHRENHEIT(50)),
      new BTabularConversion.XYPoint(123.24,TO_FAHRENHEIT(60)),
      new BTabularConversion.XYPoint(127.07,TO_FAHRENHEIT(70)),
      new BTabularConversion.XYPoint(130.89,TO_FAHRENHEIT(80)),
      new BTabularConversion.XYPoint(134.7,TO_FAHRENHEIT(90)),
      new BTabularConversion.XYPoint(138.5,TO_FAHRENHEIT(100)),
      new BTabularConversion.XYPoint(142.29,TO_FAHRENHEIT(110)),
      new BTabularConversion.XYPoint(146.06,TO_FAHRENHEIT(120)),
      new BTabularConversion.XYPoint(149.82,TO_FAHRENHEIT(130)),
      new BTabularConversion.XYPoint(153.58,TO_FAHRENHEIT(140)),
      new BTabularConversion.XYPoint(157.31,TO_FAHRENHEIT(150)),
    })
  );

  // Used for sensor ordinal 12 with the Fahrenheit unit facet. The y column holds the Celsius
  // Pt1000 table's temperatures in Fahrenheit.
  final static BProxyConversion PT1000_CONV_FAHRENHEIT = BTabularConversion.make("Belimo Pt1000 °F", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(803.1,TO_FAHRENHEIT(-50)),
      new BTabularConversion.XYPoint(842.7,TO_FAHRENHEIT(-40)),
      new BTabularConversion.XYPoint(882.2,TO_FAHRENHEIT(-30)),
      new BTabularConversion.XYPoint(921.6,TO_FAHRENHEIT(-20)),
      new BTabularConversion.XYPoint(960.9,TO_FAHRENHEIT(-10)),
      new BTabularConversion.XYPoint(1000.0,TO_FAHRENHEIT(0)),
      new BTabularConversion.XYPoint(1039.0,TO_FAHRENHEIT(10)),
      new BTabularConversion.XYPoint(1077.9,TO_FAHRENHEIT(20)),
      new BTabularConversion.XYPoint(1097.4,TO_FAHRENHEIT(25)),
      new BTabularConversion.XYPoint(1116.7,TO_FAHRENHEIT(30)),
      new BTabularConversion.XYPoint(1155.4,TO_FAHRENHEIT(40)),
      new BTabularConversion.XYPoint(1194.0,TO_FAHRENHEIT(50)),
      new BTabularConversion.XYPoint(1232.4,TO_FAHRENHEIT(60)),
      new BTabularConversion.XYPoint(1270.0,TO_FAHRENHEIT(70)),
      new BTabularConversion.XYPoint(1308.9,TO_FAHRENHEIT(80)),
      new BTabularConversion.XYPoint(1347.0,TO_FAHRENHEIT(90)),
      new BTabularConversion.XYPoint(1385.0,TO_FAHRENHEIT(100)),
      new BTabularConversion.XYPoint(1422.0,TO_FAHRENHEIT(110)),
      new BTabularConversion.XYPoint(1460.6,TO_FAHRENHEIT(120)),
      new BTabularConversion.XYPoint(1498.2,TO_FAHRENHEIT(130)),
      new BTabularConversion.XYPoint(1535.8,TO_FAHRENHEIT(140)),
      new BTabularConversion.XYPoint(1573.1,TO_FAHRENHEIT(150)),
    })
  );

  // Used for sensor ordinal 13 with the Fahrenheit unit facet. The y column holds the Celsius
  // Ni1000 table's temperatures in Fahrenheit.
  final static BProxyConversion NI1000_CONV_FAHRENHEIT = BTabularConversion.make("Belimo Ni1000 °F", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(743.0,TO_FAHRENHEIT(-50)),
      new BTabularConversion.XYPoint(791.0,TO_FAHRENHEIT(-40)),
      new BTabularConversion.XYPoint(842.0,TO_FAHRENHEIT(-30)),
      new BTabularConversion.XYPoint(893.0,TO_FAHRENHEIT(-20)),
      new BTabularConversion.XYPoint(946.0,TO_FAHRENHEIT(-10)),
      new BTabularConversion.XYPoint(1000.0,TO_FAHRENHEIT(0)),
      new BTabularConversion.XYPoint(1056.0,TO_FAHRENHEIT(10)),
      new BTabularConversion.XYPoint(1112.0,TO_FAHRENHEIT(20)),
      new BTabularConversion.XYPoint(1141.0,TO_FAHRENHEIT(25)),
      new BTabularConversion.XYPoint(1171.0,TO_FAHRENHEIT(30)),
      new BTabularConversion.XYPoint(1230.0,TO_FAHRENHEIT(40)),
      new BTabularConversion.XYPoint(1291.0,TO_FAHRENHEIT(50)),
      new BTabularConversion.XYPoint(1353.0,TO_FAHRENHEIT(60)),
      new BTabularConversion.XYPoint(1417.0,TO_FAHRENHEIT(70)),
      new BTabularConversion.XYPoint(1483.0,TO_FAHRENHEIT(80)),
      new BTabularConversion.XYPoint(1549.0,TO_FAHRENHEIT(90)),
      new BTabularConversion.XYPoint(1618.0,TO_FAHRENHEIT(100)),
      new BTabularConversion.XYPoint(1688.0,TO_FAHRENHEIT(110)),
      new BTabularConversion.XYPoint(1760.0,TO_FAHRENHEIT(120)),
      new BTabularConversion.XYPoint(1833.0,TO_FAHRENHEIT(130)),
      new BTabularConversion.XYPoint(1909.0,TO_FAHRENHEIT(140)),
      new BTabularConversion.XYPoint(1987.0,TO_FAHRENHEIT(150)),
    })
  );

  // Used for sensor ordinal 14 with the Fahrenheit unit facet. The y column holds the Celsius
  // Ni1000 TK5000 table's temperatures in Fahrenheit.
  final static BProxyConversion NI1000_TK5000_CONV_FAHRENHEIT = BTabularConversion.make("Belimo Ni1000 TK5000 °F", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(790.88,TO_FAHRENHEIT(-50)),
      new BTabularConversion.XYPoint(830.83,TO_FAHRENHEIT(-40)),
      new BTabularConversion.XYPoint(871.69,TO_FAHRENHEIT(-30)),
      new BTabularConversion.XYPoint(913.48,TO_FAHRENHEIT(-20)),
      new BTabularConversion.XYPoint(956.24,TO_FAHRENHEIT(-10)),
      new BTabularConversion.XYPoint(1000.0,TO_FAHRENHEIT(0)),
      new BTabularConversion.XYPoint(1044.79,TO_FAHRENHEIT(10)),
      new BTabularConversion.XYPoint(1090.65,TO_FAHRENHEIT(20)),
      new BTabularConversion.XYPoint(1113.99,TO_FAHRENHEIT(25)),
      new BTabularConversion.XYPoint(1137.61,TO_FAHRENHEIT(30)),
      new BTabularConversion.XYPoint(1185.71,TO_FAHRENHEIT(40)),
      new BTabularConversion.XYPoint(1234.97,TO_FAHRENHEIT(50)),
      new BTabularConversion.XYPoint(1285.44,TO_FAHRENHEIT(60)),
      new BTabularConversion.XYPoint(1337.14,TO_FAHRENHEIT(70)),
      new BTabularConversion.XYPoint(1390.12,TO_FAHRENHEIT(80)),
      new BTabularConversion.XYPoint(1444.39,TO_FAHRENHEIT(90)),
      new BTabularConversion.XYPoint(1500.0,TO_FAHRENHEIT(100)),
      new BTabularConversion.XYPoint(1556.98,TO_FAHRENHEIT(110)),
      new BTabularConversion.XYPoint(1615.36,TO_FAHRENHEIT(120)),
      new BTabularConversion.XYPoint(1675.18,TO_FAHRENHEIT(130)),
      new BTabularConversion.XYPoint(1736.47,TO_FAHRENHEIT(140)),
      new BTabularConversion.XYPoint(1799.26,TO_FAHRENHEIT(150)),
    })
  );

  // Same x column as the Celsius 10k2 table. Its y column is passed through TO_FAHRENHEIT, so
  // 10000.0 maps to 77.0 and 180.0 maps to 302.0. Used by sensor case NTC_10K_2_FAHRENHEIT
  // together with the Fahrenheit units facet.
  final static BProxyConversion NTC10K2_CONV_FAHRENHEIT = BTabularConversion.make("Belimo NTC10k (10k2) °F", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(667830.0,TO_FAHRENHEIT(-50)),
      new BTabularConversion.XYPoint(335670.0,TO_FAHRENHEIT(-40)),
      new BTabularConversion.XYPoint(176680.0,TO_FAHRENHEIT(-30)),
      new BTabularConversion.XYPoint(96970.0,TO_FAHRENHEIT(-20)),
      new BTabularConversion.XYPoint(55300.0,TO_FAHRENHEIT(-10)),
      new BTabularConversion.XYPoint(32650.0,TO_FAHRENHEIT(0)),
      new BTabularConversion.XYPoint(19900.0,TO_FAHRENHEIT(10)),
      new BTabularConversion.XYPoint(12490.0,TO_FAHRENHEIT(20)),
      new BTabularConversion.XYPoint(10000.0,TO_FAHRENHEIT(25)),
      new BTabularConversion.XYPoint(8060.0,TO_FAHRENHEIT(30)),
      new BTabularConversion.XYPoint(5320.0,TO_FAHRENHEIT(40)),
      new BTabularConversion.XYPoint(3600.0,TO_FAHRENHEIT(50)),
      new BTabularConversion.XYPoint(2490.0,TO_FAHRENHEIT(60)),
      new BTabularConversion.XYPoint(1750.0,TO_FAHRENHEIT(70)),
      new BTabularConversion.XYPoint(1260.0,TO_FAHRENHEIT(80)),
      new BTabularConversion.XYPoint(920.0,TO_FAHRENHEIT(90)),
      new BTabularConversion.XYPoint(680.0,TO_FAHRENHEIT(100)),
      new BTabularConversion.XYPoint(510.0,TO_FAHRENHEIT(110)),
      new BTabularConversion.XYPoint(390.0,TO_FAHRENHEIT(120)),
      new BTabularConversion.XYPoint(300.0,TO_FAHRENHEIT(130)),
      new BTabularConversion.XYPoint(230.0,TO_FAHRENHEIT(140)),
      new BTabularConversion.XYPoint(180.0,TO_FAHRENHEIT(150)),
    })
  );

  // Same 21 readings as the Celsius 10k3 table, with y from TO_FAHRENHEIT(-40) = -40.0 up to
  // 302.0. Used by sensor case NTC_10K_3_FAHRENHEIT.
  final static BProxyConversion NTC10K3_CONV_FAHRENHEIT = BTabularConversion.make("Belimo NTC10k Precon (10k3) °F", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(239800.0,TO_FAHRENHEIT(-40)),
      new BTabularConversion.XYPoint(135200.0,TO_FAHRENHEIT(-30)),
      new BTabularConversion.XYPoint(78910.0,TO_FAHRENHEIT(-20)),
      new BTabularConversion.XYPoint(47540.0,TO_FAHRENHEIT(-10)),
      new BTabularConversion.XYPoint(29490.0,TO_FAHRENHEIT(0)),
      new BTabularConversion.XYPoint(18790.0,TO_FAHRENHEIT(10)),
      new BTabularConversion.XYPoint(12260.0,TO_FAHRENHEIT(20)),
      new BTabularConversion.XYPoint(10000.0,TO_FAHRENHEIT(25)),
      new BTabularConversion.XYPoint(8190.0,TO_FAHRENHEIT(30)),
      new BTabularConversion.XYPoint(5590.0,TO_FAHRENHEIT(40)),
      new BTabularConversion.XYPoint(3890.0,TO_FAHRENHEIT(50)),
      new BTabularConversion.XYPoint(2760.0,TO_FAHRENHEIT(60)),
      new BTabularConversion.XYPoint(1990.0,TO_FAHRENHEIT(70)),
      new BTabularConversion.XYPoint(1460.0,TO_FAHRENHEIT(80)),
      new BTabularConversion.XYPoint(1080.0,TO_FAHRENHEIT(90)),
      new BTabularConversion.XYPoint(820.0,TO_FAHRENHEIT(100)),
      new BTabularConversion.XYPoint(620.0,TO_FAHRENHEIT(110)),
      new BTabularConversion.XYPoint(480.0,TO_FAHRENHEIT(120)),
      new BTabularConversion.XYPoint(380.0,TO_FAHRENHEIT(130)),
      new BTabularConversion.XYPoint(300.0,TO_FAHRENHEIT(140)),
      new BTabularConversion.XYPoint(240.0,TO_FAHRENHEIT(150)),
    })
  );

  // Same readings as the Celsius NTC5k table, with y from -58.0 up to 302.0. Used by sensor case
  // NTC_5K_FAHRENHEIT.
  final static BProxyConversion NTC5K_CONV_FAHRENHEIT = BTabularConversion.make("Belimo NTC5k °F", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(333914.0,TO_FAHRENHEIT(-50)),
      new BTabularConversion.XYPoint(167835.0,TO_FAHRENHEIT(-40)),
      new BTabularConversion.XYPoint(88341.0,TO_FAHRENHEIT(-30)),
      new BTabularConversion.XYPoint(48487.0,TO_FAHRENHEIT(-20)),
      new BTabularConversion.XYPoint(27649.0,TO_FAHRENHEIT(-10)),
      new BTabularConversion.XYPoint(16325.0,TO_FAHRENHEIT(0)),
      new BTabularConversion.XYPoint(9951.0,TO_FAHRENHEIT(10)),
      new BTabularConversion.XYPoint(6246.0,TO_FAHRENHEIT(20)),
      new BTabularConversion.XYPoint(5000.0,TO_FAHRENHEIT(25)),
      new BTabularConversion.XYPoint(4028.0,TO_FAHRENHEIT(30)),
      new BTabularConversion.XYPoint(2662.0,TO_FAHRENHEIT(40)),
      new BTabularConversion.XYPoint(1800.0,TO_FAHRENHEIT(50)),
      new BTabularConversion.XYPoint(1243.0,TO_FAHRENHEIT(60)),
      new BTabularConversion.XYPoint(875.8,TO_FAHRENHEIT(70)),
      new BTabularConversion.XYPoint(628.0,TO_FAHRENHEIT(80)),
      new BTabularConversion.XYPoint(458.0,TO_FAHRENHEIT(90)),
      new BTabularConversion.XYPoint(339.3,TO_FAHRENHEIT(100)),
      new BTabularConversion.XYPoint(255.0,TO_FAHRENHEIT(110)),
      new BTabularConversion.XYPoint(194.3,TO_FAHRENHEIT(120)),
      new BTabularConversion.XYPoint(149.9,TO_FAHRENHEIT(130)),
      new BTabularConversion.XYPoint(117.0,TO_FAHRENHEIT(140)),
      new BTabularConversion.XYPoint(92.0,TO_FAHRENHEIT(150)),
    })
  );

  // Same 18 readings as the Celsius NTC1.8k table, so its top point is TO_FAHRENHEIT(120) = 248.0.
  // Used by sensor case NTC_1_8K_FAHRENHEIT.
  final static BProxyConversion NTC1_8K_CONV_FAHRENHEIT = BTabularConversion.make("Belimo NTC1.8k °F", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(40375.0,TO_FAHRENHEIT(-40)),
      new BTabularConversion.XYPoint(22906.0,TO_FAHRENHEIT(-30)),
      new BTabularConversion.XYPoint(13477.0,TO_FAHRENHEIT(-20)),
      new BTabularConversion.XYPoint(8198.0,TO_FAHRENHEIT(-10)),
      new BTabularConversion.XYPoint(5141.0,TO_FAHRENHEIT(0)),
      new BTabularConversion.XYPoint(3315.0,TO_FAHRENHEIT(10)),
      new BTabularConversion.XYPoint(2193.0,TO_FAHRENHEIT(20)),
      new BTabularConversion.XYPoint(1800.0,TO_FAHRENHEIT(25)),
      new BTabularConversion.XYPoint(1486.0,TO_FAHRENHEIT(30)),
      new BTabularConversion.XYPoint(1028.0,TO_FAHRENHEIT(40)),
      new BTabularConversion.XYPoint(726.0,TO_FAHRENHEIT(50)),
      new BTabularConversion.XYPoint(522.0,TO_FAHRENHEIT(60)),
      new BTabularConversion.XYPoint(382.0,TO_FAHRENHEIT(70)),
      new BTabularConversion.XYPoint(284.0,TO_FAHRENHEIT(80)),
      new BTabularConversion.XYPoint(214.0,TO_FAHRENHEIT(90)),
      new BTabularConversion.XYPoint(164.0,TO_FAHRENHEIT(100)),
      new BTabularConversion.XYPoint(127.0,TO_FAHRENHEIT(110)),
      new BTabularConversion.XYPoint(99.0,TO_FAHRENHEIT(120))
    })
  );


  // Same readings as the Celsius NTC20k table, with y in °F: 20000.0 maps to 77.0. Used by sensor
  // case NTC_20K_FAHRENHEIT.
  final static BProxyConversion NTC20K_CONV_FAHRENHEIT = BTabularConversion.make("Belimo NTC20k °F", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(1667570.0,TO_FAHRENHEIT(-50)),
      new BTabularConversion.XYPoint(813440.0,TO_FAHRENHEIT(-40)),
      new BTabularConversion.XYPoint(415480.0,TO_FAHRENHEIT(-30)),
      new BTabularConversion.XYPoint(221300.0,TO_FAHRENHEIT(-20)),
      new BTabularConversion.XYPoint(122470.0,TO_FAHRENHEIT(-10)),
      new BTabularConversion.XYPoint(70200.0,TO_FAHRENHEIT(0)),
      new BTabularConversion.XYPoint(41560.0,TO_FAHRENHEIT(10)),
      new BTabularConversion.XYPoint(25350.0,TO_FAHRENHEIT(20)),
      new BTabularConversion.XYPoint(20000.0,TO_FAHRENHEIT(25)),
      new BTabularConversion.XYPoint(15890.0,TO_FAHRENHEIT(30)),
      new BTabularConversion.XYPoint(10210.0,TO_FAHRENHEIT(40)),
      new BTabularConversion.XYPoint(6720.0,TO_FAHRENHEIT(50)),
      new BTabularConversion.XYPoint(4520.0,TO_FAHRENHEIT(60)),
      new BTabularConversion.XYPoint(3100.0,TO_FAHRENHEIT(70)),
      new BTabularConversion.XYPoint(2120.0,TO_FAHRENHEIT(80)),
      new BTabularConversion.XYPoint(1540.0,TO_FAHRENHEIT(90)),
      new BTabularConversion.XYPoint(1120.0,TO_FAHRENHEIT(100)),
      new BTabularConversion.XYPoint(820.0,TO_FAHRENHEIT(110)),
      new BTabularConversion.XYPoint(610.0,TO_FAHRENHEIT(120)),
      new BTabularConversion.XYPoint(460.0,TO_FAHRENHEIT(130)),
      new BTabularConversion.XYPoint(350.0,TO_FAHRENHEIT(140)),
      new BTabularConversion.XYPoint(270.0,TO_FAHRENHEIT(150)),
    })
  );

  // Same 21 readings as the Celsius table of this sensor, with y from -40.0 up to 302.0. Used by
  // sensor case NTC_10K_CAREL_FAHRENHEIT.
  final static BProxyConversion NTC10K_CAREL_CONV_FAHRENHEIT = BTabularConversion.make("Belimo NTC10k Carel °F", new Array<>(
    new BTabularConversion.XYPoint[]{
      new BTabularConversion.XYPoint(186796.0,TO_FAHRENHEIT(-40)),
      new BTabularConversion.XYPoint(110881.0,TO_FAHRENHEIT(-30)),
      new BTabularConversion.XYPoint(67683.0,TO_FAHRENHEIT(-20)),
      new BTabularConversion.XYPoint(42431.0,TO_FAHRENHEIT(-10)),
      new BTabularConversion.XYPoint(27280.0,TO_FAHRENHEIT(0)),
      new BTabularConversion.XYPoint(17961.0,TO_FAHRENHEIT(10)),
      new BTabularConversion.XYPoint(12092.0,TO_FAHRENHEIT(20)),
      new BTabularConversion.XYPoint(10000.0,TO_FAHRENHEIT(25)),
      new BTabularConversion.XYPoint(8312.0,TO_FAHRENHEIT(30)),
      new BTabularConversion.XYPoint(5826.0,TO_FAHRENHEIT(40)),
      new BTabularConversion.XYPoint(4159.0,TO_FAHRENHEIT(50)),
      new BTabularConversion.XYPoint(3020.0,TO_FAHRENHEIT(60)),
      new BTabularConversion.XYPoint(2228.0,TO_FAHRENHEIT(70)),
      new BTabularConversion.XYPoint(1668.0,TO_FAHRENHEIT(80)),
      new BTabularConversion.XYPoint(1266.0,TO_FAHRENHEIT(90)),
      new BTabularConversion.XYPoint(974.0,TO_FAHRENHEIT(100)),
      new BTabularConversion.XYPoint(758.0,TO_FAHRENHEIT(110)),
      new BTabularConversion.XYPoint(597.0,TO_FAHRENHEIT(120)),
      new BTabularConversion.XYPoint(475.0,TO_FAHRENHEIT(130)),
      new BTabularConversion.XYPoint(382.0,TO_FAHRENHEIT(140)),
      new BTabularConversion.XYPoint(310.0,TO_FAHRENHEIT(150)),
    })
  );

  // Every Celsius sensor case applies this units facet. The Celsius tables and this unit have to
  // stay paired, or the point would show degrees in the wrong scale.
  final static BFacets FACET_UNIT_CELSIUS_P0 = BFacets.make("units", BUnit.getUnit("celsius"));
  // Every Fahrenheit sensor case applies this facet, alongside a table whose y column came from
  // TO_FAHRENHEIT.
  final static BFacets FACET_UNIT_FAHRENHEIT_P0 = BFacets.make("units", BUnit.getUnit("fahrenheit"));
  // Returned by getFacetForVariant for AVG_4M_V, so it is applied only when no sensor is chosen.
  final static BFacets MILLI_VOLT_UNIT_FACET = BFacets.make("units", BUnit.getUnit("millivolt"));
  // Shared by both ohm variants when no sensor is chosen. Once a sensor is chosen, a temperature
  // unit replaces it even though the variant is an ohm range.
  final static BFacets OHM_UNIT_FACET = BFacets.make("units", BUnit.getUnit("ohm"));
  // Only the "units" key is listed, so setFacetsWithRemoval keeps every other facet on the parent
  // point and replaces the unit alone.
  static final String[] FACET_KEYS_TO_REMOVE = new String[]{"units"};

  //endregion helper methods
}
