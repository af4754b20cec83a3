// Stand-in for the tag dictionary's com.tridium.tagdictionary.condition.BIsTypeCondition: a validity condition
// of a tag that holds for entities of a type.
package com.tridium.tagdictionary.condition;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;

public class BIsTypeCondition extends BBooleanFilter
{
  public static final Type TYPE = Sys.loadType(BIsTypeCondition.class);

  public BIsTypeCondition() { this(BObject.TYPE); }

  public BIsTypeCondition(Type type) { this.type = type; }

  @Override
  public Type getType() { return TYPE; }

  @Override
  public boolean test(Entity entity) { return entity instanceof BObject && ((BObject)entity).getType().is(type); }

  private final Type type;
}
