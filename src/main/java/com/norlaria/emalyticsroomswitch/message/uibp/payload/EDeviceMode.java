/*
 * Run mode of a device as decoded by GetInfo, where a wire value of 1 means BOOTLOADER and any
 * other value means OPERATIONAL.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

public enum EDeviceMode {
    BOOTLOADER,
    OPERATIONAL;

    @Override
    public String toString() {
        return "EDeviceMode{" +
                this.name() +
                "}";
    }
}
