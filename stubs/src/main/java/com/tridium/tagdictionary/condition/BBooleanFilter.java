// Stand-in for the tag dictionary's com.tridium.tagdictionary.condition.BBooleanFilter: a validity condition
// of a tag; the empty filter holds for every entity.
package com.tridium.tagdictionary.condition;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;

public class BBooleanFilter extends BStruct
{
  public static final Type TYPE = Sys.loadType(BBooleanFilter.class);

  @Override
  public Type getType() { return TYPE; }

  public boolean test(Entity entity) { return true; }
}
