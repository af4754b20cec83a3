package com.norlaria.emalyticsIfSmi.message;

import com.norlaria.emalyticsIfSmi.comm.BEmalyticsIfSmiChecksum;
import com.norlaria.emalyticsIfSmi.utils.BEmalyticsIfSmiUtils;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * EmalyticsIfSmiMessageReq handles messages with commands.
 */
public class EmalyticsIfSmiMessageReq extends EmalyticsIfSmiMessage
{
    private static final Logger logger = Logger.getLogger("emalyticsIfSmi");

    /**
     * Creates a request message.
     *
     * @param  slave_id	 Id of the interface module.
     * @param  command 	 Command
     */
    public EmalyticsIfSmiMessageReq(int slave_id, int command)
    {
        // Every constructor sets retry count 0 and timeout 1000, except the tunnel one when given
        // another command.
        this.setRetryCount(0);
        this.setResponseTimeOut(1000);
        this.interfaceAddress = slave_id;
        this.command = command;
    }

    /**
     * Creates a request message.
     *
     * @param  slave_id Id of the interface module.
     * @param  command      Command
     * @param  motor_id     Motor ID
     */
    public EmalyticsIfSmiMessageReq(int slave_id, int command, int motor_id)
    {
        this.setRetryCount(0);
        this.setResponseTimeOut(1000);
        this.interfaceAddress = slave_id;
        this.command = command;
        this.motorMask = motor_id;
    }

    /**
     * Creates a request message.
     * The parameter is only kept for commands that use it.
     *
     * @param  slave_id     Id of the interface module.
     * @param  command      Command
     * @param  motor_id     Motor ID
     * @param  parameter1   Parameter 1
     */
    public EmalyticsIfSmiMessageReq(int slave_id, int command, int motor_id, int parameter1)
    {
        this.setRetryCount(0);
        this.setResponseTimeOut(1000);
        this.interfaceAddress = slave_id;
        this.command = command;
        this.motorMask = motor_id;

        // parameter1 is kept only for commands whose frame carries it; for other commands it stays
        // 0 and toOutputStream never writes it.
        switch(command){
            case MSG_STEP_UP:        //  0x13
            case MSG_STEP_DOWN:       //	  0x14
            case MSG_SET_POS:          //	  0x15
            case MSG_SET_TILT:          //	  0x16
            case MSG_SET_POS1:         //	  0x29
            case MSG_SET_POS2:         //	  0x2B
                this.parameter1 = parameter1;
                break;}
    }


    /**
     * Creates a request message.
     * The parameters are only kept for commands that use them.
     *
     * @param  slave_id     Id of the interface module.
     * @param  command      Command
     * @param  motor_id     Motor ID
     * @param  parameter1   Parameter 1
     * @param  parameter2   Parameter 2
     */
    public EmalyticsIfSmiMessageReq(int slave_id, int command, int motor_id, int parameter1, int parameter2)
    {
        this.setRetryCount(0);
        this.setResponseTimeOut(1000);
        this.interfaceAddress = slave_id;
        this.command = command;
        this.motorMask = motor_id;

        // Both parameters are kept only for these commands; any other command leaves them 0.
        switch(command){
            case MSG_SET_POS_STEP_UP:        //  0x17
            case MSG_SET_POS_STEP_DOWN:       //	 0x18
            case MSG_SET_SMIID:         //	  0x23
            case MSG_GET_PAR:           //	  0x24
                this.parameter1 = parameter1;
                this.parameter2 = parameter2;
                break;}
    }

    /**
     * Creates an SMI tunnel request message.
     * Other commands leave the message uninitialized.
     *
     * @param  slave_id     Id of the interface module.
     * @param  command      Command
     * @param  smiData      Data to tunnel to the SMI interface
     */
    public EmalyticsIfSmiMessageReq(int slave_id, int command, int[] smiData)
    {
        // For any other command nothing is set, so command stays 0, getMessageLength returns 0 and
        // toOutputStream sends nothing.
        if(command != EmalyticsIfSmiMessage.MSG_SMI_TUNNEL)
            return;

        this.setRetryCount(0);
        this.setResponseTimeOut(1000);
        this.interfaceAddress = slave_id;
        this.command = command;
        // smiData must not be null. The caller's array is kept by reference, so changing it before
        // sending changes the frame.
        this.smiData = new int[smiData.length];
        this.smiData = smiData;
    }

