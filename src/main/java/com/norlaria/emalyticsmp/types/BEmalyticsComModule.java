package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Emalytics Com Module
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "unknownComModule", ordinal = 0xffff),
    @Range(value = "noModuleComModule", ordinal = 0x0000),
    @Range(value = "lonComModule", ordinal = 0x0001),
    @Range(value = "lenComModule", ordinal = 0x0002),
    @Range(value = "staticSensorComModule", ordinal = 0x0003),
    @Range(value = "yamatakeComModule", ordinal = 0x0004),
    @Range(value = "phaseCutComModule", ordinal = 0x0005),
    @Range(value = "threePointComModule", ordinal = 0x0006),
    @Range(value = "hartmannComModule", ordinal = 0x0007),
    @Range(value = "twentyMAComModule", ordinal = 0x0008),
    @Range(value = "sr95ComModule", ordinal = 0x0009),
    @Range(value = "modbusComModule", ordinal = 0x000a),
    @Range(value = "knxComModule", ordinal = 0x000b)
  },
  defaultValue = "unknownComModule"
)
public final class BEmalyticsComModule
  extends BFrozenEnum
{

////////////////////////////////////////////////////////////////
// Range
////////////////////////////////////////////////////////////////

  /**
   * Emalytics unknownComModule unknown
   */
  public static final int UNKNOWN_COM_MODULE = 0xffff;

  /**
   * Emalytics noModuleComModule No Module
   */
  public static final int NO_MODULE_COM_MODULE = 0x0000;

  /**
   * Emalytics lonComModule Connected via LON
   */
  public static final int LON_COM_MODULE = 0x0001;

  /**
   * Emalytics lenComModule Connected via LEN
   */
  public static final int LEN_COM_MODULE = 0x0002;

  /**
   * Emalytics staticSensorComModule Temperature, Pressure Sensor, Sun, Wind
   */
  public static final int STATIC_SENSOR_COM_MODULE = 0x0003;

  /**
   * Emalytics yamatakeComModule Floor Manager Yamatake
   */
  public static final int YAMATAKE_COM_MODULE = 0x0004;

  /**
   * Emalytics phaseCutComModule Phase Cut Dimmer
   */
  public static final int PHASE_CUT_COM_MODULE = 0x0005;

  /**
   * Emalytics threePointComModule 3-Point Module
   */
  public static final int THREE_POINT_COM_MODULE = 0x0006;

  /**
   * Emalytics hartmannComModule Hartmann Valve
   */
  public static final int HARTMANN_COM_MODULE = 0x0007;

  /**
   * Emalytics twentyMAComModule Fan Coil Module
   */
  public static final int TWENTY_MACOM_MODULE = 0x0008;

  /**
   * Emalytics sr95ComModule SR95 / SR95 Extension / Car Park Extension
   */
  public static final int SR_95COM_MODULE = 0x0009;

  /**
   * Emalytics modbusComModule Connected via Modbus
   */
  public static final int MODBUS_COM_MODULE = 0x000a;

  /**
   * Emalytics knxComModule Connected via KNX
   */
  public static final int KNX_COM_MODULE = 0x000b;


////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Emalytics unknownComModule unknown
   */
  public static final BEmalyticsComModule unknownComModule = new BEmalyticsComModule(UNKNOWN_COM_MODULE);

  /**
   * Emalytics noModuleComModule No Module
   */
  public static final BEmalyticsComModule noModuleComModule = new BEmalyticsComModule(NO_MODULE_COM_MODULE);

  /**
   * Emalytics lonComModule Connected via LON
   */
  public static final BEmalyticsComModule lonComModule = new BEmalyticsComModule(LON_COM_MODULE);

  /**
   * Emalytics lenComModule Connected via LEN
   */
  public static final BEmalyticsComModule lenComModule = new BEmalyticsComModule(LEN_COM_MODULE);

  /**
   * Emalytics staticSensorComModule Temperature, Pressure Sensor, Sun, Wind
   */
  public static final BEmalyticsComModule staticSensorComModule = new BEmalyticsComModule(STATIC_SENSOR_COM_MODULE);

  /**
   * Emalytics yamatakeComModule Floor Manager Yamatake
   */
  public static final BEmalyticsComModule yamatakeComModule = new BEmalyticsComModule(YAMATAKE_COM_MODULE);

  /**
   * Emalytics phaseCutComModule Phase Cut Dimmer
   */
  public static final BEmalyticsComModule phaseCutComModule = new BEmalyticsComModule(PHASE_CUT_COM_MODULE);

  /**
   * Emalytics threePointComModule 3-Point Module
   */
  public static final BEmalyticsComModule threePointComModule = new BEmalyticsComModule(THREE_POINT_COM_MODULE);

  /**
   * Emalytics hartmannComModule Hartmann Valve
   */
  public static final BEmalyticsComModule hartmannComModule = new BEmalyticsComModule(HARTMANN_COM_MODULE);

  /**
   * Emalytics twentyMAComModule Fan Coil Module
   */
  public static final BEmalyticsComModule twentyMAComModule = new BEmalyticsComModule(TWENTY_MACOM_MODULE);

  /**
   * Emalytics sr95ComModule SR95 / SR95 Extension / Car Park Extension
   */
  public static final BEmalyticsComModule sr95ComModule = new BEmalyticsComModule(SR_95COM_MODULE);

  /**
   * Emalytics modbusComModule Connected via Modbus
   */
  public static final BEmalyticsComModule modbusComModule = new BEmalyticsComModule(MODBUS_COM_MODULE);

  /**
   * Emalytics knxComModule Connected via KNX
   */
  public static final BEmalyticsComModule knxComModule = new BEmalyticsComModule(KNX_COM_MODULE);


  /**
   * Factory method with ordinal.
   */
  public static BEmalyticsComModule make(int ordinal)
  {
    // Ordinals are the sparse codes 0x0000 to 0x000b plus 0xffff, not positions in the range. Any
    // other value, e.g. 0x000c, is outside the range.
    return (BEmalyticsComModule)unknownComModule.getRange().get(ordinal, false);
  }
  
  // Like make(int), but an undeclared code such as 0x000c or -1 yields unknownComModule instead of
  // throwing InvalidEnumException. Zero is noModuleComModule, a real state, so only 0xffff and
  // undeclared codes give unknown.
  public static BEmalyticsComModule safeMake(int ordinal)
  {
    try
    {
      return make(ordinal);
    }
    catch (InvalidEnumException anException)
    {
      // Only InvalidEnumException is turned into the default; any other exception still reaches
      // the caller.
      return unknownComModule;
    }
  }

  /**
   * Factory method with string tag.
   */
  public static BEmalyticsComModule make(String tag)
  {
    // A tag lookup has no fallback like safeMake, so a name outside the range is not mapped to
    // unknownComModule here.
    return (BEmalyticsComModule)unknownComModule.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BEmalyticsComModule(int ordinal)
  {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final BEmalyticsComModule DEFAULT = unknownComModule;

  @Override
public Type getType() { return TYPE; }
  // Static fields initialize in textual order, so every constant and DEFAULT exists before the
  // type is loaded.
  public static final Type TYPE = Sys.loadType(BEmalyticsComModule.class);

}
