// Stand-in for the Niagara framework's com.tridium.template.BConfigBinding: binds a setting of a template config
// (sourceSlot) to a slot inside the template ("child/.../slot" below the template's root).
package com.tridium.template;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConfigBinding extends BComponent
{
  public static final Property sourceSlot = newProperty(0, "", null);
  public static final Property targetSlot = newProperty(0, "", null);

  public static final Type TYPE = Sys.loadType(BConfigBinding.class);

  @Override
  public Type getType() { return TYPE; }

  public String getSourceSlot() { return getString(sourceSlot); }

  /** Writes the value into the bound slot of the template. */
  void apply(BValue value)
  {
    BComplex at = getParent().getParent();
    String[] path = getString(targetSlot).split("/");
    for (int i = 0; i < path.length - 1 && at != null; i++) at = (BComplex)at.get(path[i]);
    if (at != null && at.getProperty(path[path.length - 1]) != null) at.set(path[path.length - 1], value.newCopy());
  }
}
