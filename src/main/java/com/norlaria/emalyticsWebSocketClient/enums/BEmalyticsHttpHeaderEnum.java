/*
 * Defines a fixed set of 36 HTTP request header names as a Niagara frozen enum, so a property can
 * offer them as a choice list. Each header exists in three forms that must line up: an int ordinal
 * constant, a singleton instance built from that ordinal, and a tag in the annotation's range at
 * the same position. The make methods map an ordinal or a tag back to its singleton through the
 * range that all constants share. getString turns the ordinal into the header name as written in a
 * request, with hyphens in place of the underscores used in the tags.
 */
package com.norlaRia.emalyticsWebSocketClient.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Registers the class with the Niagara type system. The range tags are listed in ordinal order, so
 * each tag's position must equal its int constant; for example, the fourteenth entry,
 * Content_Type, has ordinal 13. The defaultValue Accept matches the DEFAULT field further down.
 */
@NiagaraType
/*
 This is the property with the choice of the probable HTTP headers in the request
 */
@NiagaraEnum(
    range={
      @Range("A_Im"),
      @Range("Accept"),
      @Range("Accept_Charset"),
      @Range("Accept_Encoding"),
      @Range("Accept_Language"),
      @Range("Accept_Datetime"),
      @Range("Access_Control_Request_Method"),
      @Range("Access_Control_Request_Headers"),
      @Range("Authorization"),
      @Range("Cache_Control"),
      @Range("Connection"),
      @Range("Content_Length"),
      @Range("Content_MD5"),
      @Range("Content_Type"),
      @Range("Cookie"),
      @Range("Date"),
      @Range("Expect"),
      @Range("Forwarded"),
      @Range("From"),
      @Range("Host"),
      @Range("If_Match"),
      @Range("If_Modified_Since"),
      @Range("If_None_Match"),
      @Range("If_Range"),
      @Range("If_Unmodified_Since"),
      @Range("Max_Forwards"),
      @Range("Origin"),
      @Range("Pragma"),
      @Range("Proxy_Authorization"),
      @Range("Range"),
      @Range("Referer"),
      @Range("Te"),
      @Range("Upgrade"),
      @Range("User_Agent"),
      @Range("Via"),
      @Range("Warning")
    },
    defaultValue="Accept"
)

public final class BEmalyticsHttpHeaderEnum extends BFrozenEnum{
    // Ordinals run from 0 to 35 with no gaps. Adding a header means inserting its tag, its
    // constant, its instance and its getString case at the same position, and renumbering every
    // later constant so that all four forms still agree.
    public static final int A_IM = 0;
    public static final int ACCEPT = 1;
    public static final int ACCEPT_CHARSET = 2;
    public static final int ACCEPT_ENCODING = 3;
    public static final int ACCEPT_LANGUAGE = 4;
    public static final int ACCEPT_DATETIME = 5;
    public static final int ACCESS_CONTROL_REQUEST_METHOD = 6;
    public static final int ACCESS_CONTROL_REQUEST_HEADERS = 7;
    public static final int AUTHORIZATION = 8;
    public static final int CACHE_CONTROL = 9;
    public static final int CONNECTION = 10;
    public static final int CONTENT_LENGTH = 11;
    public static final int CONTENT_MD5 = 12;
    public static final int CONTENT_TYPE = 13;
    public static final int COOKIE = 14;
    public static final int DATE = 15;
    public static final int EXPECT = 16;
    public static final int FORWARDED = 17;
    public static final int FROM = 18;
    public static final int HOST = 19;
    public static final int IF_MATCH = 20;
    public static final int IF_MODIFIED_SINCE = 21;
    public static final int IF_NONE_MATCH = 22;
    public static final int IF_RANGE = 23;
    public static final int IF_UNMODIFIED_SINCE = 24;
    public static final int MAX_FORWARDS = 25;
    public static final int ORIGIN = 26;
    public static final int PRAGMA = 27;
    public static final int PROXY_AUTHORIZATION = 28;
    public static final int RANGE = 29;
    public static final int REFERER = 30;
    public static final int TE = 31;
    public static final int UPGRADE = 32;
    public static final int USER_AGENT = 33;
    public static final int VIA = 34;
    public static final int WARNING = 35;

