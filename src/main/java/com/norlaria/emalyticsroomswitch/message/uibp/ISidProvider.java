/*
 * Supplies raw session ids; Header keeps the low 16 bits modulo 65534.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

public interface ISidProvider {
  int generate();
}
