/*
 * Equalizer presets with their wire codes: ROCK to POP map to 1 through 4, while NORMAL and
 * USERDEFINED both encode as 0 through the default branch.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

public enum EAudioEqualizer {
    NORMAL, ROCK, JAZZ, CLASSIC, POP, USERDEFINED;


    byte encode() {
        switch (this) {
            case ROCK:
                return 1;
            case JAZZ:
                return 2;
            case CLASSIC:
                return 3;
            case POP:
                return 4;
            default:
                return 0;
        }

    }
}
