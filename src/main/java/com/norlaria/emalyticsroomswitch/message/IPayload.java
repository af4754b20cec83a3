/*
 * Describes a typed message payload; only getType must be implemented, while unmarshal, marshal
 * and size throw BajaRuntimeException until an implementation overrides them.
 */
package com.norlaria.emalyticsroomswitch.message;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;

import javax.baja.sys.BajaRuntimeException;

public interface IPayload<T> {
  T getType();

  default void unmarshal(EndianDataInputStream in) throws Exception { throw new BajaRuntimeException("not implemented"); }
  default void marshal(ByteBuffer buf) { throw new BajaRuntimeException("not implemented"); }
  default int size() { throw new BajaRuntimeException("not implemented"); }
}