    // One instance per ordinal. Because the constructor is private, these 36 are the only
    // instances this class ever creates.
    public static final BEmalyticsHttpHeaderEnum A_Im = new BEmalyticsHttpHeaderEnum(A_IM);
    public static final BEmalyticsHttpHeaderEnum Accept = new BEmalyticsHttpHeaderEnum(ACCEPT);
    public static final BEmalyticsHttpHeaderEnum Accept_Charset = new BEmalyticsHttpHeaderEnum(ACCEPT_CHARSET);
    public static final BEmalyticsHttpHeaderEnum Accept_Encoding = new BEmalyticsHttpHeaderEnum(ACCEPT_ENCODING);
    public static final BEmalyticsHttpHeaderEnum Accept_Language = new BEmalyticsHttpHeaderEnum(ACCEPT_LANGUAGE);
    public static final BEmalyticsHttpHeaderEnum Accept_Datetime = new BEmalyticsHttpHeaderEnum(ACCEPT_DATETIME);
    public static final BEmalyticsHttpHeaderEnum Access_Control_Request_Method = new BEmalyticsHttpHeaderEnum(ACCESS_CONTROL_REQUEST_METHOD);
    public static final BEmalyticsHttpHeaderEnum Access_Control_Request_Headers = new BEmalyticsHttpHeaderEnum(ACCESS_CONTROL_REQUEST_HEADERS);
    public static final BEmalyticsHttpHeaderEnum Authorization = new BEmalyticsHttpHeaderEnum(AUTHORIZATION);
    public static final BEmalyticsHttpHeaderEnum Cache_Control = new BEmalyticsHttpHeaderEnum(CACHE_CONTROL);
    public static final BEmalyticsHttpHeaderEnum Connection = new BEmalyticsHttpHeaderEnum(CONNECTION);
    public static final BEmalyticsHttpHeaderEnum Content_Length = new BEmalyticsHttpHeaderEnum(CONTENT_LENGTH);
    // The tag spells MD5 in capitals, and getString keeps them that way.
    public static final BEmalyticsHttpHeaderEnum Content_MD5 = new BEmalyticsHttpHeaderEnum(CONTENT_MD5);
    public static final BEmalyticsHttpHeaderEnum Content_Type = new BEmalyticsHttpHeaderEnum(CONTENT_TYPE);
    public static final BEmalyticsHttpHeaderEnum Cookie = new BEmalyticsHttpHeaderEnum(COOKIE);
    public static final BEmalyticsHttpHeaderEnum Date = new BEmalyticsHttpHeaderEnum(DATE);
    public static final BEmalyticsHttpHeaderEnum Expect = new BEmalyticsHttpHeaderEnum(EXPECT);
    public static final BEmalyticsHttpHeaderEnum Forwarded = new BEmalyticsHttpHeaderEnum(FORWARDED);
    public static final BEmalyticsHttpHeaderEnum From = new BEmalyticsHttpHeaderEnum(FROM);
    public static final BEmalyticsHttpHeaderEnum Host = new BEmalyticsHttpHeaderEnum(HOST);
    public static final BEmalyticsHttpHeaderEnum If_Match = new BEmalyticsHttpHeaderEnum(IF_MATCH);
    public static final BEmalyticsHttpHeaderEnum If_Modified_Since = new BEmalyticsHttpHeaderEnum(IF_MODIFIED_SINCE);
    public static final BEmalyticsHttpHeaderEnum If_None_Match = new BEmalyticsHttpHeaderEnum(IF_NONE_MATCH);
    public static final BEmalyticsHttpHeaderEnum If_Range = new BEmalyticsHttpHeaderEnum(IF_RANGE);
    public static final BEmalyticsHttpHeaderEnum If_Unmodified_Since = new BEmalyticsHttpHeaderEnum(IF_UNMODIFIED_SINCE);
    public static final BEmalyticsHttpHeaderEnum Max_Forwards = new BEmalyticsHttpHeaderEnum(MAX_FORWARDS);
    public static final BEmalyticsHttpHeaderEnum Origin = new BEmalyticsHttpHeaderEnum(ORIGIN);
    public static final BEmalyticsHttpHeaderEnum Pragma = new BEmalyticsHttpHeaderEnum(PRAGMA);
    public static final BEmalyticsHttpHeaderEnum Proxy_Authorization = new BEmalyticsHttpHeaderEnum(PROXY_AUTHORIZATION);
    public static final BEmalyticsHttpHeaderEnum Range = new BEmalyticsHttpHeaderEnum(RANGE);
    public static final BEmalyticsHttpHeaderEnum Referer = new BEmalyticsHttpHeaderEnum(REFERER);
    // The tag is Te in mixed case, but getString sends it as TE.
    public static final BEmalyticsHttpHeaderEnum Te = new BEmalyticsHttpHeaderEnum(TE);
    public static final BEmalyticsHttpHeaderEnum Upgrade = new BEmalyticsHttpHeaderEnum(UPGRADE);
    public static final BEmalyticsHttpHeaderEnum User_Agent = new BEmalyticsHttpHeaderEnum(USER_AGENT);
    public static final BEmalyticsHttpHeaderEnum Via = new BEmalyticsHttpHeaderEnum(VIA);
    public static final BEmalyticsHttpHeaderEnum Warning = new BEmalyticsHttpHeaderEnum(WARNING);
    
