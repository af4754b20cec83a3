/*
 * Decodes the 32-bit global error word that GetInfo reads into a set of named faults. The bits are
 * grouped: EEPROM in the lowest nibble, the Ethernet switch at 0x10 and 0x20, audio at 0x100 and
 * 0x200, and SPI flash at 0x100000 and 0x200000.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import java.util.EnumSet;
import java.util.Set;

public enum EInfoGlobalErrorFlags {
    EEPROM_READ_ERROR(0x00000001),
    EEPROM_WRITE_ERROR(0x00000002),
    EEPROM_READ_VERIFY(0x00000004),
    EEPROM_BUSY_ERROR(0x00000008),

    ETHERNET_SWITCH_READ_ERROR(0x00000010),
    ETHERNET_SWITCH_WRITE_ERROR(0x00000020),

    AUDIO_READ_ERROR(0x00000100),
    AUDIO_WRITE_ERROR(0x00000200),

    SPI_FLASH_ID_ERROR(0x00100000),
    SPI_FLASH_INIT_ERROR(0x00200000);

    private final int v;

    EInfoGlobalErrorFlags(int v) {
        this.v = v;
    }

    /**
     * A zero word gives an empty set, and unassigned bits are skipped. For example, 0x00200002
     * gives EEPROM_WRITE_ERROR and SPI_FLASH_INIT_ERROR.
     */
    public static Set<EInfoGlobalErrorFlags> valueOf(int v) {
        final Set<EInfoGlobalErrorFlags> out = EnumSet.noneOf(EInfoGlobalErrorFlags.class);
        for (final EInfoGlobalErrorFlags f : EInfoGlobalErrorFlags.values()) {
            if ((v & f.v) != 0)
                out.add(f);
        }
        return out;
    }

    @Override
    public String toString() {
        return "EInfoGlobalErrorFlags{" +
                "v=" + this.name() +
                '}';
    }
}
