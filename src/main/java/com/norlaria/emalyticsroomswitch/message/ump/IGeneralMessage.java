package com.norlaria.emalyticsroomswitch.message.ump;

/**
 * Message addressed to an actor by ID.
 */
public
interface IGeneralMessage
    extends IMessage
{
    //----------------------------------------------------------------------
    // Access
    //----------------------------------------------------------------------

    int getActorID();
}
