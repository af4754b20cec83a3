// Stand-in for the Niagara framework's javax.baja.control.BIWritablePoint: a point whose output is driven by
// a priority array, inputs in1 (highest) to in16 and a fallback.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIObject;

public interface BIWritablePoint extends BIObject
{
  /** The input of the level (the property in1..in16, or fallback); null for none. */
  default BStatusValue getInStatusValue(BPriorityLevel level)
  {
    int i = level.getOrdinal();
    if (i == 0) return null;
    return (BStatusValue)((BComplex)this).get(level == BPriorityLevel.fallback ? "fallback" : "in" + i);
  }

  /** The first level from 1 to 16 whose input is valid, else the fallback, or none where the fallback is null. */
  default BPriorityLevel getActiveLevel()
  {
    for (int i = 1; i <= 16; i++)
    {
      BPriorityLevel level = BPriorityLevel.make(i);
      if (getInStatusValue(level).getStatus().isValid()) return level;
    }
    return getInStatusValue(BPriorityLevel.fallback).getStatus().isNull() ? BPriorityLevel.none : BPriorityLevel.fallback;
  }
}
