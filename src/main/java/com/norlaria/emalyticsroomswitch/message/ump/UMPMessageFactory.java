/*
 * Turns raw link messages into UMP frames and builds outgoing frames. makeMessage reads a
 * little-endian descriptor header and rejects frames whose version is not compatible with the
 * supported one or whose id is not the general frame id. It then hands the rest of the stream to
 * unmarshalPayloads, which walks the length-prefixed payloads and appends each decoded one to the
 * frame. The static builders go the other way: they stamp the same supported version into a fresh
 * header whose size covers the payload.
 */
package com.norlaria.emalyticsroomswitch.message.ump;

import com.norlaria.emalyticsroomswitch.comm.ITextEncodingProvider;
import com.norlaria.emalyticsroomswitch.message.ump.payload.ActorIDList;
import com.norlaria.emalyticsroomswitch.message.ump.payload.AudioVolume;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Control;
import com.norlaria.emalyticsroomswitch.message.ump.payload.DateTime;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EVariant;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EditValue;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Event;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CCO2;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CHumidity;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CIN2;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CTemperature;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CVOC;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Led;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Lux;
import com.norlaria.emalyticsroomswitch.message.ump.payload.PageCount;
import com.norlaria.emalyticsroomswitch.message.ump.payload.PageIndex;
import com.norlaria.emalyticsroomswitch.message.ump.payload.RealValue;
import com.norlaria.emalyticsroomswitch.message.ump.payload.State;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Text;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BAddress;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.nio.ByteOrder;

public class UMPMessageFactory implements IMessageFactory {

    /**
     * Both rejections are shared static instances, so makeMessage throws the same object each time
     * rather than allocating one per bad frame.
     */
    public static final IncompatibleException InvalidVersion = new IncompatibleException("unknown/not supported protocol version");
    public static final IncompatibleException InvalidFrameId = new IncompatibleException("unknown/not supported frame id");
    /**
     * One version serves both directions: incoming headers are checked against it with
     * compatibleTo, and outgoing headers are stamped with it.
     */
    private static final Version SUPPORTED_VERSION = Version.fromFull(562);
    /**
     * Only Text payloads need the encoding provider, which is handed to them during decoding.
     */
    private final ITextEncodingProvider encodingProvider;

    public UMPMessageFactory(ITextEncodingProvider encodingProvider) {
        this.encodingProvider = encodingProvider;
    }

    @Override
    public NMessage makeMessage(LinkMessage lm) throws Exception {
        // Declared outside the try so the frame can be returned after the input stream has been
        // closed.
        final UMPFrame txFrame;
        try (EndianDataInputStream in = new EndianDataInputStream(lm.getInputStream())) {
            // Header and payload fields are little-endian, so the order must be set before the
            // header is read.
            in.order(ByteOrder.LITTLE_ENDIAN);
            Descriptor header = new Descriptor();
            header.unmarshal(in);

            if (!header.version.compatibleTo(SUPPORTED_VERSION)) {
                throw InvalidVersion;
            }
            if (Descriptor.FRAME_ID_GENERAL != header.getId()) {
                throw InvalidFrameId;
            }

            // The frame is told whether the header's pkgId is non-zero.
            txFrame = new UMPFrame(header.pkgId != 0);
            txFrame.header = header;
            // Only IP addresses are kept; any other address type leaves the frame's address null.
            txFrame.setAddress(lm.address instanceof BIpAddress ? (BIpAddress)lm.address : null);
            unmarshalPayloads(in, txFrame, encodingProvider);            
        }
        return txFrame;
    }

