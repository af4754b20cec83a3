/*
 * Fixed 16-byte header of a UMP frame: eight 16-bit fields, read and written in the same order,
 * with byte order set by the stream or buffer. UMPFrame uses the size field as the total frame
 * length and grows it with each added payload, so it must already count the header bytes when
 * payloads are added. The setters cover only the identification fields; id, size and version are
 * set only by the constructor or by unmarshal.
 */
package com.norlaria.emalyticsroomswitch.message.ump;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;

public class Descriptor
{
    public static final int FRAME_ID_GENERAL    = 0x8601;
    public static final int FRAME_ID_VIDEO      = 0x8602;
    /**
     * Eight fields of 2 bytes each.
     */
    public static final int MIN_SIZE            = 16;
    
    protected int       id;
    protected int       size;
    protected Version   version;
    protected int       pkgId;
    protected int       prjId;
    protected int       fwVersion;
    protected int       switchId;
    protected int       designId;
   
    public Descriptor()
    {
    }

    /**
     * The parameters list version before size, while the wire order is id, size, version.
     */
    public Descriptor( int id, Version version, int size, int pkgId, int prjId, int fwVersion, int switchId, int designId )
    {
        this.id         = id;
        this.size       = size;
        this.version    = version;

        this.pkgId      = pkgId;
        this.prjId      = prjId;
        this.fwVersion  = fwVersion;
        this.switchId   = switchId;
        this.designId   = designId;
    }
    

    public int getId()
    {
        return id;
    }

    public Version getVersion()
    {
        return version;
    }

    public int getSize()
    {
        return size;
    }
    
    public int getPkgId()
    {
        return pkgId;
    }

    public int getPrjId()
    {
        return prjId;
    }

    public int getFwVersion()
    {
        return fwVersion;
    }

    public int getSwitchId()
    {
        return switchId;
    }
    
    public int getDesignId()
    {
        return designId;
    }

    public void setPkgId(int pkgId)
    {
        this.pkgId = pkgId;
    }

    public void setPrjId(int prjId)
    {
        this.prjId = prjId;
    }

    public void setFwVersion(int fwVersion)
    {
        this.fwVersion = fwVersion;
    }

    public void setSwitchId(int switchId)
    {
        this.switchId = switchId;
    }

    public void setDesignId(int designId)
    {
        this.designId = designId;
    }

    /**
     * Reads exactly MIN_SIZE bytes as unsigned values in the range 0 to 65535: id, size and
     * version, then the five identification fields.
     */
    public void unmarshal( EndianDataInputStream in ) throws Exception
    {
        id          = in.readUnsignedShort();
        size        = in.readUnsignedShort();
        version     = Version.fromFull( in.readUnsignedShort() );
        pkgId       = in.readUnsignedShort();
        prjId       = in.readUnsignedShort();
        fwVersion   = in.readUnsignedShort();
        switchId    = in.readUnsignedShort();
        designId    = in.readUnsignedShort();
    }

    public void marshal( ByteBuffer buf )
    {
        // Casting to short keeps the low 16 bits, so values above 65535 lose their upper bits;
        // version must be non-null here.
        buf.putShort( (short)id );
        buf.putShort( (short)size );
        buf.putShort( (short)version.marshal() );
        buf.putShort( (short)pkgId );
        buf.putShort( (short)prjId );
        buf.putShort( (short)fwVersion );
        buf.putShort( (short)switchId );
        buf.putShort( (short)designId );
    }

    @Override
    public String toString()
    {
        return "Descriptor{" +
        "id=" + id +
        ", size=" + size +
        ", version=" + version +
        ", pkgId=" + pkgId +
        ", prjId=" + prjId +
        ", fwVersion=" + fwVersion +
        ", switchId=" + switchId +
        ", designId=" + designId +
        '}';
    }
}
