/*
 * Describes one discovered point and decides whether a control point for it already exists. The
 * constructor sets the five read-only properties in one step. isExisting compares the point's
 * Modbus proxy address and, for bit leaves, the proxy's bit number.
 */
package com.norlaria.modbusBk;

import com.tridium.modbusCore.client.point.BModbusClientProxyExt;
import com.tridium.modbusCore.client.point.BModbusClientRegisterBitProxyExt;
import com.tridium.modbusCore.datatypes.BFlexAddress;
import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties({
   @NiagaraProperty(
      name = "discoveryName",
      type = "String",
      defaultValue = "",
      flags = Flags.READONLY,
      facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")
   ),
  @NiagaraProperty(
    name = "absoluteAddress",
    type = "BFlexAddress",
    defaultValue = "new BFlexAddress()",
    flags = Flags.READONLY,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY")
  ),
  @NiagaraProperty(
     name = "bitNumber",
     type = "int",
     defaultValue = "-1",
     flags = Flags.READONLY,
     facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_UNSEEN_READONLY")
  ),
  @NiagaraProperty(
    name = "writable",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_UNSEEN_READONLY")
  ),   
  @NiagaraProperty(
    name = "analogConversion",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_UNSEEN_READONLY")
  )
})
public class BModbusBkPointDiscoveryLeaf extends BNPointDiscoveryLeaf
{

  //region Property "discoveryName"

  /**
   * Name of the discovered point.
   */
  public static final Property discoveryName = newProperty(Flags.READONLY, "", BFacets.make("Mgr", "ed.ro"));

  /**
   * Get the {@code discoveryName} property.
   */
  public String getDiscoveryName() { return getString(discoveryName); }

  /**
   * Set the {@code discoveryName} property.
   */
  public void setDiscoveryName(String v) { setString(discoveryName, v, null); }

  //endregion Property "discoveryName"

  //region Property "absoluteAddress"

  /**
   * The absolute register address of the point.
   */
  public static final Property absoluteAddress = newProperty(Flags.READONLY, new BFlexAddress(), BFacets.make("Mgr", "ed.ro"));

  /**
   * Get the {@code absoluteAddress} property.
   */
  public BFlexAddress getAbsoluteAddress() { return (BFlexAddress)get(absoluteAddress); }

  /**
   * Set the {@code absoluteAddress} property.
   */
  public void setAbsoluteAddress(BFlexAddress v) { set(absoluteAddress, v, null); }

  //endregion Property "absoluteAddress"

  //region Property "bitNumber"
  
  public static final Property bitNumber = newProperty(Flags.READONLY, -1, BFacets.make("Mgr", "ed.un.ro"));

  /**
   * Get the {@code bitNumber} property.
   */
  public int getBitNumber() { return getInt(bitNumber); }

  // -1 means the whole register. getDiscoveryObjects also uses 0..15 for packed digital channels
  // and 1 or 2 for the diagnosis clear bits.
  public void setBitNumber(int v) { setInt(bitNumber, v, null); }
  
  //endregion Property "bitNumber"

  /** Read/write access */
  public static final Property writable = newProperty(Flags.READONLY, false, BFacets.make("Mgr", "ed.un.ro"));
  
  // True for leaves built in the control pass and for the diagnosis clear bits.
  public boolean getWritable() { return getBoolean(writable); }
  public void setWritable(boolean v) { setBoolean(writable, v, null); }

  /** Analog value conversion */
  public static final Property analogConversion = newProperty(Flags.READONLY, false, BFacets.make("Mgr", "ed.un.ro"));
  // Set only on analog leaves: AI status leaves and AO control leaves.
  public boolean getAnalogConversion() { return getBoolean(analogConversion); }
  public void setAnalogConversion(boolean v) { setBoolean(analogConversion, v, null); }

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusBkPointDiscoveryLeaf.class);

  //endregion Type

  //region Constructors

  public BModbusBkPointDiscoveryLeaf() { }

  // getDiscoveryObjects builds every leaf through this constructor.
  public BModbusBkPointDiscoveryLeaf(String discoveryName, BFlexAddress absoluteAddress, int bitNumber, boolean writable, boolean analogConversion)
  {
     setDiscoveryName(discoveryName);
     setAbsoluteAddress(absoluteAddress);
     setBitNumber(bitNumber);
     setWritable(writable);
     setAnalogConversion(analogConversion);
  }

  //endregion Constructors

  public boolean isExisting(BComponent target)
  {
    // Components that are not control points never match.
    if(!(target instanceof BControlPoint)) return false;

    BControlPoint controlPoint = (BControlPoint)target;

    // A control point whose proxy is not a Modbus client proxy never matches.
    if(!(controlPoint.getProxyExt() instanceof BModbusClientProxyExt)) return false;

    BModbusClientProxyExt pext = (BModbusClientProxyExt)controlPoint.getProxyExt();	 

    // Addresses must be equal. A whole-register leaf (bit -1) then matches any Modbus proxy at
    // that address, while a bit leaf also needs a register-bit proxy with the same bit. For
    // example, ClearNetFail (2006, bit 1) does not match a point on 2006 bit 2.
    return pext.getAbsoluteAddress().getFlexAddress().equals(getAbsoluteAddress().getFlexAddress()) &&
     (getBitNumber() == -1 ||
      ((controlPoint.getProxyExt() instanceof BModbusClientRegisterBitProxyExt) && 
       ((BModbusClientRegisterBitProxyExt)controlPoint.getProxyExt()).getBitNumber() == getBitNumber()));
  }
}
