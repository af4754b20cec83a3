/*
 * Defines a frozen Niagara enum of key-lock states: unlock, keysLock and unknown, with unlock as
 * the default. It translates both ways between these states and the payload's ELock control flag.
 * The generated make methods look up instances by ordinal or tag through the shared range. The
 * mapping loses information: unknown collects every ELock it cannot name, and it maps back to
 * NO_LOCK.
 */
package com.norlaria.emalyticsroomswitch.misc;

import com.norlaria.emalyticsroomswitch.message.ump.payload.EControlFlags.ELock;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
    range = {
        @Range("unlock"),
        @Range("keysLock"),
        @Range("unknown")
    },
    defaultValue = "unlock"
)
public final class BEmalyticsRoomSwitchLocks
  extends BFrozenEnum
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final int UNLOCK = 0;
  public static final int KEYS_LOCK = 1;
  public static final int UNKNOWN = 2;
  public static final BEmalyticsRoomSwitchLocks unlock = new BEmalyticsRoomSwitchLocks(UNLOCK);  
  public static final BEmalyticsRoomSwitchLocks keysLock = new BEmalyticsRoomSwitchLocks(KEYS_LOCK);  
  public static final BEmalyticsRoomSwitchLocks unknown = new BEmalyticsRoomSwitchLocks(UNKNOWN);  
  
  public static BEmalyticsRoomSwitchLocks make(int ordinal)
  {
    // Uses unlock only to reach the range that all instances share.
    return (BEmalyticsRoomSwitchLocks)unlock.getRange().get(ordinal, false);
  }
  
  public static BEmalyticsRoomSwitchLocks make(String tag)
  {
    return (BEmalyticsRoomSwitchLocks)unlock.getRange().get(tag);
  }
  
  private BEmalyticsRoomSwitchLocks(int ordinal)
  {
    super(ordinal);
  }
  
  public static final BEmalyticsRoomSwitchLocks DEFAULT = unlock;    
   
  public Type getType() { return TYPE; }
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Translate lock flags to switch lock states
   */
  public static BEmalyticsRoomSwitchLocks valueOf(ELock lock) {
    // Only NO_LOCK and ALL_LOCK have a state of their own; every other ELock constant becomes
    // unknown. A null lock throws NullPointerException.
    switch(lock) {
      case NO_LOCK:  return unlock;
      case ALL_LOCK: return keysLock;
      default:       return unknown;
    }
  }
  
  public static ELock valueOf(BEmalyticsRoomSwitchLocks lock) {
    // unknown maps back to NO_LOCK, so converting an ELock other than NO_LOCK or ALL_LOCK and then
    // back gives NO_LOCK. Example: some other flag becomes unknown (ordinal 2), and unknown
    // becomes ELock.NO_LOCK.
    switch(lock.getOrdinal()) {
      case KEYS_LOCK: return ELock.ALL_LOCK;
      case UNLOCK:
      case UNKNOWN:   return ELock.NO_LOCK;
      default:        return ELock.DEFAULT;
    }
  }
  
  

//////////////////////////////////////////////////////////////////////////////////////
//  Type
//////////////////////////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchLocks.class);

}
