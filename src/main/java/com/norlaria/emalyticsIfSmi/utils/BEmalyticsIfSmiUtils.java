package com.norlaria.emalyticsIfSmi.utils;

import java.util.Arrays;
import java.util.StringTokenizer;

public class BEmalyticsIfSmiUtils
{
	/**
	 * Slave id is 0xC0 plus the interface address, found by addition, e.g. address 5 gives 0xC5
	 * (197).
	 */
	public static final int SLAVE_ID_MASK = (0xC0);
	
	public static int setBit(int value, int pos)
	{
		return (value | (1 << pos));
	}
	
	public static int clearBit(int value, int pos)
	{
		return (value & (~(1 << pos)));
	}
	
	public static boolean isSet(int value, int pos)
	{
		return ( ((value >> pos) & 1) != 0);
	}

	public static int interfaceAddressToSlaveId(int interfaceAddress)
	{
		return (SLAVE_ID_MASK + interfaceAddress);
	}
	
	public static int slaveIdToInterfaceAddress(int slaveId)
	{
		return (slaveId - SLAVE_ID_MASK);
	}

	public static int tiltPercentToUint8(double percent)
	{
		// Maps 0..100 % onto -128..127, e.g. 0 % gives -128 and 50 % gives round(127.5) - 128 = 0.
		return ((int)Math.round(percent * 2.55)) - 128;
	}

	public static int uint8ToTiltPercent(int buffer)
	{
		// The byte cast reads the low 8 bits as signed. Adding 128 gives 0..255, e.g. 0 gives
		// round(12800/255) = 50 %.
		return (int)Math.round(((byte)buffer + 128) * 100.0 / 255.0);
		}

	/**
	 * Linearly maps value from the range [inMin, inMax] to [outMin, outMax].
	 */
	public static double mapRange(double value, double inMin, double inMax, double outMin, double outMax)
	{
			// If inMin equals inMax, the double division yields Infinity or NaN.
			return (value - inMin) * (outMax - outMin) / (inMax - inMin) + outMin;
	}

	public static double uint16ToPercent(int uint16)
	{
		uint16 = Math.min(0xFFFF, Math.max(0, uint16));
		return mapRange(uint16, 0, 0xFFFF, 0, 100);
	}

	public static int percentToUint16(double percent)
	{
		percent = Math.min(100, Math.max(0, percent));
		// The cast truncates, e.g. 50 % gives 32767.5, which becomes 32767.
		return (int)mapRange(percent, 0, 100, 0, 0xFFFF);
	}

	/**
	 * Convert a UINT16 to 2 byte array in little-endian order
	 */
	public static byte[] uint16ToByteArray(int uint16)
	{
		byte[] buffer = new byte[2];
		buffer[0] = (byte)(uint16 & 0xFF);
		buffer[1] = (byte)((uint16 >> 8) & 0xFF);

		return buffer;
	}

	/**
	 * Convert byte array (little-endian order) to a UINT16
	 */
	public static int byteArrayToUint16(byte bytes[])
	{
		// The mask strips sign extension from the byte, e.g. {0x34, 0x12} gives 0x1234. Needs at
		// least two bytes.
		int val = (bytes[1] << 8) & 0xFF00;
		val |= bytes[0] & 0xFF;		
		return val;
	}
	
  /**
   * Read a hex string and store values in array
   * @param input
   * @return the parsed values, or an array of zeros if a token is not valid hex
   */
  public static int[] stringToNumeric(String input)
  {
    int[] exportArray = null;
    int[] defaultArray = null;
    int i = 0;

    // count tokens
    StringTokenizer tk = new StringTokenizer(input, ".,:;-_ ");
    // The first pass only counts tokens to size the arrays. Empty input gives an empty array.
    while (tk.hasMoreElements())
    {
      tk.nextToken();
      i++;
    }

    defaultArray = new int[i];
    exportArray = new int[i];

    Arrays.fill(defaultArray, 0);

    // convert string to array
    i = 0;
    tk = new StringTokenizer(input, ".,:;-_ ");
    
    while(tk.hasMoreElements())
    {
      try
      {
        // Tokens are hex, e.g. "0A:ff" gives {10, 255}. One bad token returns all zeros of the
        // same length.
        exportArray[i] = Integer.parseInt(tk.nextToken(),16);
        i++;
      }
      catch(Exception ex)
      {
        return defaultArray;
      }
    }
    
    return exportArray;
  }

  /**
   * Convert numeric values to a hex string
   * @param value
   * @return the hex string, or an empty string on error
   */
	public static String numericToString(int[] value, int numberOfBytes, String separator)
	{
		if (separator == null)
			separator = ":";

		String output = "";
		String defaultOutput = "";

		for (int i = 0; i < numberOfBytes; i++)
		{
			try
			{
				// Only the low byte is used, in two lowercase hex digits. An array shorter than
				// numberOfBytes returns an empty string.
				output += String.format("%02x", value[i] & 0xFF);

				// add separator unless this is the last byte
				if ( i < (numberOfBytes-1) )
				{
					output += separator;
				}
			}
			catch (Exception ex)
			{
				return defaultOutput;
			}
		}

		return output;
	}
}
