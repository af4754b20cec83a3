package com.norlaria.emalyticsIfSmi;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * These discovery preferences hold a lower and an upper interface address. Each limit has its own
 * facet range, and neither facet refers to the other value.
 */
@NiagaraType
@NiagaraProperties
({
    // The facets cap the minimum at 14 and the maximum at 1 or higher, both inside the 0 to 15
    // range that the leaf's interfaceAddress declares. The defaults of 0 and 15 span that whole
    // range.
    @NiagaraProperty(
            name ="minInterfaceAddress",
            type = "int",
            defaultValue = "0",
            flags = Flags.SUMMARY,
            facets =
                {
                        @Facet(
                                name = "BFacets.MIN",
                                value = "0"
                        ),
                        @Facet(
                                name = "BFacets.MAX",
                                value = "14"
                        )
                }
        ),
	@NiagaraProperty(
            name ="maxInterfaceAddress",
            type = "int",
            defaultValue = "15",
            flags = Flags.SUMMARY,
            facets =
                {
                        @Facet(
                                name = "BFacets.MIN",
                                value = "1"
                        ),
                        @Facet(
                                name = "BFacets.MAX",
                                value = "15"
                        )
                }
        )
})

public class BEmalyticsIfSmiDeviceDiscoveryPreferences extends BNDiscoveryPreferences {
//	 ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +/
    /* fields for property: minInterfaceAddress */
    /**
     * Slot for the {@code minInterfaceAddress} property.
     * @see #getMinInterfaceAddress
     * @see #setMinInterfaceAddress
     */
    public static final Property minInterfaceAddress = newProperty(Flags.SUMMARY, 0, BFacets.make(BFacets.make("min", 0), BFacets.make("max", 14)));
    
    /**
     * Get the {@code minInterfaceAddress} property.
     * @see #minInterfaceAddress
     */
    public int getMinInterfaceAddress() { return getInt(minInterfaceAddress); }
    
    /**
     * Set the {@code minInterfaceAddress} property.
     * @see #minInterfaceAddress
     */
    public void setMinInterfaceAddress(int v) { setInt(minInterfaceAddress, v, null); }
    
    /* fields for property: maxInterfaceAddress */
    /**
     * Slot for the {@code maxInterfaceAddress} property.
     * @see #getMaxInterfaceAddress
     * @see #setMaxInterfaceAddress
     */
    public static final Property maxInterfaceAddress = newProperty(Flags.SUMMARY, 15, BFacets.make(BFacets.make("min", 1), BFacets.make("max", 15)));
    
    /**
     * Get the {@code maxInterfaceAddress} property.
     * @see #maxInterfaceAddress
     */
    public int getMaxInterfaceAddress() { return getInt(maxInterfaceAddress); }
    
    /**
     * Set the {@code maxInterfaceAddress} property.
     * @see #maxInterfaceAddress
     */
    public void setMaxInterfaceAddress(int v) { setInt(maxInterfaceAddress, v, null); }
    
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
	@Override
	public Type getType() { return TYPE; }
	// This registers the preferences class with the Niagara type system. getType returns it.
	public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiDeviceDiscoveryPreferences.class);
	// Tells the discovery framework which leaf class to build discovered rows from. The fields
	// that class fills in must stay in step with this choice.
	@Override
	public Type getDiscoveryLeafType() { return BEmalyticsIfSmiDeviceDiscoveryLeaf.TYPE; }
}
