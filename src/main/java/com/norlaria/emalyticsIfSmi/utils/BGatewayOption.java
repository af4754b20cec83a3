/*
 * Holds a set of gateway options as an int bit mask inside a Niagara BBitString, where each
 * option's ordinal is its own mask value rather than a bit index. Instances come only from the
 * make factories, which return the shared ALL or EMPTY constants for those masks and an interned
 * instance otherwise. Tag names and display text come from a static BBitString.Support filled in
 * by the static block. Equality, hashing and both the binary and hex-string encodings all rest on
 * the raw mask.
 */
package com.norlaria.emalyticsIfSmi.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BGatewayOption is an option for the Gateway.
 *
 */
@NiagaraType
public final class BGatewayOption extends BBitString
{	
	//////////////////////////////////////////////////////////////////////////
	//  Constants
        // Options to fetch detailed RS485 error feedback
        // and to cyclically activate the SMI protocol.
	//////////////////////////////////////////////////////////////////////////
	public static final int RS_485ERROR_FEEDBACK = 0x0001;
	public static final int CYCLE_PROTOCOL_ACTIVE = 0x0002;
	
	/**
	 * The start variants sit four bits above their plain options, e.g. 0x0001 and 0x0010.
	 */
	public static final int RS_485ERROR_FEEDBACK_START = 0x0010;
	public static final int CYCLE_PROTOCOL_ACTIVE_START = 0x0020;
	
	//////////////////////////////////////////////////////////////////////////
	// Factories
	//////////////////////////////////////////////////////////////////////////	  

 	/**
        * Factory to return a feature from a boolean value. 
        */
       public static BGatewayOption make(boolean v)
       {
         return v ? ALL : EMPTY;
       }

	/**
	 * Factory to return a feature from its bits value.  The
	 * bits value is a bitwise mask of features.
	 */
	public static BGatewayOption make(int bits)
	{	
		// Returning the shared constants keeps make(ALL.bits) and make(0) identical to ALL and
		// EMPTY; any other mask, e.g. 0x0011, is interned.
		if ( bits == ALL.bits ) return ALL;
		if ( bits == EMPTY.bits ) return EMPTY;

		return (BGatewayOption)new BGatewayOption(bits).intern();
	}

	/**
	 * Private so instances are built through make; the final field makes each instance immutable.
	 */
	private BGatewayOption(int bits) { this.bits = bits;  }

	public int getBits() { return bits; }
	
	//////////////////////////////////////////////////////////////////////////
	// Access
	//////////////////////////////////////////////////////////////////////////
	
       public boolean includes(int feature) { return (bits & feature) != 0; }
       /**
        * The argument is tested as a mask, not a bit position, matching how the support object
        * registers mask values as ordinals; getBit(0x0002) is true when bits is 0x0003.
        */
       public boolean getBit(int ordinal)   { return (bits & ordinal) != 0; }
       /**
        * tagToOrdinal resolves a registered tag to its mask, which the overload above then tests.
        */
       public boolean getBit(String tag)    { return getBit(tagToOrdinal(tag)); }

	// BBitString api
	public int[] getOrdinals()                        
	{ 
		return support.getOrdinals();                
	} 
	
	public boolean isOrdinal(int ordinal)
	{ 
		return support.isOrdinal(ordinal);    
	} 
	
	// Delegate calls to static support object
	public String getTag(int ordinal)                                           
	{ 
		return support.getTag(ordinal);                        
	} 
	
	public String getDisplayTag(int ordinal, Context cx) 
	{ 
		return support.getDisplayTag(ordinal, cx);  
	} 

	/**
	 * Ordinals here are masks, so OR-ing them rebuilds the combined set: {0x0001, 0x0020} gives
	 * 0x0021. An empty array gives 0, which make maps to EMPTY.
	 */
	public BBitString getInstance(int[] ordinals)     
	{
		// create new
		int n = 0;
		for(int ordinal : ordinals)  
		{
			n |= ordinal;
		}
		return BGatewayOption.make(n);         
	}

