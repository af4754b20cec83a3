/*
 * Holds read options as bit flags in one int: setpoint 1, override 2, activate 4, activateOverride
 * 8, reset 16, with DEFAULT set to 1 | 2 | 4 = 7. The int is final; set and make return interned
 * instances for new values, and a static Support table maps each flag's bit value to its tag for
 * the tag and display methods. Flags are keyed by bit value, not position, so an "ordinal" passed
 * to getBit or set is a mask such as 4.
 */
package com.norlaria.emalyticshvac.enums;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BReadValueSelector allows selection from the following options:
 *
 *   Setpoint
 *   Override
 *   Activate
 *   Activate Override
 *   Reset
 *
 */
@NiagaraType
public final class BReadValueSelector
  extends BBitString
{

  /**
   * Return bits.
   */
  public int getBits()
  {
    return bits;
  }

  /**
   * Set a given bit (range mask).
   */
  public BReadValueSelector set(int ordinal, boolean newState)
  {
    // Setting ORs the bit value in, clearing ANDs its complement; from 7, set(2, false) gives 5,
    // setpoint plus activate.
    int newBits = getBits();
    if (newState) { newBits |= ordinal & mask; }
    else          { newBits &= ~(ordinal & mask); }
    return make(newBits);
  }

  public static BReadValueSelector make()
  {
    return DEFAULT;
  }
  
  public static BReadValueSelector make(int bits)
  {
    // Masking with 0x7fffffff drops the sign bit, so make(-1) holds 0x7fffffff; intern shares one
    // instance per value.
    return (BReadValueSelector)new BReadValueSelector(bits & mask).intern();
  }
  
  private BReadValueSelector() { bits = 0; }
  private BReadValueSelector(int bits) { this.bits = bits; }
  
  ////////////////////////////////////////////////////////////////
  // BitString
  ////////////////////////////////////////////////////////////////  
  
  public boolean getBit(int ordinal)
  {
    // True if any bit of the argument is set, so getBit(3) is true when either setpoint or
    // override is on.
    return (bits & ordinal) != 0;
  }

  public boolean getBit(String tag)
  {
    // The tag resolves to its registered bit value, so getBit("Activate") tests 4.
    return getBit(support.tagToOrdinal(tag));
  }
  
  public int[] getOrdinals()
  {
    return support.getOrdinals();
  }

  public boolean isOrdinal(int ordinal)
  {
    return support.isOrdinal(ordinal);
  }

  public String getTag(int ordinal)
  {
    return support.getTag(ordinal);
  }

  public String getDisplayTag(int ordinal, Context cx)
  {
    return support.getDisplayTag(ordinal, cx);
  }

  /**
   * Each ordinal is a bit value, so ORing them rebuilds the flags; {1, 4} gives 5.
   */
  public BBitString getInstance(int[] ordinals)
  {
    byte mask = 0;
    for (int i = 0; i < ordinals.length; i++)
    {
      mask |= (byte)(0xff & ordinals[i]);
    }
    return make(mask);
  }
  
  public boolean isTag(String tag)
  {
    return support.isTag(tag);
  }

  public int tagToOrdinal(String tag)
  {
    return support.tagToOrdinal(tag);
  }

  public boolean isEmpty()
  {
    return bits == 0;
  }
  
  public String getEmptyTag()
  {
    return "none";
  }
  
////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////
  
  public int hashCode() { return bits; }

  public boolean equals(Object obj)
  {
    if (obj instanceof BReadValueSelector)
      return ((BReadValueSelector)obj).bits == bits;
    return false;
  }

////////////////////////////////////////////////////////////////
// Obj Encoding
////////////////////////////////////////////////////////////////

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeInt(bits);
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    // Reads the int written by encode and interns it.
    return new BReadValueSelector(in.readInt()).intern();
  }

////////////////////////////////////////////////////////////////
// String Encoding
////////////////////////////////////////////////////////////////

  public String encodeToString()
  {
    // Lower-case hex with no padding: 7 becomes "7", 31 becomes "1f".
    return Integer.toHexString(bits);
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    // Parses base 16 and masks through make; any failure becomes an IOException naming the input.
    try   { return make(Integer.parseInt(s, 16)); }    
    catch (Exception e) { throw new IOException("Invalid bits: " + s); }
  }
  
////////////////////////////////////////////////////////////////
// DataValue
////////////////////////////////////////////////////////////////
  
  public BIDataValue toDataValue()
  {
    return BInteger.make(bits & mask);
  }
  
// -----------------------------------------------------------------------
// Display
// -----------------------------------------------------------------------
  
  public String toString(Context cx)
  {
    // No set bits prints "{ }" rather than the empty tag.
    if (bits == 0) return "{ }";
    StringBuilder s = new StringBuilder();
    s.append('{');              
    // Walks flags in Support registration order, so 5 lists setpoint's tag before activate's, each
    // trimmed by getSubstring.
    for (int bit : support.getOrdinals())
    {            
      if (getBit(bit))
      {
        // Length 1 means only the brace so far, so every entry but the first gets a comma.
        if (s.length() > 1) s.append(", ");
        s.append(getSubstring(support.getDisplayTag(bit, cx)));       
      }       
    }
    s.append('}');              
    return s.toString();    
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  public static final BReadValueSelector setpoint = new BReadValueSelector(1<<0);
  public static final BReadValueSelector override = new BReadValueSelector(1<<1);
  public static final BReadValueSelector activate = new BReadValueSelector(1<<2);
  public static final BReadValueSelector activateOverride = new BReadValueSelector(1<<3);
  public static final BReadValueSelector reset = new BReadValueSelector(1<<4);

////////////////////////////////////////////////////////////////
// Masks
////////////////////////////////////////////////////////////////
  
  private static final int mask  = 0x7fffffff;                         
           
////////////////////////////////////////////////////////////////
// Defaults
////////////////////////////////////////////////////////////////
  
  public static final BReadValueSelector DEFAULT = new BReadValueSelector((setpoint.bits | override.bits | activate.bits) & mask);
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  private static final BBitString.Support support;
  static
  {
    // Must stay below the flag constants and DEFAULT: static initializers run in text order and
    // this reads their bits, and those constants would still be null if it ran earlier.
    support = new BBitString.Support(DEFAULT);
    support.add(setpoint.bits, "Setpoint");  
    support.add(override.bits, "Override");  
    support.add(activate.bits, "Activate");  
    support.add(activateOverride.bits, "ActivateOverride");
    support.add(reset.bits, "Reset"); 
  }

  public static final Type TYPE = Sys.loadType(BReadValueSelector.class);

  /**
   * A display tag without exactly one dot is kept whole.
   */
  private String getSubstring(String name)
  {
     String[] parts =  name.split("\\."); 
     // "hvac.Reset" yields "Reset"; "a.b.c" has three parts and stays as is.
     return parts.length == 2 ? parts[1] : name;
  }
  
  private final int bits;
  
  public Type getType() { return TYPE; }
}
