/*
 * Builds and parses the LED payload. marshal writes a length byte, the tag byte and the actor id,
 * then one 16-bit word per LED when settings are present; unmarshal reads the actor id and four
 * such words back into settings. The constructors without a list leave it empty, which makes the
 * message a 4-byte read request, while the list-taking constructor requires exactly four entries.
 * size() follows the same rule, so the length byte always matches what is written.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Colour and blink mode of an actor's four LEDs.
 * <p>
 * Tag: 44h
 * Direction: RX & TX
 * <p>
 * The code does not show this payload's body, so it takes the layout of its sibling RealValue:
 * actor id u16, then one 16-bit slot per LED (LED 1..4), low byte the colour, high byte the rate.
 * A slot that is not set goes out as FFFFh and the receiver leaves that LED as it is. The read
 * request is the 4-byte header alone.
 */
public class Led extends AGeneralMessage {
    private static final int NOT_SET = 0xFFFF;

    /**
     * Exactly eight colours and eight rates, so each ordinal fits in the three bits the decoder
     * masks.
     */
    public enum EColor {OFF, RED, GREEN, YELLOW, BLUE, MAGENTA, CYAN, WHITE}

    public enum ERate {CONSTANT, SLOW_1_HZ, MED_2_HZ, FAST_4_HZ, ON_500_MS_OFF_250_MS, ON_500_MS_OFF_4_S, ON_500_MS_OFF_16_S, ON_500_MS_OFF_32_S}

    public static class LEDColorAndBlinkMode {
        private final boolean set;
        private final EColor color;
        private final ERate rate;

        public LEDColorAndBlinkMode(boolean set, EColor color, ERate rate) {
            this.set = set;
            this.color = color;
            this.rate = rate;
        }

        public boolean isSet() {
            return set;
        }

        public EColor getColor() {
            return color;
        }

        public ERate getRate() {
            return rate;
        }

        @Override
        public String toString() {
            return set ? color + "/" + rate : "-";
        }
    }

    /**
     * Stays empty until set by the list constructor or by unmarshal; while it is empty, only the
     * header is sent.
     */
    private List<LEDColorAndBlinkMode> leds = Collections.emptyList();

    public Led() {
        super(0);
    }

    public Led(int actorId) {
        super(actorId);
    }

    public Led(int actorId, List<LEDColorAndBlinkMode> leds) {
        super(actorId);
        if (leds == null || leds.size() != 4) {
            throw new IllegalArgumentException("exactly 4 leds expected");
        }
        // The list is stored as given, not copied, and its order is LED 1 to LED 4.
        this.leds = leds;
    }

    public List<LEDColorAndBlinkMode> getLeds() {
        return leds;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_LED;
    }

    @Override
    public int size() {
        // The header of length, tag and actor id takes 4 bytes; with LEDs, four 2-byte words give
        // 4 + 4 × 2 = 12.
        return leds.isEmpty() ? 4 : 12;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        // Reading starts at the actor id; the length and tag bytes that marshal writes are not
        // read here.
        actorId = in.readUnsignedShort();
        List<LEDColorAndBlinkMode> read = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            int slot = in.readUnsignedShort();
            read.add(slot == NOT_SET
                    ? new LEDColorAndBlinkMode(false, EColor.OFF, ERate.CONSTANT)
                    : new LEDColorAndBlinkMode(true, EColor.values()[slot & 0x07], ERate.values()[(slot >> 8) & 0x07]));
        }
        // After a read the list always has four entries, so size() becomes 12.
        leds = read;
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put((byte) size()) //
                .put(EVariant.ID_LED.encoded()) //
                .putShort((short) (actorId & 0xffff));
        for (LEDColorAndBlinkMode led : leds) {
            // For example, YELLOW at MED_2_HZ gives 2 << 8 | 3 = 0x0203, and an LED that is not
            // set goes out as 0xFFFF.
            buf.putShort((short) (led.isSet() ? led.getRate().ordinal() << 8 | led.getColor().ordinal() : NOT_SET));
        }
    }

    @Override
    public String toString() {
        return "Led{" +
                "leds=" + Arrays.toString(leds.toArray()) +
                ", actorId=" + actorId +
                '}';
    }
}
