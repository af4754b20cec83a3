/*
 * Names the protocol's command codes: device info and clock, IP setup, project and network
 * configuration, and firmware, resource, image and sound transfer to flash. getRaw supplies the
 * number that Header writes, and valueOf(int) maps a received number back to a constant.
 */
package com.norlaria.emalyticsroomswitch.message.uibp;

public enum ECommands {
  BLC_GET_INFO(0x0001),

  BLC_SET_DATETIME(0x0002),
  BLC_IPINIT_DETECT(0x0201),
  BLC_IPINIT_ASSIGN(0x0202),

  BLC_SET_PROJECTCONFIG(0x0401),
  BLC_GET_PROJECTCONFIG(0x0402),
  BLC_SET_NETWORKCONFIG(0x0501),
  BLC_GET_NETWORKCONFIG(0x0502),

  BLC_START_UPDATE(0x0003),
  BLC_END_UPDATE(0x0004),
  BLC_FLASH_INIT_PROGRAM(0x0101),
  BLC_FLASH_INIT_RESOURCE(0x0102),
  BLC_FLASH_CALC_SIGNATURE(0x0103),
  BLC_FLASH_READ(0x0104),
  BLC_FLASH_WRITE(0x0105),
  BLC_FLASH_ERASE(0x0106),
  BLC_FLASH_WRITE_PROGRAM_SIGNATURE(0x0107),
  BLC_FLASH_WRITE_RESOURCE_SIGNATURE(0x0108),

  BLC_SPIFLASH_INIT_IMAGE(0x010D),
  BLC_SPIFLASH_INIT_SOUND(0x010E),
  BLC_SPIFLASH_WRITE_IMAGE_SIGNATURE(0x010F),
  BLC_SPIFLASH_WRITE_SOUND_SIGNATURE(0x0110),
  BLC_SPIFLASH_READ(0x0111),
  BLC_SPIFLASH_WRITE(0x0112),
  BLC_SPIFLASH_ERASE(0x0113);

  private final int raw;

  ECommands(int val) {
    this.raw = val;
  }

  public int getRaw() {
    return raw;
  }

  /**
   * Linear search, so 0x0105 yields BLC_FLASH_WRITE; an unknown code throws IllegalStateException,
   * which makes Header.unmarshal fail on it. This overloads the compiler-made valueOf(String),
   * which still looks up by name.
   */
  public static ECommands valueOf(int v) {
    for (int i = 0; i < ECommands.values().length; ++i) {
      ECommands ret = ECommands.values()[i];
      if(v == ret.raw) {
        return ret;
      }
    }

    throw new IllegalStateException("Unexpected value: " + v);
  }

  @Override
  public String toString() {
    // Prints the constant name under the label raw, not the number.
    return "ECommands{" +
            "raw=" + name() +
            '}';
  }
}
