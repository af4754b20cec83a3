package com.norlaria.emalyticsDmx.point;

import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;

import java.util.Locale;
import java.util.logging.Logger;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/*****************************************************************
 * BEmalyticsDmxPointDiscoveryLeaf
 *****************************************************************/

/*
 When used with BNPointDiscoveryFolder, you must override
 its updateTarget and isExisting methods.
 These methods allow the discovery tool to update or create
 this proxy point.
 */

@NiagaraType

@NiagaraProperties(
        {
                // The channel facets limit manager edits to 1..256. Discovery still sets 0 until
                // the device extension assigns a channel.
                @NiagaraProperty(name = "discoveryName", type = "String", defaultValue = "\"\"", flags = 1, facets = {
                        @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
                }),
                @NiagaraProperty(name = "statusValue", type = "BStatusValue", defaultValue = "new BStatusNumeric()", flags = 1),
                @NiagaraProperty(name = "typeInfos", type = "int", defaultValue = "2", flags = 1),
                @NiagaraProperty(name = "facets", type = "BFacets", defaultValue = "BFacets.DEFAULT", flags = 1, facets = {
                        @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
                }),
                @NiagaraProperty(name = "channel", type = "int", defaultValue = "0", flags = 72, facets = {
                        @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
                        @Facet(name = "BFacets.MIN", value = "1"),
                        @Facet(name = "BFacets.MAX", value = "256")})
        }
)public class BEmalyticsDmxPointDiscoveryLeaf
        extends BNPointDiscoveryLeaf
{
  // Bit flags combined in typeInfos: BW is bit 0, NW is bit 1 and EW is bit 2.
  public final static int BW_TYPE = 1;
  public static final int NW_TYPE = 2;
  public static final int EW_TYPE = 4;
  // MAX_TYPE is the number of bit positions scanned (0..2), not a type value.
  public static final int MAX_TYPE = 3;
  
  private static final Logger logger = Logger.getLogger("emalyticsDmx");
  
  /*-----------------------------------------------------------------------
   * Discovery Name
   *-----------------------------------------------------------------------*/

  /**
   * Discovery name of proxy point.
   */
  public static final Property discoveryName = newProperty(1, "", BFacets.make("Mgr", "ed"));

  public String getDiscoveryName()
  {
    return getString(discoveryName);
  }

  public void setDiscoveryName(String v)
  {
    setString(discoveryName, v, null);
  }

  /*-----------------------------------------------------------------------
   * Status Value
   *-----------------------------------------------------------------------*/

  /**
   * Original (remote) proxy point status value.
   */
  public static final Property statusValue = newProperty(1, new BStatusNumeric(), null);

  public BStatusValue getStatusValue()
  {
    // The cast assumes the slot holds a BStatusValue.
    return (BStatusValue) get(statusValue);
  }

  public void setStatusValue(BStatusValue v)
  {
    set(statusValue, v, null);
  }

  /*-----------------------------------------------------------------------
   * DasType
   -----------------------------------------------------------------------*/
  
  /**
   * Bit mask of point types:
   * <li> NW_TYPE : maps to {@link BNumericWritable ControlPoints}
   * <li> BW_TYPE : maps to {@link BBooleanWritable ControlPoints}
   * <li> EW_TYPE : maps to {@link BEnumWritable ControlPoints}
   *
   */
  public static final Property typeInfos = newProperty(1, NW_TYPE, null);

  public int getTypeInfos()
  {
    return getInt(typeInfos);
  }

  public void setTypeInfos(int v)
  {
    setInt(typeInfos, v, null);
  }

  /*-----------------------------------------------------------------------
   * Facets
   *-----------------------------------------------------------------------*/

  /**
   * Original (remote) proxy point facets.
   */
  public static final Property facets = newProperty(1, BFacets.DEFAULT, BFacets.make("Mgr", "un"));

  public BFacets getFacets()
  {
    return (BFacets) get(facets);
  }

  public void setFacets(BFacets v)
  {
    set(facets, v, null);
  }


  /*-----------------------------------------------------------------------
   * Channel number
   *-----------------------------------------------------------------------*/

  /**
   * Channel number of the point.
   */
  public static final Property channel = newProperty(
          72,
          0,
          BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"),  BFacets.make("min", 1)), BFacets.make("max", 256)));

  public int getChannel()
  {
    return getInt(channel);
  }

  public void setChannel(int v)
  {
    setInt(channel, v, null);
  }

  
  /*-----------------------------------------------------------------------
   * Type
   *-----------------------------------------------------------------------*/

  public Type getType()
  {
    return TYPE;
  }

  /*-----------------------------------------------------------------------
   * Construction and Class Initializing
   *-----------------------------------------------------------------------*/

  public static final Type TYPE = Sys.loadType(BEmalyticsDmxPointDiscoveryLeaf.class);

  /**
   * Initialize this leaf with the given type, discovery name and channel.
   *
   * @param dasType One of the static type finals {@link #NW_TYPE NW_TYPE},
   *                {@link #BW_TYPE BW_TYPE}, or {@link #EW_TYPE EW_TYPE}.
   */
  public void init(int dasType, String discName, int dasChannel)
  {
    // The facets below build on the current facets rather than replacing them.
    setTypeInfos(dasType);
    
    // add min max ranges for numeric or enum points
    if( dasType == NW_TYPE )
    {
      setStatusValue(new BStatusNumeric());    // ControlPoint based on PointStatus
      // Case-insensitive name match; Locale.ROOT keeps the lowercasing independent of the default
      // locale. Names containing "percent" get percent units and 0..100, and other numeric points
      // get 0..255.
      if( discName.toLowerCase(Locale.ROOT).contains("percent") )
      {
        setFacets(BFacets.make(getFacets(), (BFacets.make("units", BUnit.getUnit("percent"), "min", BInteger.make(0), "max", BInteger.make(100)))));
      }
      else
      {
        setFacets(BFacets.make(getFacets(), (BFacets.make("min", BInteger.make(0), "max", BInteger.make(255)))));
      }
      
    }
    else if( dasType == EW_TYPE )
    {
      setStatusValue(new BStatusEnum());
      
      // In the discovery list ValueByte is numeric, so this branch only sees Enum, which takes the
      // enum range.
      if( discName.toLowerCase(Locale.ROOT).contains("byte") )
      {
        setFacets(BFacets.make(getFacets(), (BFacets.make("min", BInteger.make(0), "max", BInteger.make(255)))));
      }
      else
      {
        // Ordinals and names pair by index (0 None, 1 Music, 11 Strobe), so both arrays must stay
        // the same length.
        int[] rangeOrdinals = {0, 1, 11};
        String[] rangeStrings = {"None", "Music", "Strobe"};
        setFacets(BFacets.make(getFacets(), (BFacets.make("min", BInteger.make(0), "max", BInteger.make(255), "range", BEnumRange.make(rangeOrdinals, rangeStrings)))));
      }
    }
    else if( dasType == BW_TYPE )
    {
      // Boolean points get no extra facets.
      setStatusValue(new BStatusBoolean());
    }
    
    // Any other type value still sets typeInfos but leaves the status value and facets unchanged.
    setDiscoveryName(discName);
    // Discovery passes 0 here; the device extension's added() assigns the channel.
    setChannel(dasChannel);
  }
  
  /*-----------------------------------------------------------------------
   * BINDiscoveryObject
   *-----------------------------------------------------------------------*/

  /**
   * Return the Control Point types to be used for database component
   * generated from this discovery object.
   */
  @Override
  public TypeInfo[] getValidDatabaseTypes()
  {
    // Only bits 0..2 are counted; higher bits are ignored.
    int tInfos = getTypeInfos();
    
    // check how many types were requested
    int numTypes = 0;
    for( int info = 0; info < MAX_TYPE; info++ )
    {
      if( (tInfos & (1 << info)) == 0 )
      {
        continue;
      }
      numTypes++;
    }
    
    // if no types were specified,
    // then we'll allow any control point to be generated
    TypeInfo[] infos;
    // Example: typeInfos 6 (NW | EW) gives two entries, numeric then enum. The order is always
    // boolean, numeric, enum.
    if( numTypes > 0 )
    {
      infos = new TypeInfo[numTypes];
      int idx = 0;
      if( (tInfos & BW_TYPE) != 0 )
      {
        infos[idx++] = BBooleanWritable.TYPE.getTypeInfo();
      }
      if( (tInfos & NW_TYPE) != 0 )
      {
        infos[idx++] = BNumericWritable.TYPE.getTypeInfo();
      }
      if( (tInfos & EW_TYPE) != 0 )
      {
        infos[idx++] = BEnumWritable.TYPE.getTypeInfo();
      }
    }
    else
    {
      // If nothing is set in bits 0..2, as with 0 or 8, all three types are offered with numeric
      // first.
      infos = new TypeInfo[3];
      infos[0] = BNumericWritable.TYPE.getTypeInfo();
      infos[1] = BBooleanWritable.TYPE.getTypeInfo();
      infos[2] = BEnumWritable.TYPE.getTypeInfo();
    }
    return infos;
  }

  /**
   * Update a database point when the user has selected to add this
   * as a database point.
   */
  @Override
  public void updateTarget(BComponent target)
  {
    final BControlPoint cp = (BControlPoint)target;
    // Always installs a new proxy extension, replacing any existing one, and copies this leaf's
    // facets and channel onto the point.
    final BEmalyticsDmxProxyExt pext = new BEmalyticsDmxProxyExt();
    cp.setFacets(getFacets());
    cp.setProxyExt(pext);
    pext.setChannel(getChannel());
  }

  /**
   * Return true if the discovered point already exists in
   * database as the specified target component.
   */
  @Override
  public boolean isExisting(BComponent target)
  {
    if( !(target instanceof BControlPoint) )
    {
      // Only control points can match.
      return false;
    }

    final BControlPoint cp = (BControlPoint)target;
    // The cast throws if the point's proxy is not a BEmalyticsDmxProxyExt.
    final BEmalyticsDmxProxyExt pext = (BEmalyticsDmxProxyExt) cp.getProxyExt();
    // Points match by channel only. Discovery leaves carry channel 0, so a point still at 0 counts
    // as existing for every leaf.
    if( pext.getChannel() == getChannel() )
    {
      return true;
    }
    return false;
  }
}
