/*
 * Constants shared by the payload codecs: the fixed width of the description field and the message
 * text for a malformed packet.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

final class Const {
    static final int MAX_DESCRIPTION_SIZE = 32;
    static final String INVALID_PKG_ERR = "invalid package";
}
