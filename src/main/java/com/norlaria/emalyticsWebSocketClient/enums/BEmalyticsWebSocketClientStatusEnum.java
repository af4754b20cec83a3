/*
 * Models four connection states of a WebSocket client (disconnected, connecting, connected and
 * disconnecting) as a Niagara frozen enum whose default is disconnected. Ordinals 0 to 3 follow
 * the order of the range tags, and each ordinal backs one singleton. The make methods resolve an
 * ordinal or a tag to its singleton through the range all constants share.
 */
package com.norlaRia.emalyticsWebSocketClient.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The tags are lower case and identical to the instance field names, so a tag lookup such as
 * make("connected") returns connected, ordinal 2.
 */
@NiagaraType
@NiagaraEnum(
    range={
        @Range("disconnected"),
        @Range("connecting"),
        @Range("connected"),
        @Range("disconnecting")
    },
    defaultValue="disconnected"
)
public final class BEmalyticsWebSocketClientStatusEnum extends BFrozenEnum {

  //range:disconnected
  public static final int DISCONNECTED = 0;

  //range:connecting
  public static final int CONNECTING = 1;

  //range:connected
  public static final int CONNECTED = 2;

  //range:disconnecting
  public static final int DISCONNECTING = 3;

  public static final BEmalyticsWebSocketClientStatusEnum disconnected = new BEmalyticsWebSocketClientStatusEnum(DISCONNECTED);
  public static final BEmalyticsWebSocketClientStatusEnum connecting = new BEmalyticsWebSocketClientStatusEnum(CONNECTING);
  public static final BEmalyticsWebSocketClientStatusEnum connected = new BEmalyticsWebSocketClientStatusEnum(CONNECTED);
  public static final BEmalyticsWebSocketClientStatusEnum disconnecting = new BEmalyticsWebSocketClientStatusEnum(DISCONNECTING);

  // For example, make(3) gives disconnecting. The lookup runs through disconnected, but every
  // constant's range is the same.
  public static BEmalyticsWebSocketClientStatusEnum make(int ordinal) {
    return (BEmalyticsWebSocketClientStatusEnum)disconnected.getRange().get(ordinal, false);
  }

  public static BEmalyticsWebSocketClientStatusEnum make(String tag) {
    return (BEmalyticsWebSocketClientStatusEnum)disconnected.getRange().get(tag);
  }

  // Private, so these four instances are the only ones this class ever creates.
  private BEmalyticsWebSocketClientStatusEnum(int ordinal) {
    super(ordinal);
  }

  // Must stay below disconnected, because static fields initialize in textual order.
  public static final BEmalyticsWebSocketClientStatusEnum DEFAULT = disconnected; // local copy of DEFAULT instance

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientStatusEnum.class);

}
