// Stand-in for the Niagara framework's com.tridium.sys.transfer.CompToComp: names for components pasted or
// added under a parent.
package com.tridium.sys.transfer;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;

public final class CompToComp
{
  /** The name as a slot name, with a number appended where the parent has a slot of that name. */
  public static String getUniqueName(BComponent parent, String name)
  {
    String base = SlotPath.escape(name), unique = base;
    for (int i = 1; parent.getSlot(unique) != null; i++) unique = base + i;
    return unique;
  }

  private CompToComp() {}
}
