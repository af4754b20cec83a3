package com.norlaria.emalyticsroomswitch.message.ump;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EVariant;

/**
 *  Common stuff for all payloads.
 */
public
interface IMessage
    extends IPayload<EVariant>
{
}
