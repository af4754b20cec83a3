/*
 * Transforms length bytes of a buffer in place under an int key, in either direction.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

import java.nio.ByteBuffer;

public interface ICrypter {
  void encrypt(ByteBuffer buf, int key, int length);
  void decrypt(ByteBuffer buf, int key, int length);
}
