// Stand-in for the Niagara framework's com.tridium.ndriver.util.SpyUtil: writes an object's public fields
// (such as a statistics holder) to a spy page.
package com.tridium.ndriver.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.baja.spy.SpyWriter;

public final class SpyUtil
{
  public static void spy(SpyWriter out, String title, Object obj) throws Exception
  {
    out.startProps(title);
    if (obj != null)
      for (Field f : obj.getClass().getFields())
        if (!Modifier.isStatic(f.getModifiers())) out.prop(f.getName(), f.get(obj));
    out.endProps();
  }

  private SpyUtil() {}
}
