// Stand-in for the Niagara framework's com.tridium.ndriver.util.SpyUtil: writes the fields of a
// statistics object as one block of properties to a spy page.
package com.tridium.ndriver.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.baja.spy.SpyWriter;

public final class SpyUtil
{
  private SpyUtil() {}

  public static void spy(SpyWriter out, String title, Object obj) throws Exception
  {
    out.startProps(title);
    for (Field f : obj.getClass().getDeclaredFields())
    {
      if (Modifier.isStatic(f.getModifiers())) continue;
      f.setAccessible(true);
      out.prop(f.getName(), f.get(obj));
    }
    out.endProps();
  }
}
