/*
 * Draws session ids from SecureRandom in the range 1 to 65536 inclusive.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

import java.security.SecureRandom;

public class DefaultSidProvider implements ISidProvider {
  private static final SecureRandom rnd = new SecureRandom();

  @Override
  public int generate() {
    return 1 + (rnd.nextInt() & 0x0000FFFF);
  }
}
