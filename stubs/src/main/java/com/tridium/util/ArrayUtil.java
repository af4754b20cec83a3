// Stand-in for the Niagara framework's com.tridium.util.ArrayUtil: array helpers.
package com.tridium.util;

import java.util.Arrays;

public final class ArrayUtil
{
  /** A copy of the array, of the same component type, with the object added at its end. */
  public static Object[] addOne(Object[] array, Object o)
  {
    Object[] result = Arrays.copyOf(array, array.length + 1);
    result[array.length] = o;
    return result;
  }

  private ArrayUtil() {}
}
