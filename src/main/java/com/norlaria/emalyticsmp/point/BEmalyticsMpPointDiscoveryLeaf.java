/*
 * Represents one discovered point row and turns it into a configured control point when it is
 * imported. make fills the three properties. getValidDatabaseTypes limits which control point
 * classes the user may pick for the leaf's point type. updateTarget builds the matching proxy
 * extension and sets facets on the chosen point, and isExisting matches points already present by
 * their proxy extension class. All three switch on, or look up by, the point type, so a new point
 * type needs a case in getValidDatabaseTypes and an entry in BEmalyticsMpPointType.getExtClass.
 * Without a case, updateTarget only attaches an unconfigured extension.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.types.BEmalyticsDeviceCategory;
import com.norlaria.emalyticsmp.types.BEmalyticsForcedCtrlFn;
import com.norlaria.emalyticsmp.types.BEmalyticsGetSwitch;
import com.norlaria.emalyticsmp.types.BEmalyticsNumericDataType;
import com.norlaria.emalyticsmp.types.BEmalyticsVavControllerGen;
import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Discovery object for the point discovery task
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "discoveryName",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    flags = 1,
    facets = @Facet(value = "SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")
  ),
  @NiagaraProperty(
    name = "deviceCategory",
    type = "BEmalyticsDeviceCategory",
    defaultValue = "BEmalyticsDeviceCategory.DEFAULT",
    facets = @Facet(value = "SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "pointType",
    type = "BEmalyticsMpPointType",
    defaultValue = "BEmalyticsMpPointType.DEFAULT",
    facets = @Facet(value = "SfUtil.incl(SfUtil.MGR_EDIT)")
  )
})
public class BEmalyticsMpPointDiscoveryLeaf
        extends BNPointDiscoveryLeaf
{
//region Property "discoveryName"

  /**
   * Slot for the <code>discoveryName</code> property.
   * @see #getDiscoveryName
   * @see #setDiscoveryName
   */
  public static final Property discoveryName = newProperty(1, BString.DEFAULT, SfUtil.incl("ed.ro"));

  /**
   * Get the <code>discoveryName</code> property.
   * @see #discoveryName
   */
  public String getDiscoveryName() { return getString(discoveryName); }

  /**
   * Set the <code>discoveryName</code> property.
   * @see #discoveryName
   */
  public void setDiscoveryName(String v) { setString(discoveryName, v, null); }

//endregion

//region Property "deviceCategory"

  /**
   * Slot for the <code>deviceCategory</code> property.
   * @see #getDeviceCategory
   * @see #setDeviceCategory
   */
  public static final Property deviceCategory = newProperty(0, BEmalyticsDeviceCategory.DEFAULT, SfUtil.incl("ed"));

  /**
   * Get the <code>deviceCategory</code> property.
   * @see #deviceCategory
   */
  public BEmalyticsDeviceCategory getDeviceCategory() { return (BEmalyticsDeviceCategory)get(deviceCategory); }

  /**
   * Set the <code>deviceCategory</code> property.
   * @see #deviceCategory
   */
  public void setDeviceCategory(BEmalyticsDeviceCategory v) { set(deviceCategory, v, null); }

//endregion

//region Property "pointType"

  /**
   * Slot for the <code>pointType</code> property.
   * @see #getPointType
   * @see #setPointType
   */
  public static final Property pointType = newProperty(0, BEmalyticsMpPointType.DEFAULT, SfUtil.incl("ed"));

  /**
   * Get the <code>pointType</code> property.
   * @see #pointType
   */
  public BEmalyticsMpPointType getPointType() { return (BEmalyticsMpPointType)get(pointType); }

  /**
   * Set the <code>pointType</code> property.
   * @see #pointType
   */
  public void setPointType(BEmalyticsMpPointType v) { set(pointType, v, null); }

//endregion

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpPointDiscoveryLeaf.class);

