/*
 * Lists the message type tags and converts each one to and from the single type byte on the wire.
 * A byte that matches no tag decodes as UNKNOWN.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

public enum EVariant {
    ID_STATE(1),
    ID_INIT(2),
    ID_LUX(3),
    ID_SIGNATURE(4),
    ID_PAGE_COUNT(0x0e),
    ID_ID_LIST(0x0f),
    ID_CONTROL(0x21),
    ID_ACTIVATE(0x2D),
    ID_PAGE_INDEX(0x2E),
    ID_DATE_TIME(0x2F),

    ID_VALUE(0x41),
    ID_EDIT_VALUE(0x42),
    ID_REAL_VALUE(0x43),
    ID_LED(0x44),
    ID_TEXT(0x45),
    ID_EVENT(0x51),

    ID_I2C_TEMPERATURE(0x71),
    ID_I2C_HUMIDITY(0x72),
    ID_I2C_CO2(0x73),
    ID_I2C_IN2(0x74),
    ID_I2C_VOC(0x75),

    ID_AUDIO_VOLUME(0x91),
    ID_AUDIO_STOP(0x92),
    ID_AUDIO_PLAY_LOCAL(0x98),
    ID_AUDIO_PLAY_REMOTE(0x99),
    ID_AUDIO_RECORD(0x9a),

    ID_VIDEO_STATE(0xA1),
    ID_VIDEO_START(0xA2),

    ID_VIDEO_STOP(0xA3),

    XX_VIDEO_STREAM(-1),

    XX_AUDIO_STREAM(-2),

    UNKNOWN(-1),
    ;

    private final int id;

    EVariant(int msgId) {
        this.id = msgId;
    }

    /**
     * Truncates the id to one byte, so ids above 0x7F come out negative: 0x91 becomes -111, and -1
     * becomes 0xFF.
     */
    public byte encoded() {
        return (byte) id;
    }

    /**
     * Compares against encoded() rather than the int id, so the sign change of large ids happens
     * on both sides and cancels out. The scan runs in declaration order and returns the first
     * match.
     */
    public static EVariant decoded(byte v) {
        for (EVariant variant : EVariant.values()) {
            if (variant.encoded() == v) {
                return variant;
            }
        }
        return EVariant.UNKNOWN;
    }

    @Override
    public String toString() {
        return "EVariant{" +
                "id=" + id + ',' +
                "name=" + name() +
                '}';
    }
}
