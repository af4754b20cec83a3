/*
 * A frozen enum of the eight SMI point tags, with ordinals 0 to 7 in range order. The int
 * constants serve as switch labels and as entries in the discovery arrays. The shared instances
 * let tags be compared by identity.
 */
package com.norlaria.emalyticsIfSmi.point;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;

@NiagaraType

@NiagaraEnum(
  range = {
     @Range("MotorStatus"),
     @Range("Position"),
     @Range("Position1"),
     @Range("Position2"),
     @Range("Tilt"),
     @Range("SwitchUpDown"),
     @Range("Rotation"),
     @Range("SmiMessage")
  },
  defaultValue = "MotorStatus"
)
public final class BEmalyticsIfSmiPointTagsEnum extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final int MOTOR_STATUS = 0;
  // These ordinals must stay in step with the @Range order, since make(int) resolves through the
  // range.
  public static final int POSITION = 1;
  public static final int POSITION_1 = 2;
  public static final int POSITION_2 = 3;
  public static final int TILT = 4;
  public static final int SWITCH_UP_DOWN = 5;
  public static final int ROTATION = 6;
  public static final int SMI_MESSAGE = 7;

  public static final BEmalyticsIfSmiPointTagsEnum MotorStatus = new BEmalyticsIfSmiPointTagsEnum(MOTOR_STATUS);
  public static final BEmalyticsIfSmiPointTagsEnum Position = new BEmalyticsIfSmiPointTagsEnum(POSITION);
  public static final BEmalyticsIfSmiPointTagsEnum Position1 = new BEmalyticsIfSmiPointTagsEnum(POSITION_1);
  public static final BEmalyticsIfSmiPointTagsEnum Position2 = new BEmalyticsIfSmiPointTagsEnum(POSITION_2);
  public static final BEmalyticsIfSmiPointTagsEnum Tilt = new BEmalyticsIfSmiPointTagsEnum(TILT);
  public static final BEmalyticsIfSmiPointTagsEnum SwitchUpDown = new BEmalyticsIfSmiPointTagsEnum(SWITCH_UP_DOWN);
  public static final BEmalyticsIfSmiPointTagsEnum Rotation = new BEmalyticsIfSmiPointTagsEnum(ROTATION);
  public static final BEmalyticsIfSmiPointTagsEnum SmiMessage = new BEmalyticsIfSmiPointTagsEnum(SMI_MESSAGE);

  // Maps an ordinal to its shared instance, e.g. make(6) returns Rotation.
  public static BEmalyticsIfSmiPointTagsEnum make(int ordinal)
  {
    return (BEmalyticsIfSmiPointTagsEnum)MotorStatus.getRange().get(ordinal, false);
  }

  public static BEmalyticsIfSmiPointTagsEnum make(String tag)
  {
    // Looks up a tag by its range name, e.g. "Tilt" returns Tilt.
    return (BEmalyticsIfSmiPointTagsEnum)MotorStatus.getRange().get(tag);
  }

  private BEmalyticsIfSmiPointTagsEnum(int ordinal)
  {
    super(ordinal);
  }

  // MotorStatus, ordinal 0, is also what the make(0) defaults in the leaf and point structs
  // resolve to.
  public static final BEmalyticsIfSmiPointTagsEnum DEFAULT = MotorStatus;

  @Override
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BEmalyticsIfSmiPointTagsEnum.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
