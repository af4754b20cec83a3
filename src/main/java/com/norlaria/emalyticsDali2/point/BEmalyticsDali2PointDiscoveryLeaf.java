/*
 * Holds one discovered Dali point (its name, point type and instance number) and turns it into a
 * control point when a user adds or matches it. getValidDatabaseTypes chooses the control point
 * classes a row may become, updateTarget sets unit facets and attaches a new Dali proxy extension
 * carrying the same point type, and isExisting treats a control point as already present when its
 * proxy extension has the same point type. All three decisions depend only on the point type's
 * ordinal or value. None of these three methods reads the instance number.
 */
package com.norlaria.emalyticsDali2.point;

import com.norlaria.emalyticsDali2.types.BEmalyticsDali2EmergencyMode;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2PointType;
import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;

import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty (
    name = "discoveryName",
    type = "String",
    defaultValue = "",
    facets = @Facet ( name = "SfUtil.KEY_MGR", value="SfUtil.MGR_EDIT_READONLY" )
  ),
  @NiagaraProperty (
    name = "pointType",
    type = "BEmalyticsDali2PointType",
    defaultValue = "BEmalyticsDali2PointType.DEFAULT",
    facets = @Facet ( name = "SfUtil.KEY_MGR", value="SfUtil.MGR_EDIT_READONLY" )
  ),
  @NiagaraProperty (
    name = "instanceNumber",
    type = "int",
    defaultValue = "-1",
    facets = @Facet ( name = "SfUtil.KEY_MGR", value="SfUtil.MGR_EDIT_READONLY" )
  ),
})
/*
 Stores discovery data for a Dali point.

 Extends BNPointDiscoveryLeaf.
 */
public class BEmalyticsDali2PointDiscoveryLeaf
  extends BNPointDiscoveryLeaf
{
  ////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*
   The name of the discovered point.
   */
  public String getDiscoveryName() { return getString( discoveryName ); }

  public void setDiscoveryName( String v ) { setString( discoveryName, v, null ); }

  //region Property "discoveryName"

  public static final Property discoveryName = newProperty( 0, "", BFacets.make( "Mgr", "ed.ro" ) );

  //endregion Property "discoveryName"

  ////////////////////////////////////////////////////////////////

  /*
   The point type.
   */
  public BEmalyticsDali2PointType getPointType() { return (BEmalyticsDali2PointType) get( pointType ); }

  public void setPointType( BEmalyticsDali2PointType v ) { set( pointType, v, null ); }

  //region Property "pointType"

  public static final Property pointType = newProperty( 0, BEmalyticsDali2PointType.DEFAULT, BFacets.make( "Mgr", "ed.ro" ) );

  //endregion Property "pointType"

  ////////////////////////////////////////////////////////////////

  /*
   The instance number for this point.
   */
  public int getInstanceNumber() { return getInt( instanceNumber ); }

  // The default is -1. The two-argument constructor does not set this property, so leaves built
  // with it keep -1 until this setter is called.
  public void setInstanceNumber( int v ) { setInt( instanceNumber, v, null ); }

  //region Property "instanceNumber"

  public static final Property instanceNumber = newProperty( 0, -1, BFacets.make( "Mgr", "ed.ro" ) );

  //endregion Property "instanceNumber"

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BEmalyticsDali2PointDiscoveryLeaf.class );

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /*
   Default constructor.
   */
  public BEmalyticsDali2PointDiscoveryLeaf()
  {
  }

  // Only the name and the point type are set here; the instance number keeps its default.
  public BEmalyticsDali2PointDiscoveryLeaf( String discoveryName, BEmalyticsDali2PointType pointType )
  {
    this.setDiscoveryName( discoveryName );
    this.setPointType( pointType );
  }

