package com.norlaria.emalyticsIfSmi.message;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.io.TypedInputStream;

import java.io.InputStream;

/**
 * This is the base message class for
 * EmalyticsIfSmi devices.
 */
public class EmalyticsIfSmiMessage extends NMessage
{
    /**
     * Built in method used at the protocol level.
     * <p>
     * Used to create a Message from an InputStream.
     * </p>
     *
     * @param in The InputStream to create a Message from.
     */
    public void fromInputStream(InputStream in) throws Exception
    {
        // The base class reads no fields; subclasses override this. The cast requires a
        // TypedInputStream, and any other stream throws ClassCastException.
        TypedInputStream ti = (TypedInputStream) in;
    }

    /**
     * Fields are package-private so the request and response subclasses fill them directly. Values
     * read from frames are single unsigned bytes, 0 to 255, unless noted.
     */
    int     command			= 0;
    int     interfaceAddress	    = 0;
    int     motorMask               = 0;
    int     manufacturerId		    = 0;
    int     position                = 0;
    int     parameter1				= 0;
    int     parameter2				= 0;
    int     messageLength           = 0;
    int     tilt                    = 0;
    int     options                 = 0;
    int     status                  = 0;
    int     returnType              = 0;
    int     smiCommand              = 0;
    /**
     * Stays null unless a tunnel request sets it or a tunnel response is decoded.
     */
    int[]   smiData;
    final int[]   firmwareVersion         = {0, 0, 0, 0};
    final int[] 	 serialNumber      	  = {0, 0, 0, 0};
    final int[] 	 parameter		      = {0, 0, 0, 0};
    /**
     * Five slots hold a full error response; a COV frame fills only the first.
     */
    final int[] 	 errors                = {0, 0, 0, 0, 0};
    int     pres0                   = 0;
    int     pres1                   = 0;
    int     rdy0                    = 0;
    int     rdy1                    = 0;
    /**
     * A long, so a 32-bit unsigned cycle count keeps its full range without going negative.
     */
    long    cycleCount       = 0;

    // Commando messages
    public static final int  MSG_UP = 0x10;                     /// Fahre Hubpaket motor nach oben
    public static final int  MSG_DOWN = 0x11;                   /// Fahre Hubpaket motor nach unten
    public static final int  MSG_STOP = 0x12;                   /// Stoppe alle Bewegungen
    public static final int  MSG_STEP_UP = 0x13;                /// Fahre Hubpaket um schritte nach oben
    public static final int  MSG_STEP_DOWN	= 0x14;             /// Fahre Hubpaket um schritte nach unten
    public static final int  MSG_SET_POS = 0x15;                /// Fahre Hubpaket auf position
    public static final int  MSG_SET_TILT = 0x16;                /// Fahre Tilt auf position
    public static final int  MSG_SET_POS_STEP_UP = 0x17;        /// Fahre Lifting Motor x steps nach oben in eine bestimmte Zeit
    public static final int  MSG_SET_POS_STEP_DOWN = 0x18;      /// Fahre Lifting Motor x steps nach unten in eine bestimmte Zeit
    public static final int  MSG_GOTO_POS1 = 0x19;              /// Fahre Lifting zu position 1
    public static final int  MSG_GOTO_POS2 = 0x1A;              /// Fahre Lifting zu position 2
    public static final int  MSG_GETMANID      = 0x2C;        /// Get Manufacturer id´s
    public static final int  MSG_SMI_TUNNEL      = 0x2D;       /// Tunnel commands to SMI interface
    public static final int  MSG_GW_OPTIONS_GET      = 0x50;   /// Get Option for gateway
    /**
     * Requests with this code go out with the command byte 0x50, the code of MSG_GW_OPTIONS_GET.
     */
    public static final int  MSG_GW_OPTIONS_SET      = 0x51;   /// Set Option for gateway
    public static final int  MSG_ERROR      = 0xE0;            /// Get Error

    // Programming messages
    public static final int  MSG_VERSION = 0x20;                   /// Get Moduleversion
    public static final int  MSG_AUTO_ADDR = 0x21;                /// Set Auto Address
    public static final int  MSG_GET_SER = 0x22;                  /// Get Sernur
    public static final int  MSG_SET_SMIID = 0x23;                /// SMI ID zuweisen
    public static final int  MSG_GET_PAR = 0x24;                  /// Auslesen des gewünschten Motor parameters

    public static final int  MSG_GET_POS1 = 0x28;                 /// Auslesen der Position von Position 1
    public static final int  MSG_SET_POS1 = 0x29;                 /// Fahre bis Hubpaket Motor an Position P1 steht

    public static final int  MSG_GET_POS2 = 0x2A;                 /// Auslesen der Position von Position 2
    public static final int  MSG_SET_POS2 = 0x2B;                 /// Fahre bis Hubpaket Motor an Position P2 steht

    public static final int  MSG_GETGENSTAT = 0xA0;               /// Read general status
    public static final int  MSG_GETDETSTAT = 0xA1;               /// Read detail status

    /**
     * Returns Hardware Version as byte
     */
    public byte getVersionHardware()
    {
        // The byte cast turns stored values from 128 to 255 negative; mask with 0xFF to read them
        // unsigned. The same holds for the other byte getters.
        return (byte)firmwareVersion[0];
    }

    /**
     * Returns Major Software Version as byte
     */
    public byte getVersionMajor()
    {
        return (byte)firmwareVersion[1];
    }

