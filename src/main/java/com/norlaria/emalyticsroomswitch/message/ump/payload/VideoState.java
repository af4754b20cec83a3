/*
 * Payload typed ID_VIDEO_STATE; all other behavior comes from AGeneralMessage.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

public class VideoState extends AGeneralMessage
{
  @Override
  public EVariant getType()
  {
    return EVariant.ID_VIDEO_STATE;
  }
}
