/*
 * Splits the 16-bit version field into major and minor, rebuilds it, and compares majors.
 */
package com.norlaria.emalyticsroomswitch.message.ump;

/**
 * Protocol version of a frame header, one 16-bit field: major in the high byte, minor in the low
 * byte, so 562 (0x0232) is 2.50. Versions with the same major are compatible.
 */
public class Version
{
    private final int major;
    private final int minor;

    private Version( int major, int minor )
    {
        this.major = major;
        this.minor = minor;
    }

    public static Version fromFull( int full )
    {
        // The masks drop any bits above the low 16, so 0x0105 gives version 1.5.
        return new Version( (full >> 8) & 0xFF, full & 0xFF );
    }

    public boolean compatibleTo( Version other )
    {
        // The minor is ignored, and null is never compatible.
        return other != null && major == other.major;
    }

    public int marshal()
    {
        return (major << 8) | minor;
    }

    @Override
    public String toString()
    {
        // The minor prints as a plain number, so 0x0205 shows as 2.5 and 0x0232 as 2.50.
        return major + "." + minor;
    }
}
