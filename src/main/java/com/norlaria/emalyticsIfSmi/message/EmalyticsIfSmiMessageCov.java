package com.norlaria.emalyticsIfSmi.message;

import com.norlaria.emalyticsIfSmi.utils.BEmalyticsIfSmiUtils;
import com.tridium.ndriver.io.TypedInputStream;

import java.io.InputStream;

/**
 * EmalyticsIfSmiMessageCov handles messages with COV commands.
 */
public class EmalyticsIfSmiMessageCov extends EmalyticsIfSmiMessage
{
    /**
     * Creates the message by reading it from the given stream. Used by the factory.
     */
    public EmalyticsIfSmiMessageCov(TypedInputStream ti) throws Exception
    {
        // The frame is decoded in the constructor, so any read failure surfaces as an exception
        // from new.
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
        TypedInputStream ti = (TypedInputStream) in;

        // Frame layout: slave id, length, command, one error byte only for MSG_ERROR, then two
        // checksum bytes that are skipped, not verified.
        interfaceAddress = BEmalyticsIfSmiUtils.slaveIdToInterfaceAddress(ti.readUnsigned8());
        messageLength = ti.readUnsigned8();
        command = ti.readUnsigned8();

        if (command == EmalyticsIfSmiMessage.MSG_ERROR)
            errors[0] = ti.readUnsigned8();

        // skip checksum
        ti.skip(2);

    }

    /**
     * Returns the first error code.
     */
    public int getSingleError()
    {
        // Stays 0 when the frame was not MSG_ERROR.
        return errors[0];
    }

    /**
     * Return message description
     */
    public String toTraceString()
    {
         return  "Change of value (COV) from interface address: " + interfaceAddress + " command " +
                smiCommandToString(command);
    }
}
