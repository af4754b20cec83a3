/*
 * Represents one discoverable SMI point and turns it into a database control point when it is
 * added. init records a single value-type bit, a matching empty status value, the display name and
 * the tag. getValidDatabaseTypes expands the bit mask in typeInfos into the control-point types
 * the user may choose. updateTarget gives the new point a fresh proxy extension carrying the tag,
 * sets its facets by tag and copies the status value across. isExisting matches database points to
 * a leaf by tag alone.
 */
package com.norlaria.emalyticsIfSmi.point;

import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;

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
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperty(
   name = "discoveryName", 
   type = "String", 
   defaultValue = "\"\"",
   flags = 1,
   facets = @Facet(name = "SfUtil.KEY_MGR",
            value = "SfUtil.MGR_EDIT")
)
@NiagaraProperty(name = "statusValue", 
       type = "BStatusValue", 
       defaultValue = "new BStatusNumeric()",
       flags = 1)
@NiagaraProperty(name = "typeInfos",
       type = "int",
       defaultValue = "15", 
       flags = 1)
@NiagaraProperty(name = "facets",
       type = "BFacets", 
       defaultValue = "BFacets.DEFAULT",
       flags = 1, 
       facets = @Facet(name = "SfUtil.KEY_MGR",
            value = "SfUtil.MGR_UNSEEN"))
    @NiagaraProperty(
            name = "tag",
            type = "BEmalyticsIfSmiPointTagsEnum",
            defaultValue = "BEmalyticsIfSmiPointTagsEnum.make(0)",
            flags = 13, 
            facets = @Facet(name = "SfUtil.KEY_MGR",
            value = "SfUtil.MGR_UNSEEN"))
public class BEmalyticsIfSmiPointDiscoveryLeaf extends BNPointDiscoveryLeaf
{
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final int BP_TYPE = 1;
  /**
   * Each *_TYPE constant is a distinct power of two, so several can be OR-ed into typeInfos and
   * tested with a bit mask.
   */
  public static final int BW_TYPE = 2;
  public static final int NP_TYPE = 4;
  public static final int NW_TYPE = 8;
  public static final int EP_TYPE = 16;
  public static final int EW_TYPE = 32;
  public static final int SP_TYPE = 64;
  public static final int SW_TYPE = 128;
  /**
   * MAX_TYPE is the number of bit positions scanned (1 << 0 through 1 << 7), not a type flag, even
   * though its value equals NW_TYPE.
   */
  public static final int MAX_TYPE = 8;

  public String getDiscoveryName() { return getString(discoveryName); }
  public void setDiscoveryName(String v) { setString(discoveryName, v, null); }
  public static final javax.baja.sys.Property discoveryName = newProperty(1, "", BFacets.make("Mgr","ed"));
  
  public BStatusValue getStatusValue() { return (BStatusValue)get(statusValue); }
  public void setStatusValue(BStatusValue v) { set(statusValue, v, null); }
  public static final javax.baja.sys.Property statusValue = newProperty(1, new BStatusNumeric(), null);

