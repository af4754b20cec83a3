/*
 * Supplies a Charset; the UMP comm config returns the one set through setCharset.
 */
package com.norlaria.emalyticsroomswitch.comm;

import java.nio.charset.Charset;

public interface ITextEncodingProvider
{
    public Charset getCharset();
}
