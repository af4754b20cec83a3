package com.norlaRia.emalyticsWebSocketClient.enums;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * possible cases of http method used to send http request to server.
 */
@NiagaraType
@NiagaraEnum(
    range={
        @Range("get"),
        @Range("post"),
        @Range("put"),
        @Range("delete"),
        @Range("patch")
    },
    defaultValue="get"
)
public final class BEmalyticsHttpMethodEnum extends BFrozenEnum {

  /**
   * Ordinal value for get.
   */
  public static final int GET = 0;

  /**
   * Ordinal value for post.
   */
  public static final int POST = 1;

  /**
   * Ordinal value for put.
   */
  public static final int PUT = 2;

  /**
   * Ordinal value for delete.
   */
  public static final int DELETE = 3;

  /**
   * Ordinal value for patch.
   */
  public static final int PATCH = 4;

  // The order of these instances follows the ordinals, which follow the order of the range tags.
  // Keep all three aligned when adding a method.
  public static final BEmalyticsHttpMethodEnum get = new BEmalyticsHttpMethodEnum(GET);
  public static final BEmalyticsHttpMethodEnum post = new BEmalyticsHttpMethodEnum(POST);
  public static final BEmalyticsHttpMethodEnum put = new BEmalyticsHttpMethodEnum(PUT);
  public static final BEmalyticsHttpMethodEnum delete = new BEmalyticsHttpMethodEnum(DELETE);
  public static final BEmalyticsHttpMethodEnum patch = new BEmalyticsHttpMethodEnum(PATCH);

  /**
   * Get the key for a specified ordinal value.
   */
  public static BEmalyticsHttpMethodEnum make(int ordinal) {
    return (BEmalyticsHttpMethodEnum)get.getRange().get(ordinal, false);
  }

  /**
   * Get the key for a specified string tag.
   */
  public static BEmalyticsHttpMethodEnum make(String tag) {
    return (BEmalyticsHttpMethodEnum)get.getRange().get(tag);
  }

  /**
   * Constructor with ordinal.
   */
  private BEmalyticsHttpMethodEnum(int ordinal) {
    super(ordinal);
  }

  public static final BEmalyticsHttpMethodEnum DEFAULT = get; // local copy of DEFAULT instance

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsHttpMethodEnum.class);

  // Switches on the tag rather than the ordinal and returns the upper-case method token, for
  // example tag "post" gives "POST". The IOException comes from encodeToString.
  public String getString() throws IOException {
    switch (encodeToString()) {
      case "get":
        return "GET";
      case "post":
        return "POST";
      case "put":
        return "PUT";
      case "delete":
        return "DELETE";
      case "patch":
        return "PATCH";
      // Only hit if a tag is added to the range without a case here. The method name is then
      // empty.
      default:
        return "";
    }
  }
}
