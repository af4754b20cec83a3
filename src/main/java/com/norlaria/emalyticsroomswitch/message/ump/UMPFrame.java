/*
 * Frame of the UMP protocol for the ndriver messaging layer: a Descriptor header followed by one
 * or more payloads. Callers assign the header and then add payloads, each of which grows
 * header.size by its own size. This lets toOutputStream allocate exactly that many bytes and write
 * the header and payloads little-endian, in order. validateResponse matches a received frame
 * against this request by the type and class of the first payload in each.
 */
package com.norlaria.emalyticsroomswitch.message.ump;

import com.norlaria.emalyticsroomswitch.message.ump.payload.ActorIDList;
import com.norlaria.emalyticsroomswitch.message.ump.payload.AudioVolume;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Control;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EVariant;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EditValue;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CCO2;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CHumidity;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CIN2;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CTemperature;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CVOC;
import com.norlaria.emalyticsroomswitch.message.ump.payload.ISensorMessage;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Led;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Lux;
import com.norlaria.emalyticsroomswitch.message.ump.payload.PageCount;
import com.norlaria.emalyticsroomswitch.message.ump.payload.PageIndex;
import com.norlaria.emalyticsroomswitch.message.ump.payload.RealValue;
import com.norlaria.emalyticsroomswitch.message.ump.payload.State;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Text;
import com.tridium.ndriver.comm.NMessage;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Message container for UMP Protocol.
 */