//endregion Type

  /**
   * Creates a leaf with the given name, device category and point type.
   */
  public static BEmalyticsMpPointDiscoveryLeaf make( String name, BEmalyticsDeviceCategory devCat, BEmalyticsMpPointType pointType )
  {
    // All three properties are set on the new instance, so a leaf from make never keeps the
    // default point type.
    BEmalyticsMpPointDiscoveryLeaf leaf = new BEmalyticsMpPointDiscoveryLeaf();
    leaf.setDiscoveryName(name);
    leaf.setDeviceCategory(devCat);
    leaf.setPointType(pointType);
    return leaf;
  }

  /**
   * {@inheritDoc}
   */
  public TypeInfo[] getValidDatabaseTypes()
  {
    // Choices per type are as follows. Relative gets a writable numeric point. The read-only
    // relative, sensor, absolute position, flow and temperature types get a numeric point.
    // Forced-control RO and the release button get a boolean point, forced-control WO an enum
    // writable, and getSwitch an enum point.
    TypeInfo[] ti;
    // cases are ordinals of BEmalyticsMpPointType
    switch( getPointType().getOrdinal() )
    {
      case BEmalyticsMpPointType.RELATIVE:
        ti = new TypeInfo[]{BNumericWritable.TYPE.getTypeInfo()};
        break;

      case BEmalyticsMpPointType.RELATIVE_RO:
      case BEmalyticsMpPointType.Y_ADCONV:
      case BEmalyticsMpPointType.ABSOLUTE_POS_RO:
      case BEmalyticsMpPointType.ABSOLUTE_FLOW_RO:
      case BEmalyticsMpPointType.CMV_TEMPERATURE:
        ti = new TypeInfo[]{BNumericPoint.TYPE.getTypeInfo()};
        break;

      case BEmalyticsMpPointType.FORCED_CONTROL_RO:
      case BEmalyticsMpPointType.MPX_RELEASE_BTN:
        ti = new TypeInfo[]{BBooleanPoint.TYPE.getTypeInfo()};
        break;

      case BEmalyticsMpPointType.FORCED_CONTROL_WO:
        ti = new TypeInfo[]{BEnumWritable.TYPE.getTypeInfo()};
        break;

      case BEmalyticsMpPointType.GET_SWITCH:
        ti = new TypeInfo[]{BEnumPoint.TYPE.getTypeInfo()};
        break;

      // The data and PP types offer both a read-only and a writable class, so the user chooses
      // whether the imported point can be commanded.
      case BEmalyticsMpPointType.BOOLEAN_DATA:
      case BEmalyticsMpPointType.BOOLEAN_PPDATA:
        ti = new TypeInfo[]{BBooleanPoint.TYPE.getTypeInfo(), BBooleanWritable.TYPE.getTypeInfo()};
        break;

      case BEmalyticsMpPointType.NUMERIC_DATA:
      case BEmalyticsMpPointType.NUMERIC_PPDATA:
        ti = new TypeInfo[]{BNumericPoint.TYPE.getTypeInfo(), BNumericWritable.TYPE.getTypeInfo()};
        break;

      case BEmalyticsMpPointType.STRING_DATA:
      case BEmalyticsMpPointType.STRING_PPDATA:
        ti = new TypeInfo[]{BStringPoint.TYPE.getTypeInfo(), BStringWritable.TYPE.getTypeInfo()};
        break;

      case BEmalyticsMpPointType.ENUM_DATA:
        ti = new TypeInfo[]{BEnumPoint.TYPE.getTypeInfo(), BEnumWritable.TYPE.getTypeInfo()};
        break;

      // An ordinal without a case throws, naming the type and its ordinal, rather than offering no
      // classes.
      default:
        throw new IllegalStateException( "getValidDatabaseTypes: not supported point type" +
                " '" + getPointType().toString(null) +
                "' (" + getPointType().getOrdinal() + ")" );
    }
    return ti;
  }

  /**
   * {@inheritDoc}
   */
  public void updateTarget(BComponent target)
  {
    // The target must be a control point; otherwise a ClassCastException is thrown before anything
    // is created or changed.
    BControlPoint cp = (BControlPoint) target;
    BEmalyticsMpProxyExt ext;
    try
    {
      // The extension is instantiated reflectively before the point is touched, so an unsupported
      // type fails with the target unchanged. Any throwable, including a failed cast, is wrapped
      // in an IllegalStateException that keeps the cause.
      ext = (BEmalyticsMpProxyExt) BEmalyticsMpPointType.getExtClass(getPointType()).newInstance();
    }
    catch( Throwable any )
    {
      throw new IllegalStateException( "updateTarget: not supported point type" +
              " '" + getPointType().toString(null) +
              "' (" + getPointType().getOrdinal() + ")", any );
    }
    // cases are ordinals of BEmalyticsMpPointType
    switch( getPointType().getOrdinal() )
    {
      case BEmalyticsMpPointType.RELATIVE:
      case BEmalyticsMpPointType.RELATIVE_RO:
        // Example: a relative point gets percent units, 2 decimal places and a range of 0 to 100.
        cp.setFacets(BFacets.makeNumeric(BUnit.getUnit("percent"), 2, 0.0d, 100.0d));
        break;

      case BEmalyticsMpPointType.FORCED_CONTROL_WO:
        cp.setFacets(BFacets.makeEnum(BEmalyticsForcedCtrlFn.DEFAULT.getRange()));
        break;

      case BEmalyticsMpPointType.GET_SWITCH:
        cp.setFacets(BFacets.makeEnum(BEmalyticsGetSwitch.DEFAULT.getRange()));
        break;

      case BEmalyticsMpPointType.FORCED_CONTROL_RO:
        cp.setFacets(BFacets.makeBoolean("Open", "Closed"));
        break;

      case BEmalyticsMpPointType.ABSOLUTE_POS_RO:
        // The facets come from the property's declared default, not from the new extension
        // instance. The unit therefore reflects the default controlRangeIsOne of
        // BEmalyticsMpProxyExtAbsolutePosRo, combined with this leaf's device category.
        BBoolean ctrlRangeIsOne = (BBoolean)BEmalyticsMpProxyExtAbsolutePosRo.controlRangeIsOne.getDefaultValue();
        cp.setFacets(BEmalyticsMpProxyExtAbsolutePosRo.makeUnitFacet(getDeviceCategory(), ctrlRangeIsOne.getBoolean()));
        break;

      case BEmalyticsMpPointType.ABSOLUTE_FLOW_RO:
        // As with absolute position, the unit facet is derived from the declared default
        // controller generation, not from any value on the extension.
        BEmalyticsVavControllerGen ctrlGen = (BEmalyticsVavControllerGen) BEmalyticsMpProxyExtAbsoluteFlowRo.controllerGeneration.getDefaultValue();
        cp.setFacets(BEmalyticsMpProxyExtAbsoluteFlowRo.makeUnitFacet(ctrlGen));
        break;

      case BEmalyticsMpPointType.NUMERIC_DATA:
        cp.setFacets(BFacets.make("precision", 1));
        break;

      case BEmalyticsMpPointType.MPX_RELEASE_BTN:
        // The release button is read through a boolean data extension, given a fixed id of 10,
        // size 4 and mask 0x8000 before it is attached. The cast relies on getExtClass returning
        // that class for MPX_RELEASE_BTN; otherwise a ClassCastException escapes.
        BEmalyticsMpProxyExtBooleanData ppBd = (BEmalyticsMpProxyExtBooleanData) ext;
        ppBd.setSize(4);
        ppBd.setMask("0x8000");
        ppBd.setId(10);
        break;

      case BEmalyticsMpPointType.CMV_TEMPERATURE:
        cp.setFacets(BFacets.make("precision", 2));
        cp.setFacets(BFacets.make("units", BUnit.getUnit("celsius")));
        // Temperature is read as an unsigned short through a numeric data extension with id 11;
        // like the release button, this relies on getExtClass returning that class.
        BEmalyticsMpProxyExtNumericData bd = (BEmalyticsMpProxyExtNumericData) ext;
        bd.setDataType(BEmalyticsNumericDataType.uShortType);
        bd.setId(11);
        break;
      // Other types keep whatever facets the target already has, and receive the extension with
      // its defaults.
      default:
        break;
    }
    // The extension is attached last, after any id, size, mask or data type has been set on it.
    cp.setProxyExt(ext);
  }

  /**
   * {@inheritDoc}
   */
  public boolean isExisting(BComponent target)
  {
    boolean isExisting = false;
    if ( target instanceof BControlPoint )
    {
      BControlPoint cp = (BControlPoint)target;
      // The match is by exact class equality. A point whose extension is a subclass of the
      // expected class, or a target that is not a control point, counts as not existing.
      isExisting = cp.getProxyExt().getClass() == BEmalyticsMpPointType.getExtClass(getPointType());
    }
    return isExisting;
  }
}
