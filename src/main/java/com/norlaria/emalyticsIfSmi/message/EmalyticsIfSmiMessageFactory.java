/*
 * Turns a received gateway frame into a typed message by peeking at its first three bytes (slave
 * id, length, command) and then rewinding the stream so the chosen class can decode the whole
 * frame itself. A frame with the error command and length 4 becomes a COV message. Any other
 * listed command becomes a response message. An unlisted command is logged at FINE and yields
 * null. Any exception thrown while decoding is wrapped, together with a dump of the raw frame, in
 * a BajaRuntimeException.
 */
package com.norlaria.emalyticsIfSmi.message;

import com.tridium.driver.util.DrByteArrayUtil;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.io.TypedInputStream;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BajaRuntimeException;

/**
 * EmalyticsIfSmiMessageFactory creates COV or response messages
 * from frames received from EMALYTICS IFSMI gateway devices.
 */
public class EmalyticsIfSmiMessageFactory implements IMessageFactory
{
    /**
     * The logger name "emalyticsIfSmi" is the same one the request class uses, so one logging
     * setting controls both.
     */
    private static final Logger logger = Logger.getLogger("emalyticsIfSmi");

    /**
     * Creates a Message from a LinkMessage. This is the first step
     * in processing of data from a IFSMI Gateway.
     *
     * @param lm The LinkMessage (which is actually made up of an entire packet) to be turned into a Message.
     */
    public NMessage makeMessage(LinkMessage lm) throws Exception
    {
        // The link message holds one complete packet, so the stream covers the header, the payload
        // and the two checksum bytes.
        byte[] ba = lm.getByteArray();
        TypedInputStream ti = new TypedInputStream(ba, 0, ba.length);
        /**< byte 0 = slave id */
        ti.readUnsigned8();
        /**< byte 1 = length */
        int length = ti.readUnsigned8();
        /**< byte 2 = command */
        int command = ti.readUnsigned8();

        // The stream is rewound because both message constructors read the slave id, length and
        // command again from the first byte.
        ti.reset();

        try
        {
            // Length counts the bytes before the checksum, header included. So length 4 means
            // three header bytes plus one error byte, which is what the COV message reads. An
            // error frame of any other length, such as 8 (header plus five error bytes), falls
            // through to the response message.
            if ((command == EmalyticsIfSmiMessage.MSG_ERROR) && (length == 4))
            {
                if (logger.isLoggable(Level.FINE))
                    logger.fine("Create EmalyticsIfSmiMessageCov for command " + EmalyticsIfSmiMessage.smiCommandToString(command));
                return new EmalyticsIfSmiMessageCov(ti);
            }
            else
            {
                // The gateway-options-set code has no case here and so yields null. Every other
                // command constant has a case.
                switch (command)
                {
                    case EmalyticsIfSmiMessage.MSG_UP:
                    case EmalyticsIfSmiMessage.MSG_DOWN:
                    case EmalyticsIfSmiMessage.MSG_STOP:
                    case EmalyticsIfSmiMessage.MSG_STEP_UP:
                    case EmalyticsIfSmiMessage.MSG_STEP_DOWN:
                    case EmalyticsIfSmiMessage.MSG_SET_POS:
                    case EmalyticsIfSmiMessage.MSG_SET_TILT:
                    case EmalyticsIfSmiMessage.MSG_SET_POS_STEP_UP:
                    case EmalyticsIfSmiMessage.MSG_SET_POS_STEP_DOWN:
                    case EmalyticsIfSmiMessage.MSG_GOTO_POS1:
                    case EmalyticsIfSmiMessage.MSG_GOTO_POS2:
                    case EmalyticsIfSmiMessage.MSG_GETMANID:
                    case EmalyticsIfSmiMessage.MSG_SMI_TUNNEL:
                    case EmalyticsIfSmiMessage.MSG_GW_OPTIONS_GET:
                    case EmalyticsIfSmiMessage.MSG_ERROR:
                    case EmalyticsIfSmiMessage.MSG_VERSION:
                    case EmalyticsIfSmiMessage.MSG_AUTO_ADDR:
                    case EmalyticsIfSmiMessage.MSG_GET_SER:
                    case EmalyticsIfSmiMessage.MSG_SET_SMIID:
                    case EmalyticsIfSmiMessage.MSG_GET_PAR:
                    case EmalyticsIfSmiMessage.MSG_GET_POS1:
                    case EmalyticsIfSmiMessage.MSG_SET_POS1:
                    case EmalyticsIfSmiMessage.MSG_GET_POS2:
                    case EmalyticsIfSmiMessage.MSG_SET_POS2:
                    case EmalyticsIfSmiMessage.MSG_GETGENSTAT:
                    case EmalyticsIfSmiMessage.MSG_GETDETSTAT:
                        if (logger.isLoggable(Level.FINE))
                            logger.fine("Create EmalyticsIfSmiMessageResp for command " + EmalyticsIfSmiMessage.smiCommandToString(command));
                        return new EmalyticsIfSmiMessageResp(ti);
                    default:
                        if (logger.isLoggable(Level.FINE))
                            logger.fine("Cannot create any message for command " + EmalyticsIfSmiMessage.smiCommandToString(command) + " (" + command + "). Command invalid.");
                        break;
                }
            }
        }
        catch (Exception e)
        {
            // The stream is closed before rethrowing, and the exception keeps the original cause.
            // The dump uses lm.getLength() rather than the array length.
            ti.close();
            throw new BajaRuntimeException("decode error:\n" + DrByteArrayUtil.toString(lm.getByteArray(), lm.getLength()), e);
        }

        // Only the default branch reaches this line, so callers must handle a null message for
        // unknown commands.
        return null;
    }
}