    /**
     * Gets the message length, which depends on the command.
     */
    private int getMessageLength()
    {
        // The length counts slave id, length and command plus the payload, but not the two
        // checksum bytes. MSG_UP: 3 + 2 mask bytes = 5; MSG_SET_SMIID: 3 + 4 + 1 + 1 = 9. Each
        // value must match what toOutputStream writes for that command.
        switch (command)
        {
            case MSG_UP:
            case MSG_DOWN:
            case MSG_STOP:
            case MSG_GOTO_POS1:
            case MSG_GOTO_POS2:
                return 5;

            case MSG_VERSION:
            case MSG_AUTO_ADDR:
            case MSG_GETGENSTAT:
            case MSG_GW_OPTIONS_GET:
            case MSG_ERROR:
                return 3;

            case MSG_GET_POS1:
            case MSG_GET_POS2:
            case MSG_GET_SER:
            case MSG_GETDETSTAT:
            case MSG_GW_OPTIONS_SET:
            case MSG_GETMANID:
                return 4;

            case MSG_SET_POS:
            case MSG_GET_PAR:
                return 7;

            case MSG_STEP_UP:
            case MSG_STEP_DOWN:
            case MSG_SET_TILT:
            case MSG_SET_POS1:
            case MSG_SET_POS2:
                return 6;

            case MSG_SET_SMIID:
                return 9;

            case MSG_SET_POS_STEP_UP:
            case MSG_SET_POS_STEP_DOWN:
                return 8;

            case MSG_SMI_TUNNEL:
                // One byte per element: 4 data bytes give 7.
                return (smiData.length + 3);

            default:
                break;

        }
        // 0 marks a command this class cannot send.
        return 0;
    }

