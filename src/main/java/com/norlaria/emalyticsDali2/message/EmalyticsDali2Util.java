package com.norlaria.emalyticsDali2.message;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;

// some utilities to handle DALI values
public class EmalyticsDali2Util
{
	// convert a percent value into a DALI 0-254 byte, 255 for a null status
	public static int percentToDaliByte(BStatusNumeric value)
	{
		// The status is checked before the value is used, so a null point returns 0xff whatever
		// its numeric value.
		double v = value.getValue();
		if(value.getStatus().isNull()) return 0xff;		
		if(v <= 0.0) return 0;
		if(v >= 100.0) return 254;
		// Rounds to the nearest step, so 50 percent gives 127. A small positive value such as 0.1
		// percent rounds to 0 and is lifted to 1, so any value above 0 stays nonzero.
		return Integer.max(1, (int)(v / 100.0 * 254.0 + 0.5));
	}
	
	// convert a DALI byte to a percent
	public static BStatusNumeric daliByteToPercent(int v)
	{
		if(v == -1) return new BStatusNumeric(0, BStatus.nullStatus); // no answer
		// 0xff is the same byte that percentToDaliByte sends for a null status, so it is read back
		// as null.
		if(v == 0xff) return new BStatusNumeric(0, BStatus.nullStatus); // MASK
		return new BStatusNumeric((v & 0xff) / 254.0 * 100.0);
	}
}
