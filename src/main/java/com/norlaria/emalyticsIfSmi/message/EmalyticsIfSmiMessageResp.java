/*
 * Decodes one response frame from the gateway into the fields of the base message class. It reads
 * the slave id, the length and the command, then reads the payload whose layout the command
 * selects, then consumes the two trailing checksum bytes. The factory creates it with a stream
 * rewound to the start of the frame, and the constructor decodes at once. The getters of the base
 * class then expose the decoded values.
 */
package com.norlaria.emalyticsIfSmi.message;

import com.norlaria.emalyticsIfSmi.utils.BEmalyticsIfSmiUtils;
import com.tridium.ndriver.io.TypedInputStream;

import java.io.InputStream;

/**
 * EmalyticsIfSmiMessageResp handles messages with responses.
 */
public class EmalyticsIfSmiMessageResp extends EmalyticsIfSmiMessage
{
    /**
     * Creates the message by reading it from the given stream. Used by the factory.
     */
    public EmalyticsIfSmiMessageResp(TypedInputStream ti) throws Exception
    {
        fromInputStream(ti);
    }

    /**
     * Built in method used at the protocol level.
     * <p>
     * Used to create a Message from an InputStream.
     * </p>
     *
     * @param in The InputStream to create a Message from.
     */
    @Override
    public void fromInputStream(InputStream in) throws Exception
    {
        // A two-byte scratch buffer, reused for each 16-bit position and then overwritten by the
        // checksum bytes.
        byte[] auxat = {0x00, 0x00};
        TypedInputStream ti = (TypedInputStream) in;

        // The wire slave id is converted back to an interface address, the inverse of the
        // conversion the request class applies when sending.
        this.interfaceAddress = BEmalyticsIfSmiUtils.slaveIdToInterfaceAddress(ti.readUnsigned8());
        this.messageLength = ti.readUnsigned8();
        this.command = ti.readUnsigned8();

        // A command with no case here reads no payload, so the two bytes after the header are
        // taken as the checksum.
        switch (command)
        {
            case MSG_STEP_UP:
            case MSG_STEP_DOWN:
            case MSG_SET_TILT:
            case MSG_SET_POS_STEP_UP:
            case MSG_SET_POS_STEP_DOWN:
            case MSG_SET_POS:
            case MSG_UP:
            case MSG_DOWN:
            case MSG_STOP:
            case MSG_GOTO_POS1:
            case MSG_GOTO_POS2:
            case MSG_GETGENSTAT:
            case MSG_AUTO_ADDR:
            {
                // These four bytes are exposed as two present bytes and two ready bytes through
                // getMotorsPresent0/1 and getMotorsReady0/1.
                this.pres0 = ti.readUnsigned8();
                this.pres1= ti.readUnsigned8();
                this.rdy0= ti.readUnsigned8();
                this.rdy1= ti.readUnsigned8();
                break;
            }

            case MSG_VERSION:
            {
                // The bytes are stored in the order the version getters expect: hardware, major,
                // minor, revision.
                this.firmwareVersion[0] = ti.readUnsigned8();
                this.firmwareVersion[1] = ti.readUnsigned8();
                this.firmwareVersion[2] = ti.readUnsigned8();
                this.firmwareVersion[3] = ti.readUnsigned8();
                break;
            }

            case MSG_GETMANID:
            {
                this.motorMask = ti.readUnsigned8();
                this.manufacturerId = ti.readUnsigned8();
                break;
            }

            case MSG_SET_POS1:
            case MSG_GET_POS1:
            case MSG_SET_POS2:
            case MSG_GET_POS2:
            {
                // After the motor byte, the two position bytes are combined by byteArrayToUint16
                // in the order they arrive on the wire.
                this.motorMask = ti.readUnsigned8();
                auxat[0]=(byte)ti.readUnsigned8();
                auxat[1]=(byte)ti.readUnsigned8();
                this.position = BEmalyticsIfSmiUtils.byteArrayToUint16(auxat);
                break;
            }

            case MSG_GET_PAR:
            {
                this.motorMask = ti.readUnsigned8();
                // The length gives the number of data bytes, least significant first: 5 fills
                // parameter[0], 6 fills [0..1], 8 fills [0..3]; unfilled slots stay 0.
                for (int i = 0; i < this.messageLength - 4 && i < 4; i++)
                    this.parameter[i] = ti.readUnsigned8();
                break;
            }

            case MSG_SET_SMIID:
            {
                // The serial bytes are stored least significant first. For wire bytes 01 02 03 04,
                // getSerialNumber returns 0x04030201.
                this.serialNumber[0] = ti.readUnsigned8();
                this.serialNumber[1] = ti.readUnsigned8();
                this.serialNumber[2] = ti.readUnsigned8();
                this.serialNumber[3] = ti.readUnsigned8();
                this.motorMask = ti.readUnsigned8();
                this.manufacturerId= ti.readUnsigned8();
                break;
            }

            case MSG_GW_OPTIONS_GET:
            {
                this.options = ti.readUnsigned8();
                break;
            }

            case MSG_GET_SER:
            {
                this.motorMask = ti.readUnsigned8();
                this.serialNumber[0] = ti.readUnsigned8();
                this.serialNumber[1] = ti.readUnsigned8();
                this.serialNumber[2] = ti.readUnsigned8();
                this.serialNumber[3] = ti.readUnsigned8();
                break;
            }

            case MSG_ERROR:
            {
                // A response-class error frame carries five error bytes, whereas a COV error frame
                // with length 4 carries only one.
                this.errors[0] = ti.readUnsigned8();
                this.errors[1] = ti.readUnsigned8();
                this.errors[2] = ti.readUnsigned8();
                this.errors[3] = ti.readUnsigned8();
                this.errors[4] = ti.readUnsigned8();
                break;
            }

            case MSG_SMI_TUNNEL:
            {
                this.returnType = ti.readUnsigned8();
                this.smiCommand= ti.readUnsigned8();

                // Five bytes are subtracted: three header bytes plus the return type and the SMI
                // command. For length 9 this gives 4 data bytes. A length below 5 makes the array
                // size negative, and the resulting exception is wrapped by the factory.
                this.smiData = new int[messageLength - 5];

                for(int i = 0; i < (messageLength - 5); i++)
                {
                    this.smiData[i] = ti.readUnsigned8();
                }
                break;
            }

            case MSG_GETDETSTAT:
            {
                this.motorMask = ti.readUnsigned8();
                this.status= ti.readUnsigned8();
                auxat[0]=(byte)ti.readUnsigned8();
                auxat[1]=(byte)ti.readUnsigned8();
                this.position = BEmalyticsIfSmiUtils.byteArrayToUint16(auxat);
                this.tilt = ti.readUnsigned8();
                // The cycle count is read as an unsigned 32-bit value into a long, so counts above
                // 2^31-1 stay positive.
                this.cycleCount = ti.readUnsigned32();
                break;
            }


        }
        // read checksum
        auxat[0]=(byte)ti.readUnsigned8();
        // The checksum bytes are consumed so the stream ends after the frame, but their values are
        // not compared with anything.
        auxat[1]=(byte)ti.readUnsigned8();

    }


    /**
     * Return message description
     */
    public String toTraceString()
    {
        return "Response from interface with address " + this.interfaceAddress + ", command " + smiCommandToString(command);
    }

    /**
     * Marks this message as a response.
     *
     * @return always true
     */
    public boolean isResponse()
    {
        return true;
    }

    /**
     * TimeOut for Response.
     *
     * @return time in milliseconds
     */
    public int getResponseTimeOut()
    {
        // This override ignores any value passed to setResponseTimeOut. Requests set 1000 ms in
        // their constructors.
        return 2500;
    }
}