    /**
     * Used to send out an OutputStream.
     * Some protocols want to handle all of their outgoing OutputStreams
     * in a manner that is unique from the standard writeToOutputStream method.
     *
     * @param out The OutputStream to send out.
     */
    public boolean toOutputStream(OutputStream out) throws Exception
    {

        out.flush();

        int len;
        TypedOutputStream to = new TypedOutputStream();
        // Byte 0 is the slave id derived from interfaceAddress.
        to.writeUnsigned8(BEmalyticsIfSmiUtils.interfaceAddressToSlaveId(interfaceAddress));

        len = getMessageLength();

        // A length of 0 means the command is unsupported; nothing is written to out.
        if (len == 0)
        {
            if (logger.isLoggable(Level.FINE))
                            logger.fine("Outgoing message length invalid. Nothing to send.");
            to.close();
            out.flush();
            return false;

        }
        else
        {
            /** length of message (no crc) */
            to.writeUnsigned8(len);
        }

        /* command / response; options set is sent with the options get command code */
        if (command!=EmalyticsIfSmiMessage.MSG_GW_OPTIONS_SET                       )
            to.writeUnsigned8(command);
        else
            to.writeUnsigned8(command-1);
        // Commands without a case here, such as MSG_VERSION or MSG_ERROR, send the three header
        // bytes only, matching their length of 3.
        switch (command)
        {
            case MSG_UP:
            case MSG_DOWN:
            case MSG_STOP:
            case MSG_GOTO_POS1:
            case MSG_GOTO_POS2:
            {
                // Motion commands carry the motor mask as two bytes, in the order
                // uint16ToByteArray returns.
                byte[] buf_mid = BEmalyticsIfSmiUtils.uint16ToByteArray(this.motorMask);
                to.writeUnsigned8(buf_mid[0] );
                to.writeUnsigned8(buf_mid[1] );
                break;
            }
            case MSG_STEP_UP:
            case MSG_STEP_DOWN:
            case MSG_SET_TILT:
            {
                byte[] buf_mid = BEmalyticsIfSmiUtils.uint16ToByteArray(this.motorMask);
                to.writeUnsigned8(buf_mid[0] );
                to.writeUnsigned8(buf_mid[1] );
               // parameter1 is one byte here, unlike the two-byte position of MSG_SET_POS.
               to.writeUnsigned8(parameter1);
                break;
            }

            
            case MSG_GW_OPTIONS_SET:
            case MSG_GETDETSTAT:
            case MSG_GETMANID:
            case MSG_GET_POS2:
            case MSG_GET_POS1:
            case MSG_GET_SER:
                // These commands carry the motor mask as a single byte.
                to.writeUnsigned8(this.motorMask);
                break;
            case MSG_SET_POS:
            {
                byte[] buf_mid = BEmalyticsIfSmiUtils.uint16ToByteArray(this.motorMask);
                to.writeUnsigned8(buf_mid[0] );
                to.writeUnsigned8(buf_mid[1] );
                byte[] buf_pos = BEmalyticsIfSmiUtils.uint16ToByteArray(this.parameter1);
                to.writeUnsigned8(buf_pos[0] );
                to.writeUnsigned8(buf_pos[1] );
                break;
            }

            case MSG_SET_POS1:
            case MSG_SET_POS2:
            {
                // Here the mask is one byte and comes before the two-byte position.
                to.writeUnsigned8(this.motorMask);
                byte[] buf_mid = BEmalyticsIfSmiUtils.uint16ToByteArray(this.parameter1);
                to.writeUnsigned8(buf_mid[0] );
                to.writeUnsigned8(buf_mid[1] );
                break;
            }


            case MSG_SET_POS_STEP_UP:
            case MSG_SET_POS_STEP_DOWN:
            {
                byte[] buf_mid = BEmalyticsIfSmiUtils.uint16ToByteArray(this.motorMask);
                to.writeUnsigned8(buf_mid[0] );
                to.writeUnsigned8(buf_mid[1] );
                byte[] buf_pos = BEmalyticsIfSmiUtils.uint16ToByteArray(this.parameter1);
                to.writeUnsigned8(buf_pos[0] );
                to.writeUnsigned8(buf_pos[1] );
                // parameter2 follows as one byte, giving the length of 8.
                to.writeUnsigned8(parameter2 );
                break;
            }
            case MSG_SMI_TUNNEL:
            {
                for (int smiDatum : smiData) {
                    to.writeUnsigned8(smiDatum );
                }

                break;
            }
            case MSG_GET_PAR:
            {
                to.writeUnsigned8(this.motorMask);
                byte[] buf_mid= BEmalyticsIfSmiUtils.uint16ToByteArray(this.parameter1);
                to.writeUnsigned8(buf_mid[0] );
                to.writeUnsigned8(buf_mid[1] );
                to.writeUnsigned8(parameter2 );
                break;
            }
            case MSG_SET_SMIID:
            {
                to.writeUnsigned8((byte)this.parameter1 & 0xff);				/* ext_device_address, least significant byte first */
                to.writeUnsigned8((byte)(this.parameter1 >> 8) & 0xff);
                to.writeUnsigned8((byte)(this.parameter1 >> 16) & 0xff);
                to.writeUnsigned8((byte)(this.parameter1 >> 24) & 0xff);
                to.writeUnsigned8(this.motorMask);								/* 0: interface; 1 lift; 2 ... n motor */
                to.writeUnsigned8(this.parameter2);
                break;
            }
        }

        /* append checksum over the frame, MSB first */

        byte[] buf_p = to.toByteArray();
        // The checksum covers every byte written so far, header included. The length byte was
        // already written, so it excludes the checksum.
        BEmalyticsIfSmiChecksum ck = new BEmalyticsIfSmiChecksum();
        short crc = ck.calcChecksum(buf_p, buf_p.length);
        // Most significant byte first: a checksum of 0x1234 is sent as 0x12 then 0x34.
        byte msbCrc = (byte) (crc >> 8 & 0xff);
        byte lsbCrc = (byte) (crc & 0xff);
        to.writeUnsigned8(msbCrc);
        to.writeUnsigned8(lsbCrc);

        // The whole frame, checksum included, goes out in one write.
        out.write(to.toByteArray());
        to.reset();
        to.close();
        out.flush();

        // Returns false whether or not a frame was written.
        return false;
    }


    /**
     * Return message description
     */
    public String toTraceString()
    {
        return "Send request to interface with address " + interfaceAddress + ", command " + smiCommandToString(command);
    }
}