	// Misc
	public boolean isTag(String tag)      { return support.isTag(tag);       }
	public int tagToOrdinal(String tag)   { return support.tagToOrdinal(tag);       }
	public boolean isEmpty()              { return this.bits == 0;                  }
	/**
	 * True only when all four option bits are set, i.e. bits equals 0x0033.
	 */
	public boolean isEveryFeature()       { return this.bits == ALL.bits;         }
	public String getEmptyTag()           { return "none";                          }

	/**
	 * Hash and equality depend only on bits, so none, DEFAULT, EMPTY and any other zero-mask
	 * instance all compare equal.
	 */
	public int hashCode() { return bits; }
	public boolean equals(Object obj)
	{
		if (obj instanceof BGatewayOption) return ((BGatewayOption)obj).bits == this.bits;
		else return false;
	}

	//////////////////////////////////////////////////////////////////////////
	// Encoding
	//////////////////////////////////////////////////////////////////////////

	public void encode(DataOutput out) throws IOException { out.writeInt(bits); }
	/**
	 * Decoding goes through make, so read values reuse ALL, EMPTY or an interned instance.
	 */
	public BObject decode(DataInput in) throws IOException { return make(in.readInt()); }

	/**
	 * Hex without prefix, e.g. ALL encodes as "33"; decodeFromString reads it back with radix 16.
	 */
	public String encodeToString() { return Integer.toHexString(bits); }
	public BObject decodeFromString(String s) throws IOException
	{
		try
		{
			// Any parse failure, such as non-hex text, surfaces as an IOException naming the
			// input.
			return make(Integer.parseInt(s, 16));
		}
		catch(Exception e) { throw new IOException("Invalid bits: "+s); }
	}
        @Override
        public String toString(Context cx) {
          // The display text is empty whatever bits are set.
          return "";
        }
	
	//////////////////////////////////////////////////////////////////////////
	// Ordinals
	//////////////////////////////////////////////////////////////////////////

	// Used when converting bit mask to ordinal
	public final static BGatewayOption none = new BGatewayOption(0);
	public final static BGatewayOption Rs485ErrorFeedback = new BGatewayOption(RS_485ERROR_FEEDBACK);
	public final static BGatewayOption CycleProtocolActive = new BGatewayOption(CYCLE_PROTOCOL_ACTIVE);        
	public final static BGatewayOption Rs485ErrorFeedbackStart = new BGatewayOption(RS_485ERROR_FEEDBACK_START);
	public final static BGatewayOption CycleProtocolActiveStart = new BGatewayOption(CYCLE_PROTOCOL_ACTIVE_START);        
	/**
	 * DEFAULT is handed to the support object below, so it must be initialized before that static
	 * field.
	 */
	public final static BGatewayOption DEFAULT = new BGatewayOption(0);
	public final static BGatewayOption EMPTY = new BGatewayOption(0);
	public final static BGatewayOption ALL = new BGatewayOption(RS_485ERROR_FEEDBACK 
                                                                  | CYCLE_PROTOCOL_ACTIVE 
                                                                  | RS_485ERROR_FEEDBACK_START 
                                                                  | CYCLE_PROTOCOL_ACTIVE_START);

	//////////////////////////////////////////////////////////////////////////
	// Support
	//////////////////////////////////////////////////////////////////////////

	private static final BBitString.Support support = new BBitString.Support(DEFAULT);
	static
	{
            // Each option registers its mask as its ordinal together with its display tag;
            // getOrdinals, getTag and tagToOrdinal read these registrations.
            support.add(RS_485ERROR_FEEDBACK, "RS485 Error Feedback");
            support.add(CYCLE_PROTOCOL_ACTIVE, "Cycle Protocol active");
            support.add(RS_485ERROR_FEEDBACK_START, "RS485 Error Feedback on Start");
            support.add(CYCLE_PROTOCOL_ACTIVE_START, "Cycle Protocol active on Start");
	}	

	//////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////

	private final int bits;
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BGatewayOption.class);
}
