/*
 * Names the supported device hardware types by numeric id, with valueOf(int) for lookup and
 * toString giving a display name.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

public enum EHWTypes {
  ULUX_SWITCH(0x0100),
  ECO_COACH_SWITCH(0xA000),
  ECO_COACH_IO_MODULE(0xA001),
  ECO_COACH_MBUS_MODULE(0xA002);

  private final int raw;

  EHWTypes(int val) {
    raw = val;
  }

  public int getRaw() {
    return raw;
  }

  /**
   * Unknown ids such as 0xA003 throw IllegalStateException rather than returning null.
   */
  public static EHWTypes valueOf(int v) {
    for (int i = 0; i < EHWTypes.values().length; ++i) {
      EHWTypes ret = EHWTypes.values()[i];
      if(v == ret.raw) {
        return ret;
      }
    }

    throw new IllegalStateException("Unexpected value: " + v);
  }

  @Override
  public String toString() {
    switch (this) {
      case ULUX_SWITCH:
        return "u::Lux Switch";
      case ECO_COACH_SWITCH:
        return "EcoCoach Switch";
      case ECO_COACH_IO_MODULE:
        return "EcoCoach IO-Module";
      case ECO_COACH_MBUS_MODULE:
        return "EcoCoach M-Bus Module";
      // No constant reaches this; the compiler still needs it because it does not treat an enum
      // switch as exhaustive.
      default:
        return "unknown";
    }
  }
}
