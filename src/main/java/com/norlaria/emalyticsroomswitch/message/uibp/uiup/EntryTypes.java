/*
 * Firmware entry kinds: decode maps 0x10, 0x100 and 0x200 to the first three, and every other
 * value to SOUNDS.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

public enum EntryTypes {
    FIRMWARE, RESOURCES, IMAGES, SOUNDS;

    public static EntryTypes decode(long v) {
        if (v == 0x10) return FIRMWARE;
        else if (v == 0x100) return RESOURCES;
        else if (v == 0x200) return IMAGES;
        else return SOUNDS;
    }

    public boolean isFlash() {
        return this == FIRMWARE || this == RESOURCES;
    }
}
