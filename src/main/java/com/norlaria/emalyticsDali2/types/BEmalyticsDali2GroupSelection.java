/*
 * Holds a selection of up to sixteen groups as a mask inside a Niagara bit-string value, with bit
 * n standing for group n. Instances are immutable and shared: make returns the ALL and EMPTY
 * singletons or an interned copy, and decode and decodeFromString both go through make. The static
 * Support table maps each single-bit mask to a tag from G00 to G15, and the tag, ordinal and
 * display lookups delegate to it. The "ordinals" handled here are therefore mask values, not bit
 * indexes. There are three text forms: a pipe-separated 0/1 list, a hex number, and a readable
 * list of group numbers.
 */
package com.norlaria.emalyticsDali2.types;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

public final class BEmalyticsDali2GroupSelection
  extends BBitString
{

    /**
     * Bit n set means group n is selected; make does not clear bits above bit 15, so such values
     * are kept as given.
     */
    private int bits;
    
    public static final BEmalyticsDali2GroupSelection none   = new BEmalyticsDali2GroupSelection(0);
    public static final BEmalyticsDali2GroupSelection Group00= new BEmalyticsDali2GroupSelection(0x0001);
    public static final BEmalyticsDali2GroupSelection Group01= new BEmalyticsDali2GroupSelection(0x0002);
    public static final BEmalyticsDali2GroupSelection Group02= new BEmalyticsDali2GroupSelection(0x0004);
    public static final BEmalyticsDali2GroupSelection Group03= new BEmalyticsDali2GroupSelection(0x0008);
    public static final BEmalyticsDali2GroupSelection Group04= new BEmalyticsDali2GroupSelection(0x0010);
    public static final BEmalyticsDali2GroupSelection Group05= new BEmalyticsDali2GroupSelection(0x0020);
    public static final BEmalyticsDali2GroupSelection Group06= new BEmalyticsDali2GroupSelection(0x0040);
    public static final BEmalyticsDali2GroupSelection Group07= new BEmalyticsDali2GroupSelection(0x0080);
    public static final BEmalyticsDali2GroupSelection Group08= new BEmalyticsDali2GroupSelection(0x0100);
    public static final BEmalyticsDali2GroupSelection Group09= new BEmalyticsDali2GroupSelection(0x0200);
    public static final BEmalyticsDali2GroupSelection Group10= new BEmalyticsDali2GroupSelection(0x0400);
    public static final BEmalyticsDali2GroupSelection Group11= new BEmalyticsDali2GroupSelection(0x0800);
    public static final BEmalyticsDali2GroupSelection Group12= new BEmalyticsDali2GroupSelection(0x1000);
    public static final BEmalyticsDali2GroupSelection Group13= new BEmalyticsDali2GroupSelection(0x2000);
    public static final BEmalyticsDali2GroupSelection Group14= new BEmalyticsDali2GroupSelection(0x4000);
    public static final BEmalyticsDali2GroupSelection Group15= new BEmalyticsDali2GroupSelection(0x8000);
    
    /**
     * Plain int masks for the same groups, used as the "ordinals" passed to getBit, includes and
     * the Support table.
     */
    public static final int GROUP00 = 0x0001;
    public static final int GROUP01 = 0x0002;
    public static final int GROUP02 = 0x0004;
    public static final int GROUP03 = 0x0008;
    public static final int GROUP04 = 0x0010;
    public static final int GROUP05 = 0x0020;
    public static final int GROUP06 = 0x0040;
    public static final int GROUP07 = 0x0080;
    public static final int GROUP08 = 0x0100;
    public static final int GROUP09 = 0x0200;
    public static final int GROUP10 = 0x0400;
    public static final int GROUP11 = 0x0800;
    public static final int GROUP12 = 0x1000;
    public static final int GROUP13 = 0x2000;
    public static final int GROUP14 = 0x4000;
    public static final int GROUP15 = 0x8000;
    
    public static final BEmalyticsDali2GroupSelection DEFAULT = new BEmalyticsDali2GroupSelection(0);
    
// Construction - Conversion - Descriptor Methods       
    public static BEmalyticsDali2GroupSelection make(boolean v)
    {
        return v ? ALL : EMPTY;
    }

    /**
     * Returns the shared ALL for 0xFFFF and EMPTY for 0, otherwise an interned instance, so equal
     * masks resolve to one canonical object; e.g. make(0x0003) yields the interned selection of
     * groups 00 and 01.
     */
    public static BEmalyticsDali2GroupSelection make(int bits)
    {
        if(bits == ALL.bits) return ALL;
        if(bits == EMPTY.bits) return EMPTY;
        return (BEmalyticsDali2GroupSelection)new BEmalyticsDali2GroupSelection(bits).intern();
    }
    private BEmalyticsDali2GroupSelection(int bits)
    {
        this.bits = bits;
    }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2GroupSelection.class);
    public int getBits()
    {
        return bits;
    }
    public boolean includes(int feature)
    {
        return (bits & feature) != 0;
    }

    /**
     * The argument is a mask, not a bit index: getBit(GROUP03), which is 0x0008, tests group 03,
     * while getBit(3) is true if group 00 or group 01 is set.
     */
    public boolean getBit(int ordinal)
    {
        return (bits & ordinal) != 0;
    }

    /**
     * The tag is resolved through the Support table, so "G03" becomes 0x0008 before the mask test.
     */
    public boolean getBit(String tag)
    {
        return getBit(tagToOrdinal(tag));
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
     * ORs the given masks together, so {GROUP00, GROUP02} gives 0x0005; an empty array gives 0,
     * which make maps to EMPTY.
     */
    public BBitString getInstance(int ordinals[])
    {
        int mask = 0;
        for(int i = 0; i < ordinals.length; i++) mask |= ordinals[i];

        return make(mask);
    }

    public boolean isTag(String s)
    {
        return support.isTag(s);
    }

    public int tagToOrdinal(String s)
    {
        return support.tagToOrdinal(s);
    }
    public boolean isEmpty()
    {
        return bits == 0;
    }

    /**
     * True only for exactly 0xFFFF; a mask with a bit above bit 15 set returns false.
     */
    public boolean isEveryFeature()
    {
        return bits == ALL.bits;
    }

    public String getEmptyTag()
    {
        return "none";
    }
    
    private static BBitString.Support support = new BBitString.Support(DEFAULT);

    static
    {
        support.add(GROUP00, "G00");
        support.add(GROUP01, "G01");
        support.add(GROUP02, "G02");
        support.add(GROUP03, "G03");
        support.add(GROUP04, "G04");
        support.add(GROUP05, "G05");
        support.add(GROUP06, "G06");
        support.add(GROUP07, "G07");
        support.add(GROUP08, "G08");
        support.add(GROUP09, "G09");
        support.add(GROUP10, "G10");
        support.add(GROUP11, "G11");
        support.add(GROUP12, "G12");
        support.add(GROUP13, "G13");
        support.add(GROUP14, "G14");
        support.add(GROUP15, "G15");
        
    }
    
    public static final BEmalyticsDali2GroupSelection EMPTY = new BEmalyticsDali2GroupSelection(0);
    public static final BEmalyticsDali2GroupSelection ALL = new BEmalyticsDali2GroupSelection(0xFFFF);
    
    public int hashCode()
    {
        return bits;
    }
    
    public boolean equals(Object obj)
    {
        if(obj instanceof BEmalyticsDali2GroupSelection)
            return ((BEmalyticsDali2GroupSelection)obj).bits == bits;
        else
            return false;
    }

    /**
     * The binary form is the mask as a four-byte int; decode reads it back through make, so 0 and
     * 0xFFFF come back as the shared instances.
     */
    public void encode(DataOutput out) throws IOException
    {
        out.writeInt(bits);
    }

    public BObject decode(DataInput in) throws IOException
    {
        return make(in.readInt());
    }
    
    /**
     * Emits "1|" or "0|" for each bit from bit 0 to bit 15; e.g. 0x0005 gives 1|0|1| followed by
     * thirteen 0| entries. The output contains '|', so decodeFromString reads it back through its
     * binary branch.
     */
    public String encodeToString() {
    	String s = "";
    	
    	for(int i=0; i<16; i++) {
    		if(( bits & 1 << i) > 0){
    			s+= "1|";
    		}
    		else {
    			s+= "0|";
    		}
    		s.substring(0 , s.length() -1 );
    	}
    
    	return s;
    }

    /**
     * Input containing '|' is read as up to sixteen tokens in bit order: a token equal to "1" sets
     * that bit, and any other token or a missing token leaves it clear, so "1|0|1" gives 0x0005.
     * Input without '|' is parsed as hexadecimal, so "8000" selects group 15. Any parse failure is
     * rethrown as an IOException naming the input.
     */
    public BObject decodeFromString(String s) throws IOException
    {
        try {
	        if(s.contains("|")) {
	        	//binary
	        	StringTokenizer strToken = new StringTokenizer(s,"|");
	        	int ret = 0;
	        	for(int i=0; i<16 ;i++) {
	        		if(strToken.hasMoreTokens()) {
	        			if(strToken.nextToken().equals("1")) {
	        				ret+= 1<<i;
	        			}
	        		}
	        			
	        	}
	        	return make(ret);
	        }
	        else {
	        	return make(Integer.parseInt(s, 16));
	        }
        }
        catch (Exception e)
        {
            throw new IOException("Invalid bits: " + s);
        }
    }

    /**
     * Each selected group shows its number and each unselected one shows a dash, separated by '|'
     * with none after the last; e.g. 0x0003 gives 0|1| followed by fourteen dash entries.
     */
    public String toString(Context cx)
    {	
    	return 
	    			(getBit(GROUP00) ? "0|" : "-|") +
	     			(getBit(GROUP01) ? "1|" : "-|") +
	     			(getBit(GROUP02) ? "2|" : "-|") +
	     			(getBit(GROUP03) ? "3|" : "-|") +
	     			(getBit(GROUP04) ? "4|" : "-|") +
	     			(getBit(GROUP05) ? "5|" : "-|") +
	     			(getBit(GROUP06) ? "6|" : "-|") +
	     			(getBit(GROUP07) ? "7|" : "-|") +
	     			(getBit(GROUP08) ? "8|" : "-|") +
	     			(getBit(GROUP09) ? "9|" : "-|") +
	     			(getBit(GROUP10) ? "10|" : "-|") +
	     			(getBit(GROUP11) ? "11|" : "-|") +
	     			(getBit(GROUP12) ? "12|" : "-|") +
	     			(getBit(GROUP13) ? "13|" : "-|") +
	     			(getBit(GROUP14) ? "14|" : "-|") +
	     			(getBit(GROUP15) ? "15" : "-");
    }

    
}
