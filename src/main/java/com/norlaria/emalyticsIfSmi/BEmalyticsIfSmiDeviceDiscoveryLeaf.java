package com.norlaria.emalyticsIfSmi;

import com.norlaria.emalyticsIfSmi.utils.BEmalyticsIfSmiUtils;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;

import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

///////////////////////////////////////////////
// Start Baja Schema
///////////////////////////////////////////////
@NiagaraType
@NiagaraProperties
({
    // Each entry here describes a slot that the generated code below declares again by hand. A
    // property that is added, renamed or retyped must change in both places. The motor entries
    // must keep the names motor0 to motor15, because the mask helpers look them up by building
    // those names.
    @NiagaraProperty(
            name = "discoveryName",
            type = "String",
            defaultValue = "\"\"",
            flags = Flags.READONLY, 
            facets = @Facet(
                    name = "SfUtil.KEY_MGR",
                    value = "SfUtil.MGR_EDIT"
                    )
    ),
    
    @NiagaraProperty(
            name = "deviceType",
            type = "int",
            defaultValue = "0",
            flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY
    ),
     
    @NiagaraProperty(
            name ="interfaceAddress",
            type = "int",
            defaultValue = "0",
            facets =
            {
                    @Facet(
                            name = "SfUtil.KEY_MGR",
                            value = "SfUtil.MGR_EDIT"                      
                    ),
                    @Facet(
                            name = "BFacets.MIN",
                            value = "0"
                    ),
                    @Facet(
                            name = "BFacets.MAX",
                            value = "15"
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor0",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor1",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor2",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor3",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor4",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor5",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor6",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor7",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor8",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor9",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor10",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor11",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor12",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor13",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor14",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name = "motor15",
            type = "boolean",
            defaultValue = "false",
            flags = Flags.READONLY | Flags.HIDDEN,
            facets = 
            {
                    @Facet(
                            name = "BFacets.TRUE_TEXT",
                            value = "\"enable\""
                    ),
                    @Facet(
                            name = "BFacets.FALSE_TEXT",
                            value = "\"disable\""
                    )
            }
    ),
    @NiagaraProperty(
            name ="motorId",
            type = "int",
            defaultValue = "0",
            facets =
            {
                    @Facet(
                            name = "SfUtil.KEY_MGR",
                            value = "SfUtil.MGR_EDIT"
                    ),
                    @Facet(
                            name = "BFacets.MIN",
                            value = "0"
                    ),
                    @Facet(
                            name = "BFacets.MAX",
                            value = "15"
                    )
            }
    ),
    @NiagaraProperty(
            name ="serialNumber",
            type = "int",
            defaultValue = "0x00000000",
            flags = Flags.SUMMARY,
            facets =
            {
                    @Facet(
                            name = "BFacets.RADIX",
                            value = "16"
                    ),
                    @Facet(
                            name = "SfUtil.KEY_MGR",
                            value = "SfUtil.MGR_EDIT"
                    ),
                    @Facet(
                            name = "BFacets.MIN",
                            value = "0"
                    )
            }
    ),
    @NiagaraProperty(
            name = "manufacturerId",
            type = "BEmalyticsIfSmiManufacturerEnum",
            defaultValue = "BEmalyticsIfSmiManufacturerEnum.make(5)",
            flags = Flags.SUMMARY,
            facets =
            {
                    @Facet(
                            name = "SfUtil.KEY_MGR",
                            value = "SfUtil.MGR_EDIT_READONLY"
                    )
            }
    ),
    @NiagaraProperty(
            name = "facets",
            type = "BFacets",
            defaultValue = "BFacets.DEFAULT",
            flags = Flags.READONLY,
            facets = @Facet(
                    name = "SfUtil.KEY_MGR",
                    value = "SfUtil.MGR_UNSEEN"
                    )
    )
})
///////////////////////////////////////////////
// End Baja Schema
///////////////////////////////////////////////
public class BEmalyticsIfSmiDeviceDiscoveryLeaf extends BNDiscoveryLeaf {


	private static final Logger logger = Logger.getLogger("emalyticsIfSmi");
////////////////////////////////////////////////////////////////
// Baja Properties / Actions
////////////////////////////////////////////////////////////////
    
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    /* fields for property: discoveryName */
    /**
     * Slot for the {@code discoveryName} property.
     * @see #getDiscoveryName
     * @see #setDiscoveryName
     */
    public static final Property discoveryName = newProperty(Flags.READONLY, "", BFacets.make("Mgr", "ed"));
    
    /**
     * Get the {@code discoveryName} property.
     * @see #discoveryName
     */
    public String getDiscoveryName() {
		return getString(discoveryName);
	}
    
    /**
     * Set the {@code discoveryName} property.
     * @see #discoveryName
     */
    public void setDiscoveryName(String v) {
    	// discoveryName carries Flags.READONLY, which in Niagara only restricts edits made by
    	// users. Code such as both init overloads still writes the value through this setter.
    	setString(discoveryName, v, null);
	}
    
    /* fields for property: deviceType */
    /**
     * Slot for the {@code deviceType} property.
     * @see #getDeviceType
     * @see #setDeviceType
     */
    public static final Property deviceType = newProperty(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, 0, null);
    
    /**
     * Get the {@code deviceType} property.
     * @see #deviceType
     */
    public int getDeviceType() {
		return getInt(deviceType);
	}
    
    /**
     * Set the {@code deviceType} property.
     * @see #deviceType
     */
    public void setDeviceType(int v) {
    	// getValidDatabaseTypes switches on deviceType, so the number written here decides which
    	// component types the discovered row may be added as. Every init overload sets it first.
    	setInt(deviceType, v, null);
	}
 
    
    /* fields for property: interfaceAddress */
    /**
     * Slot for the {@code interfaceAddress} property.
     * @see #getInterfaceAddress
     * @see #setInterfaceAddress
     */
    public static final Property interfaceAddress = newProperty
    	(0, 0, 
    		BFacets.make(
    				(BFacets.make(
    						BFacets.make("Mgr", "ed"),
    						BFacets.make("min", 0)
    						)),
    						BFacets.make("max", 15)
	));
    
    /**
     * Get the {@code interfaceAddress} property.
     * @see #interfaceAddress
     */
    public int getInterfaceAddress() {
		return getInt(interfaceAddress);
	}
    
    /**
     * Set the {@code interfaceAddress} property.
     * @see #interfaceAddress
     */
    public void setInterfaceAddress(int v) {
    	// interfaceAddress declares a 0 to 15 range through its min and max facets. isExisting
    	// compares it against the address of existing groups.
    	setInt(interfaceAddress, v, null);
	}
    
    /* fields for property: motor0 */
    /**
     * Slot for the {@code motor0} property.
     * @see #getMotor0
     * @see #setMotor0
     */
    public static final Property motor0 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor0} property.
     * @see #motor0
     */
    public boolean getMotor0() {
		return getBoolean(motor0);
	}
    
    /**
     * Set the {@code motor0} property.
     * @see #motor0
     */
    public void setMotor0(boolean v) {
    	// The sixteen motor flags are hidden and read-only. Within this class only setMotorMask
    	// writes them, one flag for each bit of the mask.
    	setBoolean(motor0, v, null);
	}
    
    /* fields for property: motor1 */
    /**
     * Slot for the {@code motor1} property.
     * @see #getMotor1
     * @see #setMotor1
     */
    public static final Property motor1 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor1} property.
     * @see #motor1
     */
    public boolean getMotor1() {
		return getBoolean(motor1);
	}
    
    /**
     * Set the {@code motor1} property.
     * @see #motor1
     */
    public void setMotor1(boolean v) {
    	setBoolean(motor1, v, null);
	}
    
    /* fields for property: motor2 */
    /**
     * Slot for the {@code motor2} property.
     * @see #getMotor2
     * @see #setMotor2
     */
    public static final Property motor2 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor2} property.
     * @see #motor2
     */
    public boolean getMotor2() {
		return getBoolean(motor2);
	}
    
    /**
     * Set the {@code motor2} property.
     * @see #motor2
     */
    public void setMotor2(boolean v) {
    	setBoolean(motor2, v, null);
	}
    
    /* fields for property: motor3 */
    /**
     * Slot for the {@code motor3} property.
     * @see #getMotor3
     * @see #setMotor3
     */
    public static final Property motor3 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor3} property.
     * @see #motor3
     */
    public boolean getMotor3() {
		return getBoolean(motor3);
	}
    
    /**
     * Set the {@code motor3} property.
     * @see #motor3
     */
    public void setMotor3(boolean v) {
    	setBoolean(motor3, v, null);
	}
    
    /* fields for property: motor4 */
    /**
     * Slot for the {@code motor4} property.
     * @see #getMotor4
     * @see #setMotor4
     */
    public static final Property motor4 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor4} property.
     * @see #motor4
     */
    public boolean getMotor4() {
		return getBoolean(motor4);
	}
    
    /**
     * Set the {@code motor4} property.
     * @see #motor4
     */
    public void setMotor4(boolean v) {
    	setBoolean(motor4, v, null);
	}
    
    /* fields for property: motor5 */
    /**
     * Slot for the {@code motor5} property.
     * @see #getMotor5
     * @see #setMotor5
     */
    public static final Property motor5 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor5} property.
     * @see #motor5
     */
    public boolean getMotor5() {
		return getBoolean(motor5);
	}
    
    /**
     * Set the {@code motor5} property.
     * @see #motor5
     */
    public void setMotor5(boolean v) {
    	setBoolean(motor5, v, null);
	}
    
    /* fields for property: motor6 */
    /**
     * Slot for the {@code motor6} property.
     * @see #getMotor6
     * @see #setMotor6
     */
    public static final Property motor6 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor6} property.
     * @see #motor6
     */
    public boolean getMotor6() {
		return getBoolean(motor6);
	}
    
    /**
     * Set the {@code motor6} property.
     * @see #motor6
     */
    public void setMotor6(boolean v) {
    	setBoolean(motor6, v, null);
	}
    
    /* fields for property: motor7 */
    /**
     * Slot for the {@code motor7} property.
     * @see #getMotor7
     * @see #setMotor7
     */
    public static final Property motor7 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor7} property.
     * @see #motor7
     */
    public boolean getMotor7() {
		return getBoolean(motor7);
	}
    
    /**
     * Set the {@code motor7} property.
     * @see #motor7
     */
    public void setMotor7(boolean v) {
    	setBoolean(motor7, v, null);
	}
    
    /* fields for property: motor8 */
    /**
     * Slot for the {@code motor8} property.
     * @see #getMotor8
     * @see #setMotor8
     */
    public static final Property motor8 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor8} property.
     * @see #motor8
     */
    public boolean getMotor8() {
		return getBoolean(motor8);
	}
    
    /**
     * Set the {@code motor8} property.
     * @see #motor8
     */
    public void setMotor8(boolean v) {
    	setBoolean(motor8, v, null);
	}
    
    /* fields for property: motor9 */
    /**
     * Slot for the {@code motor9} property.
     * @see #getMotor9
     * @see #setMotor9
     */
    public static final Property motor9 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor9} property.
     * @see #motor9
     */
    public boolean getMotor9() {
		return getBoolean(motor9);
	}
    
    /**
     * Set the {@code motor9} property.
     * @see #motor9
     */
    public void setMotor9(boolean v) {
    	setBoolean(motor9, v, null);
	}
    
    /* fields for property: motor10 */
    /**
     * Slot for the {@code motor10} property.
     * @see #getMotor10
     * @see #setMotor10
     */
    public static final Property motor10 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor10} property.
     * @see #motor10
     */
    public boolean getMotor10() {
		return getBoolean(motor10);
	}
    
    /**
     * Set the {@code motor10} property.
     * @see #motor10
     */
    public void setMotor10(boolean v) {
    	setBoolean(motor10, v, null);
	}
    
    /* fields for property: motor11 */
    /**
     * Slot for the {@code motor11} property.
     * @see #getMotor11
     * @see #setMotor11
     */
    public static final Property motor11 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor11} property.
     * @see #motor11
     */
    public boolean getMotor11() {
		return getBoolean(motor11);
	}
    
    /**
     * Set the {@code motor11} property.
     * @see #motor11
     */
    public void setMotor11(boolean v) {
    	setBoolean(motor11, v, null);
	}
    
    /* fields for property: motor12 */
    /**
     * Slot for the {@code motor12} property.
     * @see #getMotor12
     * @see #setMotor12
     */
    public static final Property motor12 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor12} property.
     * @see #motor12
     */
    public boolean getMotor12() {
		return getBoolean(motor12);
	}
    
    /**
     * Set the {@code motor12} property.
     * @see #motor12
     */
    public void setMotor12(boolean v) {
    	setBoolean(motor12, v, null);
	}
    
    /* fields for property: motor13 */
    /**
     * Slot for the {@code motor13} property.
     * @see #getMotor13
     * @see #setMotor13
     */
    public static final Property motor13 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor13} property.
     * @see #motor13
     */
    public boolean getMotor13() {
		return getBoolean(motor13);
	}
    
    /**
     * Set the {@code motor13} property.
     * @see #motor13
     */
    public void setMotor13(boolean v) {
    	setBoolean(motor13, v, null);
	}
    
    /* fields for property: motor14 */
    /**
     * Slot for the {@code motor14} property.
     * @see #getMotor14
     * @see #setMotor14
     */
    public static final Property motor14 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor14} property.
     * @see #motor14
     */
    public boolean getMotor14() {
		return getBoolean(motor14);
	}
    
    /**
     * Set the {@code motor14} property.
     * @see #motor14
     */
    public void setMotor14(boolean v) {
    	setBoolean(motor14, v, null);
	}
    
    /* fields for property: motor15 */
    /**
     * Slot for the {@code motor15} property.
     * @see #getMotor15
     * @see #setMotor15
     */
    public static final Property motor15 = newProperty
    	(Flags.READONLY | Flags.HIDDEN, false,
    		BFacets.make(
    			BFacets.make("trueText", "enable"),
    			BFacets.make("falseText", "disable")
			));
    
    /**
     * Get the {@code motor15} property.
     * @see #motor15
     */
    public boolean getMotor15() {
		return getBoolean(motor15);
	}
    
    /**
     * Set the {@code motor15} property.
     * @see #motor15
     */
    public void setMotor15(boolean v) {
    	setBoolean(motor15, v, null);
	}
    
    /* fields for property: motorId */
    /**
     * Slot for the {@code motorId} property.
     * @see #getMotorId
     * @see #setMotorId
     */
    public static final Property motorId = newProperty
    	(0, 0, 
    		BFacets.make(
    				(BFacets.make(
    						BFacets.make("Mgr", "ed"),
    						BFacets.make("min", 0)
    						)),
    						BFacets.make("max", 15)
	));
    
    /**
     * Get the {@code motorId} property.
     * @see #motorId
     */
    public int getMotorId() {
		return getInt(motorId);
	}
    
    /**
     * Set the {@code motorId} property.
     * @see #motorId
     */
    public void setMotorId(int v) {
    	// The facets give motorId a 0 to 15 range, matching the sixteen motor flags. This lets the
    	// single-motor init turn it into exactly one enabled flag.
    	setInt(motorId, v, null);
	}
    
    /* fields for property: serialNumber */
    /**
     * Slot for the {@code serialNumber} property.
     * @see #getSerialNumber
     * @see #setSerialNumber
     */
    public static final Property serialNumber = newProperty
    	(Flags.SUMMARY, 0x00000000, 
    		BFacets.make(
    				(BFacets.make(
    						BFacets.make("radix", 16),
    						BFacets.make("Mgr","ed")
    						)),
    						BFacets.make("min", 0)							
	));
    
    /**
     * Get the {@code serialNumber} property.
     * @see #serialNumber
     */
    public int getSerialNumber() {
		return getInt(serialNumber);
	}
    
    /**
     * Set the {@code serialNumber} property.
     * @see #serialNumber
     */
    public void setSerialNumber(int v) {
		// The radix facet displays serialNumber in hex. isExisting matches motors on this value,
		// and a serial number of 0 is the only case in which a leaf can match an existing group.
		setInt(serialNumber, v, null);
	}
    
    /* fields for property: manufacturerId */
    /**
     * Slot for the {@code manufacturerId} property.
     * @see #getManufacturerId
     * @see #setManufacturerId
     */
    public static final Property manufacturerId = newProperty
    	(Flags.SUMMARY, BEmalyticsIfSmiManufacturerEnum.make(5), 
    		BFacets.make("Mgr", "ed.ro") );
    
    /**
     * Get the {@code manufacturerId} property.
     * @see #manufacturerId
     */
    public BEmalyticsIfSmiManufacturerEnum getManufacturerId() {
		return (BEmalyticsIfSmiManufacturerEnum)get(manufacturerId);
	}
    
    /**
     * Set the {@code manufacturerId} property.
     * @see #manufacturerId
     */
    public void setManufacturerId(BEmalyticsIfSmiManufacturerEnum v) {
		set(manufacturerId, v, null);
	}
    
    /* fields for property: facets */
    /**
     * Slot for the {@code facets} property.
     * @see #getFacets
     * @see #setFacets
     */
    public static final Property facets = newProperty
    	(Flags.READONLY, BFacets.DEFAULT, BFacets.make("Mgr", "un"));
    
    /**
     * Get the {@code facets} property.
     * @see #facets
     */
    public BFacets getFacets() {
		return (BFacets)get(facets);
	}
    
    /**
     * Set the {@code facets} property.
     * @see #facets
     */
    public void setFacets(BFacets v) {
    	set(facets, v, null);
	}
    
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	public Type getType() { return TYPE; }
	// This registers the class with the Niagara type system. getType returns it so the framework
	// resolves instances of this leaf to this type.
	public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiDeviceDiscoveryLeaf.class);

	// Packs motor0 to motor15 into one int, with bit i taken from property motor i. For example,
	// if only motor0 and motor3 are enabled, only bits 0 and 3 are set.
	private int getMotorMask()
	{
		int mask=0;
		// The bound of 16 matches the flags motor0 to motor15. Only bits 0 to 15 are visited, so
		// higher bits keep the starting value 0.
		for (int i=0; i<16; i++)
		{
			// The slot is found by name, so the string "motor" + i must match the declared
			// property names exactly. Renaming a motor property would break this lookup.
			Property prop = this.getProperty("motor"+i);
			boolean enable = getBoolean(prop);
			if (enable)
			{
				mask=BEmalyticsIfSmiUtils.setBit(mask, i);
			}
			else
			{
				mask = BEmalyticsIfSmiUtils.clearBit(mask, i);
			}
		}
		return mask;
	}
	// This is the inverse of getMotorMask. Every one of the sixteen flags is written, so a clear
	// bit turns its flag off rather than leaving the old value. Mask bits above 15 have no flag
	// and are never read.
	private void setMotorMask(int mask)
	{
		for (int i=0; i<16; i++)
		{
			Property prop = this.getProperty("motor"+i);
			// Bit i of the mask drives property motor i. A mask with only bits 0 and 3 set ends
			// with motor0 and motor3 true and the other fourteen false.
			if (BEmalyticsIfSmiUtils.isSet(mask,i))
			{
				set(prop,BBoolean.make(true));
			}
			else
			{
				set(prop,BBoolean.make(false));
			}
		}
	}

	// This overload sets up a row that covers a set of motors: the whole mask is applied as given.
	// motorId, serialNumber and manufacturerId are not touched, so on a fresh leaf they keep their
	// defaults. serialNumber therefore stays 0, which lets isExisting match such a row to a group.
	public void init(int type, String name, int address, int mask)
	{
		setDeviceType(type);
		setDiscoveryName(name);
		setInterfaceAddress(address);
		setMotorMask(mask);
	}
	
	// This overload sets up a row that describes one motor. The mask gets only the motorId bit, so
	// motorId 3 enables motor3 and disables the other fifteen flags.
	public void init(int type, String name, int address, int motorId, int serialNumber, int manufacturerId)
	{
		setDeviceType(type);
		setDiscoveryName(name);
		setInterfaceAddress(address);
		// The mask starts at 0, so no flag from an earlier init or mask survives this call. Only
		// the motorId bit can end up true.
		int motorMask=0;
		setMotorMask(BEmalyticsIfSmiUtils.setBit(motorMask, motorId));
		setMotorId(motorId);
		setSerialNumber(serialNumber);
		setManufacturerId(BEmalyticsIfSmiManufacturerEnum.make(manufacturerId));
	}
	
	// Limits what the discovered row may be added as, keyed on deviceType. A value of 0 allows
	// only a group and 1 allows only a motor. Because deviceType defaults to 0, a leaf whose type
	// was never set offers only the group type.
	public TypeInfo[] getValidDatabaseTypes()
	{
		int devType = this.getDeviceType();
		switch(devType)
		{
		case 0:
		{
			TypeInfo[] types = 
			{
					BEmalyticsIfSmiGroup.TYPE.getTypeInfo(),
			};
			return types;
		}
		case 1:
		{
			TypeInfo[] types = 
			{
					BEmalyticsIfSmiMotor.TYPE.getTypeInfo()
			};
			return types;
		}
		}
		// Any deviceType other than 0 or 1 falls through to here and offers group, motor and
		// device folder together.
		TypeInfo[] types = 
		{
				BEmalyticsIfSmiGroup.TYPE.getTypeInfo(),
				BEmalyticsIfSmiMotor.TYPE.getTypeInfo(),
				BEmalyticsIfSmiDeviceFolder.TYPE.getTypeInfo()
		};

		return types;
	}

	// Copies the discovered values onto the chosen database component. The target must be a
	// BEmalyticsIfSmiGroup or a subtype of it; any other component makes the first cast throw
	// ClassCastException before any field is written. The sixteen motor flags reach the target
	// only as one packed mask from getMotorMask.
	public void updateTarget(BComponent target)
	{
		((BEmalyticsIfSmiGroup)target).setDeviceType(getDeviceType());
		((BEmalyticsIfSmiGroup)target).setMotorId(getMotorId());
		((BEmalyticsIfSmiGroup)target).setMotorMask(getMotorMask());
		((BEmalyticsIfSmiGroup)target).setSerialNumber(getSerialNumber());
		((BEmalyticsIfSmiGroup)target).setInterfaceAddress(getInterfaceAddress());
		((BEmalyticsIfSmiGroup)target).setManufacturerId(getManufacturerId());	
	}

	// Decides whether an existing database component already stands for this discovered row. A
	// null target, or a target of any type other than the two checked below, is never a match.
	public boolean isExisting(BComponent target)
	{
		boolean ret = false;
		// Motor is tested before Group, so a target that is an instance of both is matched on
		// serial number alone.
		if (target instanceof BEmalyticsIfSmiMotor)
		{
			ret = (((BEmalyticsIfSmiMotor)target).getSerialNumber()==getSerialNumber());
		}
		else
		if (target instanceof BEmalyticsIfSmiGroup)
		{
			// A group matches only when the interface addresses are equal and this leaf carries
			// serial number 0. For example, a leaf with address 4 and serial 0 matches a group at
			// address 4. The same leaf with any nonzero serial matches no group at all.
			ret = (((BEmalyticsIfSmiGroup)target).getInterfaceAddress() == getInterfaceAddress()) &&
					(getSerialNumber()==0);
		}
		return ret;
	}
}
