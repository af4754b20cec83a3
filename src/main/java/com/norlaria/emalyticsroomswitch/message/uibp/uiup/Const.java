/*
 * Size limit and error texts shared by this package's transfer payloads.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

final class Const {
    static final int BL_MAX_DATA_LENGTH = 1280;

    static final String INVALID_PKG_ERR = "invalid package";
    static final String DECODING_ERR = "decoding error";
}
