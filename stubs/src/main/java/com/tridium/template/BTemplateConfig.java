// Stand-in for the Niagara framework's com.tridium.template.BTemplateConfig: the "templateConfig" child of a
// deployed template's root. Its properties are the template's settings; each BConfigBinding child carries
// the setting it names to a slot inside the template whenever the setting changes.
package com.tridium.template;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTemplateConfig extends BComponent
{
  public static final Type TYPE = Sys.loadType(BTemplateConfig.class);

  @Override
  public Type getType() { return TYPE; }

  /** The template config of a deployed template's root, or null. */
  public static BTemplateConfig getConfigForRoot(BComponent root)
  {
    BValue v = root.getProperty("templateConfig") == null ? null : root.get("templateConfig");
    return v instanceof BTemplateConfig ? (BTemplateConfig)v : null;
  }

  @Override
  public void changed(Property p, Context cx)
  {
    for (BConfigBinding b : getChildren(BConfigBinding.class))
      if (b.getSourceSlot().equals(p.getName())) b.apply(get(p));
  }
}
