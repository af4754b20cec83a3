/*
 * Holds a set of device status flags in one int. Each public constant is a single-bit mask rather
 * than a bit position, and every method that takes an "ordinal" expects such a mask. New values
 * come from make, set or getInstance, which all clear the sign bit and intern the result. The
 * static Support table maps each mask to its tag for tag lookups and for the text form. The value
 * round-trips as a raw int in binary encoding and as a hexadecimal string in text encoding.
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
 * BDeviceStatus is a BitString that represents device status flags.
 */
@NiagaraType
public final class BDeviceStatus
  extends BBitString
{
//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////
  
  public static BDeviceStatus make() { return DEFAULT; }
  
  /**
   * Clears bit 31 so the stored value is never negative, then interns it; for example make(-1)
   * stores 0x7fffffff.
   */
  public static BDeviceStatus make(int bits)
  {
    return (BDeviceStatus)new BDeviceStatus(bits & 0x7fffffff).intern();
  }
  
  private BDeviceStatus() { bits = 0; }
  
  private BDeviceStatus(int bits) { this.bits = bits; }
  
//////////////////////////////////////////////////////////////////////////
// BBitString
//////////////////////////////////////////////////////////////////////////
  
  public int getBits() { return bits; }
  
  /**
   * The ordinal is a mask, so one call can switch several flags. Starting from NORMAL (1),
   * set(FROST_PROTECTION, true) gives 1|8 = 9, and then set(NORMAL, false) gives 9 & ~1 = 8. The
   * receiver is left unchanged and a new interned value is returned.
   */
  public BDeviceStatus set(int ordinal, boolean newState)
  {
    int newBits = getBits();
    if (newState)
      newBits = (newBits | (ordinal & 0x7fffffff));
    else
      newBits = (newBits & (~(ordinal & 0x7fffffff)));

    return make(newBits);
  }
  
  /**
   * True when any bit of the mask is set, so getBit(6) holds if either MANUAL_EXT (2) or
   * SERVICE_SWITCH (4) is on; a mask of 0 is always false.
   */
  public boolean getBit(int ordinal)
  {
    return (bits & ordinal) != 0;
  }

  /**
   * Turns the tag into its mask through the Support table, then tests that mask.
   */
  public boolean getBit(String tag)
  {
    return getBit(tagToOrdinal(tag));
  }
  
  /**
   * These lookups all go through the shared Support table, where the ordinals are the registered
   * masks, not 0-based positions.
   */
  public int[] getOrdinals() { return support.getOrdinals(); }

  public boolean isOrdinal(int ordinal) { return support.isOrdinal(ordinal); }

  public String getTag(int ordinal) { return support.getTag(ordinal); }
  
  public String getDisplayTag(int ordinal, Context cx) { return support.getDisplayTag(ordinal, cx); }
  
  public BBitString getInstance(int[] ordinals)
  {
    // Ordinals are treated as masks and ORed together.
    int tmp = 0;
    for (int i=0; i<ordinals.length; i++)
      tmp |= ordinals[i];
    // For example {1, 4} gives 5, that is NORMAL plus SERVICE_SWITCH; an empty array gives 0, the
    // empty value.
    return BDeviceStatus.make(tmp);
  }
  
  public boolean isTag(String tag) { return support.isTag(tag); }
  
  public int tagToOrdinal(String tag) { return support.tagToOrdinal(tag); }

  /**
   * Empty only when no bit is set; DEFAULT holds NORMAL, so it is not empty.
   */
  public boolean isEmpty()
  {
    return bits == 0;
  }
  
  public String getEmptyTag() { return "none"; }

//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  public int hashCode() { return bits; }
  
  /**
   * Compares only the bits, matching hashCode, so DEFAULT and normal are equal even though they
   * are separate objects.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof BDeviceStatus)
      return ((BDeviceStatus)obj).bits == bits;
    else
      return false;
  }

  /**
   * Writes the bits as one four-byte int; decode reads them back in the same form and interns the
   * result.
   */
  public void encode(DataOutput out) throws IOException
  {
    out.writeInt(bits);
  }

  public BObject decode(DataInput in) throws IOException
  {
    return (new BDeviceStatus(in.readInt())).intern();
  }
  
  /**
   * Writes the bits as lowercase hexadecimal with no prefix, e.g. "9" for NORMAL plus
   * FROST_PROTECTION and "8000" for LOCKED.
   */
  public String encodeToString()
  {
    return Integer.toHexString(bits);    
  }
  
  public BObject decodeFromString(String s) throws IOException
  {
    // Parses base 16 and reports any failure as an IOException naming the input. Such failures
    // include non-hex text and values above 7fffffff such as "ffffffff".
    try {
      return BDeviceStatus.make(Integer.parseInt(s, 16));
    }catch(Exception e) { throw new IOException("Invalid bits: " + s); }
  }
  
  /**
   * Exposes the flags as a plain integer with bit 31 cleared.
   */
  public BIDataValue toDataValue() { return BInteger.make(bits & 0x7fffffff); }
  
  public String toString(Context cx)
  {
    // No flags gives "{ }". Bits set only above MAINTENANCE are not listed, so make(1 << 20)
    // prints "{}".
    if (this.bits == 0) return "{ }";
    StringBuffer s = new StringBuffer();
    s.append('{');    

    // The first flag found clears this, so every later flag is preceded by a separator.
    boolean first = true;

    // Flags are checked in ascending mask order from NORMAL to MAINTENANCE, so the text lists them
    // in that order whatever order they were set in. Each entry is the display tag for the given
    // context, cut down by getSubstring.
    if (getBit(NORMAL))
    {
      if (!first) s.append(", ");
      first = false;
      s.append(getSubstring(support.getDisplayTag(NORMAL, cx)));
    }
    if (getBit(MANUAL_EXT))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(MANUAL_EXT, cx)));
    }
    if (getBit(SERVICE_SWITCH))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(SERVICE_SWITCH, cx)));
    }    
    if (getBit(FROST_PROTECTION))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(FROST_PROTECTION, cx)));
    }    
    if (getBit(MOTOR_PROTECTION))
    {
      if (!first) { s.append(",  "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(MOTOR_PROTECTION, cx)));
    }    
    if (getBit(FEEDBACK_ERROR))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(FEEDBACK_ERROR, cx)));
    }    
    if (getBit(DIFFERENTIAL_PRESSURE))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(DIFFERENTIAL_PRESSURE, cx)));
    }    
    if (getBit(CHAMBER_PRESSURE))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(CHAMBER_PRESSURE, cx)));
    }    
    if (getBit(DISABLED))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(DISABLED, cx)));
    }    
    if (getBit(JAMMING_PROTECTION))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(JAMMING_PROTECTION, cx)));
    }    
    if (getBit(GENERAL_ERROR))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(GENERAL_ERROR, cx)));
    }    

    if (getBit(CALIBRATION))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(CALIBRATION, cx)));
    }    

    if (getBit(OVERRIDE))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(OVERRIDE, cx)));
    }    

    if (getBit(EMERGENCY_OVERRIDE))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(EMERGENCY_OVERRIDE, cx)));
    }    

    if (getBit(FC_ERROR))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(FC_ERROR, cx)));
    }    

    if (getBit(LOCKED))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(LOCKED, cx)));
    }    

    if (getBit(FIRE_PROTECTION))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(FIRE_PROTECTION, cx)));
    }    

    if (getBit(INACTIVE))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(INACTIVE, cx)));
    }    

    if (getBit(ACTIVATE_OVERRIDE))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(ACTIVATE_OVERRIDE, cx)));
    }    
    
    if (getBit(MAINTENANCE))
    {
      if (!first) { s.append(", "); }
      first = false;
      s.append(getSubstring(support.getDisplayTag(MAINTENANCE, cx)));
    }

    s.append('}');

    return s.toString();
  }
  
  /**
   * Keeps the text after the dot only when the display tag has exactly one dot, so "a.b" gives
   * "b"; any other shape is kept whole.
   */
  private String getSubstring(String name)
  {
    String[] parts = name.split("\\.");
    return (parts.length == 2) ? parts[1] : name;
  }
  
  /**
   * Prefixes the result of toString() with the hex bits and " # ", so NORMAL plus FROST_PROTECTION
   * starts with "9 # ".
   */
  public String toFullString()
  {
    return Integer.toHexString(getBits()) + " # " + toString();
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  public static final int NORMAL = 1;
  /**
   * Like NORMAL, each flag is a distinct power of two from 1 up to 524288 (bit 19), so any
   * combination fits in the low 20 bits and OR gives a unique value.
   */
  public static final int MANUAL_EXT = 2;
  public static final int SERVICE_SWITCH = 4;
  public static final int FROST_PROTECTION = 8;
  public static final int MOTOR_PROTECTION = 16;
  public static final int FEEDBACK_ERROR = 32;
  public static final int DIFFERENTIAL_PRESSURE = 64;
  public static final int CHAMBER_PRESSURE = 128;
  public static final int DISABLED = 256;
  public static final int JAMMING_PROTECTION = 512;
  public static final int GENERAL_ERROR = 1024;
  public static final int CALIBRATION = 2048;
  public static final int OVERRIDE = 4096;
  public static final int EMERGENCY_OVERRIDE = 8192;
  public static final int FC_ERROR = 16384;
  public static final int LOCKED = 32768;
  public static final int FIRE_PROTECTION = 65536;
  public static final int INACTIVE = 131072;
  public static final int ACTIVATE_OVERRIDE = 262144;
  public static final int MAINTENANCE = 524288;
  
  /**
   * One prebuilt instance per flag, created with the constructor rather than through make.
   */
  public static final BDeviceStatus normal = new BDeviceStatus(NORMAL);
  public static final BDeviceStatus manualExt = new BDeviceStatus(MANUAL_EXT);
  public static final BDeviceStatus serviceSwitch = new BDeviceStatus(SERVICE_SWITCH);
  public static final BDeviceStatus frostProtection = new BDeviceStatus(FROST_PROTECTION);
  public static final BDeviceStatus motorProtection = new BDeviceStatus(MOTOR_PROTECTION);
  public static final BDeviceStatus feedbackError = new BDeviceStatus(FEEDBACK_ERROR);
  public static final BDeviceStatus differentialPressure = new BDeviceStatus(DIFFERENTIAL_PRESSURE);
  public static final BDeviceStatus chamberPressure = new BDeviceStatus(CHAMBER_PRESSURE);
  public static final BDeviceStatus disabled = new BDeviceStatus(DISABLED);
  public static final BDeviceStatus jammingProtection = new BDeviceStatus(JAMMING_PROTECTION);
  public static final BDeviceStatus generalError = new BDeviceStatus(GENERAL_ERROR);
  public static final BDeviceStatus calibration = new BDeviceStatus(CALIBRATION);
  public static final BDeviceStatus overridden = new BDeviceStatus(OVERRIDE);
  public static final BDeviceStatus emergencyOverridden = new BDeviceStatus(EMERGENCY_OVERRIDE);
  public static final BDeviceStatus fcError = new BDeviceStatus(FC_ERROR);
  public static final BDeviceStatus locked = new BDeviceStatus(LOCKED);
  public static final BDeviceStatus fireProtection = new BDeviceStatus(FIRE_PROTECTION);
  public static final BDeviceStatus inactive = new BDeviceStatus(INACTIVE);
  public static final BDeviceStatus activateOverride = new BDeviceStatus(ACTIVATE_OVERRIDE);
  public static final BDeviceStatus maintenance = new BDeviceStatus(MAINTENANCE);
  /**
   * A separate instance holding NORMAL; make() returns it, so a fresh status starts with NORMAL
   * set rather than empty.
   */
  public static final BDeviceStatus DEFAULT = new BDeviceStatus(NORMAL);
  
  /**
   * The only state and it is final, so every change yields a new instance.
   */
  private final int bits;
  /**
   * Declared after DEFAULT so that DEFAULT is already set when this runs. Static fields initialize
   * in text order, and moving this line above DEFAULT would hand Support a null.
   */
  private static final BBitString.Support support = new BBitString.Support(BDeviceStatus.DEFAULT); 
  /**
   * Registers each mask with its tag; tagToOrdinal, getTag and getDisplayTag resolve the masks
   * added here.
   */
  static
  {
    support.add(NORMAL, "Normal");
    support.add(MANUAL_EXT, "Manual extern");
    support.add(SERVICE_SWITCH, "Service switch");
    support.add(FROST_PROTECTION, "Frost protection");
    support.add(MOTOR_PROTECTION, "Motor protection");
    support.add(FEEDBACK_ERROR, "Feedback error");
    support.add(DIFFERENTIAL_PRESSURE, "Differential pressure");
    support.add(CHAMBER_PRESSURE, "Chamber pressure");
    support.add(DISABLED, "Disabled");
    support.add(JAMMING_PROTECTION, "Jamming protection");
    support.add(GENERAL_ERROR, "General error");
    support.add(CALIBRATION, "Calibration");
    support.add(OVERRIDE, "Override");
    support.add(EMERGENCY_OVERRIDE, "Emergency Override");
    support.add(FC_ERROR, "Frequency converter error");
    support.add(LOCKED, "Locked");
    support.add(FIRE_PROTECTION, "Fire protection");
    support.add(INACTIVE, "Inactive");
    support.add(ACTIVATE_OVERRIDE, "Activate override");
    support.add(MAINTENANCE, "Maintenance");
  }  


  public static final Type TYPE = Sys.loadType(BDeviceStatus.class);
  public Type getType() { return TYPE; }
}
