package com.norlaria.emalyticscatanio.point;

import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BEmalyticsCatanIoPointDiscoveryLeaf
 */
@NiagaraType
@NiagaraProperties
({ 
@NiagaraProperty(
flags=1,
name="discoveryName",
type="String",
defaultValue="",
facets=@Facet(name="SfUtil.KEY_MGR", value="SfUtil.MGR_EDIT_READONLY")
),
@NiagaraProperty(
flags=1,
name="channel",
type="int",
defaultValue="0",
facets=@Facet(name="SfUtil.KEY_MGR", value="SfUtil.MGR_EDIT")
),
@NiagaraProperty(
flags=1,
name="ioName",
type="String",
defaultValue="",
facets=@Facet(name="SfUtil.KEY_MGR", value="SfUtil.MGR_EDIT_READONLY")
),
@NiagaraProperty(
flags=1,
name="typeInfos",
type="int",
defaultValue="0x0000000F",
facets=@Facet(name="SfUtil.KEY_MGR", value="SfUtil.MGR_UNSEEN")
),
@NiagaraProperty(
flags=1,
name="ioType",
type="BEmalyticsCatanIoIoType",
defaultValue="BEmalyticsCatanIoIoType.DEFAULT",
facets=@Facet(name="SfUtil.KEY_MGR", value="SfUtil.MGR_UNSEEN")
),
@NiagaraProperty(
flags=1,
name="chType",
type="BEmalyticsCatanIoChType",
defaultValue="BEmalyticsCatanIoChType.DEFAULT",
facets=@Facet(name="SfUtil.KEY_MGR", value="SfUtil.MGR_UNSEEN")
),
@NiagaraProperty(
flags=5,
name="cfgResp",
type="BBlob",
defaultValue="BBlob.DEFAULT"
)
})

