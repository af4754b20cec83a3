/*
 * Encrypts or decrypts ints in place, starting at the buffer's current position and leaving it
 * past the last word handled. Decrypt undoes encrypt's steps: an xor with the key, a 19-bit left
 * rotation, and chaining each word with the previous output word.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

import java.nio.ByteBuffer;

public class DefaultCrypter implements ICrypter {
  @Override
  public void encrypt(ByteBuffer buf, int key, int length) {
    // Only the low 15 bits of length count, and the loop works in 4-byte steps, so a length of 6
    // transforms 8 bytes.
    length &= 0x7FFF;
    key = ((key << 16) ^ 0xC57A0000) & 0xFFFF0000 | ((key ^ 0x731B) & 0x0000FFFF);
    int prevData = key;

    while (length > 0) {
      int data = buf.getInt();

      int value = ((data ^ key) << 19) & 0xFFF80000 | ((data ^ key) >>> 13) & 0x0007FFFF;
      value ^= prevData;
      prevData = value;

      buf.position(buf.position() - 4);
      buf.putInt(value);
      length -= 4;
    }
  }

  @Override
  public void decrypt(ByteBuffer buf, int key, int length) {
    length &= 0x7FFF;
    key = ((key << 16) ^ 0xC57A0000) & 0xFFFF0000 | ((key ^ 0x731B) & 0x0000FFFF);
    int prevData = key;

    while (length > 0) {
      int value = buf.getInt();

      int data = value ^ prevData;
      int nextPrevData = value;

      value = ((data >>> 19 ^ key)) & 0x00001FFF | ((data << 13 ^ key)) & 0xFFFFE000;

      prevData = nextPrevData;
      buf.position(buf.position() - 4);
      buf.putInt(value);
      length -= 4;
    }
  }
}