    /**
     * Returns Minor Software Version as byte
     */
    public byte getVersionMinor()
    {
        return (byte)firmwareVersion[2];
    }

    /**
     * Returns Revision Software Version as byte
     */
    public byte getVersionRevision()
    {
        return (byte)firmwareVersion[3];
    }

    /**
     * Returns Manufacturer Id as byte
     */
    public byte getMan()
    {
        return (byte)manufacturerId;
    }

    /**
     * Returns Interface Address as byte
     */
    public byte getSid()
    {
        return (byte)interfaceAddress;
    }

    /**
     * Returns Command as byte
     */
    public byte getCommand()
    {
        return (byte)command;
    }

    /**
     * Returns MotorID
     */
    public int getMotorId()
    {
        // Returns int but casts to byte first, so the result is sign-extended: a mask of 0xFF
        // gives -1.
        return (byte)motorMask;
    }

    /**
     * Returns Position
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * Returns Options
     */
    public int getOptions()
    {
        return options;
    }

    /**
     * Returns Return Type
     */
    public int getReturnType()
    {
        return returnType;
    }

    /**
     * Returns SMI Command
     */
    public int getSmiCommand()
    {
        return smiCommand;
    }

    /**
     * Returns SMI Data
     */
    public int[] getSmiData()
    {
        // Returns the array itself, not a copy.
        return smiData;
    }

    /**
     * Returns Serial Number as int
     */
    public int getSerialNumber()
    {
        // Bytes are stored least significant first: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
        // Each byte is masked with 0xFF before shifting so none sign-extends.
        return (0xFF & serialNumber[3]) << 24 | (0xFF & serialNumber[2]) << 16
                | (0xFF & serialNumber[1]) << 8 | (0xFF & serialNumber[0]);
    }

    /**
     * Returns Parameter as int
     */
    public int getParameter()
    {
        // Same byte order as getSerialNumber. Slots a GET_PAR response did not fill stay 0 and add
        // nothing.
        return (0xFF & parameter[3]) << 24 | (0xFF & parameter[2]) << 16
                | (0xFF & parameter[1]) << 8 | (0xFF & parameter[0]);
    }

    /**
     * Returns 1st Motor present as Byte
     */
    public byte getMotorsPresent0()
    {
        return (byte)pres0;
    }

    /**
     * Returns 2nd Motor present as Byte
     */
    public byte getMotorsPresent1()
    {
        return (byte)pres1;
    }

    /**
     * Returns 1st Motor ready as Byte
     */
    public byte getMotorsReady0()
    {
        return (byte)rdy0;
    }

    /**
     * Returns 2nd Motor ready as Byte
     */
    public byte getMotorsReady1()
    {
        return (byte)rdy1;
    }

    /**
     * Returns Tilt
     */
    public byte getTilt()
    {
        return (byte)tilt;
    }

    /**
     * Returns Cycle Counter
     */
    public long getCycleCounter()
    {
        return cycleCount;
    }

    /**
     * Returns Status
     */
    public byte getMotorStatus()
    {
        return (byte)status;
    }

    /**
    * Returns Error Array
    */
   public int[] getErrors()
   {
       // Returns the internal array, so writes by the caller change this message.
       return errors;
   }


    /**
	 * Returns the name of a command.
	 */
	public static String smiCommandToString (int command)
	{
		// Any value without a case yields UNKNOWN; add a case here when adding a command constant.
		switch(command)
		{
			case MSG_UP:           		    return "MSG_UP";
			case MSG_DOWN:           		return "MSG_DOWN";
			case MSG_STOP:           	 	return "MSG_STOP";
			case MSG_STEP_UP:               return "MSG_STEP_UP";
			case MSG_STEP_DOWN:           	return "MSG_STEP_DOWN";
			case MSG_SET_POS:            	return "MSG_SET_POS";
            case MSG_SET_TILT:             	return "MSG_SET_TILT";
            case MSG_SET_POS_STEP_UP:           return "MSG_SET_POS_STEP_UP";
            case MSG_SET_POS_STEP_DOWN:        return "MSG_SET_POS_STEP_DOWN";
            case MSG_GOTO_POS1:         return "MSG_GOTO_POS1";
            case MSG_GOTO_POS2:            return"MSG_GOTO_POS2";
            case MSG_GETMANID:           return "MSG_GETMANID";
            case MSG_SMI_TUNNEL:           return"MSG_SMI_TUNNEL";
            case MSG_GW_OPTIONS_GET:     return "MSG_GW_OPTIONS_GET";
            case MSG_ERROR:           return "MSG_ERROR";
            case MSG_VERSION:           return"MSG_VERSION";
            case MSG_AUTO_ADDR:           return"MSG_AUTO_ADDR";
            case MSG_GET_SER:           return "MSG_GET_SER";
            case MSG_SET_SMIID:           return "MSG_SET_SMIID";
            case MSG_GET_PAR:          return "MSG_GET_PAR";
            case MSG_GET_POS1:return "MSG_GET_POS1";
            case MSG_SET_POS1:return "MSG_SET_POS1";
            case MSG_GET_POS2:return "MSG_GET_POS2";
            case MSG_SET_POS2:          return "MSG_SET_POS2";
            case MSG_GETGENSTAT:          return "MSG_GETGENSTAT";
            case MSG_GETDETSTAT:          return "MSG_GETDETSTAT";
            default:
			return "UNKNOWN";
		}
	}
}