public class BEmalyticsCatanIoPointDiscoveryLeaf 
    extends BNPointDiscoveryLeaf
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/
    
        /* Property "discoveryName" */
        /**
         * Slot for the {@code discoveryName} property.
         * @see #getDiscoveryName
         * @see #setDiscoveryName
         */
        public static final Property discoveryName = newProperty(1, "", BFacets.make("Mgr", "ed.ro"));
        
        /**
         * Get the {@code discoveryName} property.
         * @see #discoveryName
         */
        public String getDiscoveryName() { return getString(discoveryName); }
        
        /**
         * Set the {@code discoveryName} property.
         * @see #discoveryName
         */
        public void setDiscoveryName(String v) { setString(discoveryName, v, null); }
        
        /* Property "channel" */
        /**
         * Slot for the {@code channel} property.
         * @see #getChannel
         * @see #setChannel
         */
        public static final Property channel = newProperty(1, 0, BFacets.make("Mgr", "ed"));
        
        /**
         * Get the {@code channel} property.
         * @see #channel
         */
        public int getChannel() { return getInt(channel); }
        
        /**
         * Set the {@code channel} property.
         * @see #channel
         */
        public void setChannel(int v) { setInt(channel, v, null); }
        
        /* Property "ioName" */
        /**
         * Slot for the {@code ioName} property.
         * @see #getIoName
         * @see #setIoName
         */
        public static final Property ioName = newProperty(1, "", BFacets.make("Mgr", "ed.ro"));
        
        /**
         * Get the {@code ioName} property.
         * @see #ioName
         */
        public String getIoName() { return getString(ioName); }
        
        /**
         * Set the {@code ioName} property.
         * @see #ioName
         */
        public void setIoName(String v) { setString(ioName, v, null); }
        
        /* Property "typeInfos" */
        /**
         * Slot for the {@code typeInfos} property.
         * @see #getTypeInfos
         * @see #setTypeInfos
         */
        public static final Property typeInfos = newProperty(1, 0x0000000F, BFacets.make("Mgr", "un"));
        
        /**
         * Get the {@code typeInfos} property.
         * @see #typeInfos
         */
        public int getTypeInfos() { return getInt(typeInfos); }
        
        /**
         * Set the {@code typeInfos} property.
         * @see #typeInfos
         */
        public void setTypeInfos(int v) { setInt(typeInfos, v, null); }
        
        /* Property "ioType" */
        /**
         * Slot for the {@code ioType} property.
         * @see #getIoType
         * @see #setIoType
         */
        public static final Property ioType = newProperty(1, BEmalyticsCatanIoIoType.DEFAULT, BFacets.make("Mgr", "un"));
        
        /**
         * Get the {@code ioType} property.
         * @see #ioType
         */
        public BEmalyticsCatanIoIoType getIoType() { return (BEmalyticsCatanIoIoType)get(ioType); }
        
        /**
         * Set the {@code ioType} property.
         * @see #ioType
         */
        public void setIoType(BEmalyticsCatanIoIoType v) { set(ioType, v, null); }
        
        /* Property "chType" */
        /**
         * Slot for the {@code chType} property.
         * @see #getChType
         * @see #setChType
         */
        public static final Property chType = newProperty(1, BEmalyticsCatanIoChType.DEFAULT, BFacets.make("Mgr", "un"));
        
        /**
         * Get the {@code chType} property.
         * @see #chType
         */
        public BEmalyticsCatanIoChType getChType() { return (BEmalyticsCatanIoChType)get(chType); }
        
        /**
         * Set the {@code chType} property.
         * @see #chType
         */
        public void setChType(BEmalyticsCatanIoChType v) { set(chType, v, null); }
        
        /* Property "cfgResp" */
        /**
         * Slot for the {@code cfgResp} property.
         * @see #getCfgResp
         * @see #setCfgResp
         */
        public static final Property cfgResp = newProperty(5, BBlob.DEFAULT, null);
        
        /**
         * Get the {@code cfgResp} property.
         * @see #cfgResp
         */
        public BBlob getCfgResp() { return (BBlob)get(cfgResp); }
        
        /**
         * Set the {@code cfgResp} property.
         * @see #cfgResp
         */
        public void setCfgResp(BBlob v) { set(cfgResp, v, null); }
        
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------+*/

    /**
     * Return this object's Type.
     */
    @Override
    public Type getType() { return TYPE; }
    
    /**
     * The Type instance for BEmalyticsCatanIoPointDiscoveryLeaf.
     *
     * EMP(emalyticsCatanIo:EmalyticsCatanIoPointDiscoveryLeaf)
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoPointDiscoveryLeaf.class);

    // These are the bits of typeInfos. The default 0x0F is 1|2|4|8, which offers all four point
    // types.
    public static final int BP_TYPE = 1;
    public static final int BW_TYPE = 2;
    public static final int NP_TYPE = 4;
    public static final int NW_TYPE = 8;
   

    // initializes the leaf's properties
    public void init(int typesInfos, int channel, BEmalyticsCatanIoIoType ioType, BEmalyticsCatanIoChType chType, String discoveryName)
    { 
        // ioName and cfgResp are not touched here.
        setChannel(channel);
        setTypeInfos(typesInfos);
        setIoType(ioType);
        setChType(chType);
        setDiscoveryName(discoveryName);
    }

    /**
     * Returns the control point types valid for this leaf,
     * based on the typeInfos bitmask.
     */
    public TypeInfo[] getValidDatabaseTypes()
    { 
        int tInfos = getTypeInfos();

        Array<TypeInfo> types = new Array<>(TypeInfo.class);

        // A zero or negative mask offers no point types.
        if(tInfos > 0)
        {
            // The result order is fixed by these checks, writable before plain and boolean before
            // numeric, whatever the bit values.
            if((tInfos & BW_TYPE) != 0)
            {
                types.add(BBooleanWritable.TYPE.getTypeInfo());
            }
            if((tInfos & BP_TYPE) != 0)
            {
                types.add(BBooleanPoint.TYPE.getTypeInfo());
            }
            if((tInfos & NW_TYPE) != 0)
            {
                types.add(BNumericWritable.TYPE.getTypeInfo());
            }
            if((tInfos & NP_TYPE) != 0)
            {
                types.add(BNumericPoint.TYPE.getTypeInfo());
            }
        }

        // Sized to the number of types added; empty when none match.
        return types.trim();
    }

    /**
     * Every BINDiscoveryLeaf must override to update the target
     * with latest data item result. A target may not exist yet.
     */
    public void updateTarget(BComponent target)
    {
        try
        {
            // A target that is not a control point throws here and ends up in the catch below.
            BControlPoint cp = (BControlPoint) target;
            BEmalyticsCatanIoProxyExt pe;
            // Maps ioType ordinals 1 to 10 to proxy ext classes; any other ordinal ends up in the
            // catch below, leaving the target unchanged.
            switch(getIoType().getOrdinal())
            {
                case BEmalyticsCatanIoIoType.IO_TYPE_AI:
                    pe = new BEmalyticsCatanIoProxyExtAi();
                    break;
                case BEmalyticsCatanIoIoType.IO_TYPE_AO:
                    pe = new BEmalyticsCatanIoProxyExtAo();
                    break;
                case BEmalyticsCatanIoIoType.IO_TYPE_DI:
                    pe = new BEmalyticsCatanIoProxyExtDi();
                    break;
                case BEmalyticsCatanIoIoType.IO_TYPE_DIF:
                    pe = new BEmalyticsCatanIoProxyExtDif();
                    break;
                case BEmalyticsCatanIoIoType.IO_TYPE_COUNTER:
                    pe = new BEmalyticsCatanIoProxyExtCounter();
                    break;
                case BEmalyticsCatanIoIoType.IO_TYPE_COUNTERF:
                    pe = new BEmalyticsCatanIoProxyExtCounterf();
                    break;
                case BEmalyticsCatanIoIoType.IO_TYPE_DO:
                    pe = new BEmalyticsCatanIoProxyExtDo();
                    break;
                case BEmalyticsCatanIoIoType.IO_TYPE_DOR:
                    pe = new BEmalyticsCatanIoProxyExtDor();
                    break;
                case BEmalyticsCatanIoIoType.IO_TYPE_AV:
                    pe = new BEmalyticsCatanIoProxyExtAv();
                    break;
                case BEmalyticsCatanIoIoType.IO_TYPE_DV:
                    pe = new BEmalyticsCatanIoProxyExtDv();
                    break;
                default:
                    throw new IllegalArgumentException("unknown io type");
            }

            // A parent means the target is an existing point being matched to this leaf; no parent
            // means a new point being added.
            if(target.getParent() != null)
            {
                // Exact class comparison, so a different proxy ext class, even a subclass, is
                // refused.
                if(pe.getClass() != ((BControlPoint) target).getProxyExt().getClass())
                {
                    throw new IllegalArgumentException("cannot match IO channels of different types");
                }

                // The freshly built proxy is dropped. The existing one keeps its configuration,
                // takes the leaf's channel and has writeConfig called at once.
                pe = (BEmalyticsCatanIoProxyExt)cp.getProxyExt();
                pe.setChannel(getChannel());

                pe.writeConfig();
            }
            else
            {
                pe.setChannel(getChannel());
                pe.setChType(getChType());

                // Installed on the point before the configuration calls below so that they act on
                // an attached proxy.
                cp.setProxyExt(pe);

                // A non-empty cfgResp supplies the configuration. Otherwise only Ai and Ao points
                // get volt units, merged over the point's existing facets.
                if(getCfgResp().length() > 0)
                {
                    pe.updateConfigProperties(getCfgResp().copyBytes());
                    pe.syncToFacets();
                }
                else
                {
                    if(getIoType() == BEmalyticsCatanIoIoType.ioTypeAi || getIoType() == BEmalyticsCatanIoIoType.ioTypeAo)
                    {
                        cp.setFacets(BFacets.make(cp.getFacets(), BFacets.make("units", BUnit.getUnit("volt"))));
                    }
                }

                // do that after configuration
                if(pe.getIoName().isEmpty())
                {
                    // Falls back to the discovery name only when the configuration above left
                    // ioName empty.
                    pe.setIoName(getDiscoveryName());
                }

                // New points are only flagged with setWriteCfgOnStart(true), while matched points
                // call writeConfig directly above.
                pe.setWriteCfgOnStart(true);
            }
        }
        catch(Exception e)
        {
            // Any failure, including an unknown io type or a mismatched proxy class, is only
            // printed; the caller gets no error.
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the given target already represents
     * the channel of this leaf.
     */
    public boolean isExisting(BComponent target)
    {
        if(!(target instanceof BControlPoint))
        {
            return false;
        }

        BControlPoint cp = (BControlPoint) target;
        // A target whose proxy is not a BEmalyticsCatanIoProxyExt does not match this leaf.
        if(!(cp.getProxyExt() instanceof BEmalyticsCatanIoProxyExt))
        {
            return false;
        }
        BEmalyticsCatanIoProxyExt pe = (BEmalyticsCatanIoProxyExt) cp.getProxyExt();
        if(pe.getChannel() != getChannel())
        {
            return false;
        }

        // Besides the channel, only two distinctions count: Dor against any other io type, and Uv
        // against any other channel type. So a Di proxy matches a Dif leaf on the same channel,
        // but a Do proxy does not match a Dor leaf.
        if((pe.getIoType() == BEmalyticsCatanIoIoType.ioTypeDor) != (getIoType() == BEmalyticsCatanIoIoType.ioTypeDor))
        {
            return false;
        }

        if((pe.getChType() == BEmalyticsCatanIoChType.chTypeUv) != (getChType() == BEmalyticsCatanIoChType.chTypeUv))
        {
            return false;
        }

        return true;
    }
}