    /**
     * Get the key for a specified ordinal value.
     */
    public static BEmalyticsHttpHeaderEnum make(int ordinal) {
        // Looks the ordinal up in the enum's range. Every constant shares that range, so calling
        // it through A_Im gives the same result as any other constant. For example, make(19)
        // returns Host and make(13) returns Content_Type.
        return (BEmalyticsHttpHeaderEnum)A_Im.getRange().get(ordinal, false);
    }

    /**
    * Get the key for a specified string tag.
    */
    public static BEmalyticsHttpHeaderEnum make(String tag) {
        // The tag must match a range entry exactly, underscores and case included.
        // make("Content_Type") finds ordinal 13, but the wire name "Content-Type" that getString
        // produces is not a tag, so it cannot be passed back in here.
        return (BEmalyticsHttpHeaderEnum)A_Im.getRange().get(tag);
    }

    /**
    * Constructor with ordinal.
    */
    private BEmalyticsHttpHeaderEnum(int ordinal) {
        // Private, so no ordinal outside the declared set can be created. BFrozenEnum stores the
        // ordinal, and getString later reads it back through getOrdinal.
        super(ordinal);
    }

    // Must stay below the constants. Static fields initialize in textual order, so Accept has to
    // exist already when this line runs.
    public static final BEmalyticsHttpHeaderEnum DEFAULT = Accept; // local copy of DEFAULT instance

    // Returns the single Type object loaded for the class, the same one for every instance.
    @Override
    public Type getType() { return TYPE; }

    // Loaded once, when the class initializes, and shared by all 36 instances through getType.
    public static final Type TYPE = Sys.loadType(BEmalyticsHttpHeaderEnum.class);
    
    // Builds the header name used on the wire by switching on the ordinal rather than on the tag.
    // This is why tags such as Accept_Charset become "Accept-Charset" here. Every constant needs
    // its own case, or its header comes out empty from the default branch.
    public String getString() {
        switch (getOrdinal()) {
            // Ordinal 0, tag A_Im, becomes "A-IM" in all capitals, which differs from the
            // mixed-case tag.
            case A_IM:
                return "A-IM";                
            case ACCEPT:
                return "Accept";
            case ACCEPT_CHARSET:
                return "Accept-Charset";
            case ACCEPT_ENCODING:
                return "Accept-Encoding";
            case ACCEPT_LANGUAGE:
                return "Accept-Language";
            case ACCEPT_DATETIME:
                return "Accept-Datetime";
            case ACCESS_CONTROL_REQUEST_METHOD:
                return "Access-Control-Request-Method";
            case ACCESS_CONTROL_REQUEST_HEADERS:
                return "Access-Control-Request-Headers";
            case AUTHORIZATION:
                return "Authorization";
            case CACHE_CONTROL:
                return "Cache-Control";
            case CONNECTION:
                return "Connection";
            case CONTENT_LENGTH:
                return "Content-Length";
            // Ordinal 12 keeps the capital MD5 from its tag, giving "Content-MD5".
            case CONTENT_MD5:
                return "Content-MD5";
            case CONTENT_TYPE:
                return "Content-Type";
            case COOKIE:
                return "Cookie";
            case DATE:
                return "Date";
            case EXPECT:
                return "Expect";
            case FORWARDED:
                return "Forwarded";
            case FROM:
                return "From";
            case HOST:
                return "Host";
            case IF_MATCH:
                return "If-Match";
            case IF_MODIFIED_SINCE:
                return "If-Modified-Since";
            case IF_NONE_MATCH:
                return "If-None-Match";
            case IF_RANGE:
                return "If-Range";
            case IF_UNMODIFIED_SINCE:
                return "If-Unmodified-Since";
            case MAX_FORWARDS:
                return "Max-Forwards";
            case ORIGIN:
                return "Origin";
            case PRAGMA:
                return "Pragma";
            case PROXY_AUTHORIZATION:
                return "Proxy-Authorization";
            case RANGE:
                return "Range";
            case REFERER:
                return "Referer";
            // Ordinal 31 is the one tag whose case changes without any hyphen: "Te" becomes "TE".
            case TE:
                return "TE";
            case UPGRADE:
                return "Upgrade";
            case USER_AGENT:
                return "User-Agent";
            case VIA:
                return "Via";
            case WARNING:
                return "Warning";
            // Reached only for an ordinal that has no case above. It returns an empty string
            // instead of throwing, so a caller gets no exception for it.
            default:
                return "";
        }
    }
}