public class UMPFrame
    extends NMessage
{
    //----------------------------------------------------------------------
    // Attributes
    //----------------------------------------------------------------------

    /** true if this frame is a response */
    private final boolean               isResponse;

    /** header */
    protected Descriptor                header;

    /** message payload */
    protected final List<IMessage>      payloads    = new ArrayList<>( 1 );

    //----------------------------------------------------------------------
    // access
    //----------------------------------------------------------------------

    public IMessage getPayload()
    {
        // Throws IndexOutOfBoundsException when no payload has been added; validateResponse calls
        // it on both request and reply.
        return payloads.get( 0 );
    }

    public IMessage getPayload( EVariant type )
    {
        // Returns the first payload of the given type, or null if there is none; later payloads of
        // the same type are not reachable here.
        for( IMessage msg : payloads )
        {
            if( msg.getType() == type )
            {
                return msg;
            }
        }

        return null;
    }

    public List<IMessage> getPayloads()
    {
        // Returns the live list; adding through it bypasses the size update that addPayload
        // performs.
        return payloads;
    }

    public void addPayload( IMessage msg )
    {
        // The size must grow before toOutputStream sizes its buffer from it; for example, a
        // 16-byte header plus an 8-byte payload gives 24. The header must be set first, or this
        // throws NullPointerException.
        header.size = header.size + msg.size();
        payloads.add( msg );
    }

    public boolean isMulti()
    {
        // True only with two or more payloads; validateResponse uses it to accept multi-payload
        // replies to a control request.
        return payloads.size() > 1;
    }

    public Descriptor getHeader()
    {
        return header;
    }

    //----------------------------------------------------------------------
    // Miscellaneous
    //----------------------------------------------------------------------

    public UMPFrame( boolean isResponse )
    {
        // The header is not created here; it must be assigned before payloads are added or the
        // frame is written.
        this.isResponse = isResponse;
    }

    //----------------------------------------------------------------------
    // NMessage
    //----------------------------------------------------------------------

    @Override
    public boolean toOutputStream( OutputStream out )
    throws Exception
    {
        // The buffer holds exactly header.size bytes: payloads that write more than their size()
        // overflow it, and payloads that write fewer leave zero bytes at the end.
        ByteBuffer  buffer = ByteBuffer.allocate( header.size );
        // The byte order for the header and every payload is set once, here.
        buffer.order( ByteOrder.LITTLE_ENDIAN );

        header.marshal( buffer );
        for( IMessage payload : payloads )
        {
            payload.marshal( buffer );
        }

        out.write( buffer.array() );
        return false;
    }

    @SuppressWarnings("FallThrough")
    @Override
    public int validateResponse( NMessage msg )
    {
        // The class must match exactly, so subclasses of UMPFrame are rejected too.
        if( msg.getClass() != UMPFrame.class )
        {
            return 1;
        }

        UMPFrame res        = (UMPFrame)msg;
        // A response frame that carries no payload is rejected with 1.
        if( res.payloads.isEmpty() )
        {
            return 1;
        }
        IMessage resPayload = res.getPayload();
        EVariant resType    = resPayload.getType();

        // The first payload of the request decides which check applies; an empty request throws
        // here.
        EVariant reqType = getPayload().getType();

        // Apart from control requests, a reply whose first payload type differs from the request's
        // gets 4 before any class check.
        if( (reqType != EVariant.ID_CONTROL) && (!reqType.equals( resType )) )
        {
            return 4;
        }

        // For most types the reply's first payload must be exactly the expected class to get 2;
        // anything else gets 1.
        switch( reqType )
        {
            case ID_STATE:             return (resPayload.getClass() == State.class            ? 2 : 1);
            // A control request accepts a sensor message, a reply with several payloads, or a
            // Control payload, whatever the reply type is.
            case ID_CONTROL:           return ((resPayload instanceof ISensorMessage) || res.isMulti() || (resPayload.getClass() == Control.class) ? 2 : 1);
            case ID_PAGE_INDEX:        return (resPayload.getClass() == PageIndex.class        ? 2 : 1);

            case ID_EDIT_VALUE:        return (resPayload.getClass() == EditValue.class        ? 2 : 1);
            case ID_REAL_VALUE:        return (resPayload.getClass() == RealValue.class        ? 2 : 1);

            case ID_LUX:               return (resPayload.getClass() == Lux.class              ? 2 : 1);
            case ID_LED:               return (resPayload.getClass() == Led.class              ? 2 : 1);
            case ID_TEXT:              return (resPayload.getClass() == Text.class             ? 2 : 1);

            case ID_I2C_TEMPERATURE:   return (resPayload.getClass() == I2CTemperature.class   ? 2 : 1);
            case ID_I2C_HUMIDITY:      return (resPayload.getClass() == I2CHumidity.class      ? 2 : 1);
            case ID_I2C_CO2:           return (resPayload.getClass() == I2CCO2.class           ? 2 : 1);
            case ID_I2C_IN2:           return (resPayload.getClass() == I2CIN2.class           ? 2 : 1);
            case ID_I2C_VOC:           return (resPayload.getClass() == I2CVOC.class           ? 2 : 1);

            case ID_PAGE_COUNT:        return (resPayload.getClass() == PageCount.class        ? 2 : 1);
            case ID_ID_LIST:           return (resPayload.getClass() == ActorIDList.class      ? 2 : 1);
            case ID_AUDIO_VOLUME:      return (resPayload.getClass() == AudioVolume.class      ? 2 : 1);

            // These types have no check of their own and fall through to default, which gives 1.
            case ID_INIT:
            case ID_ACTIVATE:

            case ID_SIGNATURE:
            case ID_VALUE:
            case ID_DATE_TIME:

            case ID_EVENT:
            case ID_AUDIO_STOP:
            case ID_AUDIO_PLAY_LOCAL:
            case ID_AUDIO_PLAY_REMOTE:
            case ID_AUDIO_RECORD:
            case ID_VIDEO_STATE:
            case ID_VIDEO_START:
            case ID_VIDEO_STOP:

            case XX_VIDEO_STREAM:
            case XX_AUDIO_STREAM:
            case UNKNOWN:

            default: return 1;
        }
    }

    @Override
    public boolean isResponse()
    {
        // Fixed when the frame is constructed.
        return isResponse;
    }

    @Override
    public String toTraceString()
    {
        return toString();
    }

    @Override
    public String toString()
    {
        return "UMPFrame{" +
            "isResponse=" + isResponse +
            ", header=" + header +
            ", payload=" + payloads +
            '}';
    }
}
