// Stand-in for the Niagara framework's com.tridium.sys.schema.ComponentSlotMap: the slots of a component.
package com.tridium.sys.schema;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;

public class ComponentSlotMap
{
  public ComponentSlotMap(BComponent component) { this.component = component; }

  /** The name, escaped, with a number added where the component has a slot of that name already. */
  public String generateUniqueSlotName(String name)
  {
    String base = SlotPath.escape(name), unique = base;
    for (int i = 1; component.getSlot(unique) != null; i++) unique = base + i;
    return unique;
  }

  private final BComponent component;
}
