/*
 * Defines a two-member Niagara enumeration for the character set used on strings: ASCII at ordinal
 * 0 and UTF-8 at ordinal 1. Its two valueOf methods convert in both directions between it and
 * java.nio Charset. One picks the member for a Charset, and the other returns the Charset to
 * encode or decode with. A charset outside these two is rejected with IllegalStateException.
 */
package com.norlaria.emalyticsmp.types;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsStringEncoding specifies the charset used to encode strings
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("ascii_Encoding"),
                @Range("utf8_Encoding")
        },
        defaultValue = "ascii_Encoding"
)
public final class BEmalyticsStringEncoding extends BFrozenEnum {
/*+ ------------------------------------------------------------ BEGIN NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

    public static final int ASCII_ENCODING = 0;
    // Ordinals come from declaration order, so the @Range list must keep ascii first and utf8
    // second to match these constants and the switch below.
    public static final int UTF_8_ENCODING = 1;
    public static final BEmalyticsStringEncoding ascii_Encoding = new BEmalyticsStringEncoding(ASCII_ENCODING);
    public static final BEmalyticsStringEncoding utf8_Encoding = new BEmalyticsStringEncoding(UTF_8_ENCODING);

    public static BEmalyticsStringEncoding make(int ordinal) {
        return (BEmalyticsStringEncoding) ascii_Encoding.getRange().get(ordinal, false);
    }

    public static BEmalyticsStringEncoding make(String tag) {
        return (BEmalyticsStringEncoding) ascii_Encoding.getRange().get(tag);
    }

/*+ ------------------------------------------------------------ END NAIVE AUTO GENERATED CODE -------------------------------------------------------- */

    private BEmalyticsStringEncoding(int ordinal) {
        super(ordinal);
    }

/*+ ------------------------------------------------------------ BEGIN AUTO GENERATED CODE -------------------------------------------------------- */

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE;
    public static final BEmalyticsStringEncoding DEFAULT = ascii_Encoding;

    static {
        TYPE = Sys.loadType(BEmalyticsStringEncoding.class);
    }
/*+ ------------------------------------------------------------ END AUTO GENERATED CODE -------------------------------------------------------- */


    public static BEmalyticsStringEncoding valueOf(Charset encoding) {
        // Comparison uses == against the StandardCharsets constants, so a match needs that same
        // instance, not merely an equal charset.
        if (encoding == StandardCharsets.UTF_8) {
            return utf8_Encoding;
        }
        if (encoding == StandardCharsets.US_ASCII) {
            return ascii_Encoding;
        }
        // A null encoding fails both tests and then throws NullPointerException at encoding.name()
        // instead of this exception.
        throw new IllegalStateException("not supported charset: " + encoding.name());
    }


    public static Charset valueOf(BEmalyticsStringEncoding encoding) {
        // Switches on the ordinal, mapping 0 to US_ASCII and 1 to UTF_8. A null argument throws
        // NullPointerException at getOrdinal.
        switch (encoding.getOrdinal()) {
            case ASCII_ENCODING:
                return StandardCharsets.US_ASCII;
            case UTF_8_ENCODING:
                return StandardCharsets.UTF_8;
        }
        // Reached only for an ordinal other than 0 or 1, which the current range does not define.
        // A new range member needs its own case above, or it ends here.
        throw new IllegalStateException("not supported encoding");
    }
}