  public int getTypeInfos() { return getInt(typeInfos); }
  public void setTypeInfos(int v) { setInt(typeInfos, v, null); }
  /**
   * The default 15 is 1 + 2 + 4 + 8, offering boolean and numeric points and writables until init
   * overwrites it.
   */
  public static final javax.baja.sys.Property typeInfos = newProperty(1, 15, null);

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }
  public static final javax.baja.sys.Property facets = newProperty(1, BFacets.DEFAULT, BFacets.make("Mgr","un"));


  /**
   * Get the {@code tag} property.
   * Slot for declaring the tag type of this point
   * @see com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPointDiscoveryLeaf#tag
   */
  public BEmalyticsIfSmiPointTagsEnum getTag() { return (BEmalyticsIfSmiPointTagsEnum)get(tag); }
  /**
   * Set the {@code tag} property.
   * Slot for declaring the tag type of this point
   * @see com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPointDiscoveryLeaf#tag
   */
  public void setTag(BEmalyticsIfSmiPointTagsEnum v) { set(tag, v, null); }
  /**
   * The default ordinal 0 is MotorStatus.
   */
  public static final javax.baja.sys.Property tag = newProperty(13, BEmalyticsIfSmiPointTagsEnum.make(0), BFacets.make("Mgr", "un"));

  @Override
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BEmalyticsIfSmiPointDiscoveryLeaf.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public void init(int type, String name, BEmalyticsIfSmiPointTagsEnum tag) {

      
      // set TypeInfo; type is a bit mask of the *_TYPE values

        setTypeInfos(type);
      //the status value is chosen by the point type
        switch(type)
        {

            // Only a single-bit type matches a case. A combined mask such as 3 matches none, so
            // the status value keeps its previous value, which is a BStatusNumeric by default.
            case BP_TYPE:

            case BW_TYPE:

                setStatusValue(new BStatusBoolean());

                break;

            case NP_TYPE:

            case NW_TYPE:

                setStatusValue(new BStatusNumeric());

                break;

            case EP_TYPE:

            case EW_TYPE:

                setStatusValue(new BStatusEnum());

                break;

            case SP_TYPE:

            case SW_TYPE:

                setStatusValue(new BStatusString());

        }

        // The name is what the discovery table shows, matching the pnames entry passed in.
        setDiscoveryName(name);

        setTag(tag);

    }
    
    @Override
    public TypeInfo[] getValidDatabaseTypes()
    {
        // The valid types are derived from the stored mask, so init must have run for the list to
        // reflect the point's type.
        int discoveryType = getTypeInfos();

        int numTypes = 0;
        // Counts the set bits to size the array. For example, NW_TYPE = 8 = 1 << 3 gives numTypes
        // 1 and a single BNumericWritable entry.
        for (int i = 0; i < MAX_TYPE; ++i) {
            if ((discoveryType & (1 << i)) != 0) {
                ++numTypes;
            }
        }

        TypeInfo[] vType;

        // Within each family, boolean and numeric list the writable first, while enum and string
        // list the plain point first.
        if (numTypes > 0) {

            vType = new TypeInfo[numTypes];

            int index = 0;

            if ((discoveryType & BW_TYPE) != 0)
                vType[index++] = BBooleanWritable.TYPE.getTypeInfo();
            if ((discoveryType & BP_TYPE) != 0)
                vType[index++] = BBooleanPoint.TYPE.getTypeInfo();

            if ((discoveryType & NW_TYPE) != 0)
                vType[index++] = BNumericWritable.TYPE.getTypeInfo();
            if ((discoveryType & NP_TYPE) != 0)
                vType[index++] = BNumericPoint.TYPE.getTypeInfo();

            if ((discoveryType & EP_TYPE) != 0)
                vType[index++] = BEnumPoint.TYPE.getTypeInfo();
            if ((discoveryType & EW_TYPE) != 0)
                vType[index++] = BEnumWritable.TYPE.getTypeInfo();

            if ((discoveryType & SP_TYPE) != 0)
                vType[index++] = BStringPoint.TYPE.getTypeInfo();
            if ((discoveryType & SW_TYPE) != 0)
                vType[index++] = BStringWritable.TYPE.getTypeInfo();

        } else {

            // A mask of 0 offers all eight control-point types.
            vType = new TypeInfo[] {

              // Numeric
              BNumericWritable.TYPE.getTypeInfo(),
              BNumericPoint.TYPE.getTypeInfo(),

              // Boolean
              BBooleanWritable.TYPE.getTypeInfo(),
              BBooleanPoint.TYPE.getTypeInfo(),

              // Enum
              BEnumPoint.TYPE.getTypeInfo(),
              BEnumWritable.TYPE.getTypeInfo(),

              // String
              BStringPoint.TYPE.getTypeInfo(),
              BStringWritable.TYPE.getTypeInfo()
            };

        }

        return vType;

    }

@Override
public void updateTarget(BComponent target)

{
    // The target is cast without a check, so a non-control-point target throws ClassCastException.
    BControlPoint cp = (BControlPoint)target;

    // A new proxy extension is built on every call and replaces whatever proxy the point had at
    // the setProxyExt call below.
    BEmalyticsIfSmiProxyExt pext = new BEmalyticsIfSmiProxyExt();

    pext.setTag(getTag());

    switch(getTag().getOrdinal())
    {

        case BEmalyticsIfSmiPointTagsEnum.TILT:
        

        case BEmalyticsIfSmiPointTagsEnum.POSITION:
        

        case BEmalyticsIfSmiPointTagsEnum.POSITION_1:
        

        case BEmalyticsIfSmiPointTagsEnum.POSITION_2:
        

        case BEmalyticsIfSmiPointTagsEnum.ROTATION:
            

            // Position, tilt and rotation tags add percent units with a 0 to 100 range to the
            // leaf's own facets.
            cp.setFacets(BFacets.make(getFacets(), BFacets.make("units", BUnit.getUnit("percent"), "min", BInteger.make(0), "max", BInteger.make(100))));

            break;

        case BEmalyticsIfSmiPointTagsEnum.SWITCH_UP_DOWN:
            // SwitchUpDown adds boolean text facets, showing "Up" for true and "Down" for false.
            cp.setFacets(BFacets.make(getFacets(),BFacets.makeBoolean("Up", "Down")));

            break;

        default:
            // MotorStatus and SmiMessage take the leaf's facets unchanged.
            cp.setFacets(getFacets());
    }

    cp.setProxyExt(pext);

    // Copies the leaf's discovered value into the point's existing status object rather than
    // replacing that object.
    cp.getStatusValue().setValueValue(getStatusValue().getValueValue());

}


@Override

public boolean isExisting(BComponent target)

{
      
    // A point counts as existing when its proxy tag is this leaf's tag, so at most one point per
    // tag is matched. A control point with another proxy type does not count as existing.
    if(!(target instanceof BControlPoint)){return false;}
    
    BControlPoint cp = (BControlPoint)target;
    if(!(cp.getProxyExt() instanceof BEmalyticsIfSmiProxyExt)){return false;}
    BEmalyticsIfSmiProxyExt pext = (BEmalyticsIfSmiProxyExt)cp.getProxyExt();
    // Identity comparison is enough because frozen enum constants are single shared instances per
    // ordinal.
    return pext.getTag() == getTag();

}

}