////////////////////////////////////////////////////////////////
// BNPointDiscoveryLeaf
////////////////////////////////////////////////////////////////

  public TypeInfo[] getValidDatabaseTypes()
  {
    // The array is typed with TypeInfo.class so that trim() can return a TypeInfo[] sized to the
    // entries added.
    Array<TypeInfo> infos = new Array<>( TypeInfo.class );

    // Cases are ordinals of BEmalyticsDali2PointType
    switch( this.getPointType().getOrdinal() )
    {
      case 0:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:

        // Ordinals 0 and 17 to 25 may become either a writable or a plain numeric point. For
        // example, ordinal 20 offers both types.
        infos.add( BNumericWritable.TYPE.getTypeInfo() );
        infos.add( BNumericPoint.TYPE.getTypeInfo() );
        break;

      case 7:

        // Ordinal 7 may only become an enum point, which matches the emergency-mode enum facets
        // that updateTarget gives it.
        infos.add( BEnumPoint.TYPE.getTypeInfo() );
        break;

      default:

        // Every other ordinal may only become a plain numeric point. For example, ordinal 10 (the
        // Celsius reading) offers BNumericPoint alone.
        infos.add( BNumericPoint.TYPE.getTypeInfo() );
    }

    return infos.trim();
  }

  public void updateTarget( BComponent target )
  {
    // The cast throws ClassCastException for a target that is not a control point. The types
    // offered by getValidDatabaseTypes are all control points.
    BControlPoint cp = (BControlPoint) target;

    // A new proxy extension is built on every call and replaces the target's proxy extension at
    // the end, so an update resets it to this leaf's point type.
    BEmalyticsDali2ProxyExt proxyExt = new BEmalyticsDali2ProxyExt();
    proxyExt.setPointType( this.getPointType() );

    // Cases are ordinals of BEmalyticsDali2PointType
    switch( this.getPointType().getOrdinal() )
    {
      // Percent
      case 0:
      case 1:
      case 8:
      case 14:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
        // Percent with two decimals. For example, ordinal 14 shows 37.5 as 37.50 %.
        cp.setFacets( BFacets.makeNumeric( BUnit.getUnit( "percent" ), 2 ) );
        break;

      // h
      case 2:
      case 3:

        // Ordinals 2 and 3 are whole hours, while 4, 5 and 9 below are hours with two decimals.
        cp.setFacets( BFacets.makeNumeric( BUnit.getUnit( "hour" ), 0 ) );
        break;

      // h
      case 4:
      case 5:
      case 9:

        cp.setFacets( BFacets.makeNumeric( BUnit.getUnit( "hour" ), 2 ) );
        break;

      // m
      case 6:

        cp.setFacets( BFacets.makeNumeric( BUnit.getUnit( "minute" ), 0 ) );
        break;

      // enum
      case 7:

        // The facets come from the emergency-mode enum, so the point shows its range of names
        // instead of raw ordinals.
        cp.setFacets( BEmalyticsDali2EmergencyMode.DEFAULT.getEnumFacets() );
        break;

      // C°
      case 10:

        cp.setFacets( BFacets.makeNumeric( BUnit.getUnit( "celsius" ), 0 ) );
        break;

      // Volt
      case 11:
      case 13:

        // Ordinals 11 and 13 are whole volts, while ordinal 16 below is volts with two decimals.
        cp.setFacets( BFacets.makeNumeric( BUnit.getUnit( "volt" ), 0 ) );
        break;

      // Hz
      case 12:

        cp.setFacets( BFacets.makeNumeric( BUnit.getUnit( "hertz" ), 1 ) );
        break;

      // W
      case 15:

        cp.setFacets( BFacets.makeNumeric( BUnit.getUnit( "watt" ), 2 ) );
        break;

      // Volt
      case 16:

        cp.setFacets( BFacets.makeNumeric( BUnit.getUnit( "volt" ), 2 ) );
        break;

      // kelvin
      case 17:

        // Kelvin with two decimals and limits of 2000 to 20000. For example, ordinal 17 accepts
        // 4000.
        cp.setFacets( BFacets.makeNumeric( BUnit.getUnit( "kelvin" ), 2, 2000, 20000 ) );
        break;

      // unitless, range 0..1
      case 18:
      case 19:

        // There is no unit, precision is 5 and the limits are 0 to 1. For example, 0.25 shows as
        // 0.25000.
        cp.setFacets( BFacets.makeNumeric( null, 5, 0, 1 ) );

        break;
    }

    // An ordinal that matches no case leaves the point's facets as they were, but the proxy
    // extension is still attached here.
    cp.setProxyExt( proxyExt );
  }

  public boolean isExisting( BComponent target )
  {
    // Non-control points, or control points whose proxy extension is not a Dali one, never count
    // as matches.
    if( !( target instanceof BControlPoint ) )
    {
      return false;
    }

    BControlPoint cp = (BControlPoint) target;
    if( !( cp.getProxyExt() instanceof BEmalyticsDali2ProxyExt ) )
    {
      return false;
    }

    BEmalyticsDali2ProxyExt proxyExt = (BEmalyticsDali2ProxyExt) cp.getProxyExt();

    // The == compares the two point-type references. The name and the instance number are not
    // compared, so two points of the same type count as the same existing point.
    return proxyExt.getPointType() == this.getPointType();
  }
}
