/*
 * Protocol type reported in GetInfo, which is read from one unsigned byte.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

public enum EProtocolType {

    NONE,
    ULUX_CONTROL,
    ULUX_MESSAGE,
    ULUX_LOXONE,
    ADS;

    /**
     * Codes 1 to 4 map in declaration order. Code 0 and any unknown code, such as 9, both become
     * NONE, so the two cases cannot be told apart afterwards.
     */
    public static EProtocolType valueOf(int i) {
        switch (i) {
            case 1:
                return ULUX_CONTROL;
            case 2:
                return ULUX_MESSAGE;
            case 3:
                return ULUX_LOXONE;
            case 4:
                return ADS;
            default:
                return NONE;
        }
    }

    @Override
    public String toString() {
        return "EProtocolType{" +
                this.name() +
                '}';
    }
}
