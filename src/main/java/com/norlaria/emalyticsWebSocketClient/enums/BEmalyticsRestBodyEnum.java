/*
 * Lists the three body formats a REST request can use (raw, form data and URL-encoded form) as a
 * Niagara frozen enum, with raw as the default. Each int ordinal matches its tag's position in the
 * annotation range and backs one singleton. The make methods resolve an ordinal or a tag to that
 * singleton through the range shared by all constants.
 */
package com.norlaRia.emalyticsWebSocketClient.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * possible cases of body of rest request.
 */
@NiagaraType
@NiagaraEnum(
    range={
        @Range("raw"),
        @Range("form_data"),
        @Range("x_www_form_urlencoded")
    },
    defaultValue="raw"
)
public final class BEmalyticsRestBodyEnum extends BFrozenEnum {

  /**
   * Ordinal value for raw.
   */
  public static final int RAW = 0;

  /**
   * Ordinal value for form data.
   */
  public static final int FORM_DATA = 1;

  /**
   * Ordinal value for x www form urlencoded.
   */
  public static final int X_WWW_FORM_URLENCODED = 2;

  public static final BEmalyticsRestBodyEnum raw = new BEmalyticsRestBodyEnum(RAW);
  public static final BEmalyticsRestBodyEnum form_data = new BEmalyticsRestBodyEnum(FORM_DATA);
  public static final BEmalyticsRestBodyEnum x_www_form_urlencoded = new BEmalyticsRestBodyEnum(X_WWW_FORM_URLENCODED);

  // For example, make(2) returns x_www_form_urlencoded. The lookup runs through raw, but any
  // constant's range would give the same result.
  public static BEmalyticsRestBodyEnum make(int ordinal) {
    return (BEmalyticsRestBodyEnum)raw.getRange().get(ordinal, false);
  }

  // The tag must use the underscore spelling exactly, such as "form_data".
  public static BEmalyticsRestBodyEnum make(String tag) {
    return (BEmalyticsRestBodyEnum)raw.getRange().get(tag);
  }

  private BEmalyticsRestBodyEnum(int ordinal) {
    super(ordinal);
  }

  // Must stay below raw, because static fields initialize in textual order.
  public static final BEmalyticsRestBodyEnum DEFAULT = raw; // local copy of DEFAULT instance

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRestBodyEnum.class);

}
