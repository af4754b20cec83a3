package com.norlaRia.emalyticsWebSocketClient.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * HTTP status codes: the ordinal is the code, the tag its reason phrase with '_' for each space.
 * A code outside the list is Unknown.
 */
@NiagaraType
public final class BEmalyticsHttpStatusEnum extends BFrozenEnum {

  public static final BEmalyticsHttpStatusEnum Unknown = new BEmalyticsHttpStatusEnum(0);
  public static final BEmalyticsHttpStatusEnum Continue = new BEmalyticsHttpStatusEnum(100);
  public static final BEmalyticsHttpStatusEnum Switching_Protocols = new BEmalyticsHttpStatusEnum(101);
  public static final BEmalyticsHttpStatusEnum OK = new BEmalyticsHttpStatusEnum(200);
  public static final BEmalyticsHttpStatusEnum Created = new BEmalyticsHttpStatusEnum(201);
  public static final BEmalyticsHttpStatusEnum Accepted = new BEmalyticsHttpStatusEnum(202);
  public static final BEmalyticsHttpStatusEnum Non_Authoritative_Information = new BEmalyticsHttpStatusEnum(203);
  public static final BEmalyticsHttpStatusEnum No_Content = new BEmalyticsHttpStatusEnum(204);
  public static final BEmalyticsHttpStatusEnum Reset_Content = new BEmalyticsHttpStatusEnum(205);
  public static final BEmalyticsHttpStatusEnum Partial_Content = new BEmalyticsHttpStatusEnum(206);
  public static final BEmalyticsHttpStatusEnum Multiple_Choices = new BEmalyticsHttpStatusEnum(300);
  public static final BEmalyticsHttpStatusEnum Moved_Permanently = new BEmalyticsHttpStatusEnum(301);
  public static final BEmalyticsHttpStatusEnum Found = new BEmalyticsHttpStatusEnum(302);
  public static final BEmalyticsHttpStatusEnum See_Other = new BEmalyticsHttpStatusEnum(303);
  public static final BEmalyticsHttpStatusEnum Not_Modified = new BEmalyticsHttpStatusEnum(304);
  public static final BEmalyticsHttpStatusEnum Temporary_Redirect = new BEmalyticsHttpStatusEnum(307);
  public static final BEmalyticsHttpStatusEnum Permanent_Redirect = new BEmalyticsHttpStatusEnum(308);
  public static final BEmalyticsHttpStatusEnum Bad_Request = new BEmalyticsHttpStatusEnum(400);
  public static final BEmalyticsHttpStatusEnum Unauthorized = new BEmalyticsHttpStatusEnum(401);
  public static final BEmalyticsHttpStatusEnum Payment_Required = new BEmalyticsHttpStatusEnum(402);
  public static final BEmalyticsHttpStatusEnum Forbidden = new BEmalyticsHttpStatusEnum(403);
  public static final BEmalyticsHttpStatusEnum Not_Found = new BEmalyticsHttpStatusEnum(404);
  public static final BEmalyticsHttpStatusEnum Method_Not_Allowed = new BEmalyticsHttpStatusEnum(405);
  public static final BEmalyticsHttpStatusEnum Not_Acceptable = new BEmalyticsHttpStatusEnum(406);
  public static final BEmalyticsHttpStatusEnum Proxy_Authentication_Required = new BEmalyticsHttpStatusEnum(407);
  public static final BEmalyticsHttpStatusEnum Request_Timeout = new BEmalyticsHttpStatusEnum(408);
  public static final BEmalyticsHttpStatusEnum Conflict = new BEmalyticsHttpStatusEnum(409);
  public static final BEmalyticsHttpStatusEnum Gone = new BEmalyticsHttpStatusEnum(410);
  public static final BEmalyticsHttpStatusEnum Length_Required = new BEmalyticsHttpStatusEnum(411);
  public static final BEmalyticsHttpStatusEnum Precondition_Failed = new BEmalyticsHttpStatusEnum(412);
  public static final BEmalyticsHttpStatusEnum Payload_Too_Large = new BEmalyticsHttpStatusEnum(413);
  public static final BEmalyticsHttpStatusEnum URI_Too_Long = new BEmalyticsHttpStatusEnum(414);
  public static final BEmalyticsHttpStatusEnum Unsupported_Media_Type = new BEmalyticsHttpStatusEnum(415);
  public static final BEmalyticsHttpStatusEnum Range_Not_Satisfiable = new BEmalyticsHttpStatusEnum(416);
  public static final BEmalyticsHttpStatusEnum Expectation_Failed = new BEmalyticsHttpStatusEnum(417);
  public static final BEmalyticsHttpStatusEnum Unprocessable_Entity = new BEmalyticsHttpStatusEnum(422);
  public static final BEmalyticsHttpStatusEnum Too_Early = new BEmalyticsHttpStatusEnum(425);
  public static final BEmalyticsHttpStatusEnum Upgrade_Required = new BEmalyticsHttpStatusEnum(426);
  public static final BEmalyticsHttpStatusEnum Precondition_Required = new BEmalyticsHttpStatusEnum(428);
  public static final BEmalyticsHttpStatusEnum Too_Many_Requests = new BEmalyticsHttpStatusEnum(429);
  public static final BEmalyticsHttpStatusEnum Request_Header_Fields_Too_Large = new BEmalyticsHttpStatusEnum(431);
  public static final BEmalyticsHttpStatusEnum Internal_Server_Error = new BEmalyticsHttpStatusEnum(500);
  public static final BEmalyticsHttpStatusEnum Not_Implemented = new BEmalyticsHttpStatusEnum(501);
  public static final BEmalyticsHttpStatusEnum Bad_Gateway = new BEmalyticsHttpStatusEnum(502);
  public static final BEmalyticsHttpStatusEnum Service_Unavailable = new BEmalyticsHttpStatusEnum(503);
  public static final BEmalyticsHttpStatusEnum Gateway_Timeout = new BEmalyticsHttpStatusEnum(504);
  public static final BEmalyticsHttpStatusEnum HTTP_Version_Not_Supported = new BEmalyticsHttpStatusEnum(505);
  public static final BEmalyticsHttpStatusEnum Network_Authentication_Required = new BEmalyticsHttpStatusEnum(511);

  public static final BEmalyticsHttpStatusEnum DEFAULT = Unknown;

  /**
   * The member of the given status code, or Unknown.
   */
  public static BEmalyticsHttpStatusEnum make(int code) {
    return Unknown.getRange().isOrdinal(code) ? (BEmalyticsHttpStatusEnum) Unknown.getRange().get(code, false) : Unknown;
  }

  private BEmalyticsHttpStatusEnum(int code) {
    super(code);
  }

  /**
   * The reason phrase, for example "Not Found" for 404.
   */
  public String getString() {
    return getTag().replace('_', ' ');
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsHttpStatusEnum.class);
}