    private static void unmarshalPayloads(EndianDataInputStream in, UMPFrame txFrame,ITextEncodingProvider encodingProvider) throws Exception {
        // Payloads follow one another until the stream is drained, so nothing left after the
        // header yields a frame with no payloads.
        for (; in.available() != 0;) {
            // The size byte counts the whole payload, including itself and the type byte. Example:
            // a size of 8 leaves 7 bytes to check, the type byte plus a 6-byte body.
            final int size = in.readUnsignedByte();
            if (in.available() < (size - 1)) {
                throw new Exception("not enough data in the input stream");
            }

            IMessage msg = null;
            // The type byte is read as unsigned and narrowed back to a byte for the lookup.
            final EVariant msgType = EVariant.decoded((byte) in.readUnsignedByte());
            switch (msgType) {
                // Activate and the audio command types are matched but leave msg null, so their
                // bodies are read and dropped.
                case ID_ACTIVATE:
                    break;
                case ID_LED:
                    msg = new Led();
                    break;
                case ID_STATE:
                    msg = new State();
                    break;
                case ID_DATE_TIME:
                    msg = new DateTime();
                    break;
                case ID_CONTROL:
                    msg = new Control();
                    break;
                case ID_AUDIO_STOP:
                    break;
                case ID_AUDIO_PLAY_LOCAL:
                    break;
                case ID_AUDIO_PLAY_REMOTE:
                    break;
                case ID_AUDIO_RECORD:
                    break;
                case ID_AUDIO_VOLUME:
                    msg = new AudioVolume();
                    break;
                case ID_PAGE_COUNT:
                    msg = new PageCount();
                    break;
                case ID_PAGE_INDEX:
                    msg = new PageIndex();
                    break;
                case ID_TEXT:
                    msg = new Text(encodingProvider);
                    break;
                case ID_EDIT_VALUE:
                    msg = new EditValue();
                    break;
                case ID_REAL_VALUE:
                    msg = new RealValue();
                    break;
                case ID_EVENT:
                    msg = new Event();
                    break;
                case ID_ID_LIST:
                    msg = new ActorIDList();
                    break;
                case ID_LUX:
                    msg = new Lux();
                    break;
                case ID_I2C_HUMIDITY:
                    msg = new I2CHumidity();
                    break;
                case ID_I2C_IN2:
                    msg = new I2CIN2();
                    break;
                case ID_I2C_CO2:
                    msg = new I2CCO2();
                    break;
                case ID_I2C_TEMPERATURE:
                    msg = new I2CTemperature();
                    break;
                case ID_I2C_VOC:
                    msg = new I2CVOC();
                    break;
            }
            // Each payload is read from its own size - 2 body bytes, so a type without a case is
            // skipped and no payload reads into the next one. Payloads are appended in stream
            // order. A failure while decoding aborts the whole frame and names the failing type.
            final byte[] body = new byte[size - 2];
            in.readFully(body);
            if (msg != null) {
                // The body stream is set to little-endian as well, matching the outer stream.
                try (EndianDataInputStream bodyIn = new EndianDataInputStream(body).order(ByteOrder.LITTLE_ENDIAN)) {
                    msg.unmarshal(bodyIn);
                    // The payload is added only after its unmarshal returns, so a frame never
                    // holds a half-decoded payload.
                    txFrame.payloads.add(msg);
                } catch (Exception e) {
                    throw new Exception("failed to unmarshall message type " + msgType, e);
                }
            }
        }
    }

    /**
     * Builds a single-payload outgoing frame. A video stream payload selects the video frame id
     * and any other payload the general one. The header size is the descriptor minimum plus
     * payload.size(), so an Activate payload adds 6 bytes. The five trailing zeros fill the
     * remaining descriptor fields.
     */
    public static UMPFrame newRequest(BAddress dst, IMessage payload) {
        UMPFrame frame = new UMPFrame(false);
        frame.header = new Descriptor(payload.getType() == EVariant.XX_VIDEO_STREAM ? Descriptor.FRAME_ID_VIDEO : Descriptor.FRAME_ID_GENERAL,
                SUPPORTED_VERSION, Descriptor.MIN_SIZE + payload.size(),
                0, 0, 0, 0, 0);
        frame.payloads.add(payload);
        frame.setAddress(dst);
        return frame;
    }

    /**
     * Builds a frame with a header only: its size is exactly the descriptor minimum and no payload
     * is added. isStream picks the video frame id.
     */
    public static UMPFrame newEmptyRequest(BAddress dst, boolean isStream) {
        final UMPFrame frame = new UMPFrame(false);
        frame.header = new Descriptor(isStream ? Descriptor.FRAME_ID_VIDEO : Descriptor.FRAME_ID_GENERAL,
                SUPPORTED_VERSION, Descriptor.MIN_SIZE,
                0, 0, 0, 0, 0);
        frame.setAddress(dst);
        return frame;
    }

    public static class IncompatibleException extends Exception {

        private static final long serialVersionUID = 8117223993900560117L;

        public IncompatibleException(String message) {
            // Passing false, false turns off suppressed exceptions and stack-trace capture, so the
            // shared static instances carry no per-throw stack.
            super(message, null, false, false);
        }

    }

}
