/*
 * Models a 31-bit set of HVAC operator status flags as an immutable, interned Niagara bit string.
 * Each public int constant is itself the flag's mask and is the "ordinal" passed to every bit
 * method, so set, getBit and getInstance work by OR and AND of masks rather than by bit positions.
 * One static support table maps those masks to tags and drives tag lookup and toString. Values
 * persist as a raw int in binary form or as hex text. New values come from make, which clears the
 * top bit and interns the result.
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

@NiagaraType
public final class BSystemOperatorStatus extends BBitString
{

     public int getBits() {
		return bits;
	}
     
  /**
   * Set a specific bit.
   */
  public BSystemOperatorStatus set(int ordinal, boolean newState) {
    // The changed word goes through make, so this instance stays as it is and a new interned value
    // is returned. Example: enabled.set(MANUAL_ON, true) gives 0x21, and set(ENABLED, false) on
    // 0x21 gives 0x20; a mask with several bits changes all of them at once.
    int newBits = getBits();
    if (newState) newBits |= (0x7fffffff & ordinal);
    else newBits &= ~(0x7fffffff & ordinal);
    return make(newBits);
  }
  
  /** 
   * Make a new bit string. 
   */ 
  public static BSystemOperatorStatus make() { return DEFAULT; } 
  
  /**
   * Every value built here has bit 31 cleared, so make(-1) yields 0x7fffffff, and equal words
   * share one interned instance.
   */
  public static BSystemOperatorStatus make(int bits) { return (BSystemOperatorStatus)new BSystemOperatorStatus(0x7fffffff & bits).intern(); } 
   
  /**
   * Private constructor 
   */      
  private BSystemOperatorStatus() { this.bits = 0; } 
  
  private BSystemOperatorStatus(int bits) { this.bits = bits; } 
  
  //bit support
  public boolean getBit(int ordinal) { return (bits & ordinal) != 0; } 
  /**
   * Resolves the tag to its mask through the support table, e.g. "Manual on" gives 0x20, then
   * tests that mask.
   */
  public boolean getBit(String tag) { return getBit(tagToOrdinal(tag)); } 
  public int[] getOrdinals() { return support.getOrdinals(); } 
  public boolean isOrdinal(int ordinal) { return support.isOrdinal(ordinal); } 
  public String getTag(int ordinal) { return support.getTag(ordinal); } 
  public String getDisplayTag(int ordinal, Context cx) { return support.getDisplayTag(ordinal, cx); } 
  /**
   * Example: {ENABLED, MANUAL_ON} ORs to 0x21; an empty array leaves 0 and gives the empty value.
   */
  public BBitString getInstance(int[] ordinals) 
  { 
    int mask = 0;  // ordinals are bit masks, combined into one value
    for (int i=0; i<ordinals.length; i++) 
      mask|= 0x7fffffff & ordinals[i];
    return make(mask);
  } 
  public boolean isTag(String tag) { return support.isTag(tag); }   //Facets Support
  public int tagToOrdinal(String tag) { return support.tagToOrdinal(tag); } 
  /**
   * The "null" marker bits count here, so a word holding only such a bit is not empty, although
   * toString prints it as {Disabled}; getEmptyTag gives "none" instead.
   */
  public boolean isEmpty() { return bits == 0; } 
  public String getEmptyTag() { return "none"; } 
  //ObjectSupport
  public int hashCode() { return bits; } 
  /**
   * Equality and hashCode both use only the flag word, so they stay consistent with each other.
   */
  public boolean equals(Object obj) { if (obj instanceof BSystemOperatorStatus) return ((BSystemOperatorStatus)obj).bits == bits; return false; } 
  //Convert  
  public void encode(DataOutput out) throws IOException { out.writeInt(bits); }
  /**
   * Reads the four-byte word that encode writes and interns the result.
   */
  public BObject decode(DataInput in) throws IOException { return new BSystemOperatorStatus(in.readInt()).intern(); } 
  /**
   * Hex text without padding, e.g. 0x21 becomes "21"; decodeFromString reads it back in base 16.
   */
  public String encodeToString() { return Integer.toHexString(bits); } 
  public BObject decodeFromString(String s) throws IOException 
  {
    // Any parse failure, such as non-hex text or a value outside int range, becomes an IOException
    // that carries the input.
    try { return make(Integer.parseInt(s, 16)); }
    catch (Exception e) { throw new IOException("Invalid bits: " + s); } 
  } 
  /**
   * Exposed as a plain integer data value of the masked word.
   */
  public BIDataValue toDataValue() { return BInteger.make(bits & 0x7fffffff); } 
  public String toString(Context cx) 
  {
      // The four "null" marker bits are cleared first; if nothing else is set the value prints as
      // {Disabled}. Example: 0x480 (fire alarm null plus collective error null) leaves 0 and
      // prints {Disabled}.
      int temp = bits & ~COLLECTIVE_ERROR_NULL;
      temp = temp &  ~FROST_PROTECTION_NULL;
      temp = temp &  ~FIRE_ALARM_NULL;
      temp = temp &  ~SMOKE_EXTRACTION_NULL;
      if (temp == 0)
          return ("{Disabled}");
      
    StringBuilder s = new StringBuilder();
    // The local array shadows the field; getBit below still reads the field word. The tags appear
    // in the order the support table returns its masks.
    int[] bits = support.getOrdinals();
    s.append('{');
    for(int bit : bits)
    {
        if (bit == COLLECTIVE_ERROR_NULL || bit == FROST_PROTECTION_NULL || bit == FIRE_ALARM_NULL || bit == SMOKE_EXTRACTION_NULL) // skip the "null" marker bits
            continue;
        
        // Example: word 0x23 appends the tags for Enable, Fire alarm and Manual on, separated by a
        // comma and a space.
        if (getBit(bit))
        {
            if (s.length()>1)// not the first entry
            {
              s.append(", ");
            }
            
              // Of a display tag with one dot only the part after it is shown; see getSubstring.
              String bitTag =  getSubstring(support.getDisplayTag(bit, cx));
            s.append(bitTag);
        }
    }
    s.append('}');
    return s.toString();
  } 
  
  public final static int ENABLED=0x00000001;
  public final static BSystemOperatorStatus enabled = new BSystemOperatorStatus(ENABLED);
  
  public final static int FIRE_ALARM=0x00000002;
  public final static BSystemOperatorStatus fireAlarm = new BSystemOperatorStatus(FIRE_ALARM);
  
  public final static int SMOKE_EXTRACTION=0x00000004;
  public final static BSystemOperatorStatus smokeExtraction = new BSystemOperatorStatus(SMOKE_EXTRACTION);
  
  public final static int FROST_PROTECTION=0x00000008;
  public final static BSystemOperatorStatus frostProtection = new BSystemOperatorStatus(FROST_PROTECTION);
  
  public final static int COLLECTIVE_ERROR=0x00000010;
  public final static BSystemOperatorStatus collectiveError = new BSystemOperatorStatus(COLLECTIVE_ERROR);
  
  public final static int MANUAL_ON=0x00000020;
  public final static BSystemOperatorStatus manualOn = new BSystemOperatorStatus(MANUAL_ON);
  
  public final static int MANUAL_OFF=0x00000040;
  public final static BSystemOperatorStatus manualOff = new BSystemOperatorStatus(MANUAL_OFF);
  
  public final static int FIRE_ALARM_NULL=0x00000080;
  public final static BSystemOperatorStatus fireAlarmNull = new BSystemOperatorStatus(FIRE_ALARM_NULL);
  
  public final static int SMOKE_EXTRACTION_NULL=0x00000100;
  public final static BSystemOperatorStatus smokeExtractionNull = new BSystemOperatorStatus(SMOKE_EXTRACTION_NULL);
  
  public final static int FROST_PROTECTION_NULL=0x00000200;
  public final static BSystemOperatorStatus frostProtectionNull = new BSystemOperatorStatus(FROST_PROTECTION_NULL);
  
  public final static int COLLECTIVE_ERROR_NULL=0x00000400;
  public final static BSystemOperatorStatus collectiveErrorNull = new BSystemOperatorStatus(COLLECTIVE_ERROR_NULL);
  
  public final static int ERROR_1=0x00000800;
  public final static BSystemOperatorStatus error1 = new BSystemOperatorStatus(ERROR_1);
  
  public final static int ERROR_2=0x00001000;
  public final static BSystemOperatorStatus error2 = new BSystemOperatorStatus(ERROR_2);
  
  public final static int ERROR_3=0x00002000;
  public final static BSystemOperatorStatus error3 = new BSystemOperatorStatus(ERROR_3);
  
  public final static int ERROR_4=0x00004000;
  public final static BSystemOperatorStatus error4 = new BSystemOperatorStatus(ERROR_4);
  
  public final static int ERROR_5=0x00008000;
  public final static BSystemOperatorStatus error5 = new BSystemOperatorStatus(ERROR_5);
  
  public final static int ERROR_6=0x00010000;
  public final static BSystemOperatorStatus error6 = new BSystemOperatorStatus(ERROR_6);
  
  public final static int ERROR_7=0x00020000;
  public final static BSystemOperatorStatus error7 = new BSystemOperatorStatus(ERROR_7);
  
  public final static int ERROR_8=0x00040000;
  public final static BSystemOperatorStatus error8 = new BSystemOperatorStatus(ERROR_8);
  
  public final static int ERROR_9=0x00080000;
  public final static BSystemOperatorStatus error9 = new BSystemOperatorStatus(ERROR_9);
  
  public final static int ERROR_10=0x00100000;
  public final static BSystemOperatorStatus error10 = new BSystemOperatorStatus(ERROR_10);
  
  public final static int ERROR_11=0x00200000;
  public final static BSystemOperatorStatus error11 = new BSystemOperatorStatus(ERROR_11);
  
  public final static int ERROR_12=0x00400000;
  public final static BSystemOperatorStatus error12 = new BSystemOperatorStatus(ERROR_12);

   public final static int ERROR_13=0x00800000;
  public final static BSystemOperatorStatus error13 = new BSystemOperatorStatus(ERROR_13);
  
  public final static int ERROR_14=0x01000000;
  public final static BSystemOperatorStatus error14 = new BSystemOperatorStatus(ERROR_14);
  
  public final static int ERROR_15=0x02000000;
  public final static BSystemOperatorStatus error15 = new BSystemOperatorStatus(ERROR_15);
  
  public final static int ERROR_16=0x04000000;
  public final static BSystemOperatorStatus error16 = new BSystemOperatorStatus(ERROR_16);
  
  public final static int ERROR_17=0x08000000;
  public final static BSystemOperatorStatus error17 = new BSystemOperatorStatus(ERROR_17);
  
  public final static int ERROR_18=0x10000000;
  public final static BSystemOperatorStatus error18 = new BSystemOperatorStatus(ERROR_18);
  
  public final static int ERROR_19=0x20000000;
  public final static BSystemOperatorStatus error19 = new BSystemOperatorStatus(ERROR_19);
  
  public final static int ERROR_20=0x40000000;
  public final static BSystemOperatorStatus error20 = new BSystemOperatorStatus(ERROR_20);
  
  /**
   * Declared ahead of support because static fields initialize in source order, so support
   * receives this empty value rather than null when it is constructed.
   */
  public final static BSystemOperatorStatus DEFAULT = new BSystemOperatorStatus(0);

  
  /**
   * Shared by all instances; the static block fills it once at class load, registering each mask
   * with its tag, and every tag, ordinal and display lookup reads from it.
   */
  private static final BBitString.Support support = new BBitString.Support(DEFAULT);  
  static 
  {      
      support.add(ENABLED, "Enable");
      support.add(FROST_PROTECTION, "Frost protection");
      support.add(FIRE_ALARM, "Fire alarm");
      support.add(COLLECTIVE_ERROR, "Collective error");
      support.add(SMOKE_EXTRACTION, "Smoke extraction");
      
      support.add(MANUAL_ON, "Manual on");
      support.add(MANUAL_OFF, "Manual off");
      support.add(FROST_PROTECTION_NULL, "Frost protection null");
      support.add(FIRE_ALARM_NULL, "Fire alarm null");
      support.add(COLLECTIVE_ERROR_NULL, "Collective error null");
      support.add(SMOKE_EXTRACTION_NULL, "Smoke extraction null");
      
      support.add(ERROR_1, "Error 1");
      support.add(ERROR_2, "Error 2");
      support.add(ERROR_3, "Error 3");
      support.add(ERROR_4, "Error 4");
      support.add(ERROR_5, "Error 5");
      support.add(ERROR_6, "Error 6");
      support.add(ERROR_7, "Error 7");
      support.add(ERROR_8, "Error 8");
      
      support.add(ERROR_9, "Error 9");
      support.add(ERROR_10, "Error 10");
      support.add(ERROR_11, "Error 11");
      support.add(ERROR_12, "Error 12");
      support.add(ERROR_13, "Error 13");
      support.add(ERROR_14, "Error 14");
      support.add(ERROR_15, "Error 15");
      support.add(ERROR_16, "Error 16");
      
      support.add(ERROR_17, "Error 17");
      support.add(ERROR_18, "Error 18");
      support.add(ERROR_19, "Error 19");
      support.add(ERROR_20, "Error 20"); 
  } 
  /**
   * Holds the masks; it is final, so every change goes through make and yields another instance.
   */
  private final int bits;

   /**
    * Returns the text after the dot only when the name has exactly one dot. Any other name,
    * including one with no dot, is returned whole.
    */
   private String getSubstring(String name)
{
     // The dot is escaped because split takes a regular expression. Example: ".b" splits into ""
     // and "b" and returns "b", while "a." splits into just "a" and is returned whole.
     String[] values = name.split("\\.");
     if (values.length==2)
         return values[1];
     
     return name;
}

  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers the class with the Niagara type system; getType returns it.
   */
  public static final Type TYPE = Sys.loadType(BSystemOperatorStatus.class);  
  
    //endregion Type

}
